/*
 * Tests of SkinMainActivity, reached from the first row of the home list for an account bound to a
 * SKINII. The first test stores one cosmetic record on the stub server. It then walks from home to
 * the skin home, and on to a category and the cosmetic picker, checking the intent each click
 * starts. laidOut measures and lays out a RecyclerView at 1080×1920 so its children exist for
 * getChildAt. The main looper is idled between clicks so the work a click posts has run before the
 * next one.
 */
package com.jalsaria.hardware.skin;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SKINII's home, opened from its card on the home list: test, environment test, my cosmetics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SkinMainTest {
    /**
     * The account bound in setup; it is kept so records can be added under its uid.
     */
    private State.Account account;

    @Before
    public void boundAndLoggedIn() {
        // The phone number and device address are specific to this class, so its stub data stay
        // separate from that of other classes.
        account = SkinBindTest.boundAndLoggedIn("13800000124", "C0:11:22:33:44:25");
    }

    /**
     * Without an explicit measure and layout, a RecyclerView under Robolectric has no children.
     * EXACTLY specs force the full 1080×1920 size.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void deviceCardOpensTheSkinTwoHome() {
        Map<String, String> mask = new LinkedHashMap<String, String>();
        // The picker opened from the first category lists this record, so its cat_id belongs to
        // that first category.
        mask.put("cat_id", "108");
        mask.put("top_cat_name", "护肤");
        mask.put("brand_name", "Brandx");
        mask.put("product_name", "Hydra mask");
        // expire_time is in epoch seconds: now plus 300 × 86400 = 25,920,000 s, a date well in the
        // future.
        mask.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 300 * 86400L));
        // The record is stored under kind "cosmetic" for this account, which is where the picker
        // reads the user's cosmetics.
        StubServer.state().addRecord(account.uid(), "cosmetic", mask);

        MainActivity main = SkinBindTest.home();
        SkinBindTest.row(main, 0).performClick();
        Activity home = SkinBindTest.follow(main);
        assertEquals(SkinMainActivity.class, home.getClass());

        // SKINII has the environment test; five cosmetic categories
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_test_ev).getVisibility());
        RecyclerView categories = laidOut(home, R.id.recycler_view);
        // Five category tiles, with the mask category (面膜) first.
        assertEquals(5, categories.getAdapter().getItemCount());
        assertEquals("面膜", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // the header starts the moisture test, the environment entry the environment test
        home.findViewById(R.id.main_head_view).performClick();
        Intent test = shadowOf(home).getNextStartedActivity();
        assertEquals(SkinTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("type", 0));
        // The plain moisture test carries only type 1. The environment test differs only by the
        // is_test_ev flag.
        assertFalse(test.hasExtra("is_test_ev"));
        // Idling lets the work posted by the header click finish before the environment entry is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_test_ev).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("is_test_ev", false));

        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a category lists my cosmetics of it; picking one starts the before/after test with it
        categories.getChildAt(0).findViewById(R.id.image_view).performClick();
        Activity select = SkinBindTest.follow(home);
        assertEquals(SkinSelectCosmeticActivity.class, select.getClass());
        RecyclerView mine = laidOut(select, R.id.recycler_view);
        // One row: the single cosmetic record stored above.
        assertEquals(1, mine.getChildCount());
        assertEquals("Hydra mask", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
        mine.getChildAt(0).performClick();
        Intent withCosmetic = shadowOf(select).getNextStartedActivity();
        assertEquals(SkinTestActivity.class.getName(), withCosmetic.getComponent().getClassName());
        assertEquals(1, withCosmetic.getIntExtra("type", 0));
        // The picked cosmetic travels to the test as the serializable "cosmetic_info" extra, with
        // its fields intact.
        assertEquals("Hydra mask", ((CosmeticsPruductsEntity) withCosmetic.getSerializableExtra("cosmetic_info")).getProduct_name());
    }

    /**
     * No cosmetic is stored here. The button starts the same moisture test without the environment
     * flag.
     */
    @Test
    public void cosmeticTestButtonStartsTheMoistureTest() {
        MainActivity main = SkinBindTest.home();
        SkinBindTest.row(main, 0).performClick();
        Activity home = SkinBindTest.follow(main);
        // The view id is spelled tv_test_coemetic in the resources.
        home.findViewById(R.id.tv_test_coemetic).performClick();
        // The looper is idled so any work the click posted has run before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent test = shadowOf(home).getNextStartedActivity();
        assertEquals(SkinTestActivity.class.getName(), test.getComponent().getClassName());
        assertFalse(test.hasExtra("is_test_ev"));
    }
}
