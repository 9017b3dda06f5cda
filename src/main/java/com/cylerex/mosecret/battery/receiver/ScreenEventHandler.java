package com.cylerex.mosecret.battery.receiver;

/** Screen on, screen off and user present broadcasts, reported with BatteryReceiver.SCREEN_EVENT. */
public class ScreenEventHandler extends BatteryEventListener {
    public ScreenEventHandler() {
        super(BatteryReceiver.SCREEN_EVENT);
    }
}
