/*
 * Opens MainActivity, switches to the cosmetics tab, and checks that its two grids fill from the
 * stub server's seeded cosmetic data and that the search bar starts CosmeticSearchActivity.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.widget.GridView;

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

/** The cosmetics tab of the Chinese main screen, fed by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticCentreTabTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        stubserver.StubServer.reset();
    }

    @Test
    public void tabShowsEffectsAndHotProductsAndOpensSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab loads its data over the network, so the test settles after the click before
        // reading the grids.
        activity.findViewById(R.id.rb_cosmetic).performClick();
        TestSupport.settle();

        GridView effects = (GridView) activity.findViewById(R.id.gv_cosmetic_kind);
        GridView hot = (GridView) activity.findViewById(R.id.gv_cosmetic_hot);
        // The hot grid must show as many cells as the seed has products; for example, three seeded
        // products give three cells. The request log confirms the hot-product endpoint was called.
        int catalogue = stubserver.StubServer.state().seed().getJSONObject("cosmetic").getJSONArray("products").size();
        assertEquals(catalogue, hot.getAdapter().getCount());
        assertTrue(effects.getAdapter().getCount() > 0);
        assertTrue(stubserver.StubServer.state().requests().toString().contains("/api/cosmeticnew/hotproduct/"));

        activity.findViewById(R.id.ll_search).performClick();
        // Robolectric does not launch the started activity; the shadow only records its intent, so
        // the test checks the component's class name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CosmeticSearchActivity.class.getName(), next.getComponent().getClassName());
    }

}
