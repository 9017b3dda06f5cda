/*
 * Shared static helpers for the pay SDK: logging that is gated by a debug flag, posting work to
 * the main thread, a connectivity check, typed reads and writes on the app's default preferences
 * file and on named files, a date stamp, and the SIM count and operator code. The SIM helpers
 * first check CommonUtils.mockMccMnc. When it is set, they answer from the mocked operator codes
 * and never query telephony. Otherwise they query the system services. Any failure there gives 0
 * or an empty string rather than an exception.
 */
package lib.pay.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging, preferences, network and SIM helpers of the pay SDK.
 */
public class SdkUtils {
    public static final String TAG = "PAYSDK";
    public static String sdkVersion = "";
    /**
     * Gates only log and logDebug; logInfo and logError always write to logcat.
     */
    public static boolean debugLog;
    /**
     * One shared Gson instance, used by the reply callbacks to turn server JSON into objects.
     */
    public static final Gson converter = new Gson();
    /**
     * Bound to the main looper when the class loads, so tasks posted from any thread run later on
     * the main thread, even when the caller is already on it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void log(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static void logDebug(String msg) {
        log(msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // Any exception, such as a null context, is reported as no network rather than thrown.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private static SharedPreferences defaultPrefs(Context context) {
        // The file name is the package name plus "_preferences", so package "app.demo" uses
        // "app.demo_preferences".
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** A value of the default preferences: Long, Boolean, Integer or String like def. */
    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T def) {
        SharedPreferences prefs = defaultPrefs(context);
        // A missing key returns def unchanged, even a null def; otherwise the getter is chosen by
        // def's runtime type.
        if (!prefs.contains(key)) {
            return def;
        }
        Object value;
        if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = prefs.getInt(key, (Integer) def);
        } else {
            // A null def or any type other than Long, Boolean or Integer reads the key as a
            // String.
            value = prefs.getString(key, (String) def);
        }
        // Unchecked cast: the caller's T must match the class of def, or the caller gets a
        // ClassCastException at its use site.
        return (T) value;
    }

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = defaultPrefs(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a null value
            // becomes the text "null" and must be read back with a String def.
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static String getSharedString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putSharedString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Today as yyyyMMdd. */
    public static String today() {
        // Locale.US keeps the eight characters as ASCII digits: four for the year, then two each
        // for month and day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The number of SIMs that are ready (or mocked). */
    public static int getSimCount(Context context) {
        if (CommonUtils.mockMccMnc) {
            // Each non-empty mocked code counts as one SIM, so the result is 0, 1 or 2.
            return (TextUtils.isEmpty(CommonUtils.mccMnc) ? 0 : 1) + (TextUtils.isEmpty(CommonUtils.mccMnc2) ? 0 : 1);
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int count = 0;
            // Only slots in SIM_STATE_READY count; absent, locked or not-yet-loaded SIMs are
            // skipped, and any exception gives 0.
            for (int i = 0; i < tm.getPhoneCount(); i++) {
                if (tm.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The operator (mcc + mnc) of a SIM slot, the mocked one when mocking is on, "" when unknown. */
    public static String getMccMnc(Context context, int slot) {
        if (CommonUtils.mockMccMnc) {
            // Slot 0 maps to mccMnc and every other slot to mccMnc2.
            String mock = slot == 0 ? CommonUtils.mccMnc : CommonUtils.mccMnc2;
            return mock == null ? "" : mock;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (slot == 0) {
                // Slot 0 uses the TelephonyManager's default operator rather than a subscription
                // lookup.
                String operator = tm.getSimOperator();
                return operator == null ? "" : operator;
            }
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Other slots need the active subscription at that slot index; with no active SIM
            // there, info is null and the method falls through to "".
            SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info != null) {
                // A TelephonyManager scoped to that subscription id reports that SIM's own
                // operator.
                String operator = tm.createForSubscriptionId(info.getSubscriptionId()).getSimOperator();
                return operator == null ? "" : operator;
            }
        } catch (Exception e) {
            // The error is logged only when debugLog is on, and the caller still gets "".
            log("getMccMnc:" + e.getMessage());
        }
        return "";
    }

    public static String getSimOperator(Context context, int slot) {
        // Same result as getMccMnc.
        return getMccMnc(context, slot);
    }
}
