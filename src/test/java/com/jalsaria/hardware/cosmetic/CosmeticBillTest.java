/*
 * Checks the cosmetics header's monthly spend rank and the CosmeticBillActivity it opens, in
 * zh-rCN, against StubServer records. setUp gives the signed-in account 250 yuan spent this month
 * across categories 20 and 10, plus 30 last month. A second account spends 500 this month, which
 * puts the user second. bought builds one record per purchase with a buy_time counted back from
 * now. The tests check the rank, the twelve-month line chart, the category pie, a refresh through
 * EventBus, the sample bill of an empty account and the header after a delete.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.contract.CosmeticDataHelper;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cosmetics header's month cost and rank, and the bill it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticBillTest {
    /**
     * The signed-in account, whose records every test reads or adds to.
     */
    private State.Account me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000095", "");
        // This account's 500 this month is the only spend larger than the user's 250.
        State.Account other = StubServer.state().createAccount("13800000096", "");
        bought(me, "100", "20", "2", "0");
        bought(me, "50", "10", "1", "0");
        // ten days before this month began: last month
        bought(me, "30", "20", "1", String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) + 9));
        bought(other, "500", "20", "1", "0");
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    /** A cosmetic bought daysAgo days ago: price in yuan, top category, count. */
    private static JSONObject bought(State.Account account, String price, String topCat, String num, String daysAgo) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("product_price", price);
        fields.put("top_cat_id", topCat);
        // The id string doubles as the category name, so the bill groups by "20" and "10".
        fields.put("top_cat_name", topCat);
        fields.put("product_num", num);
        fields.put("is_open", "1");
        // Times are in whole seconds: now minus daysAgo × 86400.
        fields.put("buy_time", String.valueOf(System.currentTimeMillis() / 1000 - Long.parseLong(daysAgo) * 86400L));
        // Every record expires 300 days from now.
        fields.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 300 * 86400L));
        // The stored record is returned, so a caller can change its fields afterwards.
        return StubServer.state().addRecord(account.uid(), "cosmetic", fields);
    }

    @Test
    public void headerOpensTheBillWithThisMonthsSumsAndRank() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cosmetic).performClick();
        TestSupport.settle();
        // Rank 2 follows from 250 this month against the other account's 500.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_cosmetic_rank)).getText().toString());

        main.findViewById(R.id.ll_consume_rank).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CosmeticBillActivity.class.getName(), next.getComponent().getClassName());
        CosmeticBillActivity bill = Robolectric.buildActivity(CosmeticBillActivity.class, next).setup().get();
        TestSupport.settle();

        assertTrue(((TextView) bill.findViewById(R.id.bank_content)).getText().toString().contains("2"));
        // this month: 100 x 2 skin care (20) and 50 make-up (10); last month: 30
        List<Entry> months = ((LineChart) bill.findViewById(R.id.chart_line)).getData().getDataSets().get(0).getYVals();
        // The line holds twelve months with this month last: index 11 is 100 × 2 + 50 = 250 and
        // index 10 is last month's 30.
        assertEquals(12, months.size());
        assertEquals(250f, months.get(11).getVal(), 0.01f);
        assertEquals(30f, months.get(10).getVal(), 0.01f);
        PieChart pie = (PieChart) bill.findViewById(R.id.chart_pie);
        // Two slices, one per category bought this month.
        assertEquals(2, pie.getData().getDataSet().getYVals().size());
        // Category 20 holds 200 of the 250, which is 80.0%.
        assertEquals("护肤类型￥200.0" + bill.getString(R.string.zhan) + "80.0%", ((TextView) bill.findViewById(R.id.percent_money)).getText().toString());
    }

    @Test
    public void aBillRefreshKeepsTheMonthsSums() {
        CosmeticBillActivity bill = Robolectric.buildActivity(CosmeticBillActivity.class).setup().get();
        TestSupport.settle();
        // After the refresh the sums are still 250 and 30, so reloading neither doubles nor drops
        // the records.
        EventBus.getDefault().post(new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_REFRESH_BILL));
        TestSupport.settle();
        List<Entry> months = ((LineChart) bill.findViewById(R.id.chart_line)).getData().getDataSets().get(0).getYVals();
        assertEquals(250f, months.get(11).getVal(), 0.01f);
        assertEquals(30f, months.get(10).getVal(), 0.01f);
    }

    @Test
    public void aUserWithoutCosmeticsSeesTheSampleBill() {
        // The new account has no records, and the bill shows a visible sample chart whose first
        // month is 100.
        UIApplication.preferences.put("sso", StubServer.state().login(StubServer.state().createAccount("13800000097", "")));
        CosmeticBillActivity bill = Robolectric.buildActivity(CosmeticBillActivity.class).setup().get();
        TestSupport.settle();
        List<Entry> months = ((LineChart) bill.findViewById(R.id.chart_line)).getData().getDataSets().get(0).getYVals();
        assertEquals(12, months.size());
        assertEquals(100f, months.get(0).getVal(), 0.01f);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.chart_layout).getVisibility());
    }

    @Test
    public void aCosmeticDeletedInTheAppLeavesTheHeader() {
        // bought this month and unopened: counted, and first place, until it is deleted
        JSONObject gone = bought(me, "300", "20", "1", "0").fluentPut("is_open", "0");
        gone.put("cosmetic_id", gone.getString("id"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cosmetic).performClick();
        TestSupport.settle();
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_no_open)).getText().toString());
        // With 300 more, the user has 550 against 500 and moves to first place.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_cosmetic_rank)).getText().toString());

        CosmeticDataHelper.showConfirmDialog(main, 2, 0, gone.getString("cosmetic_id"));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout)).getChildAt(1).performClick();
        TestSupport.settle();
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_no_open)).getText().toString());
        // Without the deleted 300, the user's 250 is back below 500, and the rank returns to 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_cosmetic_rank)).getText().toString());
    }
}
