/*
 * Runs firmware updates for two skin tester models against stub devices and the stub server. The
 * skin two goes through OtaDeviceActivity, which downloads the image, shows the versions and
 * writes it. The skin mini goes through SkinMiniOtaDialog over a BleModel link that the test
 * connects first. Both report progress by the displayed page of a ViewFlipper, which the tests
 * poll while idling: page 3 is reached on success, and page 4 after a failed write, from which the
 * restart button starts again. DownloadStandIn completes queued downloads, and each installed
 * image is compared byte for byte with the server's.
 */
package com.jalsaria.hardware.skin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.skin.ota.OtaDeviceActivity;
import com.jalsaria.hardware.skin.ota.upgrade.SkinMiniOtaDialog;
import com.jalsaria.hardware.skin.ota.upgrade.VersionUtils;
import com.library.ble.callback.GattCallbacks;
import com.library.ble.model.BleModel;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devices.DownloadStandIn;
import devices.LegacyStorageRequest;
import stubdevices.SkinTester;
import stubserver.SkinArea;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The skin testers' firmware updates. The test screen's menu can't open them (its feature
 * check names a blank literal), so they start here as that menu item would start them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class SkinFirmwareTest {

    @Before
    public void server() {
        // Clears the BLE scanner and event bus singletons before each test, as the bind tests do.
        SkinBindTest.newProcess();
        TestSupport.startServer();
        StubServer.reset();
    }

    private static int page(Activity activity) {
        // The index of the page the screen shows, used to follow the update's progress.
        return ((ViewFlipper) activity.findViewById(R.id.deviceLayoutContainer)).getDisplayedChild();
    }

    private static int page(Dialog dialog) {
        return ((ViewFlipper) dialog.findViewById(R.id.deviceLayoutContainer)).getDisplayedChild();
    }

    /** Starts the skin-mini upgrade and returns the page it ends on. */
    private static int pageAfterStart(Dialog dialog) {
        dialog.findViewById(R.id.btn_start_update).performClick();
        // Polls at most 20 times, 200 ms apiece (4 s of fake time), while the page stays 2.
        for (int i = 0; i < 20 && page(dialog) == 2; i++) SkinBindTest.idle(200);
        return page(dialog);
    }

    /** The firmware downloads finished once the server's answer has started them (slow on a busy machine). */
    private static int downloaded(Application app) throws Exception {
        int done = 0;
        // Up to 20 rounds: each settles so the server's answer can queue the download, then
        // completes whatever is queued; the loop stops at the first round that completes any.
        for (int i = 0; i < 20 && done == 0; i++) {
            TestSupport.settle();
            done = DownloadStandIn.completeAll(app);
        }
        return done;
    }

    /** A discovery listener that collects the services found into the given list. */
    private static GattCallbacks.ServiceDiscoveryListener collecting(final List<BluetoothGattService> found) {
        // Only service discovery is recorded; the other callbacks do nothing.
        return new GattCallbacks.ServiceDiscoveryListener() {
            public void onServicesDiscovered(List<BluetoothGattService> services) {
                found.addAll(services);
            }

            public void onDataWritten(byte[] data, String uuid) {
            }

            public void onNameResolved(String name) {
            }

            public void onComplete() {
            }
        };
    }

    /** Connects the test screen's link to the device; returns the device's command characteristic. */
    private static BluetoothGattCharacteristic connect(BleModel link, List<BluetoothGattService> found, Activity host, SkinTester device) {
        link.connectDevice(host, device.address, 5);
        // Two seconds of fake time let connection and service discovery run, filling found through
        // the listener.
        SkinBindTest.idle(2000);
        BluetoothGattCharacteristic command = null;
        // Checks every discovered service; if several hold the command characteristic, the last
        // one found is kept.
        for (BluetoothGattService s : found) {
            if (s.getCharacteristic(SkinTester.COMMAND) != null) command = s.getCharacteristic(SkinTester.COMMAND);
        }
        // Null when no discovered service has the command characteristic.
        return command;
    }

    @Test
    public void skinTwoGetsTheServersNewerImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkinTester device = SkinTester.skinTwo("C0:11:22:33:44:54").withFirmware("1.0.8");
        // The device is stored as id 1 so the OTA screen finds its address.
        DeviceStore.addDevice(app.getResources(), app, 1, "", device.address);

        Activity ota = Robolectric.buildActivity(OtaDeviceActivity.class).setup().get();
        assertEquals(1, downloaded(app));
        // The one download must be the image, fetched over HTTPS.
        assertTrue(TestSupport.cameOverHttps("/ota/ota.img"));
        // Waits at most 10 × 500 ms for the screen to leave page 0.
        for (int i = 0; i < 10 && page(ota) == 0; i++) SkinBindTest.idle(500);
        // the device's version and the server's
        assertEquals(1, page(ota));
        assertEquals(ota.getString(R.string.ota_current_edition) + "1.0.8",
                ((TextView) ota.findViewById(R.id.tv_ota_update_old_number)).getText().toString());

        ota.findViewById(R.id.btn_start_update).performClick();
        // Polls at most 40 × 200 ms while the write is on page 2.
        for (int i = 0; i < 40 && page(ota) == 2; i++) SkinBindTest.idle(200);
        assertEquals(3, page(ota));
        // SkinArea.image with the server's skin two version and 4096 gives the bytes the device
        // must hold.
        byte[] image = SkinArea.image(SkinArea.skinTwoVersion, 4096);
        assertArrayEquals(image, device.installedImage());
    }

    @Test
    public void skinMiniGetsItsImageInPacketsOverTheTestLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkinTester device = SkinTester.skinMini("C0:11:22:33:44:55");
        // A plain activity hosts both the connection and the dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the test screen's link: the device's command characteristic and the BleModel that writes it
        final List<BluetoothGattService> found = new ArrayList<BluetoothGattService>();
        BleModel link = new BleModel(collecting(found));
        BluetoothGattCharacteristic command = connect(link, found, host, device);

        // The dialog writes through the command characteristic and link; "v0.0.8" is passed as the
        // device's current version.
        SkinMiniOtaDialog dialog = new SkinMiniOtaDialog(host, command, link, "v0.0.8");
        dialog.show();
        TestSupport.settle();
        // Page 1 is shown while the download is still pending.
        assertEquals(1, page(dialog));
        assertEquals(1, downloaded(app));
        assertTrue(TestSupport.cameOverHttps("/ota/8267_skinmini_ver_009.bin"));
        TestSupport.settle();
        assertEquals(3, pageAfterStart(dialog));
        byte[] image = SkinArea.image(SkinArea.skinMiniVersion, 1000);
        byte[] installed = device.installedImage();
        // The first 1000 bytes match the server's image; the device holds 8 more, and the last of
        // those is 0xff.
        assertArrayEquals(image, Arrays.copyOf(installed, image.length));
        assertEquals(1008, installed.length);
        assertEquals((byte) 0xff, installed[1007]);
    }

    @Test
    public void skinMiniUpgradeStartsAgainAfterAFailedWrite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkinTester device = SkinTester.skinMini("C0:11:22:33:44:56");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<BluetoothGattService> found = new ArrayList<BluetoothGattService>();
        // A one-element array lets the anonymous subclass count calls across writes.
        final int[] writes = {0};
        // Every matchCharacteristic call is counted and only the third returns false; the count
        // keeps rising, so the retry's writes all defer to BleModel.
        BleModel link = new BleModel(collecting(found)) {
            @Override
            public boolean matchCharacteristic(BluetoothGattCharacteristic characteristic) {
                // the third write of the first attempt fails
                return ++writes[0] != 3 && super.matchCharacteristic(characteristic);
            }
        };
        BluetoothGattCharacteristic command = connect(link, found, host, device);

        SkinMiniOtaDialog dialog = new SkinMiniOtaDialog(host, command, link, "v0.0.8");
        dialog.show();
        TestSupport.settle();
        assertEquals(1, downloaded(app));
        TestSupport.settle();
        // The failed write leaves the dialog on page 4.
        assertEquals(4, pageAfterStart(dialog));

        dialog.findViewById(R.id.btn_restart_update).performClick();
        // Restarting downloads the file again, so one more completion is expected before the new
        // attempt.
        assertEquals(1, downloaded(app));
        TestSupport.settle();
        assertEquals(3, pageAfterStart(dialog));
        byte[] image = SkinArea.image(SkinArea.skinMiniVersion, 1000);
        assertArrayEquals(image, Arrays.copyOf(device.installedImage(), image.length));
    }

    @Test
    public void skinMiniEndCommandKeepsTwoBytesOfComplement() {
        // the last packet's index bytes as sent (index 0x00f0 goes out as f0 00)
        assertEquals("02fff0000fff", VersionUtils.buildEndCommand("f000"));
        assertEquals("02ff3e00c1ff", VersionUtils.buildEndCommand("3e00"));
    }
}
