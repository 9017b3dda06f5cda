package com.tornetra.common.interfacz;

import com.tornetra.common.bean.TAdErrorCode;

/**
 * Events of one ad object. The int passed with show, click and close is the network source that
 * served the ad.
 */
public abstract class TAdListener {

    public void onLoad() {
    }

    public abstract void onError(TAdErrorCode errorCode);

    public abstract void onShow(int source);

    public abstract void onClicked(int source);

    public abstract void onClosed(int source);

    public void onRewarded() {
    }

    public void onShowError(TAdErrorCode errorCode) {
    }
}
