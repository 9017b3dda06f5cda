package com.tornetra.common.base;

import android.content.Context;
import android.view.View;

import com.tornetra.common.bean.Network;

/**
 * A banner executor: the view is built before the load starts.
 */
public abstract class BaseBanner extends BaseAdImpl {

    public BaseBanner(Context context, Network network) {
        super(context, network);
    }

    @Override
    public void loadAd() {
        super.loadAd();
        getBanner();
        if (!isLoadReported()) {
            onBannerLoad();
        }
    }

    /** The banner's view, once the load has built it. */
    public View getBannerView() {
        return getBanner();
    }

    public void show() {
        showBanner();
    }

    @Override
    public void destroyAd() {
        onBannerDestroy();
        super.destroyAd();
    }

    protected abstract View getBanner();

    protected abstract void onBannerLoad();

    protected abstract void showBanner();

    protected abstract void onBannerDestroy();
}
