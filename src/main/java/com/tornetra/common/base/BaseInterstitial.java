/*
 * Fixes the load order for interstitial executors. After the base load, initInterstitial builds
 * the network's ad, then onInterstitialStartLoad starts it unless isLoadReported is already true.
 * showInterstitial passes the activity straight to onInterstitialShow.
 */
package com.tornetra.common.base;

import android.app.Activity;
import android.content.Context;

import com.tornetra.common.bean.Network;

/**
 * An interstitial executor: the network's ad object is made, then loaded.
 */
public abstract class BaseInterstitial extends BaseAdImpl {

    public BaseInterstitial(Context context, Network network) {
        super(context, network);
    }

    @Override
    public void loadAd() {
        super.loadAd();
        initInterstitial();
        if (!isLoadReported()) {
            onInterstitialStartLoad();
        }
    }

    public void showInterstitial(Activity activity) {
        onInterstitialShow(activity);
    }

    protected abstract void initInterstitial();

    protected abstract void onInterstitialStartLoad();

    protected abstract void onInterstitialShow(Activity activity);
}
