package lib.pay.sdk.core.manager.util;

import com.google.gson.Gson;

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
