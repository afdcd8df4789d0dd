package com.jalsaria.hardware.zbar;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

/**
 * Stand-in for the barcode camera (a device): no camera is opened. What the camera would see is
 * set with showBarcode, which prints the code as an EAN-13 picture; while the camera is open,
 * takeFrame hands that picture on as a grey-scale frame for DecodeHandler to decode.
 */
public final class CameraManager {

    private static CameraManager instance;
    private static byte[] scene;
    private static int sceneWidth;
    private static int sceneHeight;
    private boolean open;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    /** Puts a product's EAN-13 code in front of the camera; null takes it away. */
    public static synchronized void showBarcode(String code) {
        if (code == null) {
            scene = null;
            return;
        }
        BitMatrix matrix;
        try {
            matrix = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 400, 100);
        } catch (WriterException e) {
            throw new IllegalArgumentException("not an EAN-13 code: " + code, e);
        }
        // the printed code sits on white paper: a quiet zone on each side, as readers need
        int quiet = 40;
        sceneWidth = matrix.getWidth() + 2 * quiet;
        sceneHeight = matrix.getHeight();
        scene = new byte[sceneWidth * sceneHeight];
        for (int y = 0; y < sceneHeight; y++) {
            for (int x = 0; x < sceneWidth; x++) {
                boolean bar = x >= quiet && x < sceneWidth - quiet && matrix.get(x - quiet, y);
                scene[y * sceneWidth + x] = (byte) (bar ? 0 : 255);
            }
        }
    }

    public void openCamera(SurfaceHolder holder) {
        open = true;
    }

    public void closeCamera() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    /** The grey-scale frame in view, or null when the camera is closed or sees nothing. */
    synchronized byte[] takeFrame() {
        return open ? scene : null;
    }

    int getFrameWidth() {
        return sceneWidth;
    }

    int getFrameHeight() {
        return sceneHeight;
    }
}
