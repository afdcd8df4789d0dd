/*
 * Drives BindBlanceActivity through binding under Robolectric. A tap on skin_next_btn starts the
 * search, and each scan callback registered with the shadow LE scanner is handed a result for
 * SCALE_ADDRESS. The test then checks the link to the scale, the confirmation view, the address
 * stored under device id 3 and the screen opened next. The second test turns the BLE system
 * feature off and checks the tip and a full lifecycle teardown. setUp signs in and adds a person
 * through BalanceFixture before every test.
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
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.ble.bind.BindBlanceActivity;
import com.jalsaria.hardware.util.DeviceStore;

import devices.BalanceScaleStandIn;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Binding the type-3 scale: search, the link comes up, the user confirms it, then measuring. */
@RunWith(RobolectricTestRunner.class)
public class BindBlanceActivityTest {

    @Before
    public void setUp() {
        BalanceFixture.signIn();
        BalanceFixture.addPerson("100001", "1", "1", 175, 30);
    }

    @Test
    public void seenScaleConnectsAndConfirmedItIsStoredAndMeasured() {
        // Kept in a variable so its connected flag can be checked after the scan result has been
        // delivered.
        BalanceScaleStandIn scale = new BalanceScaleStandIn(BalanceFixture.SCALE_ADDRESS);
        BindBlanceActivity bind = Robolectric.buildActivity(BindBlanceActivity.class).setup().get();
        // The search starts only on the next-button tap, and BalanceFixture.wait(1100) runs before
        // the callbacks are read, so work the tap schedules within that span has run by then.
        BalanceFixture.settle();
        bind.findViewById(R.id.skin_next_btn).performClick();
        BalanceFixture.wait(1100);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The result carries only the remote device, an RSSI of -50, timestamp 0 and a null scan
        // record.
        ScanResult seen = new ScanResult(adapter.getRemoteDevice(BalanceFixture.SCALE_ADDRESS), null, -50, 0);
        // The callbacks are copied into a new list first, so the loop still walks a fixed list
        // even if a callback stops the scan and leaves the shadow's set while handling the result.
        for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
        }
        BalanceFixture.wait(500);
        assertTrue(scale.connected);
        // connected and this tip text together show that the link came up, not just that the scan
        // saw the scale.
        assertEquals(bind.getString(R.string.bind_blance_connect_sucess),
                ((TextView) bind.findViewById(R.id.skin_tips)).getText().toString());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.blance_yesorno_view).getVisibility());

        // Both steps are needed: blance_change_yes confirms the scale, then the next tap stores
        // the address under id 3 and starts BalanceMeasureActivity.
        bind.findViewById(R.id.blance_change_yes).performClick();
        bind.findViewById(R.id.skin_next_btn).performClick();
        BalanceFixture.settle();
        assertEquals(BalanceFixture.SCALE_ADDRESS, DeviceStore.getAddressById(RuntimeEnvironment.getApplication(), 3));
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BalanceMeasureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void phoneWithoutBleAsksForBluetoothAndClosesCleanly() {
        new BalanceScaleStandIn(BalanceFixture.SCALE_ADDRESS);
        // The feature is switched off before setup, so the first tap shows the open_ble tip
        // instead of starting a search.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<BindBlanceActivity> controller = Robolectric.buildActivity(BindBlanceActivity.class).setup();
        BindBlanceActivity bind = controller.get();
        bind.findViewById(R.id.skin_next_btn).performClick();
        assertEquals(bind.getString(R.string.open_ble),
                ((TextView) bind.findViewById(R.id.skin_tips)).getText().toString());
        // Driving pause, stop and destroy on the same controller checks that the BLE-less path
        // still reaches isDestroyed without throwing.
        controller.pause().stop().destroy();
        assertTrue(bind.isDestroyed());
    }
}
