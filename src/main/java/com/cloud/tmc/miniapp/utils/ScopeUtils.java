package com.cloud.tmc.miniapp.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each mini app's scope decisions in its own preferences file ("mini_scope_" + appId), one
 * entry per scope name holding the decision and what came with it.
 */
public final class ScopeUtils {
    private ScopeUtils() {
    }

    public static void updateScope(Context context, String scopeName, String appId, boolean granted,
                                   String extra1, String extra2, boolean local, boolean sync) {
        JSONObject record = new JSONObject();
        try {
            record.put("granted", granted);
            record.put("extra1", extra1);
            record.put("extra2", extra2);
            record.put("local", local);
            record.put("sync", sync);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        context.getSharedPreferences("mini_scope_" + appId, Context.MODE_PRIVATE)
                .edit().putString(scopeName, record.toString()).apply();
    }
}
