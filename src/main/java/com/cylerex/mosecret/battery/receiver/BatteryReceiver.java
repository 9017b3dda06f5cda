/*
 * Receives system screen, battery and power broadcasts plus one custom clear-saver action, and
 * fans each one out to a handler group chosen by action. register subscribes the receiver to all
 * nine actions. onReceive routes screen off, screen on and user present to the screen handler;
 * battery changed, low and okay to the battery handler; power connected and disconnected to the
 * power handler; and the custom action to the clear-saver handler when one exists. Callers attach
 * ReceiverCallback objects to a group through the add and remove methods, which delegate to that
 * group's handler.
 */
package com.cylerex.mosecret.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryReceiver extends BroadcastReceiver {
    public static String CLEAR_SAVER_ACTION = "com.example.battery.action.CLEAR_SAVER";
    /**
     * Integer event-type codes, one per handler group; the charging screen passes BATTERY_EVENT
     * when building its battery callback.
     */
    public static int SCREEN_EVENT = 1000;
    public static int BATTERY_EVENT = 1001;
    public static int POWER_EVENT = 1002;
    public static int CLEAR_SAVER_EVENT = 1003;
    private BatteryEventListener batteryListener;
    private BatteryEventListener screenListener;
    private BatteryEventListener powerListener;
    private BatteryEventListener clearSaverListener;

    /**
     * Builds the battery, screen and power handlers; the clear-saver handler is not created here,
     * and every clear-saver path checks it for null.
     */
    public BatteryReceiver() {
        this.batteryListener = new BatteryChangeHandler();
        this.screenListener = new ScreenEventHandler();
        this.powerListener = new PowerEventHandler();
    }

    public void register(Context context) {
        //屏幕开/关，电源断开/连接，充电状态改变
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.BATTERY_LOW");
        filter.addAction("android.intent.action.BATTERY_OKAY");
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        filter.addAction(CLEAR_SAVER_ACTION);
        // The receiver itself is registered, so matching broadcasts arrive in onReceive and reach
        // whatever callbacks the handlers hold at that moment.
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions that match no branch are ignored; the custom action is also dropped while no
        // clear-saver handler exists.
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            this.screenListener.handle(intent);
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            this.screenListener.handle(intent);
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            this.screenListener.handle(intent);
        } else if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
            this.batteryListener.handle(intent);
        } else if ("android.intent.action.BATTERY_LOW".equals(action)) {
            this.batteryListener.handle(intent);
        } else if ("android.intent.action.BATTERY_OKAY".equals(action)) {
            this.batteryListener.handle(intent);
        } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
            this.powerListener.handle(intent);
        } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
            this.powerListener.handle(intent);
        } else if (CLEAR_SAVER_ACTION.equals(action) && clearSaverListener != null) {
            this.clearSaverListener.handle(intent);
        }

    }

    public void addScreenListener(ReceiverCallback callback) {
        this.screenListener.addCallback(callback);
    }

    public void removeScreenListener(ReceiverCallback callback) {
        this.screenListener.removeCallback(callback);
    }

    public void addBatteryListener(ReceiverCallback callback) {
        this.batteryListener.addCallback(callback);
    }

    /**
     * Does nothing while the clear-saver handler is null, so the callback is not registered and
     * receives no events.
     */
    public void addClearSaverListener(ReceiverCallback callback) {
        if (clearSaverListener != null) {
            this.clearSaverListener.addCallback(callback);
        }
    }

    public void removeBatteryListener(ReceiverCallback callback) {
        this.batteryListener.removeCallback(callback);
    }

    public void addPowerListener(ReceiverCallback callback) {
        this.powerListener.addCallback(callback);
    }

    public void removePowerListener(ReceiverCallback callback) {
        this.powerListener.removeCallback(callback);
    }

    /**
     * Likewise a no-op while the clear-saver handler is null.
     */
    public void removeClearSaverListener(ReceiverCallback callback) {
        if (clearSaverListener != null) {
            this.clearSaverListener.removeCallback(callback);
        }
    }

}
