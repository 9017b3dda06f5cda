/*
 * Runs the Audience Network adapter through the mediation ad objects under Robolectric and checks
 * what each object's AdRecorder receives. Callbacks are asserted only after idle() has run the
 * main looper, where results are posted. Load failures come from
 * AudienceNetworkAds.failLoadsWithCode, a static that reset() returns to 0 after each test so it
 * cannot leak into the next. Lower-level pieces are also driven directly: FanVideo and
 * FanInterstitial built from a Network, the FanBidding notifier, and ExistsCheck.init together
 * with the shared ThreadPool.
 */
package com.tornetra.fblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.BidInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.constant.ComConstants;
import com.tornetra.fblibrary.excuter.FanInterstitial;
import com.tornetra.fblibrary.excuter.FanVideo;
import com.tornetra.fblibrary.excuter.bidding.FanBidding;
import com.tornetra.fblibrary.excuter.check.ExistsCheck;
import com.tornetra.mediation.ad.AdRecorder;
import com.tornetra.mediation.ad.TBannerView;
import com.tornetra.mediation.ad.TInterstitialAd;
import com.tornetra.mediation.ad.TNativeAd;
import com.tornetra.mediation.ad.TVideoAd;
import com.transsion.core.pool.ThreadPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FanAdapterTest {
    /**
     * Every show, click and close event in this file is expected to carry this source id.
     */
    private static final int FB = AdSourceConfig.SOURCE_FB;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        AudienceNetworkAds.failLoadsWithCode = 0;
    }

    /**
     * Runs the tasks queued on the main looper. Without it, callbacks the adapters post there
     * would not yet have reached the recorders.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerInterstitialAndVideoLoadShowAndReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRecorder bannerListener = new AdRecorder();
        TBannerView banner = new TBannerView(context, "FB_BANNER_POSID");
        banner.setRequestBody(bannerListener.body());
        banner.loadAd();
        idle();
        banner.show();
        // The banner's first child is the network's ad view. A click on it must be reported as a
        // click from the FB source.
        banner.getChildAt(0).performClick();
        assertEquals(List.of("load", "show " + FB, "clicked " + FB), bannerListener.events);

        AdRecorder interstitialListener = new AdRecorder();
        TInterstitialAd interstitial = new TInterstitialAd(context, "FB_INTERSTITIAL_POSID");
        interstitial.setRequestBody(interstitialListener.body());
        interstitial.loadAd();
        idle();
        interstitial.show(activity);
        // The close arrives only once the looper runs, so the show and the close are checked
        // together after this idle.
        idle();
        assertEquals(List.of("load", "show " + FB, "closed " + FB), interstitialListener.events);

        AdRecorder videoListener = new AdRecorder();
        TVideoAd video = new TVideoAd(context, "FB_VIDEO_POSID");
        video.setRequestBody(videoListener.body());
        video.loadAd();
        idle();
        video.show(activity);
        idle();
        // For a rewarded video the reward is reported before the close.
        assertEquals(List.of("load", "show " + FB, "rewarded", "closed " + FB), videoListener.events);
    }

    @Test
    public void nativeAdIsMappedAndRegistersItsNestedMediaViews() {
        AdRecorder listener = new AdRecorder();
        TNativeAd ad = new TNativeAd(context, "FB_NATIVE_POSID");
        ad.setRequestBody(listener.body());
        ad.loadAd();
        idle();
        // The adapter maps the network's native ad for this placement into these fields: the
        // title, the call to action, the main image width and the icon height.
        TAdNativeInfo info = ad.getNativeAdInfo().get(0);
        assertEquals("Advertiser of fb-native-placement", info.getTitle());
        assertEquals("Install", info.getAdCallToAction());
        assertEquals(1200, info.getImageList().get(0).getWidth());
        assertEquals(64, info.getIcon().getHeight());

        // The MediaView sits one level down inside nested, not directly in container, so
        // registration has to search the view tree to reach it.
        LinearLayout container = new LinearLayout(context);
        LinearLayout nested = new LinearLayout(context);
        nested.addView(new MediaView(context));
        container.addView(nested);
        View cta = new View(context);
        container.addView(cta);
        List<View> clickable = new ArrayList<>();
        clickable.add(cta);
        // Only cta is passed as clickable. Clicking it must reach the listener as a click, after
        // the show event.
        ad.currentAd.registerViewForInteraction(container, clickable, (AdNativeInfo) info);
        cta.performClick();
        assertEquals(List.of("load", "show " + FB, "clicked " + FB), listener.events);
    }

    @Test
    public void failedLoadCarriesTheNetworksCode() {
        // Every load in this test fails with 1001, and the error given to onError must carry that
        // code unchanged.
        AudienceNetworkAds.failLoadsWithCode = 1001;
        AdRecorder listener = new AdRecorder();
        TInterstitialAd ad = new TInterstitialAd(context, "FB_INTERSTITIAL_POSID");
        ad.setRequestBody(listener.body());
        ad.loadAd();
        idle();
        assertEquals(List.of("error"), listener.events);
        assertEquals(1001, listener.error.getErrorCode());

        // This video is built straight from a Network instead of a placement id. Under the same
        // failing code it stays unloaded.
        FanVideo video = new FanVideo(context, new Network(FB, 5, "fb-app-id", "fb-rewarded-placement"));
        video.loadAd();
        idle();
        assertFalse(video.isLoaded());
    }

    @Test
    public void aBidPayloadIsUsedForOneLoadOnly() {
        Network network = new Network(FB, 2, "fb-app-id", "fb-bid-placement");
        network.setBidInfo(new BidInfo("payload", 1.5));
        FanInterstitial interstitial = new FanInterstitial(context, network);
        AdRecorder listener = new AdRecorder();
        interstitial.setAdListener(listener);
        interstitial.loadAd();
        idle();
        // The load consumes the bid: the Network no longer holds the payload afterwards, yet this
        // load still succeeds.
        assertNull(network.getBidInfo());
        assertEquals(List.of("load"), listener.events);
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void bidResultsReachTheListenerOnTheMainLooper() {
        List<String> results = new ArrayList<>();
        FanBidding.BidListener bidListener = new FanBidding.BidListener() {
            @Override public void notifyBidFinished() { results.add("finished"); }
            @Override public void notifyBidFailed() { results.add("failed"); }
        };
        // Each notifier posts to the main looper, so nothing reaches results until idle(). The
        // posts then run in the order they were made, failed before finished.
        FanBidding.BidWithNotify failed = new FanBidding.BidWithNotify(bidListener);
        failed.notifyFailed();
        FanBidding.BidWithNotify finished = new FanBidding.BidWithNotify(bidListener);
        finished.notifyFinished();
        assertTrue(results.isEmpty());
        idle();
        assertEquals(List.of("failed", "finished"), results);
        assertFalse(failed.isLoaded());
        assertTrue(finished.isLoaded());
    }

    @Test
    public void initFetchesTheBidTokenAndAddsTheTestDevice() throws InterruptedException {
        // This is the device hash that init is expected to register as a test device when
        // config.testDevice is set.
        context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).edit()
                .putString("deviceIdHash", "device-hash").commit();
        // Test mode, the test devices and the bid token are cleared so that only this init can
        // have set them.
        AdSettings.setTestMode(false);
        AdSettings.clearTestDevices();
        ComConstants.fbBidToken = null;
        // the pool runs its tasks in order: init's task waits behind this one until it is released
        CountDownLatch release = new CountDownLatch(1);
        // This blocking task occupies the pool, so the work init queues cannot run until release
        // is counted down.
        ThreadPool.getInstance().execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        AdSourceConfig config = new AdSourceConfig();
        config.testDevice = true;
        new ExistsCheck().init(context, config);
        // This is read while the pool is still blocked, so the test device must have been added by
        // init on the calling thread.
        boolean deviceAdded = AdSettings.isTestDevice("device-hash");
        release.countDown();
        assertTrue(deviceAdded);
        CountDownLatch poolDone = new CountDownLatch(1);
        // This task is queued after init's work, so its countdown shows that work has finished.
        // The wait gives up after 60 seconds.
        ThreadPool.getInstance().execute(poolDone::countDown);
        assertTrue(poolDone.await(60, TimeUnit.SECONDS));
        // The pooled part of init is what turns on test mode and fills the bid token.
        assertTrue(AdSettings.isTestMode(context));
        assertNotNull(ComConstants.fbBidToken);
    }
}
