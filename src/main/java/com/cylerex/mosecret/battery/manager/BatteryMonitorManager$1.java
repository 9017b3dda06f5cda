package com.cylerex.mosecret.battery.manager;

import android.content.Intent;

/**
 * Keeps the manager and intent so the activity start can run later, on whatever thread executes
 * it.
 */
class BatteryMonitorManager$1 implements Runnable {
    final BatteryMonitorManager manager;
    final Intent intent;

    BatteryMonitorManager$1(BatteryMonitorManager manager, Intent mIntent) {
        this.manager = manager;
        this.intent = mIntent;
    }

    @Override
    public void run() {
        this.manager.context.startActivity(this.intent);
    }
}
