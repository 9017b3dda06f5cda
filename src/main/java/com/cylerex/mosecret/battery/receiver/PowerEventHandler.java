package com.cylerex.mosecret.battery.receiver;

/** Power connected and disconnected broadcasts, reported with BatteryReceiver.EVENT_CODE_1002. */
public class PowerEventHandler extends BatteryEventListener {
    public PowerEventHandler() {
        super(BatteryReceiver.EVENT_CODE_1002);
    }
}
