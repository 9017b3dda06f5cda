/*
 * Lets a banner be placed in a layout as an ordinary view: loading, validation and the listener
 * are delegated to a private BaseAd subclass, and show moves the network's banner view into this
 * frame before telling the executor it is shown.
 */
package com.tornetra.mediation.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.mediation.handler.AdSourceHandler;

import sdk.mediation.core.base.BaseAd;

/**
 * banner ad: a view that loads its placement's banner and, on show, puts the network's banner
 * view inside itself.
 */
public class TBannerView extends FrameLayout {
    private final BannerAd bannerAd;

    public TBannerView(Context context, String adPlaceId) {
        super(context);
        bannerAd = new BannerAd(context, adPlaceId);
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        bannerAd.setRequestBody(requestBody);
    }

    public void loadAd() {
        bannerAd.loadAd();
    }

    /** Shows the loaded banner; without one the listener gets a show error. */
    public void show() {
        if (bannerAd.isDestroyed) {
            bannerAd.notifyShowError(TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED);
            return;
        }
        // A non-null error code from validateAd means there is no usable ad, and it is reported as
        // no ad available.
        if (bannerAd.validateAd(bannerAd.currentAd) != null) {
            bannerAd.onNoAdAvailable();
            return;
        }
        View view = bannerAd.currentAd.getBannerView();
        // A view can have only one parent, so it is detached from any other container before
        // addView, which would otherwise throw; when it is already a child here, it is not added
        // again.
        if (view != null && view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            removeAllViews();
            addView(view);
        }
        // Runs even when the executor returned no banner view.
        bannerAd.currentAd.show();
    }

    public void destroy() {
        // The views come out first, so no network view stays attached after its executor is
        // destroyed.
        removeAllViews();
        bannerAd.destroy();
    }

    private static class BannerAd extends BaseAd<BaseBanner> {

        BannerAd(Context context, String adPlaceId) {
            super(context, adPlaceId);
        }

        @Override
        protected boolean isShownOnce() {
            return false;
        }


        @Override
        public boolean isValidAdType(int adType) {
            return adType == AdSourceHandler.AD_TYPE_BANNER;
        }
    }
}
