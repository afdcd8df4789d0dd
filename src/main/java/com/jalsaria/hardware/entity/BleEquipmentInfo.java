/*
 * Holds one piece of equipment: numeric id and device id, name, address, a string default flag, a
 * picture string, a local picture int and an rssi value, each with a plain getter and setter.
 */
package com.jalsaria.hardware.entity;

public class BleEquipmentInfo {
    private int id;
    private int device_id;
    private String name;
    private String address;
    /**
     * Kept as a string like in BindBleInfo, not as a boolean.
     */
    private String isDefault;
    private String picture;
    /**
     * An int beside the picture string; unset, it stays 0.
     */
    private int localPicture;
    /**
     * The rssi value as an int; 0 until set.
     */
    private int rssi;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getLocalPicture() {
        return localPicture;
    }

    public void setLocalPicture(int localPicture) {
        this.localPicture = localPicture;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
