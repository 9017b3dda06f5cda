package com.cylerex.mosecret.battery.receiver;

import com.cylerex.mosecret.battery.model.BatteryChangeEvent;

/** Battery events of BatteryMonitorManager, for callbacks registered with BATTERY_EVENT. */
public interface BatteryStateListener {
    /** Every battery broadcast. */
    void onBatteryChanged(BatteryChangeEvent event);

    /** The level in percent changed. */
    void onBatteryLevelChanged(BatteryChangeEvent event);

    /** The charge phase (normal, continuous, trickle) or the plug state changed. */
    void onChargeStateChanged(BatteryChangeEvent event);
}
