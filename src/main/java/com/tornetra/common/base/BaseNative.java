package com.tornetra.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A native executor: it maps each loaded network ad to a native info and keeps the infos that
 * pass the filter.
 */
public abstract class BaseNative extends BaseAdImpl {
    public final List<TAdNativeInfo> mNatives = new ArrayList<>();
    protected final int mAdt;
    protected final int mAdCount;

    public BaseNative(Context context, Network network, int adCount) {
        super(context, network);
        mAdCount = adCount;
        mAdt = network != null ? network.getAdType() : 0;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        initNative();
        if (!isLoadReported()) {
            onNativeAdStartLoad();
        }
    }

    /**
     * 0 when the info can be shown, else the error code that tells why not.
     */
    public int filter(TAdNativeInfo info) {
        if (info == null || info.getNativeAdWrapper() == null || !info.getNativeAdWrapper().isMaterielValid()) {
            return TAdErrorCode.ERROR_AD_FILTER.getErrorCode();
        }
        return 0;
    }

    public void adLoaded(List<TAdNativeInfo> natives) {
        AdLogUtil.Log().d("ad_impl", "native loaded: " + natives.size() + " " + getLogString());
        adLoaded();
    }

    /** Drops one info whose network ad was freed. */
    public void destroySingleAd(TAdNativeInfo info) {
        mNatives.remove(info);
    }

    public void logTrigerShow(AdNativeInfo info) {
        AdLogUtil.Log().d("ad_impl", "trigger show " + (info != null ? info.getAdId() : null) + " " + getLogString());
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        mNatives.clear();
    }

    protected abstract void initNative();

    protected abstract void onNativeAdStartLoad();

    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickableViews, AdNativeInfo nativeInfo);

    public abstract void unregisterView(AdNativeInfo nativeInfo);
}
