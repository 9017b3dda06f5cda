package com.cloud.tmc.miniapp;

import android.app.Application;

/** The mini-app SDK's entry: the host application hands itself over at start-up. */
public final class ByteAppManager {
    private static Application sApplication;

    private ByteAppManager() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getSApplication() {
        return sApplication;
    }
}
