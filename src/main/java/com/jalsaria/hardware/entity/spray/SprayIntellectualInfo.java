/*
 * Holds water, gear and time strings plus a long update_time that defaults to 0, and implements
 * Serializable. No serialVersionUID is declared, so the JVM derives one from the class shape, and
 * adding or renaming a field stops previously serialized instances from being read.
 */
package com.jalsaria.hardware.entity.spray;

import java.io.Serializable;

public class SprayIntellectualInfo implements Serializable {
    private String water;
    private String gear;
    private String time;
    private long update_time;

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getWater() {
        return water;
    }

    public void setWater(String water) {
        this.water = water;
    }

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
}
