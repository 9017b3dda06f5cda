/*
 * Drives ChargeScreenActivity through its lifecycle with ActivityController and feeds it fake
 * ACTION_BATTERY_CHANGED broadcasts. The tests check the window flags, the two pager pages, the
 * clock and battery texts, the charge icon and the bubble animations. The battery helper drains
 * the main looper after each broadcast, so the receivers have run before any view is read. The
 * idle helper advances time in small steps, so animations move frame by frame. Every test ends
 * with pause, stop and destroy, which runs the activity's teardown before the next test.
 */
package com.cylerex.mosecret.battery.chargescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.mosecret.R;
import com.cylerex.mosecret.ThreadManager;
import com.cylerex.mosecret.battery.manager.ManagerLocator;
import com.cylerex.mosecret.battery.view.BatteryStatusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenTest {

    /**
     * Application context used by the helpers to send broadcasts and by one test to write the
     * settings preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** In steps, so that each animation frame runs on time. */
    private static void idle(long ms) {
        // Rounds up to whole 50 ms steps. For example, idle(120) runs three steps at 0, 50 and
        // 100, so 150 ms pass.
        for (long step = 0; step < ms; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Scale is fixed at 100, so level reads directly as a percent, and plugged 0 means unplugged.
     * Draining the looper afterwards makes the views show the new values when this returns.
     */
    private void battery(int level, int plugged) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts whatever view has this id to TextView, so an id that is missing or not a text view
     * throws instead of failing an assert.
     */
    private static String text(ChargeScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheChargingPageAndPageZeroClosesIt() {
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        ChargeScreenActivity activity = controller.get();
        int flags = activity.getWindow().getAttributes().flags;
        int expected = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Masking keeps only the four wanted bits, so other flags the window carries don't fail
        // the check.
        assertEquals(expected, flags & expected);
        ViewPager pager = activity.findViewById(R.id.battery_viewpager);
        // The pager opens on page 1, the charging page; page 0 is the status fragment.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof BatteryStatusFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ChargingViewFragment);
        assertTrue(activity.findViewById(R.id.banner_ad).findViewById(R.id.cal_large_line_v) != null);

        // The move to page 0 closes the screen with a delay. At 200 ms the activity is not
        // finishing yet, and by 300 ms it is.
        pager.setCurrentItem(0);
        idle(200);
        assertFalse(activity.isFinishing());
        idle(100);
        assertTrue(activity.isFinishing());
        // A clock tick posted just before the page is destroyed finds it gone and does nothing.
        new ChargingViewFragment.RefreshTask((ChargingViewFragment) pager.getAdapter().instantiateItem(pager, 1)).run();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyguardStaysWhenTheSettingIsOn() {
        // commit() writes synchronously before the activity is built, so onCreate already sees the
        // setting.
        app.getSharedPreferences("mosecret_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("charge_screen_keep_keyguard", true).commit();
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        controller.pause().stop().destroy();
    }

    @Test
    public void chargingPageShowsTheBatteryAndAnimatesWhileCharging() throws Exception {
        // Starts from an unplugged state, so the later plugged broadcasts are real changes.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        ChargeScreenActivity activity = controller.get();
        // Opening the screen logs exactly one stats event, and it begins with
        // n_charge_show=screen_show.
        assertEquals(1, ShadowLog.getLogsForTag("StatsReporter").size());
        assertTrue(ShadowLog.getLogsForTag("StatsReporter").get(0).msg.startsWith("n_charge_show=screen_show"));
        // The clock is filled by the shared timer thread through the main thread: a task queued
        // after the first refresh runs after it.
        CountDownLatch refreshed = new CountDownLatch(1);
        ThreadManager.getTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                refreshed.countDown();
            }
        }, 1);
        // Bounds the wait, so a stalled timer thread fails the test instead of hanging it. The
        // idle that follows runs the refresh posted to the main thread.
        assertTrue(refreshed.await(60, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(activity, R.id.csp_time_tv).matches("\\d{1,2}:\\d{2} (AM|PM)"));
        assertTrue(text(activity, R.id.csp_date_tv).matches("\\d{4}/\\d{1,2}/\\d{2} [A-Z][a-z]+day"));

        // At 57 % on AC, the clip level is 57 × 100 = 5700 of ClipDrawable's 0–10000 range. Time
        // left is 43 × 72 s = 3096 s, about 51.6 min, shown cut down to 51 min.
        battery(57, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("57", text(activity, R.id.csp_battery_level_tv));
        assertEquals("Normal charging", text(activity, R.id.csp_battery_status));
        // 43 % at 72 s each on AC.
        assertEquals("0 h 51 min until full", text(activity, R.id.csp_battery_time_remain));
        ImageView bar = activity.findViewById(R.id.csp_battery_iv);
        assertEquals(5700, ((ClipDrawable) bar.getDrawable()).getLevel());
        ImageView icon = activity.findViewById(R.id.csp_battery_status_icon);
        assertEquals(R.mipmap.charge_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // 85 % reads as the continuous phase, and 100 % as the trickle phase with the full text in
        // place of a time.
        battery(85, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Continuous charging", text(activity, R.id.csp_battery_status));
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Trickle charging", text(activity, R.id.csp_battery_status));
        assertEquals("Fully charged", text(activity, R.id.csp_battery_time_remain));

        // Bubbles rise one after another while charging, and stop when unplugged.
        View first = activity.findViewById(R.id.csp_bubble_1);
        View second = activity.findViewById(R.id.csp_bubble_2);
        // Unplugging at 57 % leaves the first bubble invisible before any animation starts.
        battery(57, 0);
        assertEquals(0f, first.getAlpha(), 0f);
        // Animation frames follow the looper clock only.
        ShadowChoreographer.setPaused(true);
        battery(57, BatteryManager.BATTERY_PLUGGED_AC);
        // After 300 ms only the first bubble has risen. By 800 ms the second has risen too, so the
        // second starts between those times.
        idle(300);
        assertTrue(first.getTranslationY() < 0);
        assertEquals(0f, second.getTranslationY(), 0f);
        idle(500);
        assertTrue(second.getTranslationY() < 0);

        // Unplugging hides the first bubble at once. After 3 s the first is back at its start
        // position and the second is hidden.
        battery(57, 0);
        assertEquals(0f, first.getAlpha(), 0f);
        idle(3000);
        assertEquals(0f, first.getTranslationY(), 0f);
        assertEquals(0f, second.getAlpha(), 0f);
        controller.pause().stop().destroy();
    }

    @Test
    public void chargingPageWithoutMonitorStillOpensAndPauses() {
        // Registers null under the monitor's key, so the charging fragment finds no monitor. It
        // logs that on resume, and the activity still completes its lifecycle.
        ManagerLocator.register("battery_monitor_mgr", null);
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("ChargingViewFragment").stream()
                .anyMatch(item -> item.msg.equals("onResume monitorManager is null")));
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
