package com.tornetra.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.common.utils.AdLogUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * The common root of every network executor (banner, interstitial, video, native, splash). It
 * keeps the context, the network's ids and the load state, and reports the network's events to
 * the mediation object that set its listener. A load reports one result only: the first of
 * adLoaded and adFailedToLoad.
 */
public abstract class BaseAdImpl {
    /** How long a loaded ad stays valid when the executor supports the timer, in seconds. */
    public static final int DEFAULT_TTL = 3600;

    protected WeakReference<Context> mContext;
    protected Network mNetwork;
    public Bundle mBundle = new Bundle();

    private TAdListener implListener;
    private final String triggerId = UUID.randomUUID().toString();
    private double ecpmPrice;
    private long loadedTime;
    private boolean loadReported;

    public BaseAdImpl(Context context, Network network) {
        mContext = new WeakReference<>(context);
        mNetwork = network;
        if (network != null) {
            ecpmPrice = network.getPrice();
        }
    }

    /** The mediation object's listener for this executor's events. */
    public void setAdListener(TAdListener listener) {
        implListener = listener;
    }

    public void loadAd() {
        loadReported = false;
        loadedTime = 0;
        mBundle.putString("trigger_id", triggerId);
        AdLogUtil.Log().d("ad_impl", "loadAd " + getLogString());
    }

    public void destroyAd() {
        implListener = null;
    }

    /** True once a loaded ad has outlived its ttl, for executors that support the timer. */
    public boolean isExpired() {
        return supportTimer() && loadedTime > 0
                && System.currentTimeMillis() - loadedTime >= getTtl() * 1000L;
    }

    public boolean isLoaded() {
        return loadedTime > 0;
    }

    public boolean isSupportRtBidding() {
        return false;
    }

    protected boolean supportTimer() {
        return false;
    }

    /** Runs the task on the handler, or right here when there is none. */
    protected void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    protected boolean isLoadReported() {
        return loadReported;
    }

    public void adLoaded() {
        if (loadReported) {
            return;
        }
        loadReported = true;
        loadedTime = System.currentTimeMillis();
        if (implListener != null) {
            implListener.onLoad();
        }
    }

    public void adFailedToLoad(TAdErrorCode errorCode) {
        if (loadReported) {
            return;
        }
        loadReported = true;
        AdLogUtil.Log().w("ad_impl", "load failed " + errorCode + " " + getLogString());
        if (implListener != null) {
            implListener.onError(errorCode);
        }
    }

    public void adImpression(TAdNativeInfo info) {
        if (implListener != null) {
            implListener.onShow(getAdSource());
        }
    }

    public void adClicked(TAdNativeInfo info) {
        if (implListener != null) {
            implListener.onClicked(getAdSource());
        }
    }

    public void adClosed() {
        if (implListener != null) {
            implListener.onClosed(getAdSource());
        }
    }

    public void onAdShowError(TAdErrorCode errorCode) {
        if (implListener != null) {
            implListener.onShowError(errorCode);
        }
    }

    protected void notifyRewarded() {
        if (implListener != null) {
            implListener.onRewarded();
        }
    }

    public void setEcpmPrice(double ecpmPrice) {
        this.ecpmPrice = ecpmPrice;
    }

    public String getLogString() {
        return getClass().getSimpleName() + "{source=" + getAdSource() + ", seat="
                + (mNetwork != null ? mNetwork.getCodeSeatId() : null) + ", price=" + ecpmPrice + "}";
    }

    public int getAdSource() {
        return mNetwork != null ? mNetwork.getSource() : 0;
    }

    public Network getNetwork() {
        return mNetwork;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public int getTtl() {
        return DEFAULT_TTL;
    }
}
