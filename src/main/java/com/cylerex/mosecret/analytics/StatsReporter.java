package com.cylerex.mosecret.analytics;

import android.content.Context;
import android.util.Log;

/** The app's analytics events; with no analytics service in this build, each event goes to the log. */
public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void report(Context context, String event, String value) {
        Log.i(TAG, event + "=" + value + " (" + context.getPackageName() + ")");
    }
}
