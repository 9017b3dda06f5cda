/*
 * Pairs one listener with one event code. BatteryMonitorManager.dispatch calls the listener only
 * for events whose code equals getEventCode().
 */
package com.cylerex.mosecret.battery.model;

import com.cylerex.mosecret.battery.receiver.BatteryStateListener;

/** A listener of BatteryMonitorManager with the event code (BatteryReceiver.*_EVENT) it wants. */
public class BatteryStatusCallback {
    private final int eventCode;
    private final BatteryStateListener listener;

    public BatteryStatusCallback(int eventCode, BatteryStateListener listener) {
        this.eventCode = eventCode;
        this.listener = listener;
    }

    public int getEventCode() {
        return eventCode;
    }

    public BatteryStateListener getListener() {
        return listener;
    }
}
