/*
 * Tests MsAdManager's native, interstitial, rewarded, banner and splash paths through the ad SDK
 * classes the test build uses. Loads complete only when the main looper is idled, so each test
 * calls idle() before checking callbacks. Setting AppLovinSdk.failLoadsWithCode makes loads fail
 * with that code, and reset() sets it back to 0 after each test. A Recorder notes each callback as
 * a string, so the exact order and count of events can be compared.
 */
package com.syrania.keepsafe.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.cylerex.image.encryption.R;
import com.mbridge.msdk.advanced.signal.AnalyticsSender;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.mediation.ad.TBannerView;
import com.tornetra.mediation.ad.TSplashAd;
import com.tornetra.mediation.ad.TVideoAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import callback.AdCallback;
import callback.ClosableAdCallback;
import callback.RewardAdCallback;

@RunWith(RobolectricTestRunner.class)
public class MsAdManagerTest {

    /**
     * Implements both callback interfaces, so one object can be passed for every ad type; error
     * keeps the code of the latest failure.
     */
    static class Recorder implements ClosableAdCallback, RewardAdCallback {
        final List<String> events = new ArrayList<>();
        TAdErrorCode error;

        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdLoadFailed(TAdErrorCode errorCode) { events.add("failed"); error = errorCode; }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onInterstitialAdClosed(String posId) { events.add("closed " + posId); }
        @Override public void onAdRewarded() { events.add("rewarded"); }
    }

    /**
     * The manager comes from SingletonHolder, so maps such as native load times and banner views
     * belong to one shared object.
     */
    private final MsAdManager manager = MsAdManager.SingletonHolder.INSTANCE.getSharedManager();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Runs after each test, so a test that turned failing loads on cannot leave later tests
        // failing.
        AppLovinSdk.failLoadsWithCode = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdIsReusedFor45MinutesThenReloaded() {
        Recorder cb = new Recorder();
        manager.requestNativeAd(context, cb, "HOME_NATIVE_POSID");
        idle();
        assertEquals(List.of("loaded"), cb.events);
        TAdNativeInfo first = manager.getNativeAdInfo(context, "HOME_NATIVE_POSID");
        assertEquals("Ad max-native-unit", first.getTitle());
        // The latest analytics event must carry the name, the numeric id and the loaded ad's title
        // and type.
        AnalyticsSender.Event event = AnalyticsSender.SENT.get(AnalyticsSender.SENT.size() - 1);
        assertEquals("Msecret_ad_information", event.name);
        assertEquals(7345, event.id);
        assertEquals("Ad max-native-unit", event.params.getString("title"));
        assertEquals("native", event.params.getString("ad_type"));

        // a load 44 minutes old is reused, and the reuse keeps its load time
        long loadTime = System.currentTimeMillis() - 44 * 60_000L;
        // A load time 44 minutes back is under the 45-minute limit, so the request reports loaded
        // at once, without idle(), and serves the same info.
        manager.getNativeAdLoadTimes().put("HOME_NATIVE_POSID", loadTime);
        manager.requestNativeAd(context, cb, "HOME_NATIVE_POSID");
        assertEquals(List.of("loaded", "loaded"), cb.events);
        assertSame(first, manager.getNativeAdInfo(context, "HOME_NATIVE_POSID"));
        // Reuse does not refresh the stored load time, so age is still counted from the first
        // load.
        assertEquals(loadTime, (long) manager.getNativeAdLoadTimes().get("HOME_NATIVE_POSID"));

        // one 46 minutes old is loaded again
        manager.getNativeAdLoadTimes().put("HOME_NATIVE_POSID", System.currentTimeMillis() - 46 * 60_000L);
        manager.requestNativeAd(context, cb, "HOME_NATIVE_POSID");
        // At 46 minutes nothing is reported at once; the new load reports only after idle() and
        // yields a different info object.
        assertEquals(2, cb.events.size());
        idle();
        assertEquals(List.of("loaded", "loaded", "loaded"), cb.events);
        assertNotSame(first, manager.getNativeAdInfo(context, "HOME_NATIVE_POSID"));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder cb = new Recorder();
        manager.loadInterstitialAd(context, cb, "HOME_INTERSTITIAL_POSID");
        idle();
        assertEquals(List.of("loaded"), cb.events);
        assertTrue(manager.isInterstitialReady(activity, "HOME_INTERSTITIAL_POSID"));

        manager.getInterstitialAd(activity, "HOME_INTERSTITIAL_POSID").show(activity);
        idle();
        // Showing reports show, then the position-specific close, then the plain close; afterwards
        // the position is no longer ready.
        assertEquals(List.of("loaded", "show", "closed HOME_INTERSTITIAL_POSID", "closed"), cb.events);
        assertFalse(manager.isInterstitialReady(activity, "HOME_INTERSTITIAL_POSID"));
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder cb = new Recorder();
        // initVideoAd sets up the rewarded ad and its callback; loading is a separate call on
        // getRewardedAd().
        manager.initVideoAd(context, cb);
        manager.getRewardedAd().loadAd();
        idle();
        assertEquals(List.of("loaded"), cb.events);

        manager.showVideoAd(activity);
        idle();
        assertEquals(List.of("loaded", "show", "rewarded", "closed"), cb.events);

        // a second set-up destroys the first ad
        TVideoAd first = manager.getRewardedAd();
        // Calling initVideoAd again destroys the ad it replaces, so the old one cannot keep firing
        // events.
        manager.initVideoAd(context, cb);
        assertTrue(first.isDestroyed);
        manager.releaseVideoAd();
    }

    @Test
    public void bannerListenerKeepsTheSpaceViewInStep() {
        FrameLayout slot = new FrameLayout(context);
        View space = new View(context);
        space.setId(R.id.iv_space);
        slot.addView(space);
        // The banner's container is stored as a weak reference; its iv_space child is hidden once
        // the banner loads and shown again when a load fails.
        manager.getBannerViews().put("CHARGE_BANNER_POSID", new WeakReference<>(slot));
        Recorder cb = new Recorder();
        manager.registerCallback(cb, "CHARGE_BANNER_POSID");

        TBannerView banner = new TBannerView(context, "CHARGE_BANNER_POSID");
        banner.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(manager.new BannerAdListener("CHARGE_BANNER_POSID")).build());
        banner.loadAd();
        idle();
        banner.show();
        banner.getChildAt(0).performClick();
        assertEquals(List.of("loaded", "show", "clicked"), cb.events);
        assertEquals(View.GONE, space.getVisibility());

        AppLovinSdk.failLoadsWithCode = 204;
        TBannerView failing = new TBannerView(context, "CHARGE_BANNER_POSID");
        failing.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(manager.new BannerAdListener("CHARGE_BANNER_POSID")).build());
        failing.loadAd();
        idle();
        assertEquals(204, cb.error.getErrorCode());
        // A failed load passes its code, 204, to the callback and makes the space view visible
        // again.
        assertEquals(View.VISIBLE, space.getVisibility());
        banner.destroy();
    }

    @Test
    public void splashListenerReportsAndReleaseDestroysTheSplash() {
        Recorder cb = new Recorder();
        // SplashAdListener takes no position, so the callback is registered under the splash
        // position id before loading.
        manager.registerCallback(cb, "SPLASH_AD_POSID_PLACEHOLDER");
        TSplashAd splash = new TSplashAd(context, "SPLASH_AD_POSID_PLACEHOLDER");
        splash.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(manager.new SplashAdListener()).build());
        manager.setSplashAd(splash);
        splash.loadAd();
        idle();
        splash.show();
        idle();
        assertEquals(List.of("loaded", "show", "closed"), cb.events);

        // releaseSplashAd destroys the splash ad and clears the manager's reference to it.
        manager.releaseSplashAd();
        assertTrue(splash.isDestroyed);
        assertEquals(null, manager.getSplashAd());
    }

    @Test
    public void firstLoadOfANewNativePositionSendsARequest() {
        Recorder cb = new Recorder();
        manager.registerCallback(cb, "NO_SUCH_NATIVE_POS");
        // For an unknown native position, the failure is reported at once, without idle(), yet a
        // holder for that position still exists.
        manager.loadNativeAd(context, "NO_SUCH_NATIVE_POS");
        assertEquals(List.of("failed"), cb.events);
        assertNotNull(manager.getNativeAdHolder(context, "NO_SUCH_NATIVE_POS"));
    }

    @Test
    public void failedLoadsReachTheCallbackWithTheirCode() {
        Recorder cb = new Recorder();
        manager.loadInterstitialAd(context, cb, "NO_SUCH_POS");
        // An unknown interstitial position fails at once with the no-network code.
        assertEquals(TAdErrorCode.ERROR_NO_NETWORK.getErrorCode(), cb.error.getErrorCode());

        // a released native ad is not served again: the next request loads, and here fails
        Recorder nativeCb = new Recorder();
        manager.requestNativeAd(context, nativeCb, "HOME_NATIVE_POSID");
        idle();
        // After release, hasNativeAd is false, so the next request loads again instead of reusing;
        // with loads set to fail, it reports code 204.
        manager.releaseNativeAd("HOME_NATIVE_POSID");
        assertFalse(manager.hasNativeAd(context, "HOME_NATIVE_POSID"));
        AppLovinSdk.failLoadsWithCode = 204;
        manager.requestNativeAd(context, nativeCb, "HOME_NATIVE_POSID");
        idle();
        assertEquals(List.of("loaded", "failed"), nativeCb.events);
        assertEquals(204, nativeCb.error.getErrorCode());
    }
}
