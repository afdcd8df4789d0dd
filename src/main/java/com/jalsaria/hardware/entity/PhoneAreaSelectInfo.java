/*
 * Pairs an area name with its number, kept as text so any leading zero or plus sign stays as
 * stored.
 */
package com.jalsaria.hardware.entity;

public class PhoneAreaSelectInfo {
    private String areaName;
    private String areaNumber;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(String areaNumber) {
        this.areaNumber = areaNumber;
    }
}
