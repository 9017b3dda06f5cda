/*
 * Reads and writes strings in the app's private mosecret_prefs SharedPreferences, opened through
 * the SafeApp instance on each call.
 */
package com.cylerex.mosecret.mgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylerex.mosecret.SafeApp;

public class PrefsManager {

    private static final String PREFS_NAME = "mosecret_prefs";

    private static SharedPreferences prefs() {
        return SafeApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        prefs().edit().putString(key, value).apply();
    }
}
