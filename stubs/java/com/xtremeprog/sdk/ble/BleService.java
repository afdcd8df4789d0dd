// Plain stand-in for the xtremeprog BLE SDK's com.xtremeprog.sdk.ble.BleService (Bluetooth device library, not
// served by Maven Central): a bound service whose IBle reaches no radio, so a scan finds no device, nothing
// connects and no broadcast is ever sent.
package com.xtremeprog.sdk.ble;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.Collections;
import java.util.List;

public class BleService extends Service {

    public static final String BLE_NOT_SUPPORTED = "com.xtremeprog.sdk.ble.not_supported";
    public static final String BLE_NO_BT_ADAPTER = "com.xtremeprog.sdk.ble.no_bt_adapter";
    public static final String BLE_DEVICE_FOUND = "com.xtremeprog.sdk.ble.device_found";
    public static final String BLE_GATT_CONNECTED = "com.xtremeprog.sdk.ble.gatt_connected";
    public static final String BLE_GATT_DISCONNECTED = "com.xtremeprog.sdk.ble.gatt_disconnected";
    public static final String BLE_SERVICE_DISCOVERED = "com.xtremeprog.sdk.ble.service_discovered";
    public static final String BLE_CHARACTERISTIC_READ = "com.xtremeprog.sdk.ble.characteristic_read";
    public static final String BLE_CHARACTERISTIC_CHANGED = "com.xtremeprog.sdk.ble.characteristic_changed";
    public static final String BLE_REQUEST_FAILED = "com.xtremeprog.sdk.ble.request_failed";

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    private final IBle ble = new IBle() {
        @Override
        public void startScan() {
        }

        @Override
        public void stopScan() {
        }

        @Override
        public boolean requestConnect(String address) {
            // This stub refuses every connection request by returning false, so callers take their
            // failure path at once; the SDK's service starts a GATT connection and reports its
            // outcome through the BLE_GATT_CONNECTED or BLE_GATT_DISCONNECTED broadcasts.
            return false;
        }

        @Override
        public void disconnect(String address) {
        }

        @Override
        public void onlyDisconnect(String address) {
        }

        @Override
        public List<BleGattService> getServices(String address) {
            return Collections.emptyList();
        }

        @Override
        public boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
            return false;
        }

        @Override
        public boolean requestStopNotification(String address, BleGattCharacteristic characteristic) {
            return false;
        }

        @Override
        public boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic) {
            return false;
        }
    };

    public IBle getBle() {
        return ble;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The broadcasts the service sends, for registering a receiver. */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BLE_NOT_SUPPORTED);
        filter.addAction(BLE_NO_BT_ADAPTER);
        filter.addAction(BLE_DEVICE_FOUND);
        filter.addAction(BLE_GATT_CONNECTED);
        filter.addAction(BLE_GATT_DISCONNECTED);
        filter.addAction(BLE_SERVICE_DISCOVERED);
        filter.addAction(BLE_CHARACTERISTIC_READ);
        filter.addAction(BLE_CHARACTERISTIC_CHANGED);
        filter.addAction(BLE_REQUEST_FAILED);
        return filter;
    }
}
