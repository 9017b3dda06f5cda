/*
 * Pairs a network's native ad object with the BaseNative that loaded it. The validity checks read
 * the ad, and getTrackBundle reads the executor's mBundle.
 */
package com.tornetra.common.bean;

import android.os.Bundle;

import com.tornetra.common.base.BaseNative;

/**
 * Holds a network's native ad object beside the executor that loaded it.
 */
public class NativeAdWrapper<T> {
    private T nativeAd;
    private final BaseNative adImpl;

    public NativeAdWrapper(T nativeAd, BaseNative adImpl) {
        this.nativeAd = nativeAd;
        this.adImpl = adImpl;
    }

    public T getNativeAd() {
        return nativeAd;
    }

    public BaseNative getAdImpl() {
        return adImpl;
    }

    public boolean isIconValid() {
        return true;
    }

    public boolean isImageValid() {
        return true;
    }

    /**
     * The only real check: true while the ad is set, false after destroy.
     */
    public boolean isMaterielValid() {
        return nativeAd != null;
    }

    public Bundle getTrackBundle() {
        return adImpl != null ? adImpl.mBundle : null;
    }

    /**
     * Only the ad is dropped; adImpl stays, so getTrackBundle still works after destroy.
     */
    public void destroy() {
        nativeAd = null;
    }
}
