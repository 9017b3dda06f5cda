package lib.os.log;

import android.util.Log;

/**
 * Log helper of the widget library. A null tag logs under the library's own tag.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "widgetslib";

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static void log(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void logWarning(String tag, String msg, Throwable tr) {
        Log.w(tag(tag), msg, tr);
    }
}
