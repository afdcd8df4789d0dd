package com.jalsaria.hardware.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.main.MoreMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.zip.ZipFile;

import devices.DownloadStandIn;
import devices.LegacyStorageRequest;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Confirming the offered update downloads the package the server serves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = LegacyStorageRequest.class)
public class ApkDownloaderTest {

    @Test
    public void confirmingTheUpdateDownloadsThePackage() throws Exception {
        // The reset comes after the start, so the config edits below are made on the stub's reset
        // state.
        TestSupport.startServer();
        StubServer.reset();
        // Both values come back out of the package: its version entry must read the name, a space,
        // then the code, so 2.6.0 and 12 give 2.6.0 12.
        StubServer.state().configs.get("10010").put("version_code", "12");
        StubServer.state().configs.get("10010").put("version_name", "2.6.0");
        // a mounted card of 4 GB
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The counts are total, free and available blocks: 1 << 20 blocks in all, with 1 << 19
        // free and available, so half of the card is free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Activity more = MoreMenuTest.more();
        MoreMenuTest.tapRow(more, R.string.app_update);

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_sure).performClick();
        assertEquals("开始下载", TestSupport.lastToast());
        // completeAll reports how many downloads it finished, so 1 means the confirm queued
        // exactly one.
        assertEquals(1, DownloadStandIn.completeAll(more));
        TestSupport.settle();

        File apk = new File(Environment.getExternalStorageDirectory(), "appdownload/app_update.apk");
        // try-with-resources closes the zip even when the assertion inside fails.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("2.6.0 12", new String(zip.getInputStream(zip.getEntry("version")).readAllBytes(), "UTF-8"));
        }
        // the package is not signed as the installed app: no installer is started
        assertNull(shadowOf(more.getApplication()).getNextStartedActivity());
    }
}
