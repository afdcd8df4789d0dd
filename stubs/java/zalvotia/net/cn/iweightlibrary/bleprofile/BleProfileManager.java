/*
 * Stand-in for the AiCare scale library's BleProfileManager (the library is not served; this
 * replaces it): the GATT link to one scale, reporting to its service's callbacks.
 */
package zalvotia.net.cn.iweightlibrary.bleprofile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public abstract class BleProfileManager<T extends BleProfileCallback> {
    private static final String TAG = "BleProfileManager";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected T callbacks;
    private BluetoothGatt gatt;
    private String address;

    public void setGattCallbacks(T callbacks) {
        this.callbacks = callbacks;
    }

    /** Connects to the scale; the state goes out through onStateChanged. */
    public void connect(Context context, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "cannot connect to " + address);
            return;
        }
        disconnect();
        this.address = address;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        callbacks.onStateChanged(address, BleProfileCallback.STATE_CONNECTING);
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** One notification from the scale. */
    protected abstract void onFrame(byte[] frame);

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (g == gatt) {
                    gatt.close();
                    gatt = null;
                }
                callbacks.onStateChanged(address, BleProfileCallback.STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Every characteristic that notifies is subscribed; the scale sends its frames on one.
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        g.setCharacteristicNotification(ch, true);
                        BluetoothGattDescriptor d = ch.getDescriptor(CCCD);
                        if (d != null) {
                            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            g.writeDescriptor(d);
                        }
                    }
                }
            }
            callbacks.onStateChanged(address, BleProfileCallback.STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            if (value != null && value.length > 0) {
                onFrame(value);
            }
        }
    };
}
