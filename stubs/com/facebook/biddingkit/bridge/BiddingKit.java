// Stand-in for the Audience Network Bidding Kit's entry (not served here): its init with the
// mediation JSON config and its debug flag.
package com.facebook.biddingkit.bridge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingKit {
    private static JSONObject config;
    private static boolean debug;

    public static synchronized void init(Context context, String jsonConfig) throws JSONException {
        config = new JSONObject(jsonConfig);
    }

    public static synchronized void setDebugBuild(boolean debugMode) {
        debug = debugMode;
    }
}
