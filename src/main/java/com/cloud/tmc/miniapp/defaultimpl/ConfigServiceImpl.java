package com.cloud.tmc.miniapp.defaultimpl;

import com.cloud.tmc.kernel.service.ConfigService;

import lib.json.model.EventParams;

/**
 * Default config service. This program has no remote config store (the mini-app config store is
 * not part of it), so every key is absent and callers use their built-in values.
 */
public final class ConfigServiceImpl implements ConfigService {
    @Override
    public EventParams getConfigJsonObject(String key) {
        return null;
    }
}
