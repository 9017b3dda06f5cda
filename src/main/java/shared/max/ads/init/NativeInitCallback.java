/*
 * Runs when the AppLovin SDK reports initialisation. It logs the elapsed milliseconds since
 * startLoadTime, then starts the MaxNative's nativeAdLoader or, when that loader is null, reports
 * a load failure with code 30003.
 */
package shared.max.ads.init;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxNative;

/**
 * Once the shared AppLovin SDK is initialised, loads the native's ad object, or reports the load
 * failed when the executor has none.
 */
public class NativeInitCallback implements AppLovinSdk.SdkInitializationListener {
    private final MaxNative executor;
    /**
     * Supplied by the caller and subtracted from System.currentTimeMillis for the log, so it must
     * be on that clock.
     */
    private final long startLoadTime;

    public NativeInitCallback(MaxNative executor, long startLoadTime) {
        this.executor = executor;
        this.startLoadTime = startLoadTime;
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        AdLogUtil.Log().d(MAX_TAG, "native sdk initialized after " + (System.currentTimeMillis() - startLoadTime) + " ms");
        // Nothing creates the loader here; a null loader ends this load with a failure instead of
        // a retry.
        if (executor.nativeAdLoader != null) {
            executor.nativeAdLoader.loadAd();
        } else {
            executor.adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with nativeAdLoader == null"));
        }
    }
}
