package com.jalsaria.hardware.entity.event;

/**
 * Posted when a device is bound, unbound or made default. type and deviceId stay 0 unless set.
 */
public class BindBleEvent extends BaseEvent {

    private int type;
    private int deviceId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
