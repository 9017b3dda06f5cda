package lib.pay.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bumptech.glide.request.RequestOptions;

import java.math.BigDecimal;

import sdk.pay.core.api.impl.support.RoundedCornersTransform;

/**
 * Payment helpers of the pay SDK.
 */
public class PayUtils {
    /** Version of the Paynicorn app from the download-app config (set by PaynicornIntegratorConfig.apply). */
    public static String paynicornVersion = "";
    public static RoundedCornersTransform graphicTransform;
    public static RoundedCornersTransform iconTransform;
    public static RequestOptions graphicOptions;
    public static RequestOptions iconOptions;

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The operator of the first SIM. */
    public static String getMccMnc(Context context) {
        return context == null ? "" : SdkUtils.getMccMnc(context, 0);
    }

    /** The amount as plain text without trailing zeros ("12.5", "100"). */
    public static String formatAmount(double amount) {
        return new BigDecimal(String.valueOf(amount)).stripTrailingZeros().toPlainString();
    }

    /** The text of a result code. */
    public static String getErrorMessage(int code, Context context) {
        switch (code) {
            case 0:
                return "success";
            case 101:
                return "payment count over the daily or monthly limit";
            case 102:
                return "no valid SIM card";
            case 103:
                return "invalid ap_id";
            case 104:
                return "invalid cp_id";
            case 105:
                return "invalid api_key";
            case 106:
                return "no code for this operator";
            case 107:
                return "invalid amount";
            case 108:
                return "the last payment has not finished";
            case 112:
                return "payment failed";
            case 114:
                return "payment cancelled";
            case 115:
                return "SMS sending timed out";
            case 116:
                return "payment config error";
            case 117:
                return "payments too frequent";
            case 118:
                return "the pay SDK is not initialised";
            case 124:
                return "no matching payment method";
            case 129:
                return "no network";
            case 888:
                return "no local country information";
            default:
                return "error " + code;
        }
    }
}
