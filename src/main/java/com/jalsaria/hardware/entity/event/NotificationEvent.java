package com.jalsaria.hardware.entity.event;

/**
 * Carries the type code it is built with.
 */
public class NotificationEvent extends BaseEvent {

    private int type;

    public NotificationEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
