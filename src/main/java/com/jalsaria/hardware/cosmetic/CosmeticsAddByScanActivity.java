/*
 * Camera barcode scanning screen that opens the camera once a preview surface exists, decodes
 * through a DecodeHandler, and routes a numeric result according to the "cometype" extra. onCreate
 * reads the extras and builds the toolbar, and that step also calls initScanner to set up
 * CameraManager, the viewfinder and ScanLifecycle. onResume and onPause start and stop the preview
 * through setupPreview and stopPreview. The surfaceReady flag links the surface callbacks to
 * setupPreview: with a live surface the camera opens at once, otherwise surfaceCreated opens it
 * later. handleScanResult takes decoded text and ends the screen only for all-digit text.
 */
package com.jalsaria.hardware.cosmetic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.zbar.CameraManager;
import com.jalsaria.hardware.zbar.DecodeHandler;
import com.jalsaria.hardware.zbar.ScanLifecycle;
import com.jalsaria.hardware.zbar.ViewfinderView;

import de.greenrobot.event.EventBus;

public class CosmeticsAddByScanActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * True only between surfaceCreated and surfaceDestroyed; it decides whether setupPreview can
     * open the camera immediately or must wait for the callback.
     */
    private boolean surfaceReady = false;
    //来自我的化妆品的跳转区分
    private boolean cameFromMyCosmetic;
    /**
     * From the "cometype" extra, default 0. Value 0 shows a manual-entry menu, 1 sends results to
     * CosmeticPerfectCameraOneActivity, and 2 returns them to the caller; any other value gets the
     * plain toolbar but the manual-page result path.
     */
    private int scanType;
    private ScanLifecycle scanLifecycle;
    private ViewfinderView viewfinder;
    private DecodeHandler decodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cosmetics_byscan);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        cameFromMyCosmetic = getIntent().getBooleanExtra("is_come_my_cosmetic", false);
        surfaceReady = false;
        scanType = getIntent().getIntExtra("cometype", 0);
        // initToolbar ends by calling initScanner, so scanLifecycle exists before onResume calls
        // setupPreview.
        initToolbar();
    }

    private void initToolbar() {

        if (scanType == 0) {
            initToolBar(R.string.scan_add, res.getString(R.string.manual), new ActionListener() {

                @Override
                public void onMenuClick() {
                    Intent manualIntent = new Intent(CosmeticsAddByScanActivity.this, CosmeticsAddByManualActivity.class);
                    manualIntent.putExtra("is_come_my_cosmetic", cameFromMyCosmetic);
                    startActivity(manualIntent);
                    // Finishing here keeps the scan screen off the back stack when switching to
                    // manual entry; the same flag is passed on.
                    CosmeticsAddByScanActivity.this.finish();
                }
            });
        } else {
            initToolBar(res.getString(R.string.scan_bracade));
        }

        initScanner();
    }

    private void startCamera(SurfaceHolder holder) {
        // Open the camera on the given surface; tell the user and give up if that fails.
        try {
            CameraManager.get().openCamera(holder);
        } catch (Exception ioe) {
            Toast.makeText(this, "Camera could not be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        // The handler is built only after the camera opened; if opening failed it stays null and
        // getDecodeHandler returns null.
        if (decodeHandler == null) {
            decodeHandler = new DecodeHandler(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    private void setupPreview() {
        // Dropping the old handler means startCamera builds a fresh one for this resume.
        decodeHandler = null;
        SurfaceView sv = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = sv.getHolder();
        if (surfaceReady) {
            startCamera(surfaceHolder);
        } else {
            // With no surface yet, opening the camera is deferred to surfaceCreated.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        scanLifecycle.resume();
    }

    public ViewfinderView getViewfinder() {

        return viewfinder;
    }

    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    public void refreshViewfinder() {
        viewfinder.drawViewfinder();
    }

    /**
     * scanLifecycle.onResultHandled runs on every call, but only all-digit text leads anywhere and
     * finishes the screen; null or non-numeric text leaves the scanner open.
     */
    public void handleScanResult(String text) {
        scanLifecycle.onResultHandled();
        if (text != null) {
            if (CommonUtils.isNumericString(text)) {
                if (scanType == 1) {
                    Intent perInto = new Intent(CosmeticsAddByScanActivity.this, CosmeticPerfectCameraOneActivity.class);
                    perInto.putExtra("scan_result", text);
                    startActivity(perInto);

                } else if (scanType == 2) {
                    Intent data = new Intent();
                    data.putExtra("scan_result", text);
                    // For type 2 the text goes back through setResult before finish, so the
                    // caller's onActivityResult receives "scan_result".
                    CosmeticsAddByScanActivity.this.setResult(Activity.RESULT_OK, data);

                } else {
                    Intent manualIntent = new Intent(CosmeticsAddByScanActivity.this, CosmeticsAddByManualActivity.class);
                    manualIntent.putExtra("scan_result", text);
                    manualIntent.putExtra("is_come_my_cosmetic", cameFromMyCosmetic);
                    startActivity(manualIntent);

                }
                finish();
            }
        }
    }

    private void stopPreview() {
        // Decoding is stopped and the handler cleared before the lifecycle pauses and the camera
        // closes.
        if (decodeHandler != null) {
            decodeHandler.stopDecoding();
            decodeHandler = null;
        }
        scanLifecycle.pause();
        CameraManager.get().closeCamera();

        // If the surface never appeared, the callback added in setupPreview is removed so a later
        // surfaceCreated cannot open the camera while paused.
        if (!surfaceReady) {
            SurfaceView sv = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = sv.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    private void initScanner() {
        CameraManager.init(getApplication());
        viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceReady = false;
        scanLifecycle = new ScanLifecycle(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanLifecycle != null) {
            scanLifecycle.release();
        }
        EventBus.getDefault().unregister(CosmeticsAddByScanActivity.this);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!surfaceReady) {
            surfaceReady = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next setupPreview wait for surfaceCreated again.
        surfaceReady = false;
    }

    @Override
    public void onClick(View v) {

    }
}
