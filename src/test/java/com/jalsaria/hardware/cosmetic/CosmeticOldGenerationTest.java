/*
 * Checks that CosmeticMyCosmeticFragment, hosted alone in a plain FragmentActivity, loads the
 * logged-in account's cosmetics from the stub server and lists only the makeup one on its first
 * tab. setUp seeds two opened records that differ only in name and top category, so the row count
 * shows the filtering.
 */
package com.jalsaria.hardware.cosmetic;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.fragment.CosmeticMyCosmeticFragment;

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

/** An older generation's page, fragment.CosmeticMyCosmeticFragment, reads my cosmetics from its server path and shows its first tab (makeup). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticOldGenerationTest {
    private State.Account me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000097", "");
        // Top category 10 is makeup and 20 is skin care; only the first should reach the list.
        owned("Velvet lipstick", "10", "彩妆");
        owned("Night cream", "20", "护肤");
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    private void owned(String name, String topId, String topName) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("product_name", name);
        fields.put("brand_name", "Bloom");
        fields.put("is_open", "1");
        fields.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 100 * 86400L));
        fields.put("top_cat_id", topId);
        fields.put("top_cat_name", topName);
        fields.put("product_num", "1");
        StubServer.state().addRecord(me.uid(), "cosmetic", fields).put("cosmetic_id", name);
    }

    @Test
    public void olderMyCosmeticsPageListsTheMakeupTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CosmeticMyCosmeticFragment page = CosmeticMyCosmeticFragment.newInstance();
        // commitNow attaches the fragment at once, so its view exists on the next line;
        // android.R.id.content hosts it without a layout of its own.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = (ListView) page.getView().findViewById(R.id.listView);
        // The list fills when the server answers, so the test settles up to 25 times and stops
        // once the adapter has a row.
        for (int i = 0; i < 25 && list.getAdapter().getCount() == 0; i++) TestSupport.settle();
        // populateItems turns the adapter rows into children; exactly one child means the
        // category-20 record was left out.
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("Velvet lipstick", ((TextView) list.getChildAt(0).findViewById(R.id.child_name)).getText().toString());
    }
}
