/*
 * Runs when the AppLovin SDK reports initialisation. It logs the elapsed milliseconds since
 * startLoadTime, then loads the MaxInterstitial's interstitialAd or, when it is null, reports a
 * load failure with code 30003.
 */
package shared.max.ads.init;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxInterstitial;

/**
 * Once the shared AppLovin SDK is initialised, loads the interstitial's ad object, or reports the load
 * failed when the executor has none.
 */
public class InterstitialInitCallback implements AppLovinSdk.SdkInitializationListener {
    private final MaxInterstitial executor;
    /**
     * Taken from the caller and subtracted from System.currentTimeMillis for the log, so it must
     * be on that clock.
     */
    private final long startLoadTime;

    public InterstitialInitCallback(MaxInterstitial executor, long startLoadTime) {
        this.executor = executor;
        this.startLoadTime = startLoadTime;
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        AdLogUtil.Log().d(MAX_TAG, "interstitial sdk initialized after " + (System.currentTimeMillis() - startLoadTime) + " ms");
        // The ad object is not created here; a null one ends this load with a failure rather than
        // a retry.
        if (executor.interstitialAd != null) {
            executor.interstitialAd.loadAd();
        } else {
            executor.adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with interstitialAd == null"));
        }
    }
}
