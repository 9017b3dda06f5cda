/*
 * Serves as the Max ad source entry point: it holds one process-wide AppLovinSdk in a static field
 * and hands out the Max-backed banner, native, interstitial, video and splash executors. init
 * stores the debug and test-device flags from the config, getAppLovinSdk builds the SDK once using
 * those flags, and initAdSource starts SDK initialization for a caller's listener. The flags are
 * only read while the SDK is being built, so init has to run before the first getAppLovinSdk call
 * for them to have any effect.
 */
package com.tornetra.max.check;

import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.cloud.sdk.commonutil.util.DeviceUtil;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.Network;
import com.tornetra.common.interfacz.IBaseAdSummary;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxBanner;
import com.tornetra.max.executer.MaxInterstitial;
import com.tornetra.max.executer.MaxNative;
import com.tornetra.max.executer.MaxSplash;
import com.tornetra.max.executer.MaxVideo;
import com.tornetra.max.holder.NativeAdViewHolder;

import java.util.Collections;

public class ExistsCheck implements IBaseAdSummary {
    public static final String MAX_TAG = "max_log";

    /**
     * Cached after the first successful build; every executor in this source shares this one
     * instance.
     */
    public static AppLovinSdk appLovinSdk;
    public static boolean isDebug;
    public static boolean testDeviceEnabled;

    /**
     * Returns the cached SDK when present, so the key and context of later calls are ignored; with
     * no cache and a null context it returns null without building anything.
     */
    public static AppLovinSdk getAppLovinSdk(Context context, String key) {
        if (appLovinSdk != null) {
            return appLovinSdk;
        }
        if (context == null) {
            return null;
        }
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(context);
        appLovinSdkSettings.setExtraParameter("user_agent_collection_enabled","false");
        if (testDeviceEnabled) {
            // Registers only this device's advertising id as a test device.
            appLovinSdkSettings.setTestDeviceAdvertisingIds(Collections.singletonList(DeviceUtil.getAdvertisingId()));
        }
        appLovinSdkSettings.setVerboseLogging(isDebug);
        appLovinSdk = AppLovinSdk.getInstance(key, appLovinSdkSettings, context);
        appLovinSdk.setMediationProvider(AppLovinMediationProvider.MAX);
        return appLovinSdk;
    }

    /**
     * Does nothing while the SDK has not yet been built by getAppLovinSdk, in which case the
     * listener is not called here.
     */
    public static void initAdSource(AppLovinSdk.SdkInitializationListener sdkInitializationListener) {
        if (appLovinSdk != null) {
            appLovinSdk.initializeSdk(sdkInitializationListener);
        }
    }


    @Override
    public void init(Context context, AdSourceConfig adSourceConfig) {
        // On a null context or config the previous flag values stay in place and only a log line
        // is written.
        if (context != null && adSourceConfig != null) {
            isDebug = adSourceConfig.isDebug;
            testDeviceEnabled = adSourceConfig.testDevice;
        } else {
            AdLogUtil.Log().d(MAX_TAG, "Max initialize exception");
        }
    }

    @Override
    public BaseBanner getBanner(@NonNull Context context, @NonNull Network network, int sizeType, int adCount) {
        return new MaxBanner(context, network, sizeType);
    }

    @Override
    public BaseNative getNative(@NonNull Context context, @NonNull Network network, int adCount) {
        return new MaxNative(context,network,adCount);
    }

    @Override
    public BaseInterstitial getInterstitial(@NonNull Context context, @NonNull Network network) {
        return new MaxInterstitial(context, network);
    }

    @Override
    public BaseVideo getVideo(@NonNull Context context, @NonNull Network network) {
        return new MaxVideo(context, network);
    }

    @Override
    public BaseSplash getSplash(@NonNull Context context, @NonNull Network network) {
        return new MaxSplash(context, network);
    }

    @Override
    public BaseQueryPrice getQueryPrice() {
        return null;
    }

    @Override
    public BaseNativeViewHolder getNativeViewHolder() {
        return new NativeAdViewHolder();
    }

}
