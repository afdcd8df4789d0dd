/*
 * Holds a bound device's name, address and an isDefault flag, all as strings.
 */
package com.jalsaria.hardware.entity;

public class BindBleInfo {
    private String name;
    private String address;
    /**
     * The default flag is a string, not a boolean; this class does not limit its values.
     */
    private String isDefault;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
