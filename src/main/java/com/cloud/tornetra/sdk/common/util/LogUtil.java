/*
 * One shared instance forwards each message to android.util.Log at a fixed level per method
 * (debug, info, warning or error), passing the caller's tag through unchanged.
 */
package com.cloud.tornetra.sdk.common.util;

import android.util.Log;

/**
 * The ad SDK's logger, on android.util.Log.
 */
public class LogUtil {
    private static final LogUtil INSTANCE = new LogUtil();

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
