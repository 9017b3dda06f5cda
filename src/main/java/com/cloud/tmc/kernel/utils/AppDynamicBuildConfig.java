package com.cloud.tmc.kernel.utils;

/** Build flags of the mini-app kernel. */
public final class AppDynamicBuildConfig {
    /** True in debug builds: the pay SDK then runs with test MCC/MNC. */
    public static boolean debug = false;

    private AppDynamicBuildConfig() {
    }
}
