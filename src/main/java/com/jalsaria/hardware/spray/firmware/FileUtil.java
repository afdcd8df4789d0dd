/*
 * Reads an image file from app assets or a file path fully into memory and parses its header into
 * a shared ImgHeader. One static INSTANCE is exposed. Each successful loadFile replaces the buffer
 * and rewrites the same header object that getHeader returns, so callers see the latest load.
 */
package com.jalsaria.hardware.spray.firmware;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	private static String TAG = "FileUtil";
	private static FileUtil INSTANCE = new FileUtil();
	private final boolean ready = true;
	private ImgHeader header = new ImgHeader();
	private byte[] fileBuffer;

	public FileUtil() {
	}

	public static FileUtil getInstance() {
		return INSTANCE;
	}

	public boolean loadFile(Context context, String filePath, boolean isAssets) {
		boolean ret = true;
		try {
			InputStream is = null;
			if(isAssets) {
				AssetManager am = context.getAssets();
				is = am.open(filePath);
			} else {
				File file = new File(filePath);
				is = new FileInputStream(file);
			}
			if (fileBuffer != null) {
				Log.d("otaDebug", "-----mFileBuffer--size-"+fileBuffer.length);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
			// Reads one byte per call until the end of the stream; the finally block closes the
			// stream even if reading throws.
			int data = is.read();
			while (data != -1) {
			    out.write(data);
			    data = is.read();
			}
			fileBuffer = out.toByteArray();
			Log.d("otaDebug", "-----mFileBuffer--size-"+fileBuffer.length);
			} finally {
				is.close();
			}
			// Header fields are little-endian: bytes 4-5 version, 6-7 length, 8-11 uid. A file
			// under 12 bytes throws ArrayIndexOutOfBoundsException, which is handled like a
			// read failure.
			header.version = ByteUtil.toShort(fileBuffer[5], fileBuffer[4]);
			header.length = ByteUtil.toShort(fileBuffer[7], fileBuffer[6]);
			// Example: bytes 4 and 5 holding 0x03 and 0x01 give version 0x0103 = 259, whose low
			// bit is 1, so imgType is 'B'.
			header.imgType = ((header.version & 0x01) == 1 ? 'B' : 'A');

			// Bytes 8 to 11 are copied into the existing uid array in place.
			System.arraycopy(fileBuffer, 8, header.uid, 0, 4);
			Log.d(TAG, header.toString());
		} catch (IOException | ArrayIndexOutOfBoundsException e) {
			// On failure a toast is shown and false returned. fileBuffer keeps its earlier
			// contents if the read failed before assignment.
			ret = false;
			Toast.makeText(context, "File open failed: " + filePath + "\n",
					Toast.LENGTH_SHORT).show();
		}
		return ret;
	}

	public Object getHeader() {
		return header;
	}

	public byte[] getFileBuffer() {
		return fileBuffer;
	}
}
