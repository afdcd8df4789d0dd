/*
 * Robolectric tests that drive the app's screens against a stub server, each starting from a
 * logged-in account prepared in loggedIn. A test reaches its screen either from MainActivity
 * through SkinBindTest.home or by building SkinExperienceActivity directly with a "type" extra.
 * The tests check the URL the help page loads, the product list on the my-devices tab and the shop
 * intent it starts, and the experience mode's toast, record page and environment sync dialog.
 * TestSupport.settle runs between actions so queued work finishes before views are read.
 */
package com.jalsaria.hardware.skin;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MoreMenuTest;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.skin.experience.SkinExperienceActivity;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help page, the products for my devices (English), and the experience mode. */
@RunWith(RobolectricTestRunner.class)
public class SkinHelpAndExperienceTest {

    @Before
    public void loggedIn() {
        // The order matters: the process state is renewed and the server started and reset first,
        // and the account is created and logged in last, so the reset cannot remove it.
        SkinBindTest.newProcess();
        TestSupport.startServer();
        StubServer.reset();
        // The session that login returns is stored under "sso", so the app's requests in every
        // test run as this new account.
        UIApplication.preferences.put("sso", StubServer.state().login(
                StubServer.state().createAccount("13800000524", "0123456789abcdef0123456789abcdef")));
    }

    @Test
    public void helpPageFromTheUserTab() {
        MainActivity main = SkinBindTest.home();
        // The user tab is selected and settled first, so the more menu that MoreMenuTest.open uses
        // is on screen when the operate_guide entry is picked.
        main.findViewById(R.id.rb_user).performClick();
        TestSupport.settle();
        Activity help = MoreMenuTest.open(main, R.string.operate_guide);
        assertEquals(SkinHelpActivity.class, help.getClass());
        WebView page = (WebView) help.findViewById(R.id.help_webview_view);
        // The shadow records the last URL handed to the WebView, so this checks which page the
        // help screen asked for without any network access.
        assertEquals("http://m.vendor.example/help/index/", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The English qualifier selects the English resources for this test only.
     */
    @Test
    @Config(qualifiers = "en")
    public void myDevicesTabRecommendsWhatSuitsTheBoundDevices() {
        // A device of type 1 with a blank name is stored before the home screen is built, so the
        // my-devices tab already counts it as bound.
        DeviceStore.addDevice(RuntimeEnvironment.getApplication().getResources(), RuntimeEnvironment.getApplication(),
                1, "", "C0:11:22:33:44:64");
        MainActivity main = SkinBindTest.home();
        ((RadioButton) main.findViewById(R.id.rb_ble)).setChecked(true);
        TestSupport.settle();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // populateItems makes the ListView create its rows without a layout pass, so getChildAt
        // returns real rows.
        shadowOf(list).populateItems();
        // the probe cotton for the skin testers first, then the devices not bound
        assertEquals("测试仪探头清洁棉", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cosmetic_brand)).getText().toString());
        // Five rows in all: the probe cotton plus the entries for devices that are not bound.
        assertEquals(5, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(MushuShopActivity.class.getName(), shop.getComponent().getClassName());
        // The shop page receives the product link, with the app_ver=1 query parameter, as its
        // "url" extra.
        assertEquals("http://m.store.example/goods/detail/id/5/?app_ver=1", shop.getStringExtra("url"));
    }

    @Test
    public void experienceModeShowsSampleRecordsAndSavesNothing() {
        // Type 1 without an is_test_ev extra opens the experience mode of the moisture test.
        Activity experience = Robolectric.buildActivity(SkinExperienceActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        TestSupport.settle();
        ((Toolbar) experience.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_update, 0);
        // In experience mode the toolbar's update item only shows a tip, so nothing is saved.
        assertEquals(experience.getString(R.string.experience_save_use_tips), TestSupport.lastToast());

        View areas = experience.findViewById(R.id.skin_info_list);
        // laidOut creates the area rows. Clicking the first row's record area opens the test
        // panel, and that panel holds the tv_skin_record link.
        SkinTestActivityTest.laidOut(areas).getChildAt(0).findViewById(R.id.ll_skin_test_record).performClick();
        experience.findViewById(R.id.tv_skin_record).performClick();
        Activity records = SkinBindTest.follow(experience);
        assertEquals(SkinTestRecordActivity.class, records.getClass());
        // The records page learns that it comes from experience mode through the come_experitence
        // extra, and it shows the test_anaylyse text instead of server data.
        assertTrue(records.getIntent().getBooleanExtra("come_experitence", false));
        assertEquals(experience.getString(R.string.test_anaylyse),
                ((TextView) records.findViewById(R.id.skin_record_content)).getText().toString());
    }

    @Test
    public void experienceEnvironmentSyncsThenShowsTheSampleDay() {
        Activity experience = Robolectric.buildActivity(SkinExperienceActivity.class,
                new Intent().putExtra("type", 1).putExtra("is_test_ev", true)).setup().get();
        // With is_test_ev set, the sync dialog is already showing once setup returns.
        assertTrue("the sync dialog is not shown", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView uv = (TextView) experience.findViewById(R.id.il_uv).findViewById(R.id.tv_content);
        // Settling stops after 20 rounds at most, so a dialog that never closes fails the next
        // assertion instead of looping forever.
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog().isShowing(); i++) TestSupport.settle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Once the sync ends, the UV line shows the sample day's text for no UV.
        assertEquals("No UV, no need for special protection", uv.getText().toString());
    }
}
