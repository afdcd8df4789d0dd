/*
 * Drives the details screen of one owned cosmetic along the path a user takes: a tap on its row on
 * CosmeticMyActivity's first page, then CosmeticDetailsActivity built from the intent that tap
 * started. setUp creates an account on the stub server, stores one opened cosmetic record for it,
 * and logs the app in with the returned session. The tests act on the details screen, then assert
 * on that same record object or on new records the server stored. Dialogs are reached through
 * ShadowDialog.getLatestDialog, and started screens through the shadow's next started intent.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.ManageEditActivityDialog;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.skin.SkinTestActivity;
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

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One of my cosmetics, opened from its row: marked used up, rating it with the score dialog, and its menu (add the same, edit, delete), its skin test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticDetailsRatingTest {
    private State.Account me;
    /**
     * The server's stored record for the cosmetic; tests read its fields after each action to see
     * what the app changed on the server.
     */
    private JSONObject cream;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000097", "");
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("product_id", "1001");
        fields.put("product_name", "深层保湿面霜");
        fields.put("brand_name", "Aqua Lab");
        fields.put("is_open", "1");
        // Times are Unix seconds: bought ten days ago (10 × 86400 = 864000 s back) and expiring in
        // 200 days, so the record is opened and not yet expired.
        fields.put("buy_time", String.valueOf(System.currentTimeMillis() / 1000 - 10 * 86400L));
        fields.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 200 * 86400L));
        fields.put("top_cat_id", "20");
        fields.put("top_cat_name", "护肤");
        fields.put("product_num", "1");
        cream = StubServer.state().addRecord(me.uid(), "cosmetic", fields);
        // The record's own id is copied into cosmetic_id, the field the rating test compares with
        // the stored grade.
        cream.put("cosmetic_id", cream.getString("id"));
        // The session from the stub login goes into preferences under "sso", and the profile,
        // round-tripped through JSON, becomes the app's UserInfo, so the app acts as this account.
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    /** Opens the cosmetic from its row on my cosmetics' first page, as the user does. */
    private CosmeticDetailsActivity openDetails() {
        CosmeticMyActivity mine = Robolectric.buildActivity(CosmeticMyActivity.class).setup().get();
        TestSupport.settle();
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            // Only the page whose "type" argument is 0 is used; the row is taken from that page's
            // list.
            if (f instanceof CosmeticMyListFragment && f.getArguments().getInt("type") == 0) {
                ListView list = (ListView) f.getView().findViewById(R.id.listView);
                // populateItems lays the adapter rows out as children so getChildAt(0) exists; the
                // single seeded record gives one row.
                shadowOf(list).populateItems();
                list.getChildAt(0).findViewById(R.id.item_main).performClick();
            }
        }
        // The click only records the started intent; checking its target before building catches a
        // row that opened another screen.
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(CosmeticDetailsActivity.class.getName(), next.getComponent().getClassName());
        CosmeticDetailsActivity details = Robolectric.buildActivity(CosmeticDetailsActivity.class, next).setup().get();
        TestSupport.settle();
        return details;
    }

    @Test
    public void rowOpensDetailsAndUsedUpReachesTheServer() {
        CosmeticDetailsActivity details = openDetails();
        assertEquals("深层保湿面霜", ((TextView) details.findViewById(R.id.tv_details_product)).getText().toString());
        details.findViewById(R.id.details_btn_open).performClick();
        // The confirm dialog's button layout is expected to hold the confirming button at index 1;
        // clicking it sends the used-up state, and the details screen then finishes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ViewGroup) confirm.findViewById(R.id.buttonLayout)).getChildAt(1).performClick();
        TestSupport.settle();

        assertEquals("1", cream.getString("used_up"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void ratingWithHalfStarsAndALabelShowsAsMyComment() {
        CosmeticDetailsActivity details = openDetails();
        details.findViewById(R.id.tv_details_to_judge).performClick();
        TestSupport.settle();
        // The score dialog is the newest dialog after the judge button; its stars, labels and save
        // button are all read from it.
        Dialog score = ShadowDialog.getLatestDialog();
        // the third star: half on the first tap, whole on the second: 3 whole stars = 6 of 10
        score.findViewById(R.id.score_three).performClick();
        score.findViewById(R.id.score_three).performClick();
        ((ViewGroup) score.findViewById(R.id.comment_layout)).getChildAt(1).findViewById(R.id.eva_content).performClick();
        score.findViewById(R.id.save_btn).performClick();
        TestSupport.settle();

        // Saving stores one grade record for this account: the two taps give grade 6, and the
        // label at index 1 is sent as label_ids "2," with a trailing comma. The cosmetic and
        // product ids tie the grade to the cream.
        List<JSONObject> grades = StubServer.state().records(me.uid(), "grade");
        assertEquals(1, grades.size());
        assertEquals("6", grades.get(0).getString("grade"));
        assertEquals("2,", grades.get(0).getString("label_ids"));
        assertEquals(cream.getString("cosmetic_id"), grades.get(0).getString("cosmetic_id"));
        assertEquals("1001", grades.get(0).getString("product_id"));
        // The details screen then shows the chosen label as its first comment label.
        ViewGroup labels = (ViewGroup) details.findViewById(R.id.details_comment_layout);
        assertEquals("温和", ((TextView) labels.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void menuAddsTheSameProductThroughTheAddForm() {
        CosmeticDetailsActivity details = openDetails();
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_add, 0);
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(CosmeticsAddByManualActivity.class.getName(), add.getComponent().getClassName());
        // The add form receives the product as a serializable CosmeticProductInfo under
        // "same_product", with the record's product id and name, and the details screen closes
        // itself.
        CosmeticProductInfo same = (CosmeticProductInfo) add.getSerializableExtra("same_product");
        assertEquals("1001", same.getProduct_id());
        assertEquals("深层保湿面霜", same.getProduct_name());
        assertTrue(details.isFinishing());
    }

    @Test
    public void skinTestOfItStartsTheBoundTesterWithThisCosmetic() {
        Application app = RuntimeEnvironment.getApplication();
        // A device of type 1 is stored first so the details screen has a tester to use. The
        // started SkinTestActivity then gets type 1, and the cosmetic as a CosmeticsPruductsEntity
        // under "cosmetic_info".
        DeviceStore.addDevice(app.getResources(), app, 1, "SKINII", "00:11:22:33:44:55");
        CosmeticDetailsActivity details = openDetails();
        details.findViewById(R.id.details_test_open).performClick();
        Intent test = shadowOf(details).getNextStartedActivity();
        assertEquals(SkinTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("type", 0));
        assertEquals("1001", ((CosmeticsPruductsEntity) test.getSerializableExtra("cosmetic_info")).getProduct_id());
    }

    @Test
    public void menuEditsTheCountAndDeletes() {
        CosmeticDetailsActivity details = openDetails();
        Toolbar toolbar = (Toolbar) details.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_edit, 0);
        Intent edit = shadowOf(details).getNextStartedActivity();
        // The edit screen is an activity built from the intent the edit menu item started. Its
        // delete_sure view acts as the confirm button, and the count "3" reaches the record's
        // product_num.
        ManageEditActivityDialog editor = Robolectric.buildActivity(ManageEditActivityDialog.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.manage_edit_number)).setText("3");
        editor.findViewById(R.id.delete_sure).performClick();
        TestSupport.settle();
        assertEquals("3", cream.getString("product_num"));
        assertTrue(editor.isFinishing());

        // The same toolbar is reused for delete; its confirm dialog sets the record's deleted
        // field to "1" and closes the details screen.
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
        TestSupport.settle();
        assertEquals("1", cream.getString("deleted"));
        assertTrue(details.isFinishing());
    }
}
