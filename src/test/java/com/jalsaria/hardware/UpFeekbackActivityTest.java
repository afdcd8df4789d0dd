/*
 * Drives the feedback screen under Robolectric against the stub server. The first test types text,
 * picks a 40 by 30 PNG through MediaStoreStandIn and saves. It then checks the stored feedback and
 * photo records, the toast, that the screen finishes, and that the image host returns the uploaded
 * image at the address the upload answered. The second test saves with no text and checks that
 * nothing is stored. Each test starts and resets the stub server itself, and the zh-rCN qualifier
 * makes the toasts the Chinese resource strings that are compared.
 */
package com.jalsaria.hardware;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A feedback with a photo: the photo is uploaded, then the text and its address posted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpFeekbackActivityTest {

    @Test
    public void feedbackWithAPhotoReachesTheServer() throws Exception {
        TestSupport.startServer();
        StubServer.reset();
        // Mounted storage is set first so StorageUtils can create its directories on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtils.createImageAndTempDirs(); // as the app's start does
        Activity screen = Robolectric.buildActivity(UpFeekbackActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.up_input)).setText("蓝牙连不上");
        screen.findViewById(R.id.up_pic).performClick();
        // Clicking the photo button must start an ACTION_PICK for a result; this same intent is
        // handed back below so the result matches that request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery's media store holds one photo
        final File file = new File(Environment.getExternalStorageDirectory(), "DCIM/7.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        Uri photo = Robolectric.buildContentProvider(devices.MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get().add(file);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        screen.findViewById(R.id.up_save).performClick();

        List<JSONObject> feedback = StubServer.state().records("", "feedback");
        // The loop re-checks the list taken above, so it stops early only if that list grows;
        // otherwise it runs 50 rounds, each sleeping about 600 ms (15 × 40 ms), before the
        // assertions.
        for (int i = 0; i < 50 && feedback.isEmpty(); i++) TestSupport.settle();
        TestSupport.settle();
        JSONObject photoRecord = StubServer.state().records("", "photo").get(0);
        assertEquals("蓝牙连不上", feedback.get(0).getString("content"));
        // pics holds one entry per photo: the address the upload answered, an empty string, then
        // the 40 by 30 size.
        assertEquals("[[\"" + photoRecord.getString("url") + "\",\"\",40,30]]", feedback.get(0).getString("pics"));
        assertEquals("提交成功", TestSupport.lastToast());
        assertTrue(screen.isFinishing());
        // the image host serves the uploaded (compressed) photo back at the address the upload answered
        java.net.URLConnection image = new java.net.URL("http://img.device-app.example" + photoRecord.getString("url")).openConnection();
        assertEquals("image/png", image.getContentType());
        BufferedImage served = ImageIO.read(image.getInputStream());
        assertEquals(40, served.getWidth());
        assertEquals(30, served.getHeight());
    }

    @Test
    public void anEmptyFeedbackIsNotSent() {
        TestSupport.startServer();
        StubServer.reset();
        Activity screen = Robolectric.buildActivity(UpFeekbackActivity.class).setup().get();
        screen.findViewById(R.id.up_save).performClick();
        TestSupport.settle();
        assertEquals("请输入内容", TestSupport.lastToast());
        assertTrue(StubServer.state().records("", "feedback").isEmpty());
    }
}
