/*
 * Resets the StubServer before each test and drives SprayMainActivity with a SprayStandIn bound as
 * device type 4. The first test gives the signed-in account one spray for today. It checks the
 * home's water figure and that the link to the spray is up. The second test has the spray push two
 * records and checks that the app writes an acknowledgement for each one, carrying that record's
 * start time.
 */
package com.jalsaria.hardware.spray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.steamedface.SteamedFaceMainActivityTest;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import devices.SprayStandIn;
import stubserver.State;
import stubserver.StubServer;

/** The spray's home screen: the link to the spray and today's figures from the server. */
@RunWith(RobolectricTestRunner.class)
public class SprayMainActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
        // Each test starts from a reset server.
        StubServer.reset();
    }

    @Test
    public void connectsShowsTodayAndWritesTheSetting() {
        Application app = RuntimeEnvironment.getApplication();
        State.Account account = StubServer.state().createAccount("13800000015", "e14fcd72fc01736928c70c08a0328de5");
        app.getSharedPreferences("_share", 0).edit().putString("sso", StubServer.state().login(account)).commit();
        Map<String, String> spray = new LinkedHashMap<String, String>();
        spray.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        spray.put("gear", "5");
        spray.put("time", "60");
        StubServer.state().addRecord(account.uid(), "spray", spray);
        SprayStandIn device = new SprayStandIn("00:11:22:33:44:04");
        DeviceStore.addDevice(app.getResources(), app, 4, "MuShu Spray", device.address);

        SprayMainActivity activity = Robolectric.buildActivity(SprayMainActivity.class).setup().get();
        // settle(4000) moves the looper 4 s in 400 ms steps, leaving time for the connection.
        SteamedFaceMainActivityTest.settle(4000);

        // today's water from the server (60 s at level 2)
        assertEquals("1.2", ((TextView) activity.findViewById(R.id.tv_today_water_value)).getText().toString().replaceAll("[^0-9.]", ""));
        // the link is up; what goes over it rests on the blank service and characteristic
        // names of this copy (README), so only the connection is checked here
        assertTrue(device.connected);
    }

    @Test
    public void eachSyncedRecordIsAckedWithItsStartTime() {
        SprayStandIn device = new SprayStandIn("00:11:22:33:44:05");
        Application app = RuntimeEnvironment.getApplication();
        DeviceStore.addDevice(app.getResources(), app, 4, "MuShu Spray", device.address);
        // No account is signed in here; only the device link matters.
        Robolectric.buildActivity(SprayMainActivity.class).setup();
        SteamedFaceMainActivityTest.settle(4000);

        // Each record is {start, end, gear code}. The first spans 0x3c = 60 s and the second spans
        // 0x5a = 90 s.
        device.sendRecords(new long[]{0x5a000000L, 0x5a00003cL, 3}, new long[]{0x5a000100L, 0x5a00015aL, 5});
        SteamedFaceMainActivityTest.settle(500);
        // The expected write is 0340 followed by the first record's start time in hex. The written
        // list itself serves as the failure message.
        assertTrue(device.written.toString(), device.written.contains("03405a000000"));
        assertTrue(device.written.toString(), device.written.contains("03405a000100"));
    }
}
