/*
 * Gathers static helpers for the payment SDK: package checks, dp conversion, amount formatting,
 * result-code texts, typed SharedPreferences access, SMS send-code setup, sp_list parsing and file
 * access. The preference helpers back createCodeInfo, which writes day and month totals into the
 * "aries_date" file and compares them with counts stored there under matching keys. prepareConfig
 * runs an asset copy on the session executor and then the caller's task, whatever the copy's
 * outcome.
 */
package lib.pay.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.pay.paysdk.manager.entity.PaynicornKeyCode;
import com.transsion.pay.paysdk.manager.utils.AssetCopyTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.helper.CopyCallback;
import lib.pay.sdk.core.manager.sms.model.CodeInfo;
import sdk.core.pay.client.manager.support.model.SupportConfig;
import sdk.core.pay.client.manager.support.model.SupportConfigEntry;
import sdk.core.pay.client.manager.support.model.SupportConfigGroup;

import com.bumptech.glide.request.RequestOptions;

import java.math.BigDecimal;

import sdk.pay.core.api.impl.support.RoundedCornersTransform;

/**
 * Payment helpers of the pay SDK.
 */
public class PayUtils {
    /** Version of the Paynicorn app from the download-app config (set by PaynicornIntegratorConfig.apply). */
    public static String paynicornVersion = "";
    /**
     * These start null; nothing in this class assigns them.
     */
    public static RoundedCornersTransform graphicTransform;
    public static RoundedCornersTransform iconTransform;
    public static RequestOptions graphicOptions;
    public static RequestOptions iconOptions;

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // A failed lookup throws NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to nearest: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The operator of the first SIM. */
    public static String getMccMnc(Context context) {
        return context == null ? "" : SdkUtils.getMccMnc(context, 0);
    }

    /** The amount as plain text without trailing zeros ("12.5", "100"). */
    public static String formatAmount(double amount) {
        // Goes through the shortest decimal string, so 12.50 gives "12.5", and 100.0, which strips
        // to 1E+2, prints as "100".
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

    // SMS and online pay methods: the "aries_date" preferences that hold the send
    // counters, the send code of a key code, and the stored SMS price config.

    public static void logWarning(String msg) {
        Log.w(SdkUtils.TAG, msg);
    }

    /**
     * Every file is opened in private mode.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPref(Context context, String file, String key, T def) {
        Object value = prefs(context, file).getAll().get(key);
        // The stored value is returned only when it is an instance of def's class; a null def, a
        // missing key or another type gives def, e.g. a stored Long read with an Integer default.
        return value != null && def != null && def.getClass().isInstance(value) ? (T) value : def;
    }

    public static Integer getIntPref(Context context, String key, int def) {
        // The int default is boxed to Integer, so only Integer values are accepted.
        return getPref(context, "aries_date", key, def);
    }

    public static void putPref(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so null becomes
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static void removePref(Context context, String key) {
        prefs(context, "aries_date").edit().remove(key).apply();
    }

    /**
     * The send code of a key code, with its day and month totals stored for the send counters. A
     * code whose count has reached a total is null, unless it is the last candidate: then the
     * payment is refused with 101.
     */
    public static CodeInfo createCodeInfo(Context context, PaynicornKeyCode keyCode, boolean isLastCandidate) {
        // A key code without a shortcode or keyword has no send code.
        if (keyCode == null || TextUtils.isEmpty(keyCode.shortcode) || TextUtils.isEmpty(keyCode.keyword)) {
            return null;
        }
        CodeInfo info = new CodeInfo();
        info.shortcode = keyCode.shortcode;
        info.keyword = keyCode.keyword;
        info.contentTemplate = keyCode.content;
        info.extraValue = keyCode.extraValue;
        info.needPhoneState = keyCode.needPhoneState;
        info.completeCmd = keyCode.completeCmd;
        info.secShortcode = keyCode.secShortcode;
        info.secKeyword = keyCode.secKeyword;
        info.counterKey = keyCode.shortcode;
        info.counterSubKey = keyCode.keyword;
        // The counter base is shortcode, "_", keyword and the digit 0: shortcode "123" with
        // keyword "PAY" gives "123_PAY0".
        String counter = keyCode.shortcode + "_" + keyCode.keyword + 0;
        boolean reached = false;
        if (keyCode.dayLimit > 0) {
            info.dailyLimited = true;
            // The day key is "d_", today's yyyy-MM-dd in the default locale and time zone, "_" and
            // the counter base; the limit goes under the same key plus "-total" on every call.
            String dayKey = "d_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + counter;
            putPref(context, "aries_date", dayKey + "-total", keyCode.dayLimit);
            // A missing count reads as 0; a limit of 3 with a stored count of 3 marks the code as
            // reached.
            reached = getIntPref(context, dayKey, 0) >= keyCode.dayLimit;
        }
        if (keyCode.monthLimit > 0) {
            info.monthlyLimited = true;
            String monthKey = "m_" + new SimpleDateFormat("yyyy-MM").format(new Date()) + "_" + counter;
            putPref(context, "aries_date", monthKey + "-total", keyCode.monthLimit);
            // Reaching either the day or the month limit is enough.
            reached |= getIntPref(context, monthKey, 0) >= keyCode.monthLimit;
        }
        // The totals are written even when null is returned.
        return reached && !isLastCandidate ? null : info;
    }

    public static String getJsonString(String json, String key, String def) {
        try {
            JSONObject object = new JSONObject(json);
            // A key absent from the object gives def; invalid JSON also gives def through the
            // catch.
            return object.has(key) ? object.optString(key, def) : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The sp_list {"mcc":{"mnc":[prices]}} as a config; null when it is no such object.
     */
    public static SupportConfig parseConfig(String spList) {
        try {
            JSONObject object = new JSONObject(spList);
            SupportConfig config = new SupportConfig();
            config.groups = new ArrayList<>();
            // Each top-level key becomes a group and each key of its object becomes an entry
            // holding the raw JSON text, e.g. {"x":{"y":[1,2]}} gives group "x" with entry "y" =
            // "[1,2]".
            for (Iterator<String> mccs = object.keys(); mccs.hasNext(); ) {
                SupportConfigGroup group = new SupportConfigGroup();
                group.name = mccs.next();
                group.entries = new ArrayList<>();
                // A top-level value that is not an object throws and makes the whole parse null.
                JSONObject mncs = object.getJSONObject(group.name);
                for (Iterator<String> keys = mncs.keys(); keys.hasNext(); ) {
                    SupportConfigEntry entry = new SupportConfigEntry();
                    entry.key = keys.next();
                    entry.value = mncs.get(entry.key).toString();
                    group.entries.add(entry);
                }
                config.groups.add(group);
            }
            // An empty object yields null as well.
            return config.groups.isEmpty() ? null : config;
        } catch (Exception e) {
            return null;
        }
    }

    public static File getConfigDir(Context context) {
        return context.getFilesDir();
    }

    public static void writeFile(String path, String content) throws Exception {
        // Overwrites any existing file and writes the content as UTF-8.
        try (FileOutputStream output = new FileOutputStream(path)) {
            output.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readFile(String path) throws Exception {
        try (InputStream input = new FileInputStream(path)) {
            // The buffer is sized from the file length at open time, so bytes added afterwards are
            // not read.
            byte[] buffer = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < buffer.length) {
                int n = input.read(buffer, read, buffer.length - read);
                // A file that shrank ends the loop early; only the bytes read are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, StandardCharsets.UTF_8);
        }
    }

    /**
     * Copies the default config asset into the files dir once, then runs the task, both on the
     * session's executor.
     */
    public static void prepareConfig(Context context, String assetName, String fileName, Runnable task) {
        PaynicornSdkSession.executor.submit(new AssetCopyTask(context, assetName, fileName, new CopyCallback() {
            @Override
            public void onSuccess() {
                task.run();
            }

            @Override
            public void onFail(String msg) {
                // A failed copy is only logged and the task still runs, so the task must cope with
                // the config file being absent.
                SdkUtils.logError("prepareConfig " + assetName + ":" + msg);
                task.run();
            }
        }));
    }
}
