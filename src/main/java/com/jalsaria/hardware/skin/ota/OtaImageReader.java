/*
 * Builds the path external storage/vendorapp/fileName and reads the whole file into memory in 4 KB
 * chunks.
 */
package com.jalsaria.hardware.skin.ota;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a downloaded firmware image from the app's download folder on external storage.
 */
public class OtaImageReader {

    public static File getFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vendorapp", fileName);
    }

    public static byte[] read(String fileName) throws IOException {
        // A missing file throws FileNotFoundException, an IOException; the finally closes the
        // stream on every path.
        InputStream in = new FileInputStream(getFile(fileName));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
