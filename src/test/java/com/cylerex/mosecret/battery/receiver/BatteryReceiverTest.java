/*
 * Checks that BatteryReceiver sorts broadcasts into screen, battery and power groups. Each group's
 * callbacks get that group's code (1000, 1001 or 1002) along with the intent. The recorder writes
 * "name code action" into one shared list, so a single equals check covers routing, codes and
 * delivery order. The second test calls onReceive directly on an unregistered receiver, to check
 * that other actions reach no group.
 */
package com.cylerex.mosecret.battery.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();

    private ReceiverCallback recorder(String name) {
        // One string per delivery, for example "power 1002 android.intent.action.POWER_CONNECTED".
        return (code, intent) -> received.add(name + " " + code + " " + intent.getAction());
    }

    /**
     * Sends every action before a single idle. The list then shows that delivery keeps the send
     * order.
     */
    private void send(String... actions) {
        for (String action : actions) {
            context.sendBroadcast(new Intent(action));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsReachTheirGroupUntilRemoved() {
        BatteryReceiver receiver = new BatteryReceiver();
        // Registering with the context is what lets sendBroadcast reach this receiver. Listeners
        // added afterwards are still called.
        receiver.register(context);
        ReceiverCallback screen = recorder("screen");
        ReceiverCallback battery = recorder("battery");
        ReceiverCallback power = recorder("power");
        receiver.addScreenListener(screen);
        receiver.addBatteryListener(battery);
        receiver.addPowerListener(power);

        send(Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT, Intent.ACTION_BATTERY_CHANGED,
                Intent.ACTION_BATTERY_LOW, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(Arrays.asList(
                "screen 1000 " + Intent.ACTION_SCREEN_OFF,
                "screen 1000 " + Intent.ACTION_USER_PRESENT,
                "battery 1001 " + Intent.ACTION_BATTERY_CHANGED,
                "battery 1001 " + Intent.ACTION_BATTERY_LOW,
                "power 1002 " + Intent.ACTION_POWER_CONNECTED,
                "power 1002 " + Intent.ACTION_POWER_DISCONNECTED), received);

        received.clear();
        receiver.removeScreenListener(screen);
        receiver.removeBatteryListener(battery);
        receiver.removePowerListener(power);
        // One action per group after every listener is removed. Each group must now reach nobody.
        send(Intent.ACTION_SCREEN_ON, Intent.ACTION_BATTERY_OKAY, Intent.ACTION_POWER_CONNECTED);
        assertEquals(new ArrayList<String>(), received);
    }

    @Test
    public void clearSaverAndUnknownIntentsAreIgnored() {
        // Never registered; onReceive is called by hand, so no system broadcast interferes.
        BatteryReceiver receiver = new BatteryReceiver();
        ReceiverCallback all = recorder("any");
        receiver.addScreenListener(all);
        receiver.addBatteryListener(all);
        receiver.addPowerListener(all);
        // No clear-saver listener exists, so these do nothing.
        receiver.addClearSaverListener(all);
        receiver.removeClearSaverListener(all);

        // The clear-saver action, an intent with no action, and an unknown action all leave the
        // list empty. This holds even though the same callback sits in every group.
        receiver.onReceive(context, new Intent(BatteryReceiver.CLEAR_SAVER_ACTION));
        receiver.onReceive(context, new Intent());
        receiver.onReceive(context, new Intent("some.other.ACTION"));
        assertEquals(new ArrayList<String>(), received);
    }
}
