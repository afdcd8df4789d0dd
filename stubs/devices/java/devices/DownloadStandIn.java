/*
 * Stand-in (stubs/devices) for the system's download service, which Robolectric's DownloadManager
 * only records: fetches each enqueued request's URL (the server stand-in answers it), writes the
 * body to the request's destination (printing where), marks it successful and sends
 * ACTION_DOWNLOAD_COMPLETE.
 */
package devices;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

public final class DownloadStandIn {
    private DownloadStandIn() {
    }

    /** Completes every request not done yet; returns how many it completed. */
    public static int completeAll(Context context) throws Exception {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int done = 0;
        for (long id = 0; id <= shadow.getRequestCount() + 1; id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) continue;
            ShadowDownloadManager.ShadowRequest state = shadowOf(request);
            if (state.getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            HttpURLConnection connection = (HttpURLConnection) new URL(state.getUri().toString()).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            File file = new File(state.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body.toByteArray());
            }
            System.out.println("[download] " + state.getUri() + " -> " + file + " (" + body.size() + " bytes)");
            state.setTotalSize(body.size());
            state.setBytesSoFar(body.size());
            state.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            done++;
        }
        return done;
    }
}
