/*
 * Adapts a Facebook Audience Network InterstitialAd to the BaseInterstitial lifecycle.
 * initInterstitial creates the ad and a FanInterstitialListener once. onInterstitialStartLoad then
 * posts the SDK load to PltatformUtil.handler, consuming any bid payload. Loaded state and expiry
 * are read from the SDK object, and destroyAd releases it after the base cleanup.
 */
package com.tornetra.fblibrary.excuter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cloud.tornetra.sdk.common.util.LogUtil;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;

public class FanInterstitial extends BaseInterstitial {

    InterstitialAd interstitialAd;
    InterstitialAdListener interstitialListener;

    public FanInterstitial(Context context, Network network) {
        super(context, network);
        LogUtil.getInstance().logInfo("FanInterstitial", "placemen id:=" + mNetwork.codeSeatId);
    }

    private void loadInterstitialAd() {
        super.loadAd();
        LogUtil.getInstance().logInfo("FanInterstitial", "fan Interstitial load mPlacementId:" + mNetwork.codeSeatId);
    }

    @Override
    public void loadAd() {
        // When the context is gone, loading is skipped with no failure callback.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        loadInterstitialAd();
    }

    @Override
    protected void onInterstitialStartLoad() {
        // A load is started only after initInterstitial has created the ad, and only while the ad
        // is not yet loaded.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            // The SDK load runs through PltatformUtil.handler, and any exception there is
            // reported as a failed load.
            post(PltatformUtil.handler, new Runnable() {
                @Override
                public void run() {
                    try {
                        String payload = null;
                        if (mNetwork.getBidInfo() != null) {
                            payload = mNetwork.getBidInfo().getPayload();
                        }
                        // Without a bid payload this is a plain load. Otherwise the bid is loaded
                        // once and then cleared from the network.
                        if (TextUtils.isEmpty(payload)) {
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
                        } else {
                            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialListener)
                                    .withBid(mNetwork.getBidInfo().getPayload())
                                    .build());
                            mNetwork.setBidInfo(null);
                        }
                    } catch (Throwable e) {
                        // Exceptions from the SDK load become a load failure through
                        // adFailedToLoad with code 30003.
                        adFailedToLoad(new TAdErrorCode(30003, "Fan interstitial failed to load ad with exception: " + e));
                    }
                }
            });

        }
    }

    @Override
    protected void initInterstitial() {
        // The ad is created only once, using the application context, and stays until destroyAd
        // clears it.
        if (interstitialAd == null && mContext != null && mContext.get() != null) {
            interstitialAd = new InterstitialAd(mContext.get().getApplicationContext(), mNetwork.codeSeatId);
            interstitialListener = new FanInterstitialListener(FanInterstitial.this);
        }
    }

    @Override
    protected void onInterstitialShow(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean isExpired() {
        if (interstitialAd != null) {
            // Expired when the SDK reports the ad invalidated or the base expiry rule applies.
            return interstitialAd.isAdInvalidated() || super.isExpired();
        } else {
            return super.isExpired();
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded state comes from the SDK object, so it is false before initInterstitial and after
        // destroyAd.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void destroyAd() {
        // Base cleanup runs first. The SDK ad is then destroyed and nulled so that
        // initInterstitial can create a new one.
        super.destroyAd();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            LogUtil.getInstance().logInfo("FanInterstitial", "interstitial destroy");
        }
    }

    @Override
    public boolean isSupportRtBidding() {
        return true;
    }

    @Override
    protected boolean supportTimer() {
        return true;
    }
}
