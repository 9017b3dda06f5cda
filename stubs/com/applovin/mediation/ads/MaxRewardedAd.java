// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): a rewarded ad (see FullScreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd {
    private final FullScreenAd ad;

    private MaxRewardedAd(String adUnitId, AppLovinSdk sdk) {
        ad = new FullScreenAd(adUnitId, sdk, MaxAdFormat.REWARDED);
    }

    /**
     * Each call builds a new ad here, whereas the real SDK returns one shared instance per ad unit
     * id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        return new MaxRewardedAd(adUnitId, sdk);
    }

    public void setListener(MaxRewardedAdListener listener) {
        ad.setListener(listener);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void loadAd() {
        ad.loadAd();
    }

    public void showAd() {
        ad.showAd();
    }

    public void destroy() {
        ad.destroy();
    }
}
