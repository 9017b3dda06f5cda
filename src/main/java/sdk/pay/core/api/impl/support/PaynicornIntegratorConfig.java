/*
 * Holds the integrator config in process-wide static fields and fills them from the pay server.
 * loadConfig first applies the common config cached under the aries_date preferences, then
 * requests a fresh copy that replaces the lists and, when valid, the cache. apply reads the
 * download-app list to set PayUtils.paynicornVersion, markCardPrompted stores a flag once a gift
 * coupon exists, and showAuthDialog asks the user for consent and answers through AuthCallback.
 */
package sdk.pay.core.api.impl.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.CardInfoRsp;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;
import com.transsion.pay.paysdk.manager.entity.Request;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import java.util.List;
import java.util.Locale;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import okhttp3.Call;

/**
 * The integrator's config from the pay server: the download-app list, the common config
 * (discounts, alternative apps; cached in "aries_date") and the gift-card coupon.
 */
public class PaynicornIntegratorConfig {
    /**
     * Read by apply; while null, apply leaves the version unchanged.
     */
    public static List<DownAppConfigRsp.DownloadAppInfoVto> appConfig;
    /**
     * Replaced together with alternativeList by applyCommonConfig; either may become null when the
     * response holds no list.
     */
    public static List<CommonConfigResponse.DataDTO.DiscountDetailVO> discountDetails;
    public static List<CommonConfigResponse.DataDTO.AlternativeListVO> alternativeList;
    public static CardInfoRsp.CouponActivityDto giftCoupon;

    public interface AuthCallback {
        void onAuthorized();

        void onFailure();

        void onCancel();
    }

    /** The user took the gift card: the card config is not asked for again. */
    public static void markCardPrompted(Context context) {
        // Without a coupon nothing is stored, so the card config can still be asked for again.
        if (giftCoupon != null) {
            SdkUtils.putPreference(context, "ALREADY_PROMPTED_CARD_CONFIG", Boolean.TRUE);
        }
    }

    /** Takes the Paynicorn app's version from the download-app list. */
    public static void apply(Context context) {
        if (appConfig == null) {
            return;
        }
        // The loop does not stop at a match, so when several entries name Paynicorn Pay with a
        // version, the last one wins.
        for (DownAppConfigRsp.DownloadAppInfoVto vto : appConfig) {
            if (vto != null && vto.downloadAppInfo != null && vto.downloadAppInfo.name != null
                    && vto.downloadAppInfo.name.contains("Paynicorn Pay") && !TextUtils.isEmpty(vto.downloadAppInfo.versionNumber)) {
                PayUtils.paynicornVersion = vto.downloadAppInfo.versionNumber;
            }
        }
    }

    /**
     * Fills the lists from the cached common config now, and asks the server for a fresh one for
     * the next time.
     */
    public static void loadConfig(final Context context) {
        // The cached copy is applied synchronously, so the lists can be used before the network
        // answers; the empty default makes applyCommonConfig return false and leaves the lists as
        // they were.
        applyCommonConfig(SdkUtils.getSharedString(context, "aries_date", "SP_COMMON_CONFIG_CONTENT", ""));
        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        Request.CommonConfigRequest request = new Request.CommonConfigRequest();
        request.districtChannel = context.getPackageName();
        request.apkPackageToBanner = context.getPackageName();
        request.langCode = Locale.getDefault().getLanguage();
        request.apId = session.apId;
        request.cpId = session.cpId;
        request.apiKey = session.apiKey;
        HttpClient.request(ApiUrls.commonConfigUrl, request, new ObjectCallBack<String>() {
            @Override
            public void onFailed(Call call, int code, String msg) {
                // A failed request only logs; the lists keep whatever the cached config gave them.
                SdkUtils.log("common config failed:" + code);
            }

            @Override
            public void onSuccess(Call call, String response) {
                // The response is stored only after it parses with code 0000 and data, so a bad
                // reply never replaces a good cached copy.
                if (applyCommonConfig(response)) {
                    SdkUtils.putSharedString(context, "aries_date", "SP_COMMON_CONFIG_CONTENT", response);
                }
            }
        });
    }

    /**
     * Returns true only when the JSON parses to a response with code 0000 and non-null data; empty
     * input, a parse exception or any other code leave both lists untouched and return false.
     */
    private static boolean applyCommonConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            CommonConfigResponse response = SdkUtils.converter.fromJson(json, CommonConfigResponse.class);
            if (response == null || !"0000".equals(response.code) || response.data == null) {
                return false;
            }
            discountDetails = response.data.discountDetailList;
            alternativeList = response.data.alternativeList;
            return true;
        } catch (Exception e) {
            SdkUtils.log("common config:" + e.getMessage());
            return false;
        }
    }

    /**
     * Asks the user to let Paynicorn pay. OK authorises; Cancel (or back, when cancelable)
     * cancels; a dialog that cannot be shown fails.
     */
    public static void showAuthDialog(Activity activity, String message, boolean cancelable, final AuthCallback callback) {
        // The callback is called on every path, so it must not be null; a missing, finishing or
        // destroyed Activity reports failure without building a dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onFailure();
            return;
        }
        try {
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.paysdk_paynicorn_auth) : message)
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onAuthorized();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.onCancel();
                        }
                    })
                    .show();
        } catch (Throwable e) {
            // Catches anything thrown while building or showing the dialog and reports it as a
            // failure.
            callback.onFailure();
        }
    }
}
