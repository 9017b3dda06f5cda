package shared.max.ads.init;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxVideo;

/**
 * Once the shared AppLovin SDK is initialised, loads the video's ad object, or reports the load
 * failed when the executor has none.
 */
public class VideoInitCallback implements AppLovinSdk.SdkInitializationListener {
    private final MaxVideo executor;
    private final long startLoadTime;

    public VideoInitCallback(MaxVideo executor) {
        this.executor = executor;
        this.startLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        AdLogUtil.Log().d(MAX_TAG, "video sdk initialized after " + (System.currentTimeMillis() - startLoadTime) + " ms");
        if (executor.rewardedAd != null) {
            executor.rewardedAd.loadAd();
        } else {
            executor.adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with rewardedAd == null"));
        }
    }
}
