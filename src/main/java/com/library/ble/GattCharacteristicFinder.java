/*
 * Finds the first characteristic whose UUID starts with a given prefix, inside the first service
 * whose UUID starts with another prefix, and returns null when nothing matches.
 */
package com.library.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.List;

@SuppressLint("NewApi")
public class GattCharacteristicFinder{

    public static BluetoothGattCharacteristic findCharacteristic(List<BluetoothGattService> services,String serviceUuid,String characteristicUuid)
    {
        BluetoothGattCharacteristic characteristic = null;
        // A null list throws here; services are searched in list order, and the outer loop stops
        // at the first hit.
        for (BluetoothGattService service : services)
        {
			List<BluetoothGattCharacteristic> chs = service.getCharacteristics();

			Log.w("dev22", "uuid = "+service.getUuid());
			// UUID.toString() is lowercase, so prefixes must be lowercase too; for example
			// "f000ffc0" matches CUSTOM_SERVICE_UUID.
			if (service.getUuid().toString().startsWith(serviceUuid)) {
				for (BluetoothGattCharacteristic ch : chs) {
					if (ch.getUuid().toString().startsWith(characteristicUuid)) {
						characteristic = ch;
						break;
					}
				}
			}
			if (characteristic != null) {
				break;
			}
        }

        return characteristic;
    }
}
