/*
 * Starts the steamer home with a SteamerStandIn reporting software S0001 and the first run marked
 * done, and expects an OtaUpdateDialog to appear. The test finishes the single download and clicks
 * start. It then checks that the steamer received the server image minus its first four bytes,
 * that the transfer finished, and that the dialog reached page 3. The server's steam_ota records
 * must begin with status 1 and end with status 2.
 */
package com.jalsaria.hardware.steamedface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.steamedface.ota.OtaUpdateDialog;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import devices.DownloadStandIn;
import devices.LegacyStorageRequest;
import devices.SteamerStandIn;
import stubserver.SteamArea;
import stubserver.StubServer;

/** The steamer's firmware update, offered when the server has a newer version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class OtaUpdateDialogTest {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void newerVersionIsOfferedDownloadedSentAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SteamerStandIn steamer = new SteamerStandIn("00:11:22:33:44:26");
        steamer.software = "S0001";
        DeviceStore.addDevice(app.getResources(), app, 6, "MushuSteam", steamer.address);
        // First run marked done, so the latest dialog can be the update offer rather than the
        // first-use prompts.
        DeviceStore.setFirstRunDone(app);
        Robolectric.buildActivity(SteamedFaceMainActivity.class).setup();
        SteamedFaceMainActivityTest.settle(2000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OtaUpdateDialog);
        // Exactly one download is expected to be pending and completed.
        assertEquals(1, DownloadStandIn.completeAll(app));
        SteamedFaceMainActivityTest.settle(500);

        dialog.findViewById(R.id.btn_start_update).performClick();
        // Five seconds of looper time cover the whole transfer.
        SteamedFaceMainActivityTest.settle(5000);

        byte[] image = SteamArea.image();
        assertTrue(steamer.firmwareDone);
        // The steamer receives the image from byte 4 onward; the first four bytes are not sent.
        assertArrayEquals(Arrays.copyOfRange(image, 4, image.length), steamer.firmware.toByteArray());
        assertEquals(3, ((ViewFlipper) dialog.findViewById(R.id.deviceLayoutContainer)).getDisplayedChild());
        // Reports are looked up under the empty uid. The first must carry status 1 and the last
        // status 2, with any others between.
        List<JSONObject> reports = StubServer.state().records("", "steam_ota");
        assertEquals("1", reports.get(0).getString("status"));
        assertEquals("2", reports.get(reports.size() - 1).getString("status"));
    }
}
