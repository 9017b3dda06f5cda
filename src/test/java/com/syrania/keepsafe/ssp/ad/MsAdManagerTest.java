package com.syrania.keepsafe.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tornetra.common.bean.TAdErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import callback.AdCallback;

@RunWith(RobolectricTestRunner.class)
public class MsAdManagerTest {

    static class Recorder implements AdCallback {
        final List<String> events = new ArrayList<>();
        TAdErrorCode error;

        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdLoadFailed(TAdErrorCode errorCode) { events.add("failed"); error = errorCode; }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
    }

    private final MsAdManager manager = MsAdManager.SingletonHolder.INSTANCE.getSharedManager();
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLoadOfANewNativePositionSendsARequest() {
        Recorder cb = new Recorder();
        manager.registerCallback(cb, "NO_SUCH_NATIVE_POS");
        manager.loadNativeAd(context, "NO_SUCH_NATIVE_POS");
        idle();
        assertEquals(List.of("failed"), cb.events);
        assertNotNull(manager.getNativeAdHolder(context, "NO_SUCH_NATIVE_POS"));
    }

    @Test
    public void placementWithoutANetworkFailsWithItsCode() {
        Recorder cb = new Recorder();
        manager.loadInterstitialAd(context, cb, "NO_SUCH_POS");
        assertEquals(List.of("failed"), cb.events);
        assertEquals(TAdErrorCode.ERROR_NO_NETWORK.getErrorCode(), cb.error.getErrorCode());
    }
}
