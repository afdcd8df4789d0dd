/*
 * Serializable holder of four int readings with plain accessors; a field that is never set reads
 * 0, so an unset value cannot be told apart from a real 0.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class SkinMainTestInfo implements Serializable {

    /**
     * This fixed stream version id lets Java serialization match fields by name and type; a field
     * renamed or added later reads back as 0 from older data.
     */
    private static final long serialVersionUID = 1L;

    private int score;
    private int moisture;
    private int temperature;
    private int ziweixian;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMoisture() {
        return moisture;
    }

    public void setMoisture(int moisture) {
        this.moisture = moisture;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getZiweixian() {
        return ziweixian;
    }

    public void setZiweixian(int ziweixian) {
        this.ziweixian = ziweixian;
    }
}
