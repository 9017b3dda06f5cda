package com.tornetra.common.bean;

import android.os.Handler;

/**
 * What a network adapter gets at init: the debug and test-device flags, and the handler its SDK
 * calls run on.
 */
public class AdSourceConfig {
    public static final int SOURCE_FB = 1;
    public static final int SOURCE_MAX = 2;

    public static Handler handler;

    public boolean isDebug;
    public boolean testDevice;
}
