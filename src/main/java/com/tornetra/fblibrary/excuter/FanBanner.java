/*
 * Adapts a Facebook Audience Network AdView to the BaseBanner lifecycle. getBanner lazily builds
 * the AdView, with a size chosen from the banner size code, plus a FanBannerListener. onBannerLoad
 * then posts the SDK load to PltatformUtil.handler, using the network's bid payload once when one
 * is present. isExpired combines SDK invalidation with the base expiry, and onBannerDestroy
 * releases the view so that a later getBanner can build a new one.
 */
package com.tornetra.fblibrary.excuter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cloud.tornetra.sdk.common.util.LogUtil;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;

import java.lang.ref.WeakReference;

public class FanBanner extends BaseBanner {
    AdView adView;
    AdListener adListener;
    /**
     * Size code: 0 gives height 50, 1 or 3 gives height 90, and 2 gives the 250 rectangle. Any
     * other value leaves adSize null when the AdView is built.
     */
    private int bannerSize;
    private AdSize adSize;

    @Override
    protected View getBanner() {
        return getAdView();
    }

    public FanBanner(Context context, Network network, int bSize) {
        super(context, network);
        // mContext is replaced with a weak reference to the given context, so the adapter does not
        // keep that context alive.
        this.mContext = new WeakReference(context);
        this.bannerSize = bSize;
        LogUtil.getInstance().logInfo("FanBanner", "placemen id:=" + mNetwork.codeSeatId + ",bannerSize:=" + bannerSize);
    }


    private void loadAdWithLog() {
        super.loadAd();
        LogUtil.getInstance().logInfo("FanBanner", "fan banner load mPlacementId:" + mNetwork.codeSeatId);
    }

    @Override
    public void loadAd() {
        // When the context is gone, loading is skipped silently, with no failure callback.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        loadAdWithLog();
    }

    /**
     * Built at most once while adView is non-null. Later calls return the same view until
     * onBannerDestroy clears it.
     */
    protected AdView getAdView() {
        if (adView == null && mContext != null && mContext.get() != null) {
            switch (bannerSize) {
                case 0:
                    adSize = AdSize.BANNER_HEIGHT_50;
                    break;
                case 1:
                case 3:
                    adSize = AdSize.BANNER_HEIGHT_90;
                    break;
                case 2:
                    adSize = AdSize.RECTANGLE_HEIGHT_250;
                    break;
            }
            // The SDK view gets the application context, not the context passed to the
            // constructor.
            adView = new AdView(mContext.get().getApplicationContext(), mNetwork.codeSeatId, adSize);
            adListener = new FanBannerListener(FanBanner.this);
        }
        return adView;
    }

    @Override
    protected void onBannerLoad() {
        // Nothing is loaded until getBanner has created the AdView.
        if (adView != null) {
            // The SDK load call runs through PltatformUtil.handler. Any exception inside it is
            // reported as a failed load.
            post(PltatformUtil.handler, new Runnable() {
                @Override
                public void run() {
                    try {
                        String payload = null;
                        if (mNetwork.getBidInfo() != null) {
                            payload = mNetwork.getBidInfo().getPayload();
                        }
                        // With a bid payload the SDK loads that specific bid. Without one it does
                        // a plain load.
                        if (TextUtils.isEmpty(payload)) {
                            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                        } else {
                            LogUtil.getInstance().logInfo("FanBanner", "load banner with bid info");
                            adView.loadAd(adView.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .withBid(mNetwork.getBidInfo().getPayload())
                                    .build());
                            // The bid is cleared after use, so a later load without a new bid
                            // falls back to a plain load.
                            mNetwork.setBidInfo(null);
                        }
                    } catch (Throwable e) {
                        // Any exception from building or starting the load is turned into a load
                        // failure through adFailedToLoad with code 30003.
                        adFailedToLoad(new TAdErrorCode(30003, "Fan banner failed to load ad with exception: " + e));
                    }
                }
            });

        }
    }

    @Override
    protected void showBanner() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isExpired() {
        if (adView != null) {
            // The ad counts as expired if either the SDK reports it invalidated or the base expiry
            // rule says so.
            return adView.isAdInvalidated() || super.isExpired();
        } else {
            return super.isExpired();
        }
    }

    @Override
    protected void onBannerDestroy() {
        if (adView != null) {
            adView.destroy();
            // Nulling the field lets getAdView create a fresh AdView on the next call.
            adView = null;
            LogUtil.getInstance().logInfo("FanBanner", "fan banner destroy");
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
