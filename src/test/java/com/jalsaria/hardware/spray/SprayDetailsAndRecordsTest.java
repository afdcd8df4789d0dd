/*
 * Sets up one signed-in account with three skin tests and two spray records for today, binds a
 * skin device and a spray, and opens the spray's home. Each test clicks one entry on that home and
 * builds the activity named by the resulting intent. It then reads labels from one of three
 * screens. These are the smart-mode details, the record screen stepping from day to week to month,
 * and the week report page loaded with the session token. The fields keep what setup created so
 * every test can reach the account, the token and the home.
 */
package com.jalsaria.hardware.spray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.steamedface.SteamedFaceMainActivityTest;
import com.jalsaria.hardware.util.DeviceStore;
import com.library.net.SkinRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import devices.SprayStandIn;
import stubserver.State;
import stubserver.StubServer;

/** From the spray's home, the smart-mode details, the day/week/month records and the week report. */
@RunWith(RobolectricTestRunner.class)
public class SprayDetailsAndRecordsTest {

    /**
     * Every record is filed under this account; add uses its uid.
     */
    private State.Account account;
    /**
     * Session token from login. It is stored in the preferences and expected at the end of the
     * week report's URL.
     */
    private String sso;
    /**
     * Spray home built in setup, from which each test opens its screen.
     */
    private SprayMainActivity home;

    @Before
    public void sprayHome() {
        TestSupport.startServer();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        account = StubServer.state().createAccount("13800000017", "e14fcd72fc01736928c70c08a0328de5");
        sso = StubServer.state().login(account);
        app.getSharedPreferences("_share", 0).edit().putString("sso", sso).commit();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // skin tests, posted as the app does: forehead 40, left face 35, right face 50 (average 41.67: level 2)
        String[][] skin = {{"140", "40"}, {"50", "35"}, {"180", "50"}};
        // addSkin gets the moisture value first and "4," plus the area code last. subscribe starts
        // the request without waiting for it.
        for (String[] s : skin) SkinRepository.newInstance().addSkin(s[1], "2", "0", "4," + s[0]).subscribe();
        // Waits until the server holds all three skin records, for at most 20 settle rounds. After
        // 20 rounds it moves on even if fewer arrived, and the detail assertions then fail.
        for (int i = 0; i < 20 && StubServer.state().records(account.uid(), "skin").size() < 3; i++) TestSupport.settle();
        // Two sprays today: gear 5 for 60 s and gear 6 for 90 s. The records test expects them as
        // 1.2 ml and 2.7 ml.
        add("spray", "add_time", now, "gear", "5", "time", "60");
        add("spray", "add_time", now, "gear", "6", "time", "90");
        // Device type 1 is the skin device, added alongside the spray as type 4.
        DeviceStore.addDevice(app.getResources(), app, 1, "SKINII", "C0:11:22:33:44:01");
        SprayStandIn spray = new SprayStandIn("00:11:22:33:44:04");
        DeviceStore.addDevice(app.getResources(), app, 4, "MuShu Spray", spray.address);
        home = Robolectric.buildActivity(SprayMainActivity.class).setup().get();
        SteamedFaceMainActivityTest.settle(3000);
    }

    /**
     * Pairs the varargs as key, value. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key's missing value.
     */
    private void add(String kind, String... fields) {
        Map<String, String> record = new LinkedHashMap<String, String>();
        for (int i = 0; i < fields.length; i += 2) record.put(fields[i], fields[i + 1]);
        StubServer.state().addRecord(account.uid(), kind, record);
    }

    /**
     * Clicks the view on the home, takes the intent it started, and builds the activity that
     * intent names. The intent is passed on so its extras reach the new activity. A class name
     * that cannot be loaded becomes an IllegalStateException.
     */
    private Activity open(int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestSupport.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Searches from the decor view, so any view in the activity's window can be found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheSmartSettingTheFaceMoistureAndTheSkinType() {
        Activity details = open(R.id.tv_see_details);
        assertEquals("Level 2", text(details, R.id.tv_intelligent_levle_show));
        assertEquals("60.0s", text(details, R.id.tv_intelligent_time_show));
        assertEquals("1.2ml", text(details, R.id.tv_intelligent_water_show));
        // 35% and 40% are the left-face and forehead tests from setup, not their average.
        assertEquals("35%", text(details, R.id.tv_lead_value));
        assertEquals("40%", text(details, R.id.tv_today_water_value));
        // The skin type text is only checked to contain a comma, that is, to have more than one
        // part.
        assertTrue(text(details, R.id.tv_spray_user_skin).contains(","));
    }

    @Test
    public void recordsByDayWeekAndMonth() {
        Activity record = open(R.id.tv_spray_record);
        View first = record.findViewById(R.id.il_item_one);
        // today: two sprays, 1.2 + 2.7 ml
        assertEquals("2" + record.getString(R.string.times), text(first, R.id.tv_two_value));
        assertEquals("3.9ml", text(first, R.id.tv_three_value));

        // tv_add steps to the next period. The first click asks the server for type=1, and the
        // labels shift: water moves to the second label and days to the third.
        record.findViewById(R.id.tv_add).performClick();
        TestSupport.settle();
        // The request log is searched as text, so only the presence of type=1 in some request is
        // checked.
        assertTrue(StubServer.state().requests().toString().contains("type=1"));
        assertEquals("3.9ml", text(first, R.id.tv_two_value));
        assertEquals("1" + record.getString(R.string.day), text(first, R.id.tv_three_value));
        // Both sprays fall on the same day, so the week shows 1 day and 2 times.
        assertEquals("2" + record.getString(R.string.times), text(record.findViewById(R.id.il_item_two), R.id.tv_one_value));

        // A second click asks for type=2, and the first label then holds the 2 sprays.
        record.findViewById(R.id.tv_add).performClick();
        TestSupport.settle();
        assertTrue(StubServer.state().requests().toString().contains("type=2"));
        assertEquals("2" + record.getString(R.string.times), text(first, R.id.tv_one_value));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void weekReportOpensFromTheMenuWithTheSession() {
        home.findViewById(R.id.head_right_image).performClick();
        View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_spray_week_report);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SprayWeekReportActivity report = Robolectric.buildActivity(SprayWeekReportActivity.class, next).setup().get();
        // The web view must have loaded exactly this URL, ending in the session token.
        assertEquals("https://m.vendor.example/app/spray/record?sso=" + sso,
                shadowOf((WebView) report.findViewById(R.id.help_webview_view)).getLastLoadedUrl());
    }
}
