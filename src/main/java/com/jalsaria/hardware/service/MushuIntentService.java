/*
 * A background service that downloads a patch archive when it receives the "tinker_service"
 * action. It saves the archive to the path from StorageUtils and posts a TinkerEvent on the
 * default EventBus once all bytes are written. IntentService runs one intent at a time on a worker
 * thread, so the blocking HTTP call is allowed here. On an HTTP failure or an IOException, the
 * file is deleted so no partial archive remains.
 */
package com.jalsaria.hardware.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.alibaba.fastjson.util.IOUtils;
import com.jalsaria.hardware.entity.event.TinkerEvent;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class MushuIntentService extends IntentService {

    public MushuIntentService() {
        super("MushuIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // isEmpty also covers a null action, and any other action is ignored.
        if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("tinker_service")) {
            downloadTinkerPatch(intent.getStringExtra("tinker_url"));
        }
    }

    private void downloadTinkerPatch(String url) {
        String patchZipPath = StorageUtils.getPatchZipPath();
        LogUtils.e("MushuIntentService", "===== SD.url ==== " + url);
        File file = new File(patchZipPath);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Creates an empty file if none exists; an existing file is overwritten when the
            // output stream opens below.
            if (!file.exists()) {
                file.createNewFile();
            }else{
                if (file.length() != 0){


                }
            }
            OkHttpClient client = new OkHttpClient();
            // Connect, read and write each time out after 30 seconds.
            client.setConnectTimeout(30L, TimeUnit.SECONDS);
            client.setReadTimeout(30L, TimeUnit.SECONDS);
            client.setWriteTimeout(30L, TimeUnit.SECONDS);
            // A synchronous call; it blocks this worker thread until the response headers arrive
            // or a timeout ends it.
            com.squareup.okhttp.Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (response != null && response.isSuccessful()) {
                is = response.body().byteStream();
                if (is == null) {
                    LogUtils.e("MushuIntentService", "==== response.body is null, Please check out ====");
                    file.delete();
                    return;
                } else {
                    long totalLength = response.body().contentLength();
                    // Integer division logs whole MiB, so 5,500,000 bytes logs 5; an unknown
                    // length (-1) logs 0.
                    LogUtils.i("MushuIntentService", "==== Total Length ==== " + totalLength / 1024 / 1024);
                }

                // Opening without append truncates any earlier contents of the file.
                fos = new FileOutputStream(patchZipPath);
                int len;
                byte[] buffer = new byte[10 * 1024];
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                // Posted only after the whole body has been copied and flushed, so listeners see a
                // complete file.
                EventBus.getDefault().post(new TinkerEvent());
            } else {
                LogUtils.e("MushuIntentService", "==== OkHttpClient get Response Failed, Please check out ====");
                if (response != null) {
                    IOUtils.close(response.body());
                }
                file.delete();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure during the request or the copy removes the partial file.
            file.delete();
        } finally {
            // Runs on every path, including the early returns, so both streams are closed whatever
            // happens.
            IOUtils.close(is);
            IOUtils.close(fos);
        }
    }
}
