/*
 * Seeds four cosmetics for one account on the stub server, each with a different open state and
 * expiry, then reaches CosmeticMyActivity from the counters on MainActivity's cosmetics tab. The
 * test posts a CosmeticsManageEvent to make the screen reload, and polls until the first two pages
 * have rows. It then compares each page's product names, read from its fragment's list adapter,
 * with the expected split.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My cosmetics, opened from the counters of the cosmetics tab, sorted onto its five pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticMyPagesTest {
    /**
     * Seconds in a day; expiry times are Unix seconds, so day counts are scaled by it.
     */
    private static final long DAY = 86400L;
    private State.Account me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000093", "");
        // Four records cover the five pages: opened with 200 days left, opened with 30 days left,
        // opened but expired ten days ago, and unopened with 300 days left.
        owned("In use cream", "1", 200);
        owned("Near serum", "1", 30);
        owned("Old toner", "1", -10);
        owned("New lipstick", "0", 300);
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    private void owned(String name, String open, long daysLeft) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("product_name", name);
        fields.put("brand_name", "Aqua Lab");
        fields.put("is_open", open);
        // A negative daysLeft puts the expiry in the past; for example, −10 gives now minus 864000
        // seconds.
        fields.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + daysLeft * DAY));
        fields.put("top_cat_id", "10");
        fields.put("top_cat_name", "护肤");
        fields.put("product_num", "1");
        // The product name doubles as the cosmetic_id, so the ids stay distinct only while the
        // names differ.
        StubServer.state().addRecord(me.uid(), "cosmetic", fields).put("cosmetic_id", name);
    }

    @Test
    public void pagesSortMyCosmeticsByStateAndExpiry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cosmetic).performClick();
        TestSupport.settle();
        // The tab's unopened counter reads "1", matching the single record whose is_open is "0".
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_no_open)).getText().toString());
        main.findViewById(R.id.rl_cosmetic_info).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CosmeticMyActivity.class.getName(), next.getComponent().getClassName());

        CosmeticMyActivity mine = Robolectric.buildActivity(CosmeticMyActivity.class, next).setup().get();
        TestSupport.settle();
        // The stand-in can answer the first load before the pager has made its pages; the screen
        // reloads on a cosmetics change, as after an add, once they exist.
        EventBus.getDefault().post(new CosmeticsManageEvent());
        // the pages fill in when the list's answer arrives, which may take a while on a busy machine
        for (int i = 0; i < 25 && (names(mine, 0).isEmpty() || names(mine, 1).isEmpty()); i++) {
            TestSupport.settle();
        }
        // Page 0 lists all four in insertion order. Pages 1 to 4 each take one record: the 200-day
        // cream, the 30-day serum, the expired toner and the unopened lipstick.
        assertEquals("In use cream,Near serum,Old toner,New lipstick", names(mine, 0));
        assertEquals("In use cream", names(mine, 1));
        assertEquals("Near serum", names(mine, 2));
        assertEquals("Old toner", names(mine, 3));
        assertEquals("New lipstick", names(mine, 4));
    }

    /** The product names that the page of the given type lists, in order. */
    private static String names(CosmeticMyActivity activity, int type) {
        // Pages are told apart by the "type" argument of each CosmeticMyListFragment, not by their
        // order in the fragment manager.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CosmeticMyListFragment && f.getArguments().getInt("type") == type) {
                ListView list = (ListView) f.getView().findViewById(R.id.listView);
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (out.length() > 0) out.append(',');
                    // Rows are built straight from the adapter with getView, so a page the pager
                    // has not laid out can still be read.
                    View row = list.getAdapter().getView(i, null, list);
                    out.append(((TextView) row.findViewById(R.id.child_name)).getText());
                }
                return out.toString();
            }
        }
        // A missing page throws instead of reading as empty, so the wait loop above fails at once
        // if page 0 or 1 was never created.
        throw new IllegalStateException("no page " + type);
    }
}
