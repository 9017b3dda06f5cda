package logging;

import android.util.Log;

/** Logs a message made of a prefix and a value under a tag. */
public final class LogHelper {
    private LogHelper() {
    }

    public static void log(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }
}
