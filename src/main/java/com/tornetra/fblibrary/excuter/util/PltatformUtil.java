/*
 * Converts Audience Network native ads into the mediation layer's AdNativeInfo model and wraps the
 * SDK's AdSettings switches for debug builds and test devices. It also holds a static Handler,
 * which ExistsCheck.init assigns. A recursive search collects MediaView instances from a view
 * tree. All members are static, so state is shared process-wide.
 */
package com.tornetra.fblibrary.excuter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.tornetra.sdk.common.util.ViewListUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.TAdNativeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PltatformUtil {
    /**
     * Null until ExistsCheck.init copies AdSourceConfig.handler into it.
     */
    public static Handler handler;

    /**
     * Returns null when ad is null or is neither a NativeAd nor a NativeBannerAd. Both branches
     * copy the same text fields, the type, the TTL and the source. Only NativeAd adds a cover
     * image. baseNative must be non-null whenever ad matches, since getAdSource is called on it.
     */
    public static TAdNativeInfo getTAdNativeInfo(Ad ad, int adt, int ttl, BaseNative baseNative) {
        AdNativeInfo adNativeInfo = null;
        if (null != ad) {
            // Created before the type check, so a native banner ad gets an empty list rather than
            // null.
            List<TAdNativeInfo.Image> imagesList = new ArrayList<>();
            if (ad instanceof NativeAd) {
                adNativeInfo = new AdNativeInfo();
                NativeAd nativeAd = (NativeAd) ad;
                adNativeInfo.setAdId(nativeAd.getId());
                adNativeInfo.setTitle(nativeAd.getAdvertiserName());
                adNativeInfo.setDescription(nativeAd.getAdBodyText());
                adNativeInfo.setSocialContext(nativeAd.getAdSocialContext());
                adNativeInfo.setSponsoredTranslation(nativeAd.getSponsoredTranslation());
                adNativeInfo.setAdCallToAction(nativeAd.getAdCallToAction());
                // Only width and height are copied. The icon stays null when the SDK returns no
                // icon.
                AdNativeInfo.Image icon = null;
                if (null != nativeAd.getAdIcon()) {
                    icon = new AdNativeInfo.Image();
                    icon.setWidth(nativeAd.getAdIcon().getWidth());
                    icon.setHeight(nativeAd.getAdIcon().getHeight());
                }
                adNativeInfo.setIcon(icon);
                if (null != nativeAd.getAdCoverImage()) {
                    AdNativeInfo.Image imageInfo = new AdNativeInfo.Image();
                    imageInfo.setWidth(nativeAd.getAdCoverImage().getWidth());
                    imageInfo.setHeight(nativeAd.getAdCoverImage().getHeight());
                    imagesList.add(imageInfo);
                }
                adNativeInfo.setImageList(imagesList);
                // The wrapper keeps the SDK ad so view code such as
                // NativeAdViewHolder.createChoicesView can cast it back to NativeAdBase.
                NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(
                        nativeAd, baseNative, nativeAd
                );
                adNativeInfo.setNativeAdWrapper(nativeAdWrapper);
                adNativeInfo.setAdType(adt);
                adNativeInfo.setTtl(ttl);
                adNativeInfo.setAdSource(baseNative.getAdSource());
            } else if (ad instanceof NativeBannerAd) {
                adNativeInfo = new AdNativeInfo();
                NativeBannerAd nativeBannerAd = (NativeBannerAd) ad;
                adNativeInfo.setAdId(nativeBannerAd.getId());
                adNativeInfo.setTitle(nativeBannerAd.getAdvertiserName());
                adNativeInfo.setDescription(nativeBannerAd.getAdBodyText());
                adNativeInfo.setSocialContext(nativeBannerAd.getAdSocialContext());
                adNativeInfo.setSponsoredTranslation(nativeBannerAd.getSponsoredTranslation());
                adNativeInfo.setAdCallToAction(nativeBannerAd.getAdCallToAction());
                AdNativeInfo.Image icon = null;
                if (null != nativeBannerAd.getAdIcon()) {
                    icon = new AdNativeInfo.Image();
                    icon.setWidth(nativeBannerAd.getAdIcon().getWidth());
                    icon.setHeight(nativeBannerAd.getAdIcon().getHeight());
                }
                adNativeInfo.setIcon(icon);
                // Native banner ads carry no cover image here, so this list is always empty.
                adNativeInfo.setImageList(imagesList);
                NativeBannerAdWrapper wrapper = new NativeBannerAdWrapper(
                        nativeBannerAd, baseNative, nativeBannerAd
                );
                adNativeInfo.setNativeAdWrapper(wrapper);
                adNativeInfo.setAdType(adt);
                adNativeInfo.setTtl(ttl);
                adNativeInfo.setAdSource(baseNative.getAdSource());
            }
        }
        return adNativeInfo;
    }


    /**
     * Enable or disable the debug build setting of the Audience Network SDK.
     */
    public static void setDebugBuild(boolean debugBuild) {
        AdSettings.setDebugBuild(debugBuild);
    }

    /**
     * Add this device as a test device, using the device hash id the Audience Network SDK
     * stored in its preferences, unless test mode is already on.
     */
    public static void addTestDevice(final Context context){
        // Does nothing when the SDK already reports test mode.
        if(!AdSettings.isTestMode(context)){
            SharedPreferences sharedPref= context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
            // Reads the hash that the Audience Network SDK keeps in its own preferences file. A
            // missing or empty value means no device is added.
            String hash = sharedPref.getString("deviceIdHash", null);
            if(!TextUtils.isEmpty(hash)){
                //add test device
                AdSettings.addTestDevice(hash);
            }
        }
    }

    /**
     * Add multiple test devices
     */
    public static void addTestDevices(Collection<String> hashes) {
        AdSettings.addTestDevices(hashes);
    }
    /**
     * Use this to remove all test devices from the current settings.
     *
     */
    public static void clearTestDevices() {
        AdSettings.clearTestDevices();
    }

    /**
     * Check if a test device is added.
     * <br>
     * You can add a test device with {@link AdSettings#addTestDevice(String)}, or remove it with
     * {@link AdSettings#clearTestDevices()}.
     *
     * @return <code>true</code>if the device is a test device, otherwise returns <code>false</code>.
     */
    public static boolean isTestMode(Context context) {
        return AdSettings.isTestMode(context);
    }

    /**
     * Depth-first walk that appends every MediaView found at any depth. A MediaView's own children
     * are not searched. For example, container > LinearLayout > [MediaView, TextView] adds just
     * that MediaView. prepareViewList runs again on the same list at each recursion level.
     */
    @SuppressLint("RestrictedApi")
    public static void findFbMediaViewAndIconView(ViewGroup viewGroup, List<View> viewList) {
        ViewListUtil.prepareViewList(viewList);
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof MediaView) {
                viewList.add(childView);
            } else if (childView instanceof ViewGroup) {
                findFbMediaViewAndIconView((ViewGroup) childView, viewList);
            }
        }
    }
}
