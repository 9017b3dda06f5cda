package com.cylerex.mosecret.battery.model;

/** The battery state at one battery broadcast. */
public class BatteryChangeEvent {
    private final int level;
    private final int chargeState;
    private final boolean charging;

    public BatteryChangeEvent(int level, int chargeState, boolean charging) {
        this.level = level;
        this.chargeState = chargeState;
        this.charging = charging;
    }

    /** Level in percent, 0..100. */
    public int getLevel() {
        return level;
    }

    /** 0 normal, 1 continuous, 2 trickle. */
    public int getChargeState() {
        return chargeState;
    }

    public boolean isCharging() {
        return charging;
    }
}
