package com.jalsaria.hardware.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Part of the barcode camera stand-in: reads the camera's frames every 200 ms, decodes them with
 * zxing and hands the first code found to the scan screen's handleScanResult(String).
 */
public class DecodeHandler extends Handler {

    private static final long FRAME_INTERVAL = 200;

    private final Activity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean decoding = true;

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            if (!decoding) {
                return;
            }
            CameraManager camera = CameraManager.get();
            byte[] frame = camera == null ? null : camera.takeFrame();
            if (frame != null) {
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame,
                            camera.getFrameWidth(), camera.getFrameHeight(), 0, 0,
                            camera.getFrameWidth(), camera.getFrameHeight(), false);
                    Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                    decoding = false;
                    deliver(result.getText());
                    return;
                } catch (NotFoundException e) {
                    // no code in this frame
                } finally {
                    reader.reset();
                }
            }
            postDelayed(this, FRAME_INTERVAL);
        }
    };

    public DecodeHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        postDelayed(decodeFrame, FRAME_INTERVAL);
    }

    private void deliver(String text) {
        try {
            activity.getClass().getMethod("handleScanResult", String.class).invoke(activity, text);
        } catch (Exception e) {
            throw new IllegalStateException("the scan screen takes no result", e);
        }
    }

    public void stopDecoding() {
        decoding = false;
        removeCallbacks(decodeFrame);
    }
}
