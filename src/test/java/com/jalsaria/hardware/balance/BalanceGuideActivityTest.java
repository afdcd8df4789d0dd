/*
 * Runs the setup wizard for a new main member on a signed-in account with no members. It enters
 * only a name and presses next through the five pages, then checks the member the stub server
 * stored and that the measure screen is started next.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The setup wizard adds the main member, then opens the measure screen. */
@RunWith(RobolectricTestRunner.class)
public class BalanceGuideActivityTest {

    @Before
    public void setUp() {
        BalanceFixture.signIn();
    }

    @Test
    public void fivePagesAddTheMainMemberOnTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceGuideActivity.class);
        // These extras match what the launcher sends when the main member is missing: main-member
        // mode and scale type 3.
        intent.putExtra("Balance_MainUser_Intent", true);
        intent.putExtra("blance_type", 3);
        BalanceGuideActivity guide = Robolectric.buildActivity(BalanceGuideActivity.class, intent).setup().get();
        BalanceFixture.settle();

        ((EditText) guide.findViewById(R.id.name_edit)).setText("Lin");
        // The looper is settled after each click so any answer from the server is delivered before
        // the next page.
        for (int page = 0; page < 5; page++) {
            guide.findViewById(R.id.next_btn).performClick();
            BalanceFixture.settle();
        }

        List<JSONObject> people = BalanceFixture.records("balance_people");
        assertEquals(1, people.size());
        JSONObject main = people.get(0);
        assertEquals("1", main.getString("people_type"));
        assertEquals("Lin", main.getString("people_name"));
        // Sex is not chosen in this test, so "2" is what the wizard stores when that page is left
        // as it is.
        assertEquals("2", main.getString("people_sex"));
        assertFalse(main.getString("people_height").isEmpty());
        assertFalse(main.getString("people_birthday").isEmpty());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(BalanceMeasureActivity.class.getName(), next.getComponent().getClassName());
    }
}
