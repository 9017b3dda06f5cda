/*
 * Runs when the AppLovin SDK reports initialisation. It logs the time since startLoadTime, then
 * loads the MaxBanner's ad view or, when that view is null, reports a load failure with code
 * 30003.
 */
package shared.max.ads.init;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxBanner;

/**
 * Once the shared AppLovin SDK is initialised, loads the banner's ad object, or reports the load
 * failed when the executor has none.
 */
public class BannerInitCallback implements AppLovinSdk.SdkInitializationListener {
    private final MaxBanner executor;
    /**
     * Compared with System.currentTimeMillis for the log, so the caller must pass a value on that
     * clock.
     */
    private final long startLoadTime;

    public BannerInitCallback(MaxBanner executor, long startLoadTime) {
        this.executor = executor;
        this.startLoadTime = startLoadTime;
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        AdLogUtil.Log().d(MAX_TAG, "banner sdk initialized after " + (System.currentTimeMillis() - startLoadTime) + " ms");
        // The view is not created here; it must already exist on the executor by the time
        // initialisation finishes.
        if (executor.maxAdView != null) {
            executor.maxAdView.loadAd();
        } else {
            executor.adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with maxAdView == null"));
        }
    }
}
