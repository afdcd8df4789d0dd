/*
 * Tests of SkinTestActivity and of the launcher that picks which tester to start, against a stub
 * server and stub testers. Setup registers a SKINII stub and binds an account to it. skinTest()
 * walks from home row 0 through the skin home's header to the test screen. laidOut, menu and shows
 * are shared helpers, and laidOut and skinTest are used by other test classes in this package too.
 * The tests cover the body-area list and menu answers, remembering a default when two testers are
 * bound, and saving a reading as an after-care review when a before value is cached.
 */
package com.jalsaria.hardware.skin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.user.UserSkinMyDataActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubdevices.SkinTester;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device test, opened from the SKINII's home. Its extras, UUIDs, commands and frame
 * format are blank literals, so it runs as device type 0: what works is the body-area list from
 * the server, picking an area, the record link and the menu's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SkinTestActivityTest {
    /**
     * The bound account, whose uid holds the seeded and saved records.
     */
    private State.Account account;

    @Before
    public void boundAndLoggedIn() {
        SkinTester.skinTwo("C0:11:22:33:44:34");
        account = SkinBindTest.boundAndLoggedIn("13800000324", "C0:11:22:33:44:34");
    }

    /**
     * A measure and layout at exactly 1080×1920 create the RecyclerView's children. The argument
     * must be a RecyclerView, or the final cast throws ClassCastException.
     */
    static RecyclerView laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (RecyclerView) list;
    }

    /**
     * Fails at once, through its assertion, if the header leads anywhere but SkinTestActivity, so
     * callers can rely on the screen returned.
     */
    static Activity skinTest() {
        MainActivity main = SkinBindTest.home();
        SkinBindTest.row(main, 0).performClick();
        Activity home = SkinBindTest.follow(main);
        home.findViewById(R.id.main_head_view).performClick();
        Activity test = SkinBindTest.follow(home);
        assertEquals(SkinTestActivity.class, test.getClass());
        return test;
    }

    /**
     * The item is triggered as if it were tapped in the toolbar menu. A settle follows so the
     * item's toast or popup exists when the caller checks.
     */
    static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        TestSupport.settle();
    }

    /** Whether a row of the body-area list shows the value. */
    static boolean shows(RecyclerView areas, String value) {
        // Each position gets a fresh view holder of type 0, bound in turn. This checks every row,
        // including any not laid out, and assumes all rows use view type 0.
        for (int i = 0; i < areas.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = areas.getAdapter().createViewHolder(areas, 0);
            areas.getAdapter().bindViewHolder(row, i);
            TextView text = (TextView) row.itemView.findViewById(R.id.tv_skin_mos_value);
            // A value counts only if its view is visible, so a hidden row that still holds text
            // does not match.
            if (text.getVisibility() == View.VISIBLE && value.equals(text.getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void bodyAreasFromTheServerAndTheMenusAnswers() {
        Map<String, String> forehead = new LinkedHashMap<String, String>();
        forehead.put("tag_id", "140");
        forehead.put("moisture", "36.5");
        StubServer.state().addRecord(account.uid(), "skin", forehead);
        Activity test = skinTest();

        // the six body areas, with the forehead's last test
        RecyclerView areas = laidOut(test.findViewById(R.id.skin_info_list));
        // Six body areas, listed whether or not they have records.
        assertEquals(6, areas.getAdapter().getItemCount());
        // Waits up to 20 settles for the server's record to reach the list.
        for (int i = 0; i < 20 && !shows(areas, "36.5%"); i++) TestSupport.settle();
        assertTrue("the forehead's moisture is not shown", shows(areas, "36.5%"));

        // picking an area opens the test panel; its record link opens that area's records
        areas.getChildAt(0).findViewById(R.id.ll_skin_test_record).performClick();
        // The test panel becomes visible once an area is picked.
        assertEquals(View.VISIBLE, test.findViewById(R.id.test_bg).getVisibility());
        test.findViewById(R.id.tv_skin_record).performClick();
        Intent records = shadowOf(test).getNextStartedActivity();
        assertEquals(SkinTestRecordActivity.class.getName(), records.getComponent().getClassName());
        // The records page receives the picked area as a non-empty "tag" extra.
        assertTrue(records.getStringExtra("tag").length() > 0);

        // nothing measured yet: saving asks for a test
        test.findViewById(R.id.skin_save_btn).performClick();
        // With no reading taken, saving only shows the please_test toast.
        assertEquals(test.getString(R.string.please_test), TestSupport.lastToast());
        // sharing offers the platforms
        menu(test, R.id.toolbar_share_img);
        assertTrue(shadowOf(test.getApplication()).getLatestPopupWindow().isShowing());
        // the firmware update and battery items first check a feature named by a blank literal
        menu(test, R.id.toolbar_update);
        assertEquals(test.getString(R.string.notuse_ble), TestSupport.lastToast());
        menu(test, R.id.toolbar_electricity);
        assertEquals(test.getString(R.string.notuse_ble), TestSupport.lastToast());
        // the UV reminder needs the test characteristic, which only a blank UUID would pick
        menu(test, R.id.toolbar_uv);
        assertEquals(test.getString(R.string.ble_connecting_two), TestSupport.lastToast());
    }

    @Test
    public void withSeveralTestersTheChoiceMadeDefaultIsUsedNextTime() {
        // A SKINII mini stub, stored as type 5 with a blank name. With the SKINII from setup, two
        // testers are now bound.
        SkinTester mini = SkinTester.skinMini("C0:11:22:33:44:35");
        DeviceStore.addDevice(RuntimeEnvironment.getApplication().getResources(), RuntimeEnvironment.getApplication(),
                5, "", mini.address);
        BaseFragmentActivity host = Robolectric.buildActivity(UserSkinMyDataActivity.class).setup().get();
        TestSupport.settle();

        ActivityLauncher.startAccordingToDevice(host);
        // No activity starts; a choice dialog is shown instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, choose.findViewById(R.id.pro_skin).getVisibility());
        choose.findViewById(R.id.pro_skin_mini).performClick();
        ((CheckBox) choose.findViewById(R.id.defalut_select)).setChecked(true);
        // Confirming with the default box ticked starts the mini's test, with type 5.
        choose.findViewById(R.id.sure).performClick();
        assertEquals(5, shadowOf(host).getNextStartedActivity().getIntExtra("type", 0));

        // The second launch shows no dialog and goes straight to type 5, the stored default.
        ActivityLauncher.startAccordingToDevice(host);
        assertEquals(5, shadowOf(host).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void aProductTestedBeforeCareSavesTheNextTestAsAfterCare() {
        CosmeticsPruductsEntity product = new CosmeticsPruductsEntity();
        product.setProduct_id("5");
        product.setCosmetic_id("9");
        product.setBeforeMos("30.0");
        // The product is cached as JSON under skinBeforeMos with a before value of 30.0. This
        // marks it as tested before care.
        DiskCache.open(RuntimeEnvironment.getApplication()).put(PreferenceKeys.skinBeforeMos, JSON.toJSONString(product));
        // the screen reads its product under a blank key
        BaseFragmentActivity test = Robolectric.buildActivity(SkinTestActivity.class, new Intent().putExtra("", product)).setup().get();
        // The cosmetic test runs in the fragment placed in realtabcontent.
        SkinTestCosmeticFragment cosmetic = (SkinTestCosmeticFragment) test.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // This frame reads 350.0 through calculateSkinValue, as in SkinFrameRulesTest, and is
        // saved as "35.0".
        for (int i = 0; i < 4; i++) cosmetic.feedThirdReading("10000003560000"); // 35.0%
        TestSupport.settle();
        cosmetic.getView().findViewById(R.id.skin_save_btn).performClick();
        List<JSONObject> saved = StubServer.state().records(account.uid(), "skin_review");
        // Waits up to 20 settles for the save to reach the stub server.
        for (int i = 0; i < 20 && saved.isEmpty(); i++) TestSupport.settle();
        assertEquals(1, saved.size());
        // Because a before value was cached, the saved review is the after-care phase.
        assertEquals("after", saved.get(0).getString("phase"));
        assertEquals("35.0", saved.get(0).getString("moisture"));
    }
}
