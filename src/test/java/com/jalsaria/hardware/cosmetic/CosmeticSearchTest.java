/*
 * Drives the cosmetic search flows through Robolectric against the local test server, whose state
 * is reset before each test. The first test goes from the main screen's cosmetic tab to the search
 * screen and types a name. It checks the results screen is started with that name under
 * "search_key", then builds the results screen from the captured intent and joins the product
 * names of its rows. The second test opens the results screen with no intent, picks a category
 * from the popup grid and then the first brand row, and checks the labels, rows and logged request
 * paths.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab's search box → the search screen → the results the server's catalogue holds for the name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticSearchTest {

    @Before
    public void setUp() {
        // The server is started before the reset so the reset works on a live state, and each test
        // then sees only its own catalogue data and request log.
        TestSupport.startServer();
        stubserver.StubServer.reset();
    }

    @Test
    public void searchListsTheCatalogueProductsOfTheName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cosmetic).performClick();
        TestSupport.settle();
        main.findViewById(R.id.ll_search).performClick();
        // Robolectric only records the intent the click asked for; it never launches the screen,
        // so the test builds each next activity from the captured intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();

        CosmeticSearchActivity search = Robolectric.buildActivity(CosmeticSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("面霜");
        search.findViewById(R.id.search_btn).performClick();
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(CosmeticSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("面霜", next.getStringExtra("search_key"));
        // After starting the results screen, the search screen must have finished itself, so Back
        // does not return to it.
        assertTrue(search.isFinishing());

        CosmeticSearchResultActivity results = Robolectric.buildActivity(CosmeticSearchResultActivity.class, next).setup().get();
        // Lets the results screen's network answer arrive and be bound before the list is read.
        TestSupport.settle();
        ListView list = (ListView) results.findViewById(R.id.listview);
        // Makes the ListView create its rows without a real layout pass, so getChildAt returns
        // them.
        shadowOf(list).populateItems();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_cosmetic_product);
            // Rows without a product name view are skipped, so only product names are joined; a
            // single match gives one name and no comma.
            if (name == null) continue;
            if (names.length() > 0) names.append(',');
            names.append(name.getText());
        }
        assertEquals("深层保湿面霜", names.toString());
        // Proves the names came through the search endpoint and not from data already on the
        // device.
        assertTrue(stubserver.StubServer.state().requests().toString().contains("/api/cosmeticnew/search/"));
    }

    @Test
    public void categoryFilterNarrowsTheResultsAndTheAllBrandsRowResetsTheBrand() {
        // Built without an intent, so there is no "search_key" and the first load is unfiltered.
        CosmeticSearchResultActivity results = Robolectric.buildActivity(CosmeticSearchResultActivity.class).setup().get();
        TestSupport.settle();
        results.findViewById(R.id.tv_cosmetic_classify).performClick();
        // The popup's content is reached through a helper of another test class in this package.
        GridView options = (GridView) CosmeticPhotoReportTest.popupView(R.id.gv_cosmetic_effect);
        // A GridView in a popup creates no cells until it is measured and laid out, so the root is
        // given an exact 540 width and up to 960 height.
        options.getRootView().measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST));
        options.getRootView().layout(0, 0, 540, 960);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = (TextView) options.getChildAt(i).findViewById(R.id.tv_effect_name);
            // Cells are matched by label text rather than position, so the order of the options
            // from the server does not matter.
            if (option != null && option.getText().toString().equals("化妆水")) options.getChildAt(i).performClick();
        }
        TestSupport.settle();
        assertEquals("化妆水", ((TextView) results.findViewById(R.id.tv_cosmetic_classify)).getText().toString());
        ListView list = (ListView) results.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals("清爽化妆水", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cosmetic_product)).getText().toString());
        // The chosen category reaches the server as a "category_id" path segment; 105 is the id
        // the server's data gives that category.
        assertTrue(stubserver.StubServer.state().requests().toString().contains("category_id/105"));

        results.findViewById(R.id.tv_cosmetic_brand).performClick();
        ListView brands = (ListView) CosmeticPhotoReportTest.popupView(R.id.add_listview);
        // Position 0 of the brand list is the all-brands row; picking it puts the brand label back
        // to the default brand string.
        brands.performItemClick(null, 0, 0);
        TestSupport.settle();
        assertEquals(results.getString(R.string.brand), ((TextView) results.findViewById(R.id.tv_cosmetic_brand)).getText().toString());
    }
}
