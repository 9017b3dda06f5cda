package com.cloud.tmc.kernel.service;

import com.google.gson.JsonObject;

import platform.base.runtime.kernel.annotation.DefaultImpl;

/** The mini-app's remote configuration, read by key. */
@DefaultImpl("com.cloud.tmc.miniapp.defaultimpl.ConfigServiceImpl")
public interface ConfigService {
    /** The JSON object stored under the key, or null when there is none. */
    JsonObject getConfigJsonObject(String key);
}
