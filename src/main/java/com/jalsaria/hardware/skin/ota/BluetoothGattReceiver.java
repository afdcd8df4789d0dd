package com.jalsaria.hardware.skin.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the firmware screen's receivers for the "BluetoothGattUpdate", "ProgressUpdate",
 * "ConnectionState" and "BluetoothReadNumber" broadcasts; subclasses read the extras.
 */
public class BluetoothGattReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
