package lib.pay.sdk.core.manager.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.PaynicornKeyCode;
import com.transsion.pay.paysdk.manager.view.PayWebView;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.sms.model.CodeInfo;

/**
 * Amount and text helpers of the pay SDK.
 */
public class PaynicornAmountUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** A channel or app name fit for display: trimmed, "" for none. */
    public static String sanitize(String name) {
        return name == null ? "" : name.trim();
    }

    // SMS and online pay methods

    /** True while the web pay page is in charge; false again once the page hands the payment to another app. */
    public static boolean isHandling;

    /** The operators of the SIMs, joined; "" with no SIM. */
    public static String getSimInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        int count = SdkUtils.getSimCount(context);
        for (int i = 0; i < count; i++) {
            String operator = SdkUtils.getSimOperator(context, i);
            if (!TextUtils.isEmpty(operator)) {
                builder.append(builder.length() > 0 ? "," : "").append(operator);
            }
        }
        return builder.toString();
    }

    public static boolean checkPhoneState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The device and app the SMS code request comes from. */
    public static String getClientInfo(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("brand", Build.BRAND);
            object.put("model", Build.MODEL);
            object.put("osVersion", Build.VERSION.RELEASE);
            object.put("sdkVersion", SdkUtils.sdkVersion);
            object.put("packageName", context.getPackageName());
        } catch (Exception e) {
            SdkUtils.logError("getClientInfo:" + e.getMessage());
        }
        return object.toString();
    }

    /** The next key code to try, in the server's order; null when none is left. */
    public static PaynicornKeyCode pickKeyCode(List<PaynicornKeyCode> keyCodes) {
        return keyCodes == null || keyCodes.isEmpty() ? null : keyCodes.get(0);
    }

    public static String describe(CodeInfo codeInfo) {
        return codeInfo == null ? "null" : "shortcode:" + codeInfo.shortcode + " keyword:" + codeInfo.keyword + " price:" + codeInfo.price
                + " template:" + codeInfo.contentTemplate + " day:" + codeInfo.dailyLimited + " month:" + codeInfo.monthlyLimited;
    }

    /** The decimals of the currency (2 for USD, 0 for JPY), -1 when unknown. */
    public static int getCurrencyDecimals(String currency) {
        try {
            return Currency.getInstance(currency).getDefaultFractionDigits();
        } catch (Exception e) {
            return -1;
        }
    }

    public static double toAmount(BigDecimal amount) {
        return amount.doubleValue();
    }

    public static String joinAmounts(double[] amounts) {
        return Arrays.toString(amounts);
    }

    /**
     * Loads the pay page into the activity's PayWebView. Links the page hands to another app go
     * there, and the page is no longer in charge.
     */
    public static void openWebView(Activity activity, String url) {
        PayWebView webView = activity.findViewById(R.id.paysdk_web_view);
        webView.hostContext = activity;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (webView.handleOverrideUrlLoading(link)) {
                    isHandling = false;
                    return true;
                }
                return false;
            }
        });
        isHandling = true;
        webView.loadUrl(url);
    }

    // miniapp (PayProxyImpl): amounts rounded to the decimals of their currency.
    private static int currencyDecimals = 2;

    /** Makes {@link #round} use the currency's decimals (2 for an unknown currency). */
    public static void prepareCurrency(String currency) {
        int decimals = 2;
        try {
            if (currency != null) {
                decimals = java.util.Currency.getInstance(currency).getDefaultFractionDigits();
            }
        } catch (IllegalArgumentException ignored) {
        }
        currencyDecimals = decimals < 0 ? 2 : decimals;
    }

    /** The amount rounded half-up to the decimals set by {@link #prepareCurrency}. */
    public static double round(java.math.BigDecimal amount) {
        return amount.setScale(currencyDecimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }
}
