/*
 * Tests of the screens that read skin records, before/after reviews, environment readings and
 * cosmetics back from the stub server. Setup registers a SKINII stub at one address, then binds
 * and logs in an account to it. record() stores server records for that account, and review()
 * posts a before or after test through the app's Volley queue. Each test opens its screen, by
 * navigation or by building the activity directly, then settles in bounded loops until the
 * expected text or record count appears, because the answers arrive asynchronously. The last test
 * drives SkinDateBarView on its own.
 */
package com.jalsaria.hardware.skin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.skin.view.SkinDateBarView;
import com.jalsaria.hardware.util.SkinDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import stubdevices.SkinTester;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The records and analyses of the skin tests, read back from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SkinRecordsTest {
    /**
     * The account from setup; record() stores data under its uid.
     */
    private State.Account account;

    @Before
    public void boundAndLoggedIn() {
        // The stub tester is registered at the same address that the account is bound to next, so
        // the bound device exists as a SKINII.
        SkinTester.skinTwo("C0:11:22:33:44:44");
        account = SkinBindTest.boundAndLoggedIn("13800000424", "C0:11:22:33:44:44");
    }

    /**
     * Arguments are read in key, value pairs. An odd count makes keysAndValues[i + 1] throw
     * ArrayIndexOutOfBoundsException. For example, record("skin", "tag_id", "140", "moisture",
     * "36.5") stores {tag_id=140, moisture=36.5}, and LinkedHashMap keeps that order.
     */
    private void record(String kind, String... keysAndValues) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) fields.put(keysAndValues[i], keysAndValues[i + 1]);
        StubServer.state().addRecord(account.uid(), kind, fields);
    }

    /**
     * The view with this id must be a TextView, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void moistureRecordsOfABodyArea() {
        // Two forehead (tag 140) tests: (36.5 + 40.5) / 2 = 38.5, which is the average the
        // forehead view reports below.
        record("skin", "tag_id", "140", "moisture", "36.5");
        record("skin", "tag_id", "140", "moisture", "40.5");
        Activity test = SkinTestActivityTest.skinTest();
        android.support.v7.widget.RecyclerView areas = SkinTestActivityTest.laidOut(test.findViewById(R.id.skin_info_list));
        areas.getChildAt(0).findViewById(R.id.ll_skin_test_record).performClick();
        test.findViewById(R.id.tv_skin_record).performClick();
        // the first row is the left face's: no tests this week
        Activity records = SkinBindTest.follow(test);
        assertEquals(SkinTestRecordActivity.class, records.getClass());
        // Settles at most 10 times, until the first area's answer has filled the text.
        for (int i = 0; i < 10 && text(records, R.id.skin_record_content).isEmpty(); i++) TestSupport.settle();
        assertEquals("No tests in this period.", text(records, R.id.skin_record_content));

        // the forehead (second in the area grid): two tests, averaged
        android.widget.GridView grid = (android.widget.GridView) records.findViewById(R.id.skin_test_mask_area_grid);
        // The grid's adapter builds the forehead cell (position 1) directly, so its image can be
        // clicked without laying out the grid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.day_record_image).performClick();
        // Waits for the forehead's answer, which replaces the left face's text.
        for (int i = 0; i < 10 && !text(records, R.id.skin_record_content).startsWith("Average"); i++) TestSupport.settle();
        assertEquals(records.getString(R.string.forehead), text(records, R.id.head_title));
        assertEquals("Average moisture 38.5% over 2 tests.", text(records, R.id.skin_record_content));
    }

    /** A before (tag 4) or after (tag 7) test of one of my cosmetics, posted as SkinReviewActivity posts it. */
    private static void review(final String tag, final String moisture, final String cosmeticId) {
        // getParams supplies the form fields that the request sends. Both listeners ignore the
        // outcome, so callers wait on the stub server's records instead.
        com.jalsaria.hardware.net.VolleyDao.getRequestQueue().add(new com.jalsaria.hardware.volley.toolbox.StringRequest(1,
                "http://skin-api.example/api/skin/add/", response -> { }, error -> { }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("moisture", moisture);
                // The impedance is fixed, and zp_id 1001 matches the cream's product_id used in
                // the test below.
                params.put("impedance", "245");
                params.put("tag_ids", tag);
                params.put("zp_id", "1001");
                params.put("cosmetic_id", cosmeticId);
                params.put("generation", "1");
                return params;
            }
        });
    }

    @Test
    public void beforeAndAfterRecordsOfACosmeticAndOfAll() {
        // a cream added to my cosmetics, then tested before and after it
        Activity adding = Robolectric.buildActivity(Activity.class).setup().get();
        com.jalsaria.hardware.entity.CosmeticProductInfo cream = new com.jalsaria.hardware.entity.CosmeticProductInfo();
        cream.setBrand_name("Aqua Lab");
        cream.setProduct_id("1001");
        cream.setProduct_name("深层保湿面霜");
        cream.setCategory_id("103");
        com.jalsaria.hardware.helper.CosmeticHelper.addCosmetic(adding, adding.getResources(), cream,
                new com.jalsaria.hardware.dialog.LoadingDialog(adding), false);
        // addCosmetic answers asynchronously. The loop waits until the stub holds the record,
        // because the cosmetic_id the server assigned is needed for the reviews.
        for (int i = 0; i < 10 && StubServer.state().records(account.uid(), "cosmetic").isEmpty(); i++) TestSupport.settle();
        String cosmeticId = StubServer.state().records(account.uid(), "cosmetic").get(0).getString("cosmetic_id");
        review("4", "30.0", cosmeticId);
        // Settling between the posts sends the before test (tag 4) ahead of the after test (tag
        // 7).
        TestSupport.settle();
        review("7", "34.5", cosmeticId);
        // Waits for both review records, at most 10 rounds.
        for (int i = 0; i < 10 && StubServer.state().records(account.uid(), "skin_review").size() < 2; i++) TestSupport.settle();
        // from the cosmetic's details page
        com.jalsaria.hardware.entity.CosmeticsPruductsEntity cosmetic = new com.jalsaria.hardware.entity.CosmeticsPruductsEntity();
        cosmetic.setProduct_id("1001");
        cosmetic.setCosmetic_id(cosmeticId);
        cosmetic.setIs_open("1");
        // The details page is built directly with the cosmetic, as its "cosmetic_info" extra,
        // carrying the server's cosmetic_id.
        Activity page = Robolectric.buildActivity(com.jalsaria.hardware.cosmetic.CosmeticDetailsActivity.class,
                new Intent().putExtra("cosmetic_info", cosmetic)).setup().get();
        TestSupport.settle();
        page.findViewById(R.id.tv_detalis_record).performClick();
        Activity details = SkinBindTest.follow(page);
        for (int i = 0; i < 10 && text(details, R.id.skin_review_content).isEmpty(); i++) TestSupport.settle();
        assertEquals("深层保湿面霜", text(details, R.id.skin_review_content));
        // The before and after posts make up a single entry in the moisture record.
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.mask_moisture_record)).getChildCount());

        details.findViewById(R.id.head_right).performClick();
        Activity all = SkinBindTest.follow(details);
        assertEquals(SkinReviewRecordActivity.class, all.getClass());
        ListView list = (ListView) all.findViewById(R.id.record_listview);
        View row = list.getAdapter().getView(0, null, list);
        // The change is after minus before: 34.5 − 30.0 = 4.5, shown with its sign and a percent:
        // "+4.5%".
        assertEquals("+4.5%", ((TextView) row.findViewById(R.id.diff_value)).getText().toString());
        assertEquals("深层保湿面霜", ((TextView) row.findViewById(R.id.product_name)).getText().toString());
    }

    @Test
    public void environmentAnalysisOfTheWeek() {
        long now = System.currentTimeMillis() / 1000;
        // Two readings within the last minute: uv 4 and 6 average to (4 + 6) / 2 = 5.
        record("outside", "time", String.valueOf(now - 60), "uv", "4", "temperature", "25.0", "humidity", "40.0");
        record("outside", "time", String.valueOf(now - 30), "uv", "6", "temperature", "27.0", "humidity", "50.0");
        // as the environment test's analyse button opens it
        Activity analysis = Robolectric.buildActivity(SkinEnvionmentAnalyzeActivity.class,
                new Intent().putExtra("come_experitence", false)).setup().get();
        for (int i = 0; i < 10 && text(analysis, R.id.tv_analyse_content).isEmpty(); i++) TestSupport.settle();
        assertEquals("Average uv: 5", text(analysis, R.id.tv_analyse_content));
    }

    @Test
    public void myDataShowsTheLatestMoistureOfEachArea() {
        record("skin", "tag_id", "140", "moisture", "36.5");
        // the home list's skin row, once the account has a skin type
        com.jalsaria.hardware.main.MainActivity main = SkinBindTest.home();
        // Row 5 of the home list is the skin row that opens my data.
        SkinBindTest.row(main, 5).performClick();
        Activity data = SkinBindTest.follow(main);
        assertEquals(com.jalsaria.hardware.user.UserSkinMyDataActivity.class, data.getClass());
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) data).onRefresh();
        // the answer replaces the card with one made from it
        for (int i = 0; i < 10 && !text(data, R.id.tv_forehead_value).startsWith("36%"); i++) TestSupport.settle();
        // 36.5 shows as a value that starts with "36%". The text itself is the message, so a
        // failure shows what was displayed.
        assertTrue(text(data, R.id.tv_forehead_value), text(data, R.id.tv_forehead_value).startsWith("36%"));

        // a tap on the card starts the test with the only skin tester
        ((ViewGroup) data.findViewById(R.id.fl_skin_one)).getChildAt(0).performClick();
        // With only one skin tester bound, the card starts the test directly with type 1, without
        // a choice dialog.
        Intent test = shadowOf(data).getNextStartedActivity();
        assertEquals(SkinTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("type", 0));
    }

    @Test
    public void nextWeekPastTodayShowsThisWeek() {
        // The bar is built on the application context, with no activity around it.
        SkinDateBarView bar = new SkinDateBarView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener pass the start time back out.
        final int[] shown = {0};
        bar.setOnDateBarChangeListener(new SkinDateBarView.OnDateBarChangeListener() {
            @Override
            public void onDateBarChanged(int type, Calendar calendar, int startTime, int endTime) {
                shown[0] = startTime;
            }
        });
        // yesterday in the day view, then the week view: a week on from yesterday is not here yet
        bar.setIndex(0);
        // In the day view, "before" moves to yesterday.
        bar.findViewById(R.id.imageView_before).performClick();
        bar.setIndex(1);
        // Clearing the value ensures that only the next click's report is checked.
        shown[0] = 0;
        bar.findViewById(R.id.imageView_next).performClick();
        // The bar reports the current week's start in epoch seconds, the same value getWeekStart
        // gives for today divided by 1000.
        assertEquals((int) (SkinDataUtils.getWeekStart(new Date()).getTime() / 1000), shown[0]);
    }
}
