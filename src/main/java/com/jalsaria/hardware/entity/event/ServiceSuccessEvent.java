package com.jalsaria.hardware.entity.event;

/**
 * Posted when the product catalogue download has been stored.
 */
public class ServiceSuccessEvent extends BaseEvent {

    public ServiceSuccessEvent(String message) {
        super(message);
    }
}
