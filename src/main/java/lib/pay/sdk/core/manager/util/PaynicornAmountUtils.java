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
}
