/*
 * Converts a loaded MAX native ad into the SDK's native ad-info bean. It copies the title, body,
 * call-to-action, icon and rating, and wraps the native ad so validity checks, tracking lookups
 * and destroy calls reach the owning BaseNative. It also stamps price, type, lifetime and source
 * on the bean. A null result means the ad could not be converted.
 */
package com.tornetra.max.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.cloud.sdk.commonutil.util.DeviceUtil;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.NativeAdWrapper;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxNative;

public class PlatformUtil {

    /**
     * Returns null when the MaxAd, its native ad or baseNative is missing, or when any step
     * throws, because the outer catch logs and swallows the exception.
     */
    public static TAdNativeInfo getTAdNativeInfo(MaxAd maxAd, final int adType, final int ttl, final BaseNative baseNative) {

        try {
            if (maxAd != null && maxAd.getNativeAd() != null && baseNative != null) {
                final MaxNativeAd nativeAd = maxAd.getNativeAd();
                final AdNativeInfo info = new AdNativeInfo();

                if (baseNative.getNetwork() != null) {
                    // The network price is only a starting value: a positive MAX revenue below
                    // overwrites it.
                    info.setEcpmPrice(baseNative.getNetwork().getPrice());
                }

                info.setTriggerId(baseNative.getTriggerId());

                info.setNativeAdWrapper(new NativeAdWrapper<MaxNativeAd>(nativeAd, baseNative) {


                    @Override
                    public boolean isIconValid() {
                        // An icon counts as valid only when both the icon and its URI exist, the
                        // same test used below when filling the icon image.
                        return nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null;

                    }

                    @Override
                    public boolean isImageValid() {
                        return true;

                    }

                    @Override
                    public boolean isMaterielValid() {
                        return true;
                    }

                    @Override
                    public Bundle getTrackBundle() {
                        if (getAdImpl() == null) {
                            return null;
                        }
                        return getAdImpl().mBundle;
                    }

                    @Override
                    public void destroy() {

                        // For MAX-loaded ads, the loader first releases the MaxAd; then every
                        // BaseNative drops this info through destroySingleAd.
                        if (baseNative != null) {
                            if (baseNative instanceof MaxNative) {
                                if (((MaxNative) baseNative).nativeAdLoader != null) {
                                    ((MaxNative) baseNative).nativeAdLoader.destroy(maxAd);
                                }

                            }
                            baseNative.destroySingleAd(info);
                        }
                    }

                });


                info.setAdId(DeviceUtil.generateAdId());

                if (!TextUtils.isEmpty(nativeAd.getTitle())) {
                    info.setTitle(nativeAd.getTitle());
                }

                if (!TextUtils.isEmpty(nativeAd.getBody())) {
                    info.setDescription(nativeAd.getBody());
                }

                if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
                    info.setAdCallToAction(nativeAd.getCallToAction());
                }

                // The icon stays null when MAX supplies no icon URI, so consumers see no icon
                // rather than an empty URL.
                AdNativeInfo.Image img = null;

                if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
                    img = new AdNativeInfo.Image();
                    img.setUrl(nativeAd.getIcon().getUri().toString());
                }

                info.setIcon(img);


                if (nativeAd.getStarRating() != null) {
                    info.setRating(nativeAd.getStarRating().toString());
                }

                // Revenue has its own catch, so a failure here loses only the price and the info
                // is still returned.
                try {
                    double revenue = maxAd.getRevenue();
                    if (revenue > 0) {
                        // Revenue is scaled by 100 and by 1000. For example, 0.002 gives 0.002 *
                        // 100 * 1000 = 200. Zero or negative revenue keeps the earlier price.
                        double price = 100.0 * revenue * 1000.0;
                        info.setEcpmPrice(price);
                        AdLogUtil.Log().d("max_log", "onAdLoad，max ptice:" + revenue);
                    }
                } catch (Exception e) {
                    AdLogUtil.Log().d("max_log", Log.getStackTraceString(e));
                }

                info.setAdType(adType);
                info.setTtl(ttl);
                info.setAdSource(baseNative.getAdSource());
                // The creation id reuses the generated ad id, so it must be set after setAdId.
                info.setAdCreateId(info.getAdId());

                return info;
            }
        } catch (Exception e) {
            AdLogUtil.Log().w("PlatformUtil", Log.getStackTraceString(e));
        }
        return null;
    }
}
