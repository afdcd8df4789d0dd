package com.jalsaria.hardware.cosmetic;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: one of my cosmetics, opened from its row, marked used up; the server holds the change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticDetailsUseUpTest {
    private State.Account me;
    private JSONObject cream;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000094", "");
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("product_name", "In use cream");
        fields.put("brand_name", "Aqua Lab");
        fields.put("is_open", "1");
        fields.put("buy_time", String.valueOf(System.currentTimeMillis() / 1000 - 10 * 86400L));
        fields.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 200 * 86400L));
        fields.put("top_cat_id", "10");
        fields.put("top_cat_name", "护肤");
        fields.put("product_num", "1");
        cream = StubServer.state().addRecord(me.uid(), "cosmetic", fields);
        cream.put("cosmetic_id", cream.getString("id"));
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    @Test
    public void rowOpensDetailsAndUsedUpReachesTheServer() {
        CosmeticMyActivity mine = Robolectric.buildActivity(CosmeticMyActivity.class).setup().get();
        TestSupport.settle();
        ListView list = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof CosmeticMyListFragment && f.getArguments().getInt("type") == 0) {
                list = (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.item_main).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(CosmeticDetailsActivity.class.getName(), next.getComponent().getClassName());

        CosmeticDetailsActivity details = Robolectric.buildActivity(CosmeticDetailsActivity.class, next).setup().get();
        TestSupport.settle();
        assertEquals("In use cream", ((TextView) details.findViewById(R.id.tv_details_product)).getText().toString());
        details.findViewById(R.id.details_btn_open).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((LinearLayout) confirm.findViewById(R.id.buttonLayout)).getChildAt(1).performClick();
        TestSupport.settle();

        assertEquals("1", cream.getString("used_up"));
        assertTrue(details.isFinishing());
    }
}
