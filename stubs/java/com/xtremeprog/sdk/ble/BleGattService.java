// Plain stand-in for the xtremeprog BLE SDK's com.xtremeprog.sdk.ble.BleGattService (not served by Maven Central):
// a GATT service of a connected device, with its characteristics.
package com.xtremeprog.sdk.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattService {

    private final UUID uuid;
    private final List<BleGattCharacteristic> characteristics;

    public BleGattService(UUID uuid, List<BleGattCharacteristic> characteristics) {
        this.uuid = uuid;
        this.characteristics = new ArrayList<BleGattCharacteristic>(characteristics);
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<BleGattCharacteristic> getCharacteristics() {
        return characteristics;
    }
}
