/*
 * Parses JSON into an object of a runtime Type with one shared Gson; callers cast the Object
 * result.
 */
package com.cloud.tmc.kernel.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class TmcGsonUtils {
    private static final Gson GSON = new Gson();

    private TmcGsonUtils() {
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
