// Plain stand-in for the xtremeprog BLE SDK's com.xtremeprog.sdk.ble.IBle (Bluetooth device library, not served by
// Maven Central): the requests an app makes to the SDK's Bluetooth link.
package com.xtremeprog.sdk.ble;

import java.util.List;

public interface IBle {

    void startScan();

    void stopScan();

    boolean requestConnect(String address);

    void disconnect(String address);

    void onlyDisconnect(String address);

    List<BleGattService> getServices(String address);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    boolean requestStopNotification(String address, BleGattCharacteristic characteristic);

    boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);
}
