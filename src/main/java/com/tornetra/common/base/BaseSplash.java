package com.tornetra.common.base;

import android.content.Context;
import android.view.View;

import com.tornetra.common.bean.Network;

/**
 * A splash (app-open) executor: the ad object and its view are made, then loaded.
 */
public abstract class BaseSplash extends BaseAdImpl {
    public BaseSplash(Context context, Network network) {
        super(context, network);
    }

    @Override
    public void loadAd() {
        super.loadAd();
        getSplash();
        if (!isLoadReported()) {
            onSplashStartLoad();
        }
    }

    public void showSplash() {
        onSplashShow();
    }

    protected abstract View getSplash();

    protected abstract void onSplashShow();

    protected abstract void onSplashStartLoad();
}
