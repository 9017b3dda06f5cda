/*
 * Pairs a loaded Audience Network NativeAd with the executor that produced it, so the shared
 * wrapper can ask the SDK whether the ad is still showable and release both together.
 */
package com.tornetra.fblibrary.excuter.util;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.tornetra.common.base.BaseNative;

/**
 * An Audience Network native ad beside its executor.
 */
public class NativeAdWrapper extends com.tornetra.common.bean.NativeAdWrapper<NativeAdBase> {
    private final NativeAd nativeAd;

    public NativeAdWrapper(NativeAd nativeAd, BaseNative impl, NativeAdBase nativeAdBase) {
        super(nativeAdBase, impl);
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean isMaterielValid() {
        // Both checks must pass: an ad that the SDK has invalidated counts as invalid even when it
        // is loaded.
        return nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        // The SDK ad is released first, then the base wrapper's own cleanup runs.
        nativeAd.destroy();
        super.destroy();
    }
}
