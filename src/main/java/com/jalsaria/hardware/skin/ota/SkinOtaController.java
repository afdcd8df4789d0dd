package com.jalsaria.hardware.skin.ota;

import android.content.Context;
import android.content.Intent;

/**
 * The controller of the spray's firmware screen (spray.SparyOtaDeviceActivity). That screen runs
 * the image transfer over its own BleCommonService itself, so this controller gets no GATT
 * updates: it only answers isUpdating() and releases the shared link on leaving.
 */
public class SkinOtaController extends SkinController {

    public SkinOtaController(Context context) {
        super(context);
        deviceType = 4;
    }

    @Override
    public void handleGattUpdate(Intent intent) {
    }

    @Override
    public void onCharacteristicsCollected() {
    }
}
