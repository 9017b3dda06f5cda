// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): the mediation provider names.
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
