/*
 * Lazily creates one main-thread Handler and one Timer under the class lock and shares them with
 * all callers; postToMainThread queues work on that handler.
 */
package com.cylerex.mosecret;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

public class ThreadManager {

    private static Handler mainHandler;
    private static Timer timer;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** One shared timer thread for periodic work. */
    public static synchronized Timer getTimer() {
        if (timer == null) {
            // true makes this a daemon thread, so it does not keep the process's JVM alive.
            timer = new Timer("app-timer", true);
        }
        return timer;
    }

    public static void postToMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
