/*
 * Checks that the intent service, sent a tinker_url, downloads the patch archive from the stub
 * server to the patch path and posts one TinkerEvent on the default EventBus. Patches collects
 * events between register and unregister, and the archive's version entry is read back to confirm
 * the stored file is the one served.
 */
package com.jalsaria.hardware.service;

import android.content.Intent;
import android.os.Environment;

import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.entity.event.TinkerEvent;
import com.jalsaria.hardware.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The service downloads the patch it is sent and keeps it at the patch path. */
@RunWith(RobolectricTestRunner.class)
public class MushuIntentServiceTest {

    /**
     * EventBus calls onEvent by name for each TinkerEvent posted while this object is registered;
     * the list keeps them in order.
     */
    public static class Patches {
        final List<TinkerEvent> events = new ArrayList<TinkerEvent>();

        public void onEvent(TinkerEvent event) {
            events.add(event);
        }
    }

    @Test
    public void thePatchIsDownloadedAndKept() throws Exception {
        TestSupport.startServer();
        StubServer.reset();
        // Marks external storage mounted before the image, temp and patch directories are made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtils.createImageAndTempDirs(); // as the app's start does
        Patches patches = new Patches();
        EventBus.getDefault().register(patches);

        Intent intent = new Intent("tinker_service").putExtra("tinker_url", "http://apps.download.example/app/patch.zip");
        MushuIntentService service = Robolectric.buildIntentService(MushuIntentService.class, intent).create().get();
        // onHandleIntent is called directly on the test thread, so the work it does finishes
        // before the checks below.
        service.onHandleIntent(intent);
        EventBus.getDefault().unregister(patches);

        // try-with-resources closes the archive once its version entry is read.
        try (ZipFile zip = new ZipFile(StorageUtils.getPatchZipPath())) {
            assertEquals("2.5.1 11", new String(zip.getInputStream(zip.getEntry("version")).readAllBytes(), "UTF-8"));
        }
        // Exactly one TinkerEvent must be posted for the one patch.
        assertEquals(1, patches.events.size());
    }
}
