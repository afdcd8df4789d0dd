// Plain stand-in for the xtremeprog BLE SDK's com.xtremeprog.sdk.ble.BleGattCharacteristic (not served by Maven
// Central): a GATT characteristic of a connected device.
package com.xtremeprog.sdk.ble;

import java.util.UUID;

public class BleGattCharacteristic {

    private final UUID uuid;

    public BleGattCharacteristic(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
