/*
 * Immutable hours and minutes. BatteryMonitorManager stores the minutes as the remainder below 60.
 */
package com.cylerex.mosecret.battery.model;

/** Time left until the battery is full. */
public class ChargeTimeEstimate {
    private final int hours;
    private final int minutes;

    public ChargeTimeEstimate(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
