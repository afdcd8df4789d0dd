/*
 * Checks the add form's brand list against the bundled catalogue database and against the server
 * sync. The sync test first reads the list through the form's brand popup. It then edits the stub
 * server's seeded cosmetic catalogue and runs CosmeticGetDataService with the sync command. It
 * polls until the stored brand version changes, then reads the list again. The other two tests
 * open and close CosmeticSQLiteManager instances directly, and open the brand popup twice,
 * checking that the list stays readable and lists a brand once.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.db.CosmeticSQLiteManager;
import com.jalsaria.hardware.entity.BrandInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The add form's brands come from the bundled catalogue (comestic.db); the sync service brings the server's newer catalogue into it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticCatalogueSyncTest {

    /**
     * The server is reset before each test, so edits one test makes to the seeded catalogue do not
     * leak into the next.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
    }

    @Test
    public void brandsComeFromTheBundledCatalogueAndTheSyncAddsTheServersNewOnes() {
        List<String> before = brands();
        assertTrue(before.toString(), before.containsAll(java.util.Arrays.asList("Aqua Lab", "Bloom", "Coral")));
        assertTrue(!before.contains("Dewdrop"));

        // Raising the catalogue version to "2" and appending one more brand gives the sync
        // something newer than the bundled catalogue. The brand is an ordered JSONObject (the true
        // argument) with string values only.
        JSONObject catalogue = StubServer.state().seed().getJSONObject("cosmetic");
        catalogue.put("version", "2");
        JSONObject brand = new JSONObject(true);
        brand.put("brand_id", "104");
        brand.put("brand_name", "Dewdrop");
        brand.put("brand_idx_letter", "D");
        brand.put("brand_status", "1");
        catalogue.getJSONArray("brands").add(brand);
        // The extra asks the service for the database sync, and startCommand runs its
        // onStartCommand with flags 0 and start id 1.
        ServiceController<CosmeticGetDataService> service = Robolectric.buildService(CosmeticGetDataService.class,
                new Intent().putExtra("service_intent_type", "do_synchronized_dabtabase")).create().startCommand(0, 1);
        // The sync finishes asynchronously, so TestSupport.settle is called up to 40 times,
        // stopping early once the stored brand version reads "2".
        for (int i = 0; i < 40 && !"2".equals(UIApplication.preferences.get("version_for_brand")); i++) TestSupport.settle();
        service.destroy();

        assertEquals("2", UIApplication.preferences.get("version_for_brand"));
        assertTrue(brands().contains("Dewdrop"));
    }

    @Test
    public void aCatalogueOpenedAfterAnotherWasClosedStillListsTheBrands() {
        // A manager is opened and closed first. The second instance's getBrands then shows whether
        // closing one instance leaves the catalogue readable for the next, and at least three
        // brands are expected.
        new CosmeticSQLiteManager(RuntimeEnvironment.getApplication()).close();
        CosmeticSQLiteManager manager = new CosmeticSQLiteManager(RuntimeEnvironment.getApplication());
        List<BrandInfo> brands = manager.getBrands();
        manager.close();
        assertTrue(brands.size() >= 3);
    }

    @Test
    public void aBrandTypedInTheReopenedListIsListedOnce() {
        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class).setup().get();
        TestSupport.settle();
        // There are two rounds. The second opens the popup again after Back dismissed the first,
        // where entries added again on top of the old ones would make the typed text match more
        // than once.
        for (int i = 0; i < 2; i++) {
            form.findViewById(R.id.rl_add_brand).performClick();
            TestSupport.settle();
            ((EditText) CosmeticPhotoReportTest.popupView(R.id.add_input_brand)).setText("Aqua");
            ListView list = (ListView) CosmeticPhotoReportTest.popupView(R.id.add_listview);
            // Typing filters the popup list, and exactly one bundled brand should match, so a
            // count of 2 would mean a duplicated entry.
            assertEquals(1, list.getAdapter().getCount());
            // Back is sent to the popup's root view to close it before the next round opens it
            // again.
            list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            TestSupport.settle();
        }
    }

    /** The brands the add form's brand row lists. */
    private static List<String> brands() {
        // Each call builds a new form and finishes it at the end, so the list reflects the
        // catalogue as it stands at that moment, for example after the sync.
        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class).setup().get();
        TestSupport.settle();
        form.findViewById(R.id.rl_add_brand).performClick();
        TestSupport.settle();
        ListView list = null;
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The popup has its own window, so every window root is searched; the loop keeps the last
        // root that holds the list.
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(R.id.add_listview);
            if (view != null) list = (ListView) view;
        }
        List<String> names = new ArrayList<String>();
        // Each adapter item is a BrandInfo; only its brand name is kept, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((BrandInfo) list.getAdapter().getItem(i)).getBrand_name());
        form.finish();
        return names;
    }
}
