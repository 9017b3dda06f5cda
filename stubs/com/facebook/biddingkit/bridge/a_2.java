// Stand-in for the Audience Network Bidding Kit's entry (minified as a_2; not served here): its
// init with the mediation JSON config and its debug flag.
package com.facebook.biddingkit.bridge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static JSONObject config;
    private static boolean debug;

    public static synchronized void a(Context context, String jsonConfig) throws JSONException {
        config = new JSONObject(jsonConfig);
    }

    public static synchronized void a(boolean debugMode) {
        debug = debugMode;
    }
}
