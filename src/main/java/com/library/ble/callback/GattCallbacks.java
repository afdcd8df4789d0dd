/*
 * Declares Bluetooth LE contracts as nested interfaces: listeners for connection changes, for
 * service discovery with written content and a resolved device name, and for two-way data
 * transfer, plus a controller that connects, disconnects and reads or writes GATT characteristics.
 * Only signatures are declared, so the order of calls and the threading are set by the
 * implementers.
 */
package com.library.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.List;

public interface GattCallbacks {
    public interface ConnectionListener {
        public void onConnected();
        public void onDisconnected();
    }

    public interface ServiceDiscoveryListener {
        void onServicesDiscovered(List<BluetoothGattService> services);
        void onDataWritten(byte[] writtenContent,String currentCompareType);
        void onNameResolved(String deviceName);
        void onComplete();
    }

    public interface DataTransferListener {
        void onDataReceived(int communicateType, byte[] data, String compareTo);
        void onDataSent(byte[] data, String compareTo);
    }
    
    public interface BleEventListener {
    	void setServiceListener(ServiceDiscoveryListener listener);
    	void connect(Context ctx);
    	void connectDevice(Context context, String deviceId, int type);
    	void disconnect();
    	/**
    	 * Takes one characteristic and answers with a boolean, so any match is decided one
    	 * characteristic at a time.
    	 */
    	boolean matchCharacteristic(BluetoothGattCharacteristic chara);
    	void onConnectStart();
    	void readCharacteristic(BluetoothGattCharacteristic characteristic);
    	void writeCharacteristic(BluetoothGattCharacteristic characteristic);
    }
}
