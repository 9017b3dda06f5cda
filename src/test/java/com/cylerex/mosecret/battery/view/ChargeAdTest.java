/*
 * Tests the banner slot on the charge screen. A loaded banner puts a TBannerView with one child
 * into cal_ad_container and hides iv_space. Destroying the activity empties that banner and drops
 * CHARGE_BANNER_POSID from the shared ad manager's banner map. A failed load leaves the space
 * visible. AppLovinSdk.failLoadsWithCode is a static switch, so reset puts it back to 0 after each
 * test and keeps a failure from carrying into the next one.
 */
package com.cylerex.mosecret.battery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.battery.chargescreen.ChargeScreenActivity;
import com.syrania.keepsafe.ssp.ad.MsAdManager;
import com.tornetra.mediation.ad.TBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChargeAdTest {

    @After
    public void reset() {
        AppLovinSdk.failLoadsWithCode = 0;
    }

    /**
     * Idles after setup, so ad load callbacks posted to the main looper have run before the slot
     * is inspected.
     */
    private static ActivityController<ChargeScreenActivity> open() {
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void chargingPageShowsItsBannerAndReleasesItOnDestroy() {
        ActivityController<ChargeScreenActivity> controller = open();
        ViewGroup slot = controller.get().findViewById(R.id.cal_ad_container);
        TBannerView banner = null;
        // Keeps the last TBannerView among the slot's children. If there is none, banner stays
        // null and the next line throws.
        for (int i = 0; i < slot.getChildCount(); i++) {
            if (slot.getChildAt(i) instanceof TBannerView) {
                banner = (TBannerView) slot.getChildAt(i);
            }
        }
        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, slot.findViewById(R.id.iv_space).getVisibility());

        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
        assertFalse(MsAdManager.SingletonHolder.INSTANCE.getSharedManager().getBannerViews().containsKey("CHARGE_BANNER_POSID"));
    }

    @Test
    public void failedBannerShowsTheSpace() {
        // Set before the activity opens, so the very first banner load fails with this code.
        AppLovinSdk.failLoadsWithCode = 204;
        ActivityController<ChargeScreenActivity> controller = open();
        View space = controller.get().findViewById(R.id.iv_space);
        assertEquals(View.VISIBLE, space.getVisibility());
        // The visible space must sit directly in the ad container, not elsewhere in the layout.
        assertTrue(space.getParent() == controller.get().findViewById(R.id.cal_ad_container));
        controller.pause().stop().destroy();
    }
}
