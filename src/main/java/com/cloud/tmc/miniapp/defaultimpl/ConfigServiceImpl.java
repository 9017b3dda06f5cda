package com.cloud.tmc.miniapp.defaultimpl;

import com.cloud.tmc.kernel.service.ConfigService;
import com.google.gson.JsonObject;

/**
 * Default config service. This program has no remote config store (the mini-app config store is
 * not part of it), so every key is absent and callers use their built-in values.
 */
public final class ConfigServiceImpl implements ConfigService {
    @Override
    public JsonObject getConfigJsonObject(String key) {
        return null;
    }
}
