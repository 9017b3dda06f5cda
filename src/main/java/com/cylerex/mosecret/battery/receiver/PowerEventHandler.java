package com.cylerex.mosecret.battery.receiver;

/** Power connected and disconnected broadcasts, reported with BatteryReceiver.POWER_EVENT. */
public class PowerEventHandler extends BatteryEventListener {
    public PowerEventHandler() {
        super(BatteryReceiver.POWER_EVENT);
    }
}
