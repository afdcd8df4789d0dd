/*
 * Adapts GattConnectionManager to the older listener interfaces: each setOn...Listener wraps the
 * given listener in the matching base-class listener and forwards its callbacks. The connect and
 * service-discovery wrappers also record the latest BluetoothGatt in lastGatt, which
 * refreshDeviceCache needs. getSupportedGattServices and setCharacteristicNotification simply pass
 * to getServices and setNotification.
 */
package com.jalsaria.hardware.skin.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.library.ble.GattConnectionManager;

import java.util.List;

/**
 * The older screens' name for GattConnectionManager: the same link, with the listener names and
 * the members those screens call.
 */
public class BluetoothLeClass extends GattConnectionManager {

    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);
    }

    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        /**
         * Implementers must override this exact misspelt name; it receives the base class's
         * onCharacteristicChanged.
         */
        void onChangeCharactertistic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    /**
     * Set only by the connect and service-discovery wrappers; it stays null until one of them
     * fires and is not cleared on disconnect.
     */
    private BluetoothGatt lastGatt;

    public BluetoothLeClass(Context context) {
        super(context);
    }

    public void setOnConnectListener(final OnConnectListener l) {
        setConnectListener(new ConnectListener() {
            @Override
            public void onConnected(BluetoothGatt gatt) {
                // Recorded before the caller's listener runs, so refreshDeviceCache called from
                // inside onConnect already sees this gatt.
                lastGatt = gatt;
                // l is dereferenced only when the event fires, so a null listener fails then, not
                // at registration.
                l.onConnect(gatt);
            }
        });
    }

    public void setOnDisconnectListener(final OnDisconnectListener l) {
        setDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnected(BluetoothGatt gatt) {
                l.onDisconnect(gatt);
            }
        });
    }

    public void setOnServiceDiscoverListener(final OnServiceDiscoverListener l) {
        setServicesListener(new ServicesListener() {
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt) {
                // Recorded here as well, so a refresh is possible even if only the service
                // listener was registered.
                lastGatt = gatt;
                l.onServiceDiscover(gatt);
            }
        });
    }

    /**
     * Names differ between the two interfaces: onCharacteristicChanged goes to
     * onChangeCharactertistic, and the write callback carries no status.
     */
    public void setOnDataAvailableListener(final OnDataAvailableListener l) {
        setCharacteristicListener(new CharacteristicListener() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                l.onCharacteristicWrite(gatt, characteristic);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                l.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                l.onChangeCharactertistic(gatt, characteristic);
            }
        });
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return getServices();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        setNotification(characteristic, enabled);
    }

    /**
     * Clears the system's cache of the device's services (hidden BluetoothGatt.refresh), so the
     * next discovery reads them again.
     */
    public boolean refreshDeviceCache() {
        // With no recorded gatt there is nothing to refresh, so it reports false.
        if (lastGatt == null) {
            return false;
        }
        try {
            // Looked up by reflection because refresh is not public API; a missing method, access
            // error or failure inside the call all fall to the catch and give false.
            Object result = BluetoothGatt.class.getMethod("refresh").invoke(lastGatt);
            // Boolean.TRUE.equals turns a null or non-Boolean result into false.
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            return false;
        }
    }
}
