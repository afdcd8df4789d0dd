/*
 * Follows a product's page from the cosmetic tab's hot grid, logged in as an account created on
 * the reset test server. Every page is reached through the previous screen's captured intent,
 * built with Robolectric and settled so network answers are bound. One test reads the product
 * header, opens the ingredient list and then the second ingredient's details. The other seeds six
 * grades by other accounts to force a second comment page, then rates the product through the
 * score dialog and checks the saved record and the comment count in the header. The layout helper
 * must run before the RecyclerView's rows or header can be read.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product's page from the tab's hot products, its ingredients, its paged comments and rating it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticSubjectTest {
    /**
     * The logged-in account; its uid reads back the grade the rating dialog saves.
     */
    private State.Account me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000098", "");
        // Stores the session under "sso" and the account's profile as the app's user info, so the
        // screens act for a logged-in user.
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        // The profile is converted to UserInfo by a JSON round trip.
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    /** The product page of the tab's first hot product (1001), as the user opens it. */
    private CosmeticSubjectActivity openFirstHotProduct() {
        // The product page is reached through the main screen so the test uses the intent the hot
        // grid really builds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cosmetic).performClick();
        TestSupport.settle();
        GridView hot = (GridView) main.findViewById(R.id.gv_cosmetic_hot);
        shadowOf(hot).populateItems();
        // Child 0 is the first hot product; the grid's cells exist only after populateItems.
        hot.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        CosmeticSubjectActivity subject = Robolectric.buildActivity(CosmeticSubjectActivity.class, next).setup().get();
        TestSupport.settle();
        // the header with the product sits in the list: shown once the list is laid out
        layout(subject.recyclerView);
        // Laying the list out binds the header and shows the list's end, which can ask for the
        // next comment page; this settle delivers that answer.
        TestSupport.settle();
        return subject;
    }

    @Test
    public void productPageShowsItsIngredientsAndOpensOneOfThem() {
        CosmeticSubjectActivity subject = openFirstHotProduct();
        assertEquals("深层保湿面霜", text(subject, R.id.tv_pruduct_name));
        assertEquals("甘油、透明质酸钠、角鲨烷", text(subject, R.id.tv_cosmetic_part_title));
        assertEquals(2, ((ViewGroup) subject.findViewById(R.id.fl_function)).getChildCount());

        subject.findViewById(R.id.btn_cosmetic_part).performClick();
        Intent parts = shadowOf(subject).getNextStartedActivity();
        CosmeticPartListActivity list = Robolectric.buildActivity(CosmeticPartListActivity.class, parts).setup().get();
        TestSupport.settle();
        // The count in this title comes from the ingredients list: three here, as the three names
        // joined on the product page.
        assertEquals("该产品含有3种成分", text(list, R.id.tv_cosmetic_part_title));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it is measured and laid out.
        layout(rows);
        // Child 1 opens the second ingredient named on the product page, whose details are checked
        // below.
        rows.getChildAt(1).performClick();
        Intent one = shadowOf(list).getNextStartedActivity();
        CosmeticPartDetailsActivity details = Robolectric.buildActivity(CosmeticPartDetailsActivity.class, one).setup().get();
        TestSupport.settle();
        assertEquals("透明质酸钠", text(details, R.id.tv_part_name_cn));
        assertEquals("Sodium Hyaluronate", text(details, R.id.tv_part_name_zh));
        assertEquals("保湿剂", text(details, R.id.tv_part_lable));
    }

    @Test
    public void commentsPageInFivesAndMyRatingIsCounted() {
        // Six grades are one more than a page of five, so loading them all needs a second request.
        for (int i = 0; i < 6; i++) {
            // The account numbers differ in the last digit, so each pass creates a separate
            // account.
            State.Account other = StubServer.state().createAccount("1390000000" + i, "");
            Map<String, String> grade = new LinkedHashMap<String, String>();
            grade.put("cosmetic_id", "0");
            grade.put("product_id", "1001");
            grade.put("label_ids", "1,");
            grade.put("grade", "8");
            StubServer.state().addRecord(other.uid(), "grade", grade);
        }
        CosmeticSubjectActivity subject = openFirstHotProduct();
        // five came with the page, the sixth when the list showed its end
        assertEquals(6, commentCount(subject));
        // Six comments are five on page 1 plus one on page 2, so the request for page 2 with count
        // 5 must appear in the log.
        assertTrue(StubServer.state().requests().toString().contains("/gradelistproductid/product_id/1001/page/2/count/5"));

        subject.findViewById(R.id.btn_cosmetic_comment).performClick();
        TestSupport.settle();
        Dialog score = ShadowDialog.getLatestDialog();
        // the cream's own labels
        assertEquals(5, ((ViewGroup) score.findViewById(R.id.comment_layout)).getChildCount());
        // The fifth score button is pressed before saving; the record is expected to carry grade
        // "9".
        score.findViewById(R.id.score_five).performClick();
        score.findViewById(R.id.save_btn).performClick();
        TestSupport.settle();
        // Only this account's grade records are read, so the six seeded grades do not interfere;
        // the first is the new one.
        List<JSONObject> mine = StubServer.state().records(me.uid(), "grade");
        assertEquals("1001", mine.get(0).getString("product_id"));
        assertEquals("9", mine.get(0).getString("grade"));
        // Relaying out rebinds the header so it shows the updated comment count.
        layout(subject.recyclerView);
        // Six seeded comments plus the user's own give 7.
        assertTrue(text(subject, R.id.tv_cosmetic_comment).endsWith("(7)"));
    }

    /**
     * Counts adapter positions of view type 0, the comment rows; the header and any load-more
     * footer have other types, so six seeded comments give 6.
     */
    private static int commentCount(CosmeticSubjectActivity subject) {
        // the adapter's rows under the header (and a footer while more may come)
        RecyclerView.Adapter wrapped = subject.recyclerView.getAdapter();
        int rows = 0;
        for (int i = 0; i < wrapped.getItemCount(); i++) {
            if (wrapped.getItemViewType(i) == 0) rows++;
        }
        return rows;
    }

    /**
     * The list is given an exact 480 by 6000 size, tall enough that every row, header and footer
     * is created and bound in one pass.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
    }

    /**
     * Reads a TextView's text by id; the cast fails the test if the id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
