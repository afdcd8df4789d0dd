/*
 * Drives the spray firmware-update screen against the StubServer and a SprayStandIn. The first
 * test reaches the screen through the spray home's top-right menu, starts the update and completes
 * the download. It then checks that the image the spray is not running was sent: bytes 4 to 15 as
 * the new header, and the whole image as the blocks. The other tests cache a version string under
 * the spray OTA key and read which ViewFlipper page the screen opens on. Page 1 offers the update,
 * page 6 reports it up to date, and page 3 follows a finished transfer. The last test checks that
 * DiskCache keeps line breaks.
 */
package com.jalsaria.hardware.spray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.steamedface.SteamedFaceMainActivityTest;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import devices.DownloadStandIn;
import devices.LegacyStorageRequest;
import devices.SprayStandIn;
import stubserver.SprayArea;
import stubserver.State;
import stubserver.StubServer;

/** The spray's firmware update from its menu: the other image is downloaded and sent in blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class SparyOtaDeviceActivityTest {

    @Test
    public void newerFirmwareOfTheOtherImageIsSentBlockByBlock() throws Exception {
        TestSupport.startServer();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        State.Account account = StubServer.state().createAccount("13800000018", "e14fcd72fc01736928c70c08a0328de5");
        app.getSharedPreferences("_share", 0).edit().putString("sso", StubServer.state().login(account)).commit();
        SprayStandIn spray = new SprayStandIn("00:11:22:33:44:14");
        DeviceStore.addDevice(app.getResources(), app, 4, "MuShu Spray", spray.address);
        SprayMainActivity home = Robolectric.buildActivity(SprayMainActivity.class).setup().get();
        // settle(3000) advances the main looper in ten 300 ms steps, with a real 40 ms sleep after
        // each step.
        SteamedFaceMainActivityTest.settle(3000);

        home.findViewById(R.id.head_right_image).performClick();
        // The menu is a popup window. The application shadow returns the latest popup, and the OTA
        // entry is clicked from its content view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_spray_ota).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The started intent is passed on, so the OTA screen gets whatever extras the menu set.
        SparyOtaDeviceActivity ota = Robolectric.buildActivity(SparyOtaDeviceActivity.class, next).setup().get();
        SteamedFaceMainActivityTest.settle(2000);
        ViewFlipper pages = (ViewFlipper) ota.findViewById(R.id.deviceLayoutContainer);
        // Page 1 offers the update. The current-version label must read v2.0.0 after its prefix
        // string.
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(ota.getString(R.string.ota_current_edition) + "v2.0.0",
                ((TextView) ota.findViewById(R.id.tv_ota_update_old_number)).getText().toString());

        ota.findViewById(R.id.btn_start_update).performClick();
        SteamedFaceMainActivityTest.settle(2000);
        // the spray runs image A: image B is fetched
        assertEquals(1, DownloadStandIn.completeAll(app));
        // The image must have been requested over HTTPS from the spray V2 image path.
        assertTrue(TestSupport.cameOverHttps("/spray/Spray_V2_Image"));
        SteamedFaceMainActivityTest.settle(2000);
        // The server's image for the flag true is the reference. copyOfRange's end is exclusive,
        // so bytes 4 to 15 must equal the header the spray received. The whole image must equal
        // the concatenated blocks.
        byte[] image = SprayArea.image(true);
        assertArrayEquals(Arrays.copyOfRange(image, 4, 16), spray.newHeader);
        assertArrayEquals(image, spray.blocks.toByteArray());
        assertEquals(3, pages.getDisplayedChild());
    }

    @Test
    public void sprayOnTheServersVersionIsToldItIsUpToDate() {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Caching the server's latest version as the spray's own version must land the screen on
        // page 6. No device is added in this test.
        DiskCache.open(app).put(PreferenceKeys.sprayOtaVersion, SprayArea.latestVersion);
        SparyOtaDeviceActivity ota = Robolectric.buildActivity(SparyOtaDeviceActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(6, ((ViewFlipper) ota.findViewById(R.id.deviceLayoutContainer)).getDisplayedChild());
    }

    @Test
    public void sprayOnAnOlderVersionWithALongerPartIsOfferedTheUpdate() {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        DeviceStore.addDevice(app.getResources(), app, 4, "MuShu Spray", new SprayStandIn("00:11:22:33:44:15").address);
        // v2.0.10 has a two-digit last part. The screen must still treat it as older than the
        // server's version and open on page 1.
        DiskCache.open(app).put(PreferenceKeys.sprayOtaVersion, "v2.0.10");
        SparyOtaDeviceActivity ota = Robolectric.buildActivity(SparyOtaDeviceActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(1, ((ViewFlipper) ota.findViewById(R.id.deviceLayoutContainer)).getDisplayedChild());
    }

    @Test
    public void aCachedValueWithLineBreaksComesBackWhole() {
        DiskCache cache = DiskCache.open(RuntimeEnvironment.getApplication());
        // The value spans two lines, and get must return both lines with the break between them.
        cache.put("record", "first line\nsecond line");
        assertEquals("first line\nsecond line", cache.get("record"));
    }
}
