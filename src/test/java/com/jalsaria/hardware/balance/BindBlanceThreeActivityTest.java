/*
 * Runs the type-7 binding flow of BindBlanceThreeActivity against an IcomonScaleStandIn at
 * ICOMON_ADDRESS. A next tap and BalanceFixture.wait(1100) start the search, and every registered
 * scan callback gets a result for that address. The address must then be stored under device id 7,
 * and a second next tap must start BalanceTwoMeasureActivity. The second test disables BLE and
 * checks the open_ble tip and a clean destroy.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.two.BalanceTwoMeasureActivity;
import com.jalsaria.hardware.ble.bind.BindBlanceThreeActivity;
import com.jalsaria.hardware.util.DeviceStore;

import devices.IcomonScaleStandIn;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Binding the type-7 scale by its advertised name, then measuring on it. */
@RunWith(RobolectricTestRunner.class)
public class BindBlanceThreeActivityTest {

    @Before
    public void setUp() {
        BalanceFixture.signIn();
        BalanceFixture.addPerson("100001", "1", "2", 162, 28);
    }

    @Test
    public void seenScaleIsStoredAndNextOpensItsMeasureScreen() {
        // Created before the activity is built, and never read again in this test.
        new IcomonScaleStandIn(BalanceFixture.ICOMON_ADDRESS);
        BindBlanceThreeActivity bind = Robolectric.buildActivity(BindBlanceThreeActivity.class).setup().get();
        // Unlike the type-3 test, there is no BalanceFixture.settle() between setup and the tap.
        bind.findViewById(R.id.skin_next_btn).performClick();
        BalanceFixture.wait(1100);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult seen = new ScanResult(adapter.getRemoteDevice(BalanceFixture.ICOMON_ADDRESS), null, -50, 0);
        // The copy keeps the loop stable if a callback unregisters itself while handling the
        // result.
        for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
        }
        // Asserted right after the callbacks run, with no wait and no confirm tap, so storing
        // under id 7 must happen as the scan result is handled.
        assertEquals(BalanceFixture.ICOMON_ADDRESS, DeviceStore.getAddressById(RuntimeEnvironment.getApplication(), 7));

        // The same button that started the search now moves on; settle lets the start of the
        // measure screen be recorded before it is read.
        bind.findViewById(R.id.skin_next_btn).performClick();
        BalanceFixture.settle();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BalanceTwoMeasureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void phoneWithoutBleAsksForBluetoothAndClosesCleanly() {
        new IcomonScaleStandIn(BalanceFixture.ICOMON_ADDRESS);
        // BLE is disabled before setup, so the tap takes the open_ble branch and no scan starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<BindBlanceThreeActivity> controller = Robolectric.buildActivity(BindBlanceThreeActivity.class).setup();
        BindBlanceThreeActivity bind = controller.get();
        bind.findViewById(R.id.skin_next_btn).performClick();
        assertEquals(bind.getString(R.string.open_ble),
                ((TextView) bind.findViewById(R.id.skin_tips)).getText().toString());
        controller.pause().stop().destroy();
        assertTrue(bind.isDestroyed());
    }
}
