package com.cylerex.mosecret.battery.receiver;

import android.content.Intent;

/**
 * Gets the broadcasts of one handler group. The event code tells the group: BatteryReceiver's
 * EVENT_CODE_1000 screen, EVENT_CODE_1001 battery, EVENT_CODE_1002 power, EVENT_CODE_1003 clear saver.
 */
public interface ReceiverCallback {
    void onReceive(int eventCode, Intent intent);
}
