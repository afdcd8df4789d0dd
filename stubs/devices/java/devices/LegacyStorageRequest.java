/*
 * Host stand-in (stubs/devices): a download request as the system treats one from an app of target
 * level 28 (this app's), which may save into any public folder of the legacy external storage.
 * Robolectric's own request shadow applies the API 29+ rule (standard folders only) whatever the
 * app's target. Used with @Config(shadows = LegacyStorageRequest.class).
 */
package devices;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File base = new File(Environment.getExternalStorageDirectory(), dirType);
        base.mkdirs();
        setDestinationFromBase(base, subPath);
        return null;
    }
}
