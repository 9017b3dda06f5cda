package com.cylerex.mosecret.battery.receiver;

import android.content.Intent;

/**
 * Gets the broadcasts of one handler group. The event code tells the group: BatteryReceiver's
 * SCREEN_EVENT, BATTERY_EVENT, POWER_EVENT or CLEAR_SAVER_EVENT.
 */
public interface ReceiverCallback {
    void onReceive(int eventCode, Intent intent);
}
