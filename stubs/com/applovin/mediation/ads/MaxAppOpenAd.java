// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): an app-open ad (see FullScreenAd).
package com.applovin.mediation.ads;


import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenAd {
    private final FullScreenAd ad;

    public MaxAppOpenAd(String adUnitId, AppLovinSdk sdk) {
        ad = new FullScreenAd(adUnitId, sdk, MaxAdFormat.APP_OPEN);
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

    public void showAd() {
        ad.showAd();
    }

    public void destroy() {
        ad.destroy();
    }
}
