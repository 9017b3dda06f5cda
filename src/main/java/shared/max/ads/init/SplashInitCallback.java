package shared.max.ads.init;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxSplash;

/**
 * Once the shared AppLovin SDK is initialised, loads the splash's ad object, or reports the load
 * failed when the executor has none.
 */
public class SplashInitCallback implements AppLovinSdk.SdkInitializationListener {
    private final MaxSplash executor;
    private final long startLoadTime;

    public SplashInitCallback(MaxSplash executor) {
        this.executor = executor;
        this.startLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        AdLogUtil.Log().d(MAX_TAG, "splash sdk initialized after " + (System.currentTimeMillis() - startLoadTime) + " ms");
        if (executor.appOpenAd != null) {
            executor.appOpenAd.loadAd();
        } else {
            executor.adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with appOpenAd == null"));
        }
    }
}
