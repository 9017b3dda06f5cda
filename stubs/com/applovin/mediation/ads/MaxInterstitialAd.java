// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): an interstitial ad (see FullScreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final FullScreenAd ad;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        ad = new FullScreenAd(adUnitId, sdk, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        ad.setListener(listener);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void loadAd() {
        ad.loadAd();
    }

    /**
     * Display and hiding are reported at once here; the real SDK hides the ad only when it closes.
     */
    public void showAd() {
        ad.showAd();
    }

    public void destroy() {
        ad.destroy();
    }
}
