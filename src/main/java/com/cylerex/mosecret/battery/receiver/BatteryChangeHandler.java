package com.cylerex.mosecret.battery.receiver;

/** Battery changed, low and okay broadcasts, reported with BatteryReceiver.BATTERY_EVENT. */
public class BatteryChangeHandler extends BatteryEventListener {
    public BatteryChangeHandler() {
        super(BatteryReceiver.BATTERY_EVENT);
    }
}
