/*
 * Checks the monthly cost ranking screen, reached from the user tab's menu of a logged-in account.
 * Setup creates two named accounts, records one purchase each at the current time with different
 * prices, and logs the first one in. The test drains what the main screen started on its own, taps
 * the ranking row by its title, builds the ranking activity from the captured intent and lays its
 * list out. It then checks the order by cost, the money text, the logged-in user's red name and
 * the hidden PK banner.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cost ranking, opened from the user tab's menu (item 10) of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticsRankingTest {
    /**
     * The logged-in account, whose row the ranking must mark.
     */
    private State.Account me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000091", "");
        me.profile.put("nickname", "Mia");
        State.Account other = StubServer.state().createAccount("13800000092", "");
        other.profile.put("nickname", "Zoe");
        // Mia spends 50 and Zoe 200, so Zoe ranks first and Mia second.
        bought(me, "50");
        bought(other, "200");
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    private static void bought(State.Account account, String price) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("product_price", price);
        // Seconds since the epoch at run time, so the purchase always falls in the current month
        // the ranking counts.
        fields.put("buy_time", String.valueOf(System.currentTimeMillis() / 1000));
        StubServer.state().addRecord(account.uid(), "cosmetic", fields);
    }

    @Test
    public void rankingListsUsersByThisMonthsCostAndMarksMe() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        TestSupport.settle();
        // Each call pops one recorded intent; draining them leaves only the one the menu tap will
        // start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        ListView menu = (ListView) main.findViewById(R.id.listview);
        shadowOf(menu).populateItems();
        View row = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.item_name);
            // The row is matched by its localized title rather than position; if none matches, row
            // stays null and the click below fails the test.
            if (name != null && main.getString(R.string.consume_rank).contentEquals(name.getText())) row = menu.getChildAt(i);
        }
        row.findViewById(R.id.item_main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CosmeticsRankingActivity.class.getName(), next.getComponent().getClassName());

        Activity ranking = Robolectric.buildActivity(CosmeticsRankingActivity.class, next).setup().get();
        TestSupport.settle();
        RecyclerView list = (RecyclerView) ranking.findViewById(R.id.recycler_view);
        // The RecyclerView creates its rows only in a layout pass, so it is measured and laid out
        // at an exact 480 by 800.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Only accounts with a purchase this month are ranked, so two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Zoe", name(list, 0).getText().toString());
        // The 200 price is shown with two decimals and the currency suffix.
        assertEquals("200.00元", ((TextView) list.getChildAt(0).findViewById(R.id.money)).getText().toString());
        TextView mine = name(list, 1);
        assertEquals("Mia", mine.getText().toString());
        // The logged-in user's name is drawn in red_text, which marks "me" in the list.
        assertEquals(ranking.getResources().getColor(R.color.red_text), mine.getCurrentTextColor());
        // second place is in the top ten: no PK banner
        assertEquals(View.GONE, ranking.findViewById(R.id.pk_view).getVisibility());
    }

    /**
     * Child index equals adapter position only because both rows fit in the 800 pixel height
     * without scrolling.
     */
    private static TextView name(RecyclerView list, int position) {
        return (TextView) list.getChildAt(position).findViewById(R.id.user_name);
    }
}
