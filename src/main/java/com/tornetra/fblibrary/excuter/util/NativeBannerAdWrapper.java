/*
 * Pairs a loaded Audience Network NativeBannerAd with the executor that produced it, so the shared
 * wrapper can ask the SDK whether the banner is still showable and release both together.
 */
package com.tornetra.fblibrary.excuter.util;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.tornetra.common.base.BaseNative;

/**
 * An Audience Network native banner ad beside its executor.
 */
public class NativeBannerAdWrapper extends com.tornetra.common.bean.NativeAdWrapper<NativeAdBase> {
    private final NativeBannerAd nativeBannerAd;

    public NativeBannerAdWrapper(NativeBannerAd nativeBannerAd, BaseNative impl, NativeAdBase nativeAdBase) {
        super(nativeAdBase, impl);
        this.nativeBannerAd = nativeBannerAd;
    }

    @Override
    public boolean isMaterielValid() {
        // Valid only while the SDK reports the banner loaded and not invalidated, so a loaded but
        // invalidated ad is refused.
        return nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        // Releases the SDK ad before the base wrapper cleans up.
        nativeBannerAd.destroy();
        super.destroy();
    }
}
