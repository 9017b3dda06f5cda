package com.tornetra.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tornetra.common.bean.Network;

/**
 * A rewarded video executor. A network shows either with or without the activity, so both
 * onVideoShow forms exist; the one with the activity falls back to the other.
 */
public abstract class BaseVideo extends BaseAdImpl {

    public BaseVideo(Context context, Network network) {
        super(context, network);
    }

    @Override
    public void loadAd() {
        super.loadAd();
        initVideo();
        if (!isLoadReported()) {
            onVideoStartLoad();
        }
    }

    public void showVideo(Activity activity, String scene, Bundle showParams) {
        mBundle.putString("scene", scene);
        if (showParams != null) {
            mBundle.putAll(showParams);
        }
        onVideoShow(activity);
    }

    public void onReward() {
        notifyRewarded();
    }

    protected abstract void initVideo();

    protected abstract void onVideoStartLoad();

    protected void onVideoShow() {
    }

    protected void onVideoShow(Activity activity) {
        onVideoShow();
    }
}
