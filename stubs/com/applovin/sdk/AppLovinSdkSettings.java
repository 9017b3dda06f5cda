// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): the SDK settings.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();
    private final List<String> testDeviceAdvertisingIds = new ArrayList<>();
    private boolean verboseLogging;

    public AppLovinSdkSettings(Context context) {
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setTestDeviceAdvertisingIds(List<String> ids) {
        testDeviceAdvertisingIds.clear();
        testDeviceAdvertisingIds.addAll(ids);
    }

    /**
     * Only stored in this stub and never read, whereas in the AppLovin SDK it turns on the SDK's
     * verbose logs.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
