// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): the native ad loader.
// A load answers on the main looper with a plain native ad built from the ad unit id, or fails
// when AppLovinSdk.failLoadsWithCode is set. A rendered view's tap is a click.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (AppLovinSdk.failLoadsWithCode != 0) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(AppLovinSdk.failLoadsWithCode, "no fill for " + adUnitId));
                    return;
                }
                MaxNativeAd nativeAd = new MaxNativeAd("Ad " + adUnitId, "Native ad of " + adUnitId, "Open",
                        new MaxNativeAd.MaxNativeAdImage(Uri.parse("https://ads.invalid/" + adUnitId + "/icon.png")), null);
                // onNativeAdExpired never fires in this stub, while the real SDK calls it when a
                // loaded ad expires.
                listener.onNativeAdLoaded(null, new MaxAd(adUnitId, MaxAdFormat.NATIVE, nativeAd));
            }
        });
    }

    public boolean render(MaxNativeAdView adView, final MaxAd ad) {
        if (destroyed || ad == null || ad.getNativeAd() == null) {
            return false;
        }
        adView.render(ad.getNativeAd());
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            }
        });
        return true;
    }

    public void destroy(MaxAd ad) {
        if (ad != null && ad.getNativeAd() != null) {
            ad.getNativeAd().expire();
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
