package com.cylerex.mosecret.battery.receiver;

/** Battery changed, low and okay broadcasts, reported with BatteryReceiver.EVENT_CODE_1001. */
public class BatteryChangeHandler extends BatteryEventListener {
    public BatteryChangeHandler() {
        super(BatteryReceiver.EVENT_CODE_1001);
    }
}
