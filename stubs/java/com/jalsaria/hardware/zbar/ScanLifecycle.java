package com.jalsaria.hardware.zbar;

import android.app.Activity;

/**
 * Part of the barcode camera stand-in: closes the scan screen when it has been left idle for
 * five minutes while shown, as scanners do to save the camera.
 */
public class ScanLifecycle {

    private static final long IDLE_TIMEOUT = 5 * 60 * 1000L;

    private final Activity activity;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final Runnable finishIdle = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public ScanLifecycle(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        handler.removeCallbacks(finishIdle);
        handler.postDelayed(finishIdle, IDLE_TIMEOUT);
    }

    public void pause() {
        handler.removeCallbacks(finishIdle);
    }

    public void onResultHandled() {
        resume();
    }

    public void release() {
        handler.removeCallbacks(finishIdle);
    }
}
