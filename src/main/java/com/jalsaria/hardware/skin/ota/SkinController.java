package com.jalsaria.hardware.skin.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the firmware update controllers: the image to send, the transfer settings the screen
 * sets, and the GATT link held in GattHolder.
 */
public abstract class SkinController {

    /** Device information characteristics found on the device, read before the update. */
    public List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
    /** Device id in DeviceStore of the device being updated. */
    public int deviceType = 1;

    protected final Context context;
    protected byte[] imageData;
    protected String imageFileName;
    protected int primaryLevel;
    protected int secondaryLevel;
    protected int retryCount;
    protected boolean connected;
    protected boolean updating;
    private final DeviceState deviceState = new DeviceState();

    protected SkinController(Context context) {
        this.context = context;
    }

    public abstract void handleGattUpdate(Intent intent);

    public abstract void onCharacteristicsCollected();

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setPrimaryLevel(int primaryLevel) {
        this.primaryLevel = primaryLevel;
    }

    public void setSecondaryLevel(int secondaryLevel) {
        this.secondaryLevel = secondaryLevel;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void close() {
        updating = false;
        connected = false;
        BluetoothGatt gatt = GattHolder.getGatt();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            GattHolder.setGatt(null);
        }
    }

    public void release() {
        close();
    }

    /** The device state byte sent with the start command. */
    public static class DeviceState {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
