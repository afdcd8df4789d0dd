package com.jalsaria.hardware.entity.event;

/**
 * Posted when a third-party login has stored its sso. type stays 0 unless set.
 */
public class ThirdLoginEvent extends BaseEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
