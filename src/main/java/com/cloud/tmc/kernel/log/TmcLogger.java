/*
 * A thin wrapper over android.util.Log at the debug, info and error levels.
 */
package com.cloud.tmc.kernel.log;

import android.util.Log;

/** The mini-app kernel's log. */
public final class TmcLogger {
    private static final String TAG = "TmcLogger";

    private TmcLogger() {
    }

    /**
     * Uses the fixed tag TmcLogger.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf passes a null message on as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
