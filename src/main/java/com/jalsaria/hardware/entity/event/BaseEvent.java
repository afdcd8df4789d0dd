package com.jalsaria.hardware.entity.event;

/**
 * Common type of the events posted on the bus, so a subscriber of BaseEvent gets every one of
 * them. The message is optional and stays null when not given.
 */
public class BaseEvent {

    private String message;

    public BaseEvent() {
    }

    public BaseEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
