/*
 * Checks the update offer in two ways: through the more menu against the stub server's config
 * 10010, and directly on UpdateChecker.isUpdateAvailable with hand-made entities. The server is
 * started and reset before each test, so each test sets only the config keys it needs.
 */
package com.jalsaria.hardware.update;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.dialog.VersionUpDialog;
import com.jalsaria.hardware.entity.CheckUpdateEntity;
import com.jalsaria.hardware.main.MoreMenuTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The update check from the "more" menu, and its version rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpdateCheckerTest {

    @Before
    public void server() {
        TestSupport.startServer();
        StubServer.reset();
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() {
        Activity more = MoreMenuTest.more();
        // The config is edited after the screen is built and the offer still shows, so the config
        // is read when the row is tapped.
        StubServer.state().configs.get("10010").put("version_code", "12");
        StubServer.state().configs.get("10010").put("update_info", "新版本");
        MoreMenuTest.tapRow(more, R.string.app_update);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VersionUpDialog && dialog.isShowing());
        // The dialog's tips text is the update_info value, unchanged.
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.dialog_tips)).getText().toString());
        // The config request must have gone out over HTTPS.
        assertTrue(TestSupport.cameOverHttps("/api/config/read/config_id/10010/"));
    }

    @Test
    public void onlyAHigherVersionCodeIsAnUpdate() {
        // the manifest's versionCode is 11
        UpdateChecker checker = UpdateChecker.getInstance();
        // Against versionCode 11, 12 is higher and is offered. 11 is equal and is not. 2.6 is not
        // a whole number and is not offered either.
        assertTrue(checker.isUpdateAvailable(RuntimeEnvironment.getApplication(), entity("12")));
        assertFalse(checker.isUpdateAvailable(RuntimeEnvironment.getApplication(), entity("11")));
        assertFalse(checker.isUpdateAvailable(RuntimeEnvironment.getApplication(), entity("2.6")));
    }

    /**
     * Builds an entity with only its version code set, which is all that the checks above give the
     * checker.
     */
    private static CheckUpdateEntity entity(String versionCode) {
        CheckUpdateEntity entity = new CheckUpdateEntity();
        entity.setVersion_code(versionCode);
        return entity;
    }
}
