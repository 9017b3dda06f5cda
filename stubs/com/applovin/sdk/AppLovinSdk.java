// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): the SDK object.
// initializeSdk answers on the main looper. A test can make every ad load fail by setting
// failLoadsWithCode to a non-zero error code (0, the default, lets loads succeed).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    /** When not 0, every ad load of this stand-in fails with this code. */
    public static int failLoadsWithCode;

    private String mediationProvider;

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk();
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration(mediationProvider));
                }
            }
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
