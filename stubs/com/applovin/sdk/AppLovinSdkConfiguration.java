// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): what the SDK reports at init.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }
}
