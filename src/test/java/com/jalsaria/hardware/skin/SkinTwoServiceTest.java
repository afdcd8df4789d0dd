/*
 * Starts SkinTwoBluetoothService under Robolectric with one SKINII stub stored in DeviceStore, its
 * clock set far from the present. The test then checks that within eight simulated seconds the
 * service has connected and has set the device clock to within a minute of now. The device is
 * stored before the service starts, so the service can find the bound address.
 */
package com.jalsaria.hardware.skin;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.skin.ble.SkinTwoBluetoothService;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubdevices.SkinTester;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older SKINII service, over BluetoothLeClass (GattConnectionManager), keeps the
 * bound device's clock in step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SkinTwoServiceTest {

    @Test
    public void setsTheClockOfTheBoundSkinTwoWhenItIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The stub's clock starts at 1,000,000 seconds, far off the current time, so a correction
        // is required.
        SkinTester device = SkinTester.skinTwo("C0:11:22:33:44:11").withClock(1000000);
        DeviceStore.addDevice(app.getResources(), app, 1, app.getString(R.string.name_skin_two), device.address);

        Robolectric.buildService(SkinTwoBluetoothService.class, new Intent(app, SkinTwoBluetoothService.class))
                .create().startCommand(0, 1);
        // idleFor advances the looper's simulated clock by 8 s and runs every task due in that
        // time, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        assertTrue(device.connected);
        long now = System.currentTimeMillis() / 1000;
        // A 60-second tolerance allows for the time that passes between the write and this check.
        assertTrue("device clock " + device.clock(), Math.abs(device.clock() - now) < 60);
    }
}
