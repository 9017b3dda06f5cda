package com.cloud.tmc.kernel.service;

import lib.json.model.EventParams;
import platform.base.runtime.kernel.annotation.DefaultImpl;

/** The mini-app's remote configuration, read by key. */
@DefaultImpl("com.cloud.tmc.miniapp.defaultimpl.ConfigServiceImpl")
public interface ConfigService {
    /** The JSON object stored under the key, or null when there is none. */
    EventParams getConfigJsonObject(String key);
}
