// Stand-in for the Meta Audience Network SDK (com.facebook.android:audience-network-sdk, not served here): the shared load and show work of its ads.
// A load answers on the main looper: it fails when AudienceNetworkAds.failLoadsWithCode is set,
// else the ad is filled from its placement id (a bid payload is taken and not used).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    interface Fill {
        void onFilled();
    }

    static void load(final Ad ad, final AdListener listener, final Fill fill) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || ad.isAdInvalidated()) {
                    return;
                }
                if (AudienceNetworkAds.failLoadsWithCode != 0) {
                    listener.onError(ad, new AdError(AudienceNetworkAds.failLoadsWithCode, "No fill for " + ad.getPlacementId()));
                    return;
                }
                fill.onFilled();
                listener.onAdLoaded(ad);
            }
        });
    }

    static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
