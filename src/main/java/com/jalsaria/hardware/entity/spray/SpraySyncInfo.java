/*
 * Carries one spray sync record as three strings, gear, time and add_time, with no parsing or
 * checks; the accessors keep the underscore as getAdd_time and setAdd_time.
 */
package com.jalsaria.hardware.entity.spray;

public class SpraySyncInfo {
    private String gear;
    private String time;
    private String add_time;

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
