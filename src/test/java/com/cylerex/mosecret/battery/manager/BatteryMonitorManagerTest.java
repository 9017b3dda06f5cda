/*
 * Tests the battery monitor manager that ManagerLocator holds under "battery_monitor_mgr". It is
 * driven only by system broadcasts sent through the application and drained from the main looper.
 * The tests check that power connect, and screen on while charging, launch the charge screen. They
 * check that callbacks tagged with a receiver event group get only the listener methods of that
 * group, and stop getting them once removed. They also check the charge phase and the time-to-full
 * estimate, whose measured rate comes from how far the looper clock moves between two level
 * broadcasts.
 */
package com.cylerex.mosecret.battery.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.cylerex.mosecret.battery.chargescreen.ChargeScreenActivity;
import com.cylerex.mosecret.battery.model.BatteryChangeEvent;
import com.cylerex.mosecret.battery.model.BatteryStatusCallback;
import com.cylerex.mosecret.battery.model.ChargeTimeEstimate;
import com.cylerex.mosecret.battery.receiver.BatteryReceiver;
import com.cylerex.mosecret.battery.receiver.BatteryStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles after each broadcast, so the manager's receiver has run before the caller asserts.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int plugged) {
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    /**
     * The cast throws if something other than a BatteryMonitorManager is registered under that
     * key.
     */
    private static BatteryMonitorManager manager() {
        return (BatteryMonitorManager) ManagerLocator.getManager("battery_monitor_mgr");
    }

    @Test
    public void powerConnectedStartsTheChargeScreen() {
        // The manager is already registered at application start, so no test sets it up.
        assertNotNull(manager());
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(BatteryMonitorManager.isCharging());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeScreenActivity.class.getName(), started.getComponent().getClassName());
        // The launch comes from a non-activity context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Screen on while charging shows it again; after disconnecting nothing opens it.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(ChargeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(BatteryMonitorManager.isCharging());
        // getNextStartedActivity() returns null once no launch is queued, so the second screen-on
        // opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callbacksGetTheirEventCodeUntilRemoved() {
        List<String> events = new ArrayList<>();
        BatteryStateListener listener = new BatteryStateListener() {
            @Override
            public void onBatteryChanged(BatteryChangeEvent event) {
                events.add("changed " + event.getLevel());
            }

            @Override
            public void onBatteryLevelChanged(BatteryChangeEvent event) {
                events.add("level " + event.getLevel());
            }

            @Override
            public void onChargeStateChanged(BatteryChangeEvent event) {
                events.add("state " + event.getChargeState() + " " + event.isCharging());
            }
        };
        BatteryStatusCallback batteryCallback = new BatteryStatusCallback(BatteryReceiver.BATTERY_EVENT, listener);
        BatteryStatusCallback powerCallback = new BatteryStatusCallback(BatteryReceiver.POWER_EVENT, listener);
        // Clears charging before the callbacks are added, so the first plugged broadcast counts as
        // a state change.
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        manager().addCallback(batteryCallback);
        manager().addCallback(powerCallback);
        battery(10, 0);
        battery(85, BatteryManager.BATTERY_PLUGGED_AC);
        battery(85, BatteryManager.BATTERY_PLUGGED_AC);
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Trace: 10 % unplugged gives changed and level. 85 % on AC also gives a state event for
        // phase 1 with charging true. A repeated 85 % gives only changed, since neither level nor
        // state moved. Disconnecting gives state 1 with charging false.
        assertEquals(Arrays.asList("changed 10", "level 10",
                "changed 85", "level 85", "state 1 true", "changed 85", "state 1 false"), events);

        events.clear();
        // After removal, neither a battery broadcast nor a power broadcast reaches the listener.
        manager().removeCallback(batteryCallback);
        manager().removeCallback(powerCallback);
        battery(90, BatteryManager.BATTERY_PLUGGED_AC);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(new ArrayList<String>(), events);
    }

    @Test
    public void phaseAndTimeToFullFollowTheLevel() {
        battery(79, BatteryManager.BATTERY_PLUGGED_USB);
        // 79 % is still in the normal phase; 80 % is the first level counted as continuous.
        assertEquals(BatteryMonitorManager.STATE_NORMAL, manager().getChargeState());
        // No rate measured yet: USB is taken as 3 minutes per percent, 21 % -> 63 minutes.
        ChargeTimeEstimate estimate = manager().getChargeTimeEstimate();
        assertEquals(1, estimate.getHours());
        assertEquals(3, estimate.getMinutes());

        // 80 % ten minutes later: 10 minutes per percent measured, 20 % -> 200 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        battery(80, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(BatteryMonitorManager.STATE_CONTINUOUS, manager().getChargeState());
        estimate = manager().getChargeTimeEstimate();
        assertEquals(3, estimate.getHours());
        assertEquals(20, estimate.getMinutes());

        // At 100 % the phase is trickle and the estimate drops to zero minutes.
        battery(100, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(BatteryMonitorManager.STATE_TRICKLE, manager().getChargeState());
        assertEquals(0, manager().getChargeTimeEstimate().getMinutes());

        // A broadcast without a usable scale keeps the last level.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 5)
                .putExtra(BatteryManager.EXTRA_SCALE, 0));
        assertEquals(100, manager().getLevel());
    }
}
