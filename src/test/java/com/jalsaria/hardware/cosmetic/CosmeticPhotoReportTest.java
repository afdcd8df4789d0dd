/*
 * Covers two camera flows that upload photos to the stub server: the error report opened from a
 * scanned add form, and the perfect-product flow reached from the user tab's menu through a scan
 * and two camera screens. Two helpers play the camera app: takePhotoInto writes a JPEG to the
 * output Uri the screen asked for, while photographAndGoOn returns a thumbnail bitmap in the
 * result intent. setUp mounts external storage and registers a MediaStore provider so the screens
 * can create their output files. The tests then assert on the records the server stored.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The error report with two photos, and "perfect a product" (scan, photo one, photo two, finish); photos go through the upload stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CosmeticPhotoReportTest {
    private State.Account me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        StubServer.reset();
        me = StubServer.state().createAccount("13800000096", "");
        UIApplication.preferences.put("sso", StubServer.state().login(me));
        UIApplication.getInstance().setUserInfo(JSON.parseObject(me.profile.toJSONString(), UserInfo.class));
        // The screens need mounted external storage and a provider for the MediaStore authority to
        // create a photo's output file, so devices.MediaStoreStandIn is registered under that
        // authority.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(devices.MediaStoreStandIn.class).create(media);
    }

    @After
    public void tearDown() {
        // CameraManager.showBarcode is set back to null after each test so a barcode set during
        // one test does not reach the next.
        CameraManager.showBarcode(null);
    }

    @Test
    public void errorReportUploadsBothPhotosAndReachesTheServer() throws Exception {
        // The add form starts as if the barcode had just been scanned; the report screen then
        // shows the product name the server holds for it.
        Intent scanned = new Intent(UIApplication.getInstance(), CosmeticsAddByManualActivity.class).putExtra("scan_result", "6900000000014");
        Activity form = Robolectric.buildActivity(CosmeticsAddByManualActivity.class, scanned).setup().get();
        TestSupport.settle();
        form.findViewById(R.id.tv_error_report).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(CosmeticErrorReportActivity.class.getName(), next.getComponent().getClassName());

        Activity report = Robolectric.buildActivity(CosmeticErrorReportActivity.class, next).setup().get();
        TestSupport.settle();
        assertEquals("深层保湿面霜", ((TextView) report.findViewById(R.id.tv_product)).getText().toString());
        report.findViewById(R.id.cb_select_effect).performClick();
        report.findViewById(R.id.cb_select_part).performClick();
        takePhotoInto(report, R.id.iv_up_picture);
        takePhotoInto(report, R.id.iv_up_picture_part);
        report.findViewById(R.id.btn_save).performClick();
        // Saving involves uploads, so the test settles up to 25 times until the report screen
        // finishes.
        for (int i = 0; i < 25 && !report.isFinishing(); i++) TestSupport.settle();

        assertTrue(report.isFinishing());
        List<JSONObject> reports = StubServer.state().records(me.uid(), "error_report");
        assertEquals(1, reports.size());
        assertEquals("6900000000014", reports.get(0).getString("bar_code"));
        // The two photo uploads are stored under an empty account id, apart from the report; the
        // report's effect and ingredient fields end in .jpg.
        assertEquals(2, StubServer.state().records("", "photo").size());
        assertTrue(reports.get(0).getString("effect").endsWith(".jpg"));
        assertTrue(reports.get(0).getString("ingredient").endsWith(".jpg"));
    }

    @Test
    public void perfectAProductSendsTwoPhotosForReview() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        TestSupport.settle();
        // Drains every intent the main screen started while opening, so the next one read comes
        // from the menu row.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        ListView menu = (ListView) main.findViewById(R.id.listview);
        shadowOf(menu).populateItems();
        // The menu row is found by its label text, the cosmetic_pef string, rather than by its
        // position; its item_main view takes the click.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.item_name);
            if (name != null && main.getString(R.string.cosmetic_pef).contentEquals(name.getText())) menu.getChildAt(i).findViewById(R.id.item_main).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started scan intent carries cometype 1; the scan helper from CosmeticAddByScanTest
        // feeds it a barcode and returns the scan screen.
        assertEquals(1, next.getIntExtra("cometype", 0));
        Activity scan = CosmeticAddByScanTest.scan(next, "6900000000021");
        next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CosmeticPerfectCameraOneActivity.class.getName(), next.getComponent().getClassName());

        // Each camera screen is built from the intent the one before it started: one leads to two,
        // and two leads to the finish screen.
        Activity one = Robolectric.buildActivity(CosmeticPerfectCameraOneActivity.class, next).setup().get();
        next = photographAndGoOn(one);
        assertEquals(CosmeticPerfectCameraTwoActivity.class.getName(), next.getComponent().getClassName());
        Activity two = Robolectric.buildActivity(CosmeticPerfectCameraTwoActivity.class, next).setup().get();
        next = photographAndGoOn(two);
        assertEquals(CosmeticPerfectFinishActivity.class.getName(), next.getComponent().getClassName());

        List<JSONObject> sent = StubServer.state().records(me.uid(), "audit_photo");
        assertEquals(1, sent.size());
        assertEquals("6900000000021", sent.get(0).getString("bar_code"));
        // The photo field is a JSON array string holding two URLs; each URL is the image host
        // prefix plus the stored url of the upload at the same index.
        JSONArray photos = JSON.parseArray(sent.get(0).getString("photo"));
        List<JSONObject> uploaded = StubServer.state().records("", "photo");
        assertEquals(2, uploaded.size());
        assertEquals("http://img.example" + uploaded.get(0).getString("url"), photos.getString(0));
        assertEquals("http://img.example" + uploaded.get(1).getString("url"), photos.getString(1));
    }

    /** Taps the photo area, picks the camera in the popup, and plays the camera app writing its picture where it was asked to. */
    private static void takePhotoInto(Activity activity, int area) throws Exception {
        activity.findViewById(area).performClick();
        popupView(R.id.camera_btn).performClick();
        // startActivityForResult is only recorded, so the test reads the capture intent and
        // answers it itself.
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The screen chose where the picture goes, so a 64 × 48 JPEG at quality 90 is written to
        // the EXTRA_OUTPUT path. The RESULT_OK answer carries no data, so the screen has to read
        // that file.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
    }

    /** The camera button, the camera app handing back its thumbnail, then next; returns the screen that follows. */
    private static Intent photographAndGoOn(Activity activity) {
        activity.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Here the picture comes back as the "data" extra, the thumbnail form of a capture result,
        // and no file is written.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        activity.findViewById(R.id.btn_next).performClick();
        Intent next = null;
        // The next screen is not started at once, so the started intent is polled for up to 25
        // settles; the method returns null if none starts.
        for (int i = 0; i < 25 && next == null; i++) {
            TestSupport.settle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static Bitmap picture() {
        // A small solid-colour ARGB_8888 bitmap serves as both the JPEG file and the thumbnail
        // extra, and each call creates a new one.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 140));
        return bitmap;
    }

    /** A view of the popup window on screen. */
    static View popupView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Popups sit in their own windows, so every root view is searched and the first that holds
        // the id is returned; the method is package-visible so the brand popup test can use it
        // too.
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) return view;
        }
        // A missing view throws, so a popup that never opened fails here at the lookup.
        throw new IllegalStateException("no popup shows the view");
    }
}
