/*
 * Loads one Audience Network native ad per executor and turns it into a TAdNativeInfo. loadAd runs
 * initNative, which builds the NativeAd and its listener, then onNativeAdStartLoad, which posts
 * the SDK load to PltatformUtil.handler, with the bid payload when there is one. When an ad loads,
 * the listener maps it to an info and runs filter: the info is either kept in mNatives or released
 * and reported as a failure. View registration, expiry and destroy all work through the same
 * nativeAd field.
 */
package com.tornetra.fblibrary.excuter;

import android.text.TextUtils;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.tornetra.sdk.common.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdUtil;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Native executor around the Audience Network NativeAd. The ad is built once and reused until
 * destroyAd.
 */
public class FanNative extends BaseNative {
    /**
     * Null until initNative runs with a live context, and set back to null by destroyAd.
     */
    NativeAd nativeAd;
    NativeAdListener nativeAdListener;

    public FanNative(Context context, Network network, int adCount) {
        super(context, network, adCount);
        // Logs an empty id when network is null.
        LogUtil.getInstance().logInfo("FanNative", "placemen id:=" + (network != null ? network.codeSeatId : ""));
    }

    @Override
    public void loadAd() {
        // Like the other Audience Network executors, loading is skipped once the context is gone.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        super.loadAd();
    }

    @Override
    protected void initNative() {
        // The null check makes later loads reuse the same NativeAd and listener until destroyAd
        // clears them; the application context is passed, not the caller's.
        if (nativeAd == null && mContext != null && mContext.get() != null) {
            nativeAd = new NativeAd(mContext.get().getApplicationContext(), mNetwork.codeSeatId);
            nativeAdListener = new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Maps the SDK ad into an info using this executor's ad type, mAdt, and
                    // getTtl.
                    TAdNativeInfo info = PltatformUtil.getTAdNativeInfo(ad, mAdt, getTtl(), FanNative.this);
                    // filter returns 0 only when the info, its wrapper and the wrapped ad are all
                    // non-null; otherwise it returns ERROR_AD_FILTER's code, 10008.
                    int filterStatus = filter(info);
                    if (filterStatus == 0) {
                        mNatives.add(info);
                        // The whole list is passed, so after two successful loads without
                        // destroyAd the list holds two infos and the log reports 2.
                        adLoaded(mNatives);
                    } else {
                        // The rejected info is never handed on, so it is freed before the failure
                        // is reported.
                        AdUtil.release(info);
                        adFailedToLoad(new TAdErrorCode(filterStatus, "ad filter"));
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    adClicked(null);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    adImpression(null);
                }
            };
        }
    }

    @Override
    protected void onNativeAdStartLoad() {
        // initNative leaves nativeAd null when the context is gone, so nothing is posted.
        if (nativeAd == null) {
            return;
        }
        post(PltatformUtil.handler, new Runnable() {
            @Override
            public void run() {
                String payload = null;
                if (mNetwork.getBidInfo() != null) {
                    payload = mNetwork.getBidInfo().getPayload();
                }
                // A null or empty payload gives a plain load; otherwise the bid is attached to the
                // load config.
                if (TextUtils.isEmpty(payload)) {
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                } else {
                    // setBidInfo(null) leaves getPrice at the bid's price, because setBidInfo
                    // updates the price only for a non-null bid.
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).withBid(payload).build());
                    // The bid payload is used once.
                    mNetwork.setBidInfo(null);
                }
            }
        });
    }

    /**
     * The first MediaView found in the container shows the media, the second the icon.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickableViews, AdNativeInfo nativeInfo) {
        // The show is logged before the checks, so it is logged even when nothing gets registered.
        logTrigerShow(nativeInfo);
        if (container == null || nativeAd == null) {
            return;
        }
        List<View> mediaViews = new ArrayList<>();
        PltatformUtil.findFbMediaViewAndIconView(container, mediaViews);
        // For example, one MediaView found gives media that view and a null icon; finding none
        // leaves both null.
        MediaView mediaView = mediaViews.size() > 0 ? (MediaView) mediaViews.get(0) : null;
        MediaView iconView = mediaViews.size() > 1 ? (MediaView) mediaViews.get(1) : null;
        nativeAd.registerViewForInteraction(container, mediaView, iconView, clickableViews);
    }

    @Override
    public void unregisterView(AdNativeInfo nativeInfo) {
        // nativeInfo is not used; the executor's single NativeAd is unregistered.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public boolean isExpired() {
        if (nativeAd != null) {
            // An ad the SDK has invalidated counts as expired even when the base check would keep
            // it.
            return nativeAd.isAdInvalidated() || super.isExpired();
        }
        return super.isExpired();
    }

    @Override
    public void destroyAd() {
        // super.destroyAd runs first and clears mNatives; the NativeAd is then destroyed and
        // nulled so that the next load builds a new one in initNative.
        super.destroyAd();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        nativeAdListener = null;
    }

    @Override
    public boolean isSupportRtBidding() {
        // Reports real-time bidding support, which matches the bid payload path in
        // onNativeAdStartLoad.
        return true;
    }

    @Override
    protected boolean supportTimer() {
        // Returns true for the base class's supportTimer check.
        return true;
    }
}
