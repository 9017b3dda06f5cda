package com.cloud.tmc.integration.structure;

import com.cloud.tmc.kernel.engine.EngineProxy;

/** A running mini app: its id and the engine it runs in. */
public class App {
    private final String appId;
    private final EngineProxy engineProxy;

    public App(String appId, EngineProxy engineProxy) {
        this.appId = appId;
        this.engineProxy = engineProxy;
    }

    public String getAppId() {
        return appId;
    }

    public EngineProxy getEngineProxy() {
        return engineProxy;
    }
}
