/*
 * Wraps android.util.Log behind one shared instance, so every level forwards its tag and message
 * unchanged.
 */
package com.tornetra.common.utils;

import android.util.Log;

/**
 * The mediation layer's logger, on android.util.Log.
 */
public class AdLogUtil {
    /**
     * Created once when the class loads; Log() always returns this same instance.
     */
    private static final AdLogUtil LOG = new AdLogUtil();

    public static AdLogUtil Log() {
        return LOG;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
