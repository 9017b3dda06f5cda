// Stand-in for the Meta Audience Network SDK (com.facebook.android:audience-network-sdk, not served here): the SDK's test and debug settings.
package com.facebook.ads;

import android.content.Context;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> TEST_DEVICES = new LinkedHashSet<>();
    private static volatile boolean testMode;
    private static volatile boolean debugBuild;

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    /**
     * Only the flag counts and the context is ignored here, unlike Audience Network, which also
     * counts emulators and added test devices.
     */
    public static boolean isTestMode(Context context) {
        return testMode;
    }

    public static synchronized void addTestDevice(String deviceIdHash) {
        TEST_DEVICES.add(deviceIdHash);
    }

    public static synchronized void addTestDevices(Collection<String> deviceIdHashes) {
        TEST_DEVICES.addAll(deviceIdHashes);
    }

    public static synchronized void clearTestDevices() {
        TEST_DEVICES.clear();
    }

    public static synchronized boolean isTestDevice(String deviceIdHash) {
        return TEST_DEVICES.contains(deviceIdHash);
    }

    public static void setDebugBuild(boolean debugBuild) {
        AdSettings.debugBuild = debugBuild;
    }
}
