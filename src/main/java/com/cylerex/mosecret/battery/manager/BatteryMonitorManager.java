/*
 * Turns the receiver groups' broadcasts into battery state and notifies callbacks. Battery-changed
 * intents go through updateBattery, which normalizes the level, derives the charge phase and
 * tracks when charging began. dispatch then builds one BatteryChangeEvent and calls each listener
 * whose callback code matches. Power events flip the static charging flag and reset the rate
 * measurement. Power-connected, and screen-on while charging, post a charge screen start to the
 * main handler.
 */
package com.cylerex.mosecret.battery.manager;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.cylerex.mosecret.ThreadManager;
import com.cylerex.mosecret.battery.chargescreen.ChargeScreenActivity;
import com.cylerex.mosecret.battery.model.BatteryChangeEvent;
import com.cylerex.mosecret.battery.model.BatteryStatusCallback;
import com.cylerex.mosecret.battery.model.ChargeTimeEstimate;
import com.cylerex.mosecret.battery.receiver.BatteryReceiver;
import com.cylerex.mosecret.battery.receiver.BatteryStateListener;
import com.cylerex.mosecret.battery.receiver.ReceiverCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the battery state from BatteryReceiver's screen, battery and power groups, tells its
 * callbacks, and opens the charge screen when power is connected, or when the screen turns on while
 * charging. Registered in ManagerLocator as "battery_monitor_mgr".
 */
public class BatteryMonitorManager implements ReceiverCallback {
    /** Charge phases: normal below 80 %, continuous up to full, trickle when full. */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_CONTINUOUS = 1;
    public static final int STATE_TRICKLE = 2;
    /**
     * A level of 80 or more counts as continuous: 79 is normal and 80 is continuous.
     */
    private static final int CONTINUOUS_LEVEL = 80;
    /** Time per percent until a rate is measured: AC, USB, wireless. */
    private static final long AC_MS_PER_PERCENT = 72 * 1000L;
    /**
     * Without a measured rate, a full USB charge from 0 % is 100 × 180 s, which is 5 h.
     */
    private static final long USB_MS_PER_PERCENT = 180 * 1000L;
    private static final long WIRELESS_MS_PER_PERCENT = 120 * 1000L;

    /**
     * Static and volatile, so isCharging() reads it without an instance and sees writes made on
     * other threads.
     */
    private static volatile boolean charging;

    final Context context;
    /**
     * Copy-on-write lets dispatch iterate while callbacks are added or removed.
     */
    private final List<BatteryStatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private int level;
    private int status;
    private int plugged;
    private int chargeState;
    /** Level and time of the first level seen since power was connected, for the measured rate. */
    private int chargeStartLevel = -1;
    /**
     * Taken from elapsedRealtime, so the measured rate ignores wall-clock changes.
     */
    private long chargeStartTime;

    public BatteryMonitorManager(Context context, BatteryReceiver receiver) {
        // The manager keeps the application context; startActivity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which chargeScreenIntent adds.
        this.context = context.getApplicationContext();
        receiver.addScreenListener(this);
        receiver.addBatteryListener(this);
        receiver.addPowerListener(this);
    }

    public static boolean isCharging() {
        return charging;
    }

    public void addCallback(BatteryStatusCallback callback) {
        // Null and duplicate callbacks (by equals) are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(BatteryStatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Level in percent, 0..100. */
    public int getLevel() {
        return level;
    }

    /** STATE_NORMAL, STATE_CONTINUOUS or STATE_TRICKLE. */
    public int getChargeState() {
        return chargeState;
    }

    /** From the rate measured since power was connected, else from the plug type. */
    public ChargeTimeEstimate getChargeTimeEstimate() {
        long msPerPercent;
        // Example: charging started at 40 % and 600,000 ms later the level is 50 %, giving 60,000
        // ms per percent. The remaining 50 % is then 50 min, returned as 0 h 50 min. An unknown
        // plug type falls to the AC rate.
        if (chargeStartLevel >= 0 && level > chargeStartLevel) {
            msPerPercent = (SystemClock.elapsedRealtime() - chargeStartTime) / (level - chargeStartLevel);
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            msPerPercent = USB_MS_PER_PERCENT;
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            msPerPercent = WIRELESS_MS_PER_PERCENT;
        } else {
            msPerPercent = AC_MS_PER_PERCENT;
        }
        // The multiplication is in long. max keeps the remaining percentage from going negative.
        long minutes = Math.max(0, 100 - level) * msPerPercent / 60000L;
        return new ChargeTimeEstimate((int) (minutes / 60), (int) (minutes % 60));
    }

    @Override
    public void onReceive(int eventCode, Intent intent) {
        String action = intent.getAction();
        if (eventCode == BatteryReceiver.BATTERY_EVENT) {
            // Other battery actions are dispatched with no level or state change, so listeners get
            // only onBatteryChanged.
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                updateBattery(intent);
            } else {
                dispatch(eventCode, false, false);
            }
        } else if (eventCode == BatteryReceiver.POWER_EVENT) {
            boolean connected = Intent.ACTION_POWER_CONNECTED.equals(action);
            // Power listeners get onChargeStateChanged only when the flag actually flips. The
            // reset makes the next battery broadcast restart the rate measurement.
            boolean changed = charging != connected;
            charging = connected;
            chargeStartLevel = -1;
            dispatch(eventCode, false, changed);
            if (connected) {
                // Posted, so the activity starts later on the main thread rather than inside this
                // broadcast call.
                ThreadManager.getMainHandler().post(new StartActivityTask(this, chargeScreenIntent()));
            }
        } else if (eventCode == BatteryReceiver.SCREEN_EVENT) {
            // Other screen actions are ignored, and screen events are never dispatched to
            // callbacks.
            if (Intent.ACTION_SCREEN_ON.equals(action) && charging) {
                ThreadManager.getMainHandler().post(new StartActivityTask(this, chargeScreenIntent()));
            }
        }
    }

    private void updateBattery(Intent intent) {
        // A missing level extra maps the current level back onto the scale, which keeps it
        // unchanged. For example, scale 200 with level 150 gives 75 %. A scale of 0 or less keeps
        // the old level.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, level * scale / 100);
        newLevel = scale > 0 ? Math.min(100, Math.max(0, newLevel * 100 / scale)) : level;
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, status);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // Charging is taken from the plug type, not from status.
        boolean nowCharging = plugged != 0;
        // A FULL status or 100 % gives trickle even when unplugged. Otherwise 85 % gives
        // continuous and 60 % gives normal.
        int newState = status == BatteryManager.BATTERY_STATUS_FULL || newLevel >= 100 ? STATE_TRICKLE
                : newLevel >= CONTINUOUS_LEVEL ? STATE_CONTINUOUS : STATE_NORMAL;
        boolean levelChanged = newLevel != level;
        // A plug change alone also counts as a state change.
        boolean stateChanged = newState != chargeState || nowCharging != charging;
        level = newLevel;
        chargeState = newState;
        charging = nowCharging;
        // The first battery broadcast after power is connected sets the start point, and
        // unplugging clears it.
        if (!charging) {
            chargeStartLevel = -1;
        } else if (chargeStartLevel < 0) {
            chargeStartLevel = level;
            chargeStartTime = SystemClock.elapsedRealtime();
        }
        dispatch(BatteryReceiver.BATTERY_EVENT, levelChanged, stateChanged);
    }

    private void dispatch(int eventCode, boolean levelChanged, boolean stateChanged) {
        BatteryChangeEvent event = new BatteryChangeEvent(level, chargeState, charging);
        for (BatteryStatusCallback callback : callbacks) {
            // Each callback receives only the events of its own code.
            if (callback.getEventCode() != eventCode) {
                continue;
            }
            BatteryStateListener listener = callback.getListener();
            if (eventCode == BatteryReceiver.BATTERY_EVENT) {
                listener.onBatteryChanged(event);
                if (levelChanged) {
                    listener.onBatteryLevelChanged(event);
                }
            }
            if (stateChanged) {
                listener.onChargeStateChanged(event);
            }
        }
    }

    private Intent chargeScreenIntent() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing charge screen instance instead of stacking
        // a new one.
        return new Intent(context, ChargeScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Keeps the manager and intent so the activity start can run later, on whatever thread executes
     * it.
     */
    static class StartActivityTask implements Runnable {
        final BatteryMonitorManager manager;
        final Intent intent;

        StartActivityTask(BatteryMonitorManager manager, Intent mIntent) {
            this.manager = manager;
            this.intent = mIntent;
        }

        @Override
        public void run() {
            // Starts from the application context kept by the manager.
            this.manager.context.startActivity(this.intent);
        }
    }
}
