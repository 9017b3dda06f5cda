package com.cylerex.mosecret.battery.receiver;

/** Screen on, screen off and user present broadcasts, reported with BatteryReceiver.EVENT_CODE_1000. */
public class ScreenEventHandler extends BatteryEventListener {
    public ScreenEventHandler() {
        super(BatteryReceiver.EVENT_CODE_1000);
    }
}
