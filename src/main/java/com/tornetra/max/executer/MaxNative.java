/*
 * Wraps Max native ads behind the BaseNative contract. initNative creates a MaxNativeAdLoader
 * wired to the shared listener, onNativeAdStartLoad starts SDK initialization through
 * NativeInitCallback, and the listener converts each loaded ad with PlatformUtil, filters it and
 * adds passing results to mNatives. registerViewForInteraction renders the held MaxAd into a
 * MaxNativeAdView supplied by the caller, and destroyAd releases that ad before the loader.
 */
package com.tornetra.max.executer;

import static com.tornetra.max.check.ExistsCheck.MAX_TAG;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.common.utils.AdUtil;
import com.tornetra.max.check.ExistsCheck;
import com.tornetra.max.util.PlatformUtil;

import java.util.List;
import java.util.Objects;

import shared.max.ads.init.NativeInitCallback;

public class MaxNative extends BaseNative {
    public MaxNativeAdLoader nativeAdLoader;
    /**
     * The most recent ad from the loader; it is what registerViewForInteraction renders and what
     * destroyAd releases.
     */
    public MaxAd maxAd;
    public MaxNativeAdListener nativeAdListener = new MaxNativeAdListener() {
        @Override
        public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, @Nullable MaxAd ad) {
            // The previously held ad is destroyed before being replaced, so only one loaded ad is
            // held at a time.
            if (nativeAdLoader != null && maxAd != null) {
                nativeAdLoader.destroy(maxAd);
            }
            // When ad or its native ad is null, the field is still replaced but neither success
            // nor failure is reported.
            maxAd = ad;
            AdLogUtil.Log().d(MAX_TAG, "onNativeAdLoaded");
            if (null != ad && ad.getNativeAd() != null) {
                TAdNativeInfo nativeAdInfo = PlatformUtil.getTAdNativeInfo(ad, mAdt, getTtl(),MaxNative.this);
                // A status of 0 passes; any other value releases the info and, if mNatives is
                // still empty, becomes the failure code below.
                int filterStatus = filter(nativeAdInfo);
                if (filterStatus == 0) {
                    mNatives.add(nativeAdInfo);
                } else {
                    AdUtil.release(nativeAdInfo);
                }
                // Success is judged on the whole mNatives list rather than this ad alone, so a
                // filtered ad still yields adLoaded if the list already holds entries.
                if (mNatives.size() > 0) {
                    adLoaded(mNatives);
                } else {
                    adFailedToLoad(new TAdErrorCode(filterStatus,
                            "ad filter"));
                    AdLogUtil.Log().w(MAX_TAG, "ad not pass sensitive check or no icon or image filter:"+filterStatus);
                }
            }
        }

        @Override
        public void onNativeAdLoadFailed(@Nullable String s, @Nullable MaxError maxError) {
            if (maxError != null) {
                adFailedToLoad(new TAdErrorCode(maxError.getCode(), "Max Ads failed to load ad with error message: " + maxError.getMessage()));
                AdLogUtil.Log().d(MAX_TAG, "Max onError max code："+maxError.getCode()+"，message："+maxError.getMessage());
            } else {
                adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
            }
        }


        @Override
        public void onNativeAdClicked(@NonNull MaxAd ad) {
            adClicked(null);
            AdLogUtil.Log().d(MAX_TAG, "Max Ads onAdClick");
        }

        @Override
        public void onNativeAdExpired(@NonNull MaxAd ad) {
            super.onNativeAdExpired(ad);
        }
    };

    /**
     * The third argument receives adCount from ExistsCheck.getNative.
     */
    public MaxNative(Context mContext, Network mNetwork,int sizeType) {
        super(mContext, mNetwork,sizeType);
    }


    @Override
    public void initNative() {
        Context context = null;
        if (mContext != null && mContext.get() != null) {
            context = mContext.get();
        }
        if (context != null) {
            if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId())
                    && !TextUtils.isEmpty(mNetwork.getApplicationId())) {

                // The second SDK lookup returns the instance cached by this check.
                if (ExistsCheck.getAppLovinSdk(context, mNetwork.getApplicationId()) != null) {
                    nativeAdLoader = new MaxNativeAdLoader(mNetwork.getCodeSeatId(), Objects.requireNonNull(ExistsCheck.getAppLovinSdk(context, mNetwork.getApplicationId())), context);
                    nativeAdLoader.setNativeAdListener(nativeAdListener);
                    return;

                }

            }

        }
        // Reached when the context, network, seat id, application id or SDK is missing.
        adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with mNetwork == null"));
    }

    @Override
    public void onNativeAdStartLoad() {
        long startLoadTime = System.currentTimeMillis();
        // initAdSource does nothing while the shared SDK is not built.
        ExistsCheck.initAdSource(new NativeInitCallback(this, startLoadTime));
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> mABMClickableViews, AdNativeInfo nativeInfo) {
        // The show is logged before any checks, so it is recorded even when nothing is rendered.
        logTrigerShow(nativeInfo);
        // Rendering needs the container's first child to be a MaxNativeAdView and a held ad that
        // has not expired; the impression is reported only after rendering.
        if (container != null && container.getChildAt(0) instanceof MaxNativeAdView){
            if (maxAd != null && maxAd.getNativeAd() != null && !maxAd.getNativeAd().isExpired()){
                MaxNativeAdView adView = (MaxNativeAdView) container.getChildAt(0);
                nativeAdLoader.render(adView, maxAd);
                adImpression(nativeInfo);
            }
        }

    }

    @Override
    public void unregisterView(AdNativeInfo nativeInfo) {

    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The held ad is destroyed through the loader before the loader itself is destroyed and
        // cleared.
        if (maxAd != null) {
            nativeAdLoader.destroy(maxAd);
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.setNativeAdListener(null);
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        nativeAdListener = null;
        maxAd = null;
        AdLogUtil.Log().d(MAX_TAG, "destroy" + getLogString());
    }

}
