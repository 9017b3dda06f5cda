/*
 * Native ad entry point: after a load it tags each native info with this object's fill source, and
 * callers read the infos as a fresh list.
 */
package com.tornetra.mediation.ad;

import android.content.Context;

import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.mediation.handler.AdSourceHandler;

import java.util.ArrayList;
import java.util.List;

import sdk.mediation.core.base.BaseAd;

/**
 * native ad
 */
public class TNativeAd extends BaseAd<BaseNative> {

    public TNativeAd(Context context, String adPlaceId) {
        super(context, adPlaceId);
    }

    /** The native infos of the loaded ad; empty when none is loaded. */
    public List<TAdNativeInfo> getNativeAdInfo() {
        if (currentAd == null) {
            return new ArrayList<>();
        }
        // A new list is returned, so a caller adding or removing items does not change the
        // executor's own list.
        return new ArrayList<>(currentAd.mNatives);
    }

    @Override
    protected void onAdLoaded(BaseNative ad) {
        // Only AdNativeInfo entries take the fill source; other TAdNativeInfo types pass through
        // untagged.
        for (TAdNativeInfo info : ad.mNatives) {
            if (info instanceof AdNativeInfo) {
                ((AdNativeInfo) info).setFillSource(mFillSource);
            }
        }
    }

    @Override
    protected boolean isShownOnce() {
        return false;
    }


    @Override
    public boolean isValidAdType(int adType) {
        return adType == AdSourceHandler.AD_TYPE_NATIVE;
    }
}
