package com.cylerex.mosecret.battery.receiver;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One handler group of BatteryReceiver: keeps the group's callbacks and hands each of its
 * broadcasts to them with the group's event code.
 */
public abstract class BatteryEventListener {
    private final List<ReceiverCallback> callbacks = new CopyOnWriteArrayList<>();
    private final int eventCode;

    protected BatteryEventListener(int eventCode) {
        this.eventCode = eventCode;
    }

    public void handle(Intent intent) {
        for (ReceiverCallback callback : callbacks) {
            callback.onReceive(eventCode, intent);
        }
    }

    public void addCallback(ReceiverCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ReceiverCallback callback) {
        callbacks.remove(callback);
    }
}
