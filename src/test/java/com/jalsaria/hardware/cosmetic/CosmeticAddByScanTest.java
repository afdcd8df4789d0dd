/*
 * Walks the cosmetics add flows in the zh-rCN locale against StubServer. setUp creates an account,
 * puts its login under the sso preference and loads its profile as the app's UserInfo, so every
 * screen runs as that user. The scan helper opens CosmeticsAddByScanActivity, triggers its preview
 * surface and shows a barcode through CameraManager. The tests then follow the started intents
 * into CosmeticsAddByManualActivity and CosmeticsAddSucessActivity and check the records the
 * server kept. pick and pickTheListedCream choose entries in the form's popup lists, and
 * CosmeticPhotoReportTest.popupView reads the popup's views.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.BrandInfo;
import com.jalsaria.hardware.entity.CosmeticProductInfo;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.zbar.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The scan icon of the cosmetics tab, a product's barcode in front of the camera, the add form, the success page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticAddByScanTest {
    /**
     * The account the records are read back from through me.uid().
     */
    private State.Account me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The reset clears records and accounts left by earlier tests, so the counts asserted
        // below start from zero.
        StubServer.reset();
        me = StubServer.state().createAccount("13800000095", "");
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
    }

    @After
    public void tearDown() {
        // A barcode shown by one test is cleared, so it does not carry into the next.
        CameraManager.showBarcode(null);
    }

    @Test
    public void scannedBarcodeFillsTheFormAndTheAddReachesTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cosmetic).performClick();
        TestSupport.settle();
        // The scan icon belongs to the CosmeticCentreFragment's view, so the fragment is found by
        // type and only its head_right_image is tapped.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CosmeticCentreFragment) f.getView().findViewById(R.id.head_right_image).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CosmeticsAddByScanActivity.class.getName(), next.getComponent().getClassName());

        // Opened without a cometype, the scanner hands the code on by starting the manual form
        // with a scan_result extra.
        Activity scan = scan(next, "6900000000014");
        next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CosmeticsAddByManualActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6900000000014", next.getStringExtra("scan_result"));

        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class, next).setup().get();
        TestSupport.settle();
        // After settle, the form has looked up barcode 6900000000014 on the server and filled in
        // its brand and product.
        assertEquals("Aqua Lab", ((TextView) form.findViewById(R.id.tv_add_brand_content)).getText().toString());
        assertEquals("深层保湿面霜", ((TextView) form.findViewById(R.id.tv_add_product_content)).getText().toString());
        form.findViewById(R.id.add_save).performClick();
        TestSupport.settle();
        next = shadowOf(form).getNextStartedActivity();
        assertEquals(CosmeticsAddSucessActivity.class.getName(), next.getComponent().getClassName());

        List<JSONObject> mine = StubServer.state().records(me.uid(), "cosmetic");
        // Exactly one record shows the save was sent once, carrying both the product id 1001 and
        // the scanned barcode.
        assertEquals(1, mine.size());
        assertEquals("1001", mine.get(0).getString("product_id"));
        assertEquals("6900000000014", mine.get(0).getString("bar_code"));
        Activity done = Robolectric.buildActivity(CosmeticsAddSucessActivity.class, next).setup().get();
        // The success page gets the product name from the intent and appends it to the
        // add_name_title string.
        assertEquals(done.getString(R.string.add_name_title) + "深层保湿面霜", ((TextView) done.findViewById(R.id.sucess_name)).getText().toString());
    }

    @Test
    public void scanButtonOfTheFormFillsTheBarcodeFromTheScanner() {
        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class).setup().get();
        form.findViewById(R.id.add_barcode_scan).performClick();
        // The form asks the scanner for a result with cometype 2. In that mode the scanner
        // finishes with a result instead of opening a new form, as the next assertions check.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(2, asked.intent.getIntExtra("cometype", 0));

        Activity scan = scan(asked.intent, "6900000000038");
        assertEquals(true, scan.isFinishing());
        // Passes the scanner's result code and intent back to the form, as the system would on
        // return.
        shadowOf(form).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("6900000000038", ((TextView) form.findViewById(R.id.add_barcode)).getText().toString());
    }

    @Test
    public void addStartedFromMyCosmeticsReturnsToThem() throws Exception {
        Activity mine = Robolectric.buildActivity(CosmeticMyActivity.class).setup().get();
        ViewGroup fab = (ViewGroup) mine.findViewById(R.id.add_cosmetic_menu);
        // The menu's last child is tapped to open it, and only then is the manual item tapped.
        fab.getChildAt(fab.getChildCount() - 1).performClick();
        mine.findViewById(R.id.menu_item_manual).performClick();
        // 200 ms of looper time lets the delayed start of the form run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(CosmeticsAddByManualActivity.class.getName(), next.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class, next).setup().get();
        TestSupport.settle();
        pickTheListedCream(form);
        // Choosing the listed product fills the category and the price (168.00) without any
        // typing.
        assertEquals("面霜", ((TextView) form.findViewById(R.id.tv_add_category_content)).getText().toString());
        assertEquals("168.00", ((TextView) form.findViewById(R.id.add_input_money)).getText().toString());
        form.findViewById(R.id.add_save).performClick();
        TestSupport.settle();
        next = shadowOf(form).getNextStartedActivity();
        assertEquals(CosmeticsAddSucessActivity.class.getName(), next.getComponent().getClassName());
        JSONObject added = StubServer.state().records(me.uid(), "cosmetic").get(0);
        assertEquals("1001", added.getString("product_id"));
        // The saved record carries the product's top category name as well as its id.
        assertEquals("护肤", added.getString("top_cat_name"));

        Activity done = Robolectric.buildActivity(CosmeticsAddSucessActivity.class, next).setup().get();
        // the toolbar's back arrow
        java.lang.reflect.Field arrow = Toolbar.class.getDeclaredField("mNavButtonView");
        arrow.setAccessible(true);
        ((View) arrow.get(done.findViewById(R.id.toolbar))).performClick();
        assertEquals(true, done.isFinishing());
        assertEquals(null, shadowOf(done).getNextStartedActivity());
    }

    @Test
    public void aProductTypedAfterAListedOneIsAddedWithoutItsId() {
        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class).setup().get();
        TestSupport.settle();
        pickTheListedCream(form);
        form.findViewById(R.id.rl_add_product).performClick();
        // The product popup opens after a delay, and 300 ms lets it appear before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((TextView) CosmeticPhotoReportTest.popupView(R.id.add_input_brand)).setText("Night balm");
        CosmeticPhotoReportTest.popupView(R.id.btn_input_sure).performClick();
        form.findViewById(R.id.add_save).performClick();
        TestSupport.settle();
        JSONObject added = StubServer.state().records(me.uid(), "cosmetic").get(0);
        assertEquals("Night balm", added.getString("product_name"));
        // Typing a name after a listed product was chosen drops that product's id, so the record
        // carries product_id 0.
        assertEquals("0", added.getString("product_id"));
    }

    @Test
    public void aProductTypedByHandIsAddedUnderTheFormsCategoryGroup() {
        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class).setup().get();
        TestSupport.settle();
        // Here the brand is typed as well, so no listed brand or product is chosen at all.
        form.findViewById(R.id.rl_add_brand).performClick();
        TestSupport.settle();
        ((TextView) CosmeticPhotoReportTest.popupView(R.id.add_input_brand)).setText("Dewdrop");
        CosmeticPhotoReportTest.popupView(R.id.btn_input_sure).performClick();
        form.findViewById(R.id.rl_add_product).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((TextView) CosmeticPhotoReportTest.popupView(R.id.add_input_brand)).setText("Lip balm");
        CosmeticPhotoReportTest.popupView(R.id.btn_input_sure).performClick();
        form.findViewById(R.id.add_save).performClick();
        TestSupport.settle();
        JSONObject added = StubServer.state().records(me.uid(), "cosmetic").get(0);
        assertEquals("Lip balm", added.getString("product_name"));
        // Even with nothing picked from a list, the record gets a top category name from the
        // form's category group.
        assertEquals("彩妆", added.getString("top_cat_name"));
    }

    /** Picks the brand, then the product, from the form's lists, as the user does. */
    private static void pickTheListedCream(Activity form) {
        form.findViewById(R.id.rl_add_brand).performClick();
        TestSupport.settle();
        pick((ListView) CosmeticPhotoReportTest.popupView(R.id.add_listview), "Aqua Lab");
        TestSupport.settle();
        form.findViewById(R.id.rl_add_product).performClick();
        // The looper time lets the delayed product popup open, and the settle lets its list load
        // before pick searches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.settle();
        pick((ListView) CosmeticPhotoReportTest.popupView(R.id.add_listview), "深层保湿面霜");
    }

    /** Taps the row of the list whose brand or product has the name. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Any row that is not a BrandInfo is cast to CosmeticProductInfo, so a row of another
            // type throws ClassCastException.
            String itemName = item instanceof BrandInfo ? ((BrandInfo) item).getBrand_name() : ((CosmeticProductInfo) item).getProduct_name();
            if (name.equals(itemName)) {
                // The click passes no view, with the row index used as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing entry fails at once with the name, instead of leaving the form unchanged.
        throw new IllegalStateException(name + " is not listed");
    }

    /** Opens the scan screen, lets the system make its preview surface, and holds the code in front of the camera. */
    static Activity scan(Intent intent, String code) {
        Activity scan = Robolectric.buildActivity(CosmeticsAddByScanActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        // The fake SurfaceHolder's callbacks are called by hand with the preview's holder, so the
        // screen sees its surface created and can start the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        CameraManager.showBarcode(code);
        // 500 ms of looper time lets the decode and whatever it starts or finishes run before the
        // caller inspects the scan activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return scan;
    }
}
