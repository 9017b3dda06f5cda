// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): the shared work of its full-screen ads.
// A load answers on the main looper with a plain ad built from the ad unit id and format, or fails
// when AppLovinSdk.failLoadsWithCode is set. A show is displayed and dismissed at once (a rewarded
// ad grants its reward in between) and uses the ad up.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

class FullScreenAd {
    static final int NOT_READY = -24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAd ad;
    private boolean destroyed;

    FullScreenAd(String adUnitId, AppLovinSdk sdk, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    boolean isReady() {
        return ad != null && !destroyed;
    }

    void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (AppLovinSdk.failLoadsWithCode != 0) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(AppLovinSdk.failLoadsWithCode, "no fill for " + adUnitId));
                    return;
                }
                ad = new MaxAd(adUnitId, format, null);
                listener.onAdLoaded(ad);
            }
        });
    }

    void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                MaxAd shown = ad;
                if (shown == null) {
                    listener.onAdDisplayFailed(null, new MaxError(NOT_READY, "ad not ready"));
                    return;
                }
                ad = null;
                listener.onAdDisplayed(shown);
                if (listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                    rewarded.onRewardedVideoStarted(shown);
                    rewarded.onRewardedVideoCompleted(shown);
                    rewarded.onUserRewarded(shown, new MaxReward("reward", 1));
                }
                if (listener != null) {
                    listener.onAdHidden(shown);
                }
            }
        });
    }

    void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
    }
}
