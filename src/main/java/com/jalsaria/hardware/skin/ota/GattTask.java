/*
 * AsyncTask that opens a GATT connection in doInBackground and reports through one
 * BluetoothGattCallback. Once connected, the gatt is passed to publishProgress before service
 * discovery starts; every other event becomes a broadcast sent on the application context. The
 * task's Boolean result says only whether connectGatt returned a gatt object, not whether the link
 * came up.
 */
package com.jalsaria.hardware.skin.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Connects to the device at the given address and hands the BluetoothGatt on through
 * onGattReady. GATT events go out as broadcasts: "ConnectionState" {state}, and
 * "BluetoothGattUpdate" {event, uuid, value, status}, which the controller handles.
 */
public abstract class GattTask extends AsyncTask<Void, BluetoothGatt, Boolean> {

    /**
     * Values of the "event" extra on BluetoothGattUpdate broadcasts; 0 is not used, so a receiver
     * reading with a default of 0 matches none of them when the extra is missing.
     */
    public static final int EVENT_SERVICES = 1;
    public static final int EVENT_READ = 2;
    public static final int EVENT_WRITE = 3;
    public static final int EVENT_DISCONNECTED = 4;

    private final Context context;
    private final String address;

    public GattTask(Context context, String address) {
        // Application context, so the callback, which lives as long as the connection, does not
        // hold an Activity.
        this.context = context.getApplicationContext();
        this.address = address;
    }

    protected abstract void onGattReady(BluetoothGatt... values);

    @Override
    protected Boolean doInBackground(Void... params) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false without connecting when there is no adapter, or the address is null or
        // fails checkBluetoothAddress, which needs upper-case hex pairs separated by colons.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection; a non-null result means only that a
        // BluetoothGatt was created, while the link state arrives later in
        // onConnectionStateChange.
        return device.connectGatt(context, false, callback) != null;
    }

    /**
     * status is always attached; uuid and value only when a characteristic is given, so services
     * and disconnect events carry neither.
     */
    private void sendEvent(int event, BluetoothGattCharacteristic characteristic, int status) {
        Intent intent = new Intent("BluetoothGattUpdate");
        intent.putExtra("event", event);
        intent.putExtra("status", status);
        if (characteristic != null) {
            intent.putExtra("uuid", characteristic.getUuid().toString());
            // The characteristic's value as held at the time of the callback.
            intent.putExtra("value", characteristic.getValue());
        }
        context.sendBroadcast(intent);
    }

    /**
     * A field initializer runs before the constructor body, but context is read only when a
     * callback fires, after the constructor has set it.
     */
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Intent intent = new Intent("ConnectionState");
            // Every state change is broadcast first, before the connected and disconnected cases
            // below.
            intent.putExtra("state", newState);
            context.sendBroadcast(intent);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // handed on before its services are reported, which need it
                publishProgress(gatt);
                // The outcome comes back through onServicesDiscovered as EVENT_SERVICES.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Other states, such as connecting, send only the ConnectionState broadcast above.
                sendEvent(EVENT_DISCONNECTED, null, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            sendEvent(EVENT_SERVICES, null, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            sendEvent(EVENT_READ, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            sendEvent(EVENT_WRITE, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Reported as EVENT_WRITE of the owning characteristic, so a receiver cannot tell it
            // apart from a characteristic write.
            sendEvent(EVENT_WRITE, descriptor.getCharacteristic(), status);
        }
    };
}
