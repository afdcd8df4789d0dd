/*
 * An event with no data of its own; only its class sets it apart.
 */
package com.jalsaria.hardware.entity.event;

public class BlanceSaveEvent extends BaseEvent {

    public BlanceSaveEvent() {
        super();
    }
}
