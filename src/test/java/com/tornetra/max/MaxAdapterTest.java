/*
 * Checks the AppLovin MAX adapter through the mediation ad objects. A native ad is mapped to
 * TAdNativeInfo, rendered by NativeAdViewHolder, and reports load, show and click; failed loads
 * and loads without a current activity report error codes. An activity is set up before loading,
 * and idle() runs the main looper, where results are posted. AppLovinSdk.failLoadsWithCode makes
 * loads fail with a chosen code, and reset() returns it to 0 after each test.
 */
package com.tornetra.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.CommonViewBinder;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.max.executer.MaxVideo;
import com.tornetra.max.holder.NativeAdViewHolder;
import com.tornetra.mediation.ad.AdRecorder;
import com.tornetra.mediation.ad.TInterstitialAd;
import com.tornetra.mediation.ad.TNativeAd;
import com.tornetra.mediation.ad.TVideoAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        AppLovinSdk.failLoadsWithCode = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdIsMappedRenderedAndReportsItsEvents() {
        Robolectric.buildActivity(android.app.Activity.class).setup();
        AdRecorder listener = new AdRecorder();
        TNativeAd ad = new TNativeAd(context, "HOME_NATIVE_POSID");
        ad.setRequestBody(listener.body());
        ad.loadAd();
        idle();
        TAdNativeInfo info = ad.getNativeAdInfo().get(0);
        assertEquals("Native ad of max-native-unit", info.getDescription());
        assertEquals("Open", info.getAdCallToAction());
        assertEquals("https://ads.invalid/max-native-unit/icon.png", info.getIcon().getUrl());
        // For a MAX native ad, the creative id is expected to equal the ad id.
        assertEquals(info.getAdId(), info.getAdCreateId());
        assertEquals(3, info.getAdType());
        assertEquals(AdSourceConfig.SOURCE_MAX, info.getAdSource());

        NativeAdViewHolder holder = new NativeAdViewHolder();
        // Until a binder layout is set, the holder builds no view and returns null.
        assertNull(holder.getContainer(info, null));
        holder.setBinderLayoutId(new CommonViewBinder());
        View adView = holder.getContainer(info, null);
        FrameLayout container = new FrameLayout(context);
        container.addView(adView);
        // The clickable list is empty, yet a click on the rendered MaxNativeAdView is still
        // reported, as the events below show.
        ad.currentAd.registerViewForInteraction(container, new ArrayList<>(), (AdNativeInfo) info);
        adView.performClick();
        int max = AdSourceConfig.SOURCE_MAX;
        assertTrue(adView instanceof MaxNativeAdView);
        assertEquals(List.of("load", "show " + max, "clicked " + max), listener.events);

        // Destroying the info also removes it from the ad's list of infos.
        info.destroyAd();
        assertTrue(ad.getNativeAdInfo().isEmpty());
    }

    @Test
    public void failedLoadsCarryTheNetworksCode() {
        Robolectric.buildActivity(android.app.Activity.class).setup();
        // The 204 set here must come back unchanged as the error code.
        AppLovinSdk.failLoadsWithCode = 204;
        AdRecorder listener = new AdRecorder();
        TInterstitialAd ad = new TInterstitialAd(context, "HOME_INTERSTITIAL_POSID");
        ad.setRequestBody(listener.body());
        ad.loadAd();
        idle();
        assertEquals(List.of("error"), listener.events);
        assertEquals(204, listener.error.getErrorCode());

        // This video is built directly from a Network. Under the same failing code it stays
        // unloaded.
        MaxVideo video = new MaxVideo(context, new Network(AdSourceConfig.SOURCE_MAX, 5, "max-sdk-key", "max-rewarded-unit"));
        video.loadAd();
        idle();
        assertFalse(video.isLoaded());
    }

    @Test
    public void fullScreenAdsNeedACurrentActivity() {
        // The activity is taken all the way to destroyed, so no current activity is left for the
        // full-screen loads.
        Robolectric.buildActivity(android.app.Activity.class).setup().pause().stop().destroy();
        AdRecorder interstitialListener = new AdRecorder();
        TInterstitialAd interstitial = new TInterstitialAd(context, "HOME_INTERSTITIAL_POSID");
        interstitial.setRequestBody(interstitialListener.body());
        interstitial.loadAd();
        idle();
        // The interstitial and the video report different codes for the same missing activity.
        assertEquals(30003, interstitialListener.error.getErrorCode());

        AdRecorder videoListener = new AdRecorder();
        TVideoAd video = new TVideoAd(context, "VIDEO_AD_POSID_PLACEHOLDER");
        video.setRequestBody(videoListener.body());
        video.loadAd();
        idle();
        assertEquals(List.of("error"), videoListener.events);
        assertEquals(30001, videoListener.error.getErrorCode());
    }
}
