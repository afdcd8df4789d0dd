/*
 * Keeps one shared BLE GATT connection and one GATT characteristic in static fields so that
 * separate classes can read them; each setter replaces the stored value, and both fields start as
 * null.
 */
package com.jalsaria.hardware.skin.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class GattHolder {
  private static BluetoothGatt gatt = null;
  private static BluetoothGattCharacteristic characteristic = null;

  public static BluetoothGatt getGatt() {
    return gatt;
  }

  public static void setGatt(BluetoothGatt gatt) {
    GattHolder.gatt = gatt;
  }

  public static void setCharacteristic(BluetoothGattCharacteristic characteristic) {
    GattHolder.characteristic = characteristic;
  }

  public static BluetoothGattCharacteristic getCharacteristic() {
    return characteristic;
  }
}
