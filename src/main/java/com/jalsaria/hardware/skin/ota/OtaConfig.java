package com.jalsaria.hardware.skin.ota;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Characteristics the firmware update looks for, and the values it keeps between runs
 * (100 and 101: retry counts of the two skin testers).
 */
public class OtaConfig {
    /** Device Information service: manufacturer name, model number, firmware and software revision, hardware revision. */
    public static final UUID FIRST_CHARACTERISTIC_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID SECOND_CHARACTERISTIC_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID THIRD_CHARACTERISTIC_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID FOURTH_CHARACTERISTIC_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID FIFTH_CHARACTERISTIC_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    /** The device's firmware revision: the version the update compares with the server's. */
    public static final UUID VERSION_CHARACTERISTIC_UUID = THIRD_CHARACTERISTIC_UUID;
    /** Command and data characteristic of the transfer: the skin tester's fff5. */
    public static final UUID MAIN_CHARACTERISTIC_UUID = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");

    private static final String PREFS = "ota_config";

    public static String readValue(Context context, int key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(String.valueOf(key), "0");
    }

    public static void saveValue(Context context, int key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(key), value).apply();
    }
}
