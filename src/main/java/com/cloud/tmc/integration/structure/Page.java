package com.cloud.tmc.integration.structure;

/** A page of a running mini app. */
public class Page {
    private final App app;

    public Page(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }
}
