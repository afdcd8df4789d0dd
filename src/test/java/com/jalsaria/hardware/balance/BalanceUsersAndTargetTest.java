/*
 * Starts from the measure screen of a bound type-3 scale with three members on the server: main
 * member 100001, plus 100002 and 100003. openUsers clicks the top-right image, checks that
 * BalanceUsersActivity was started, builds it from that intent and populates its list so rows
 * exist as children. One test selects 100002, deletes 100003 in manage mode and sets a 60 kg
 * target for the selected member. The other edits the main member through the wizard and checks
 * that it is renamed, not added.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.DeviceStore;
import com.library.view.com.customview.wheel.WheelVerticalView;

import devices.BalanceScaleStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** From the measure screen, choose a family member, delete another, and set a weight target. */
@RunWith(RobolectricTestRunner.class)
public class BalanceUsersAndTargetTest {

    @Before
    public void setUp() {
        BalanceFixture.signIn();
        BalanceFixture.addPerson("100001", "1", "1", 175, 30);
        BalanceFixture.addPerson("100002", "2", "2", 160, 25);
        BalanceFixture.addPerson("100003", "2", "1", 120, 8);
        DeviceStore.addDevice(RuntimeEnvironment.getApplication().getResources(), RuntimeEnvironment.getApplication(),
                3, "YouXing", BalanceFixture.SCALE_ADDRESS);
        // The scale object is built for its effect only; the reference is not kept.
        new BalanceScaleStandIn(BalanceFixture.SCALE_ADDRESS);
    }

    private BalanceUsersActivity openUsers(BalanceMeasureActivity measure) {
        measure.findViewById(R.id.head_right_image).performClick();
        Intent users = shadowOf(measure).getNextStartedActivity();
        assertEquals(BalanceUsersActivity.class.getName(), users.getComponent().getClassName());
        BalanceUsersActivity activity = Robolectric.buildActivity(BalanceUsersActivity.class, users).setup().get();
        // Robolectric's ListView makes no rows until populateItems, so getChildAt would otherwise
        // return null.
        shadowOf((ListView) activity.findViewById(R.id.user_listview)).populateItems();
        return activity;
    }

    @Test
    public void selectDeleteAndTarget() {
        BalanceMeasureActivity measure = Robolectric.buildActivity(BalanceMeasureActivity.class).setup().get();
        BalanceFixture.settle();

        BalanceUsersActivity users = openUsers(measure);
        ((ListView) users.findViewById(R.id.user_listview)).getChildAt(1).performClick();
        BalanceFixture.settle();
        assertTrue(users.isFinishing());
        assertTrue(BalanceFixture.requests().contains("people_id=100002"));

        users = openUsers(measure);
        // The top-right button switches the list to manage mode, whose rows show the manage
        // button, so the list is populated again.
        users.findViewById(R.id.head_right).performClick();
        ListView list = (ListView) users.findViewById(R.id.user_listview);
        shadowOf(list).populateItems();
        // Row 2 is 100003; confirming its delete leaves two members on the server.
        list.getChildAt(2).findViewById(R.id.manage_image_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(BalanceFixture.clickText(confirm.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.sure)));
        BalanceFixture.settle();
        assertEquals(2, BalanceFixture.records("balance_people").size());

        measure.findViewById(R.id.ble_).performClick();
        Intent targetIntent = shadowOf(measure).getNextStartedActivity();
        BalanceTargetActivity target = Robolectric.buildActivity(BalanceTargetActivity.class, targetIntent).setup().get();
        ((WheelVerticalView) target.findViewById(R.id.balance_num_wheelView)).setCurrentItem(50);
        target.findViewById(R.id.next_btn).performClick();
        BalanceFixture.settle();
        assertEquals("60", BalanceFixture.records("balance_target").get(0).getString("target_weight"));
        // The target goes to 100002, the member selected earlier, and the measure screen shows it
        // as 60kg.
        assertEquals("100002", BalanceFixture.records("balance_target").get(0).getString("people_id"));
        assertEquals("60kg", ((TextView) measure.findViewById(R.id.ble_)).getText().toString());
    }

    @Test
    public void editingTheMainMemberRenamesIt() {
        BalanceMeasureActivity measure = Robolectric.buildActivity(BalanceMeasureActivity.class).setup().get();
        BalanceFixture.settle();
        BalanceUsersActivity users = openUsers(measure);
        users.findViewById(R.id.head_right).performClick();
        ListView list = (ListView) users.findViewById(R.id.user_listview);
        shadowOf(list).populateItems();
        // Row 0 in manage mode is the main member; its manage button starts the wizard prefilled
        // with that member's name.
        list.getChildAt(0).findViewById(R.id.manage_image_button).performClick();

        Intent edit = shadowOf(users).getNextStartedActivity();
        BalanceGuideActivity guide = Robolectric.buildActivity(BalanceGuideActivity.class, edit).setup().get();
        EditText name = (EditText) guide.findViewById(R.id.name_edit);
        assertEquals("member100001", name.getText().toString());
        name.setText("Lin");
        for (int page = 0; page < 5; page++) {
            guide.findViewById(R.id.next_btn).performClick();
            BalanceFixture.settle();
        }
        // There are still three members after the five pages, because editing changed 100001
        // instead of adding a member.
        assertEquals(3, BalanceFixture.records("balance_people").size());
        assertEquals("Lin", BalanceFixture.records("balance_people").get(0).getString("people_name"));
    }
}
