/*
 * Walks the steamer binding flow. The first step's next button starts a scan, and a scan result
 * for a SteamerStandIn's address is delivered to every registered callback. The flow must then
 * connect and show step two. Confirming stores the steamer as device type 6 under the steamface
 * string, and finishing step three starts SteamedFaceMainActivity. The scanner singleton is
 * cleared first so this test gets a new instance.
 */
package com.jalsaria.hardware.steamedface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.ble.bind.BindSteamFaceActivity;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import devices.SteamerStandIn;

/** Binding the steamer found by its name, then its home screen. */
@RunWith(RobolectricTestRunner.class)
public class BindSteamFaceActivityTest {

    @Test
    public void foundSteamerIsConfirmedStoredAndOpened() throws Exception {
        // the scanner is a process-wide singleton: a new one, as in a new process
        java.lang.reflect.Field scanner = com.library.ble.BleScanner.class.getDeclaredField("instance");
        // The field is private static. Setting it to null with a null target clears the shared
        // instance.
        scanner.setAccessible(true);
        scanner.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        SteamerStandIn steamer = new SteamerStandIn("00:11:22:33:44:66");
        BindSteamFaceActivity bind = Robolectric.buildActivity(BindSteamFaceActivity.class).setup().get();
        bind.findViewById(R.id.bind_step_one).findViewById(R.id.btn_next).performClick();
        SteamedFaceMainActivityTest.settle(500);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A result for the steamer's address with no scan record, RSSI -50 and timestamp 0.
        ScanResult seen = new ScanResult(adapter.getRemoteDevice(steamer.address), null, -50, 0);
        // Copying the callbacks into a new list lets the loop finish even if a callback changes
        // the shadow's collection while it runs.
        for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
        }
        SteamedFaceMainActivityTest.settle(1500);
        assertTrue(steamer.connected);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_step_two).getVisibility());

        bind.findViewById(R.id.bind_step_two).findViewById(R.id.btn_yes).performClick();
        // Type 6 is the steamer's slot in the device store. The stored name must be the app's
        // steamface string.
        assertEquals(steamer.address, DeviceStore.getAddressById(app, 6));
        assertEquals(bind.getString(R.string.mushu_steamface), DeviceStore.getDeviceById(app, 6).getName());
        bind.findViewById(R.id.bind_step_three).findViewById(R.id.btn_finish).performClick();
        SteamedFaceMainActivityTest.settle(1500);
        assertEquals(SteamedFaceMainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}
