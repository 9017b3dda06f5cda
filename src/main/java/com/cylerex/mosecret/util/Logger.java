/*
 * Debug logging to the Android log, with format strings filled by String.format.
 */
package com.cylerex.mosecret.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void log(String tag, String msg) {
        // A null msg is logged as "null".
        Log.d(tag, String.valueOf(msg));
    }
}
