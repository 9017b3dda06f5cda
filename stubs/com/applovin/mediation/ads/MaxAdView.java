// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, not served here): a banner view.
// A load answers on the main looper with a plain ad built from the ad unit id and format, or fails
// when AppLovinSdk.failLoadsWithCode is set. The loaded banner counts as displayed when the view is
// made visible, and a tap on the view is a click.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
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
                    listener.onAdLoadFailed(adUnitId, new MaxError(AppLovinSdk.failLoadsWithCode, "no fill for " + adUnitId));
                    return;
                }
                ad = new MaxAd(adUnitId, adFormat, null);
                displayed = false;
                listener.onAdLoaded(ad);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && ad != null && !displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        removeAllViews();
    }
}
