package com.jalsaria.hardware.entity.event;

/**
 * Carries the phone number just registered, for the login form to fill in.
 */
public class RegisterEvent extends BaseEvent {

    private String telphone;

    public RegisterEvent(String telphone) {
        this.telphone = telphone;
    }

    public String getTelphone() {
        return telphone;
    }
}
