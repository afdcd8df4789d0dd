/*
 * Holds one text display flag, null until set and not parsed here.
 */
package com.jalsaria.hardware.entity;

public class MainTitle {
    private String is_display;

    public String getIs_display() {
        return is_display;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }
}
