/*
 * First step of completing a cosmetic record: the user takes a product photo, which is saved to
 * external storage and uploaded, and the resulting URL is passed on with the scanned barcode. The
 * camera button starts the system capture intent. onActivityResult saves the image, stores its
 * path in photo and swaps the camera button for the next button. The next button runs a
 * PhotoUploadTask whose result arrives in onUpyunEditResult. With a usable URL the activity opens
 * CosmeticPerfectCameraTwoActivity and finishes; otherwise it shows a toast and stays open.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.util.PhotoUploadTask;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.UpyunEditTextCallback;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善化妆品：拍照并上传产品图片
 */
public class CosmeticPerfectCameraOneActivity extends BaseFragmentActivity implements View.OnClickListener, UpyunEditTextCallback {
    private Button nextButton;
    private Button cameraButton;
    private PhotoUploadTask uploader;
    private ImageView iconView;
    private TextView titleView;
    private String scanResult;
    /**
     * Request code for the capture intent; onActivityResult compares against this.requestCode
     * because its parameter has the same name.
     */
    private int requestCode = 11;
    private Photo photo;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_perfect_cameraone);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);

        // Barcode from the scan step, forwarded unchanged as the "barcode" extra.
        scanResult = getIntent().getStringExtra("scan_result");

        initViews();
    }

    private void initViews() {
        initToolBar(res.getString(R.string.perfect_cosmetic));
        loadingDialog = new LoadingDialog(this);
        iconView = ViewUtils.findActivityView(this, R.id.iv_cosmetic_icon);
        titleView = ViewUtils.findActivityView(this, R.id.tv_title);
        iconView.setVisibility(View.GONE);

        cameraButton = (Button) findViewById(R.id.btn_camera);
        nextButton = (Button) findViewById(R.id.btn_next);

        nextButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    private void openCamera() {
        // Capture starts only when external storage is mounted, since the image is later written
        // there; otherwise the button does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // No output URI is supplied, so the camera app returns a small bitmap in the "data"
            // extra, which onActivityResult reads.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, requestCode);
        }
    }

    private void createUploader() {
        uploader = new PhotoUploadTask();
        uploader.setCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with a null intent or a different request code is ignored.
        if (data != null && requestCode == this.requestCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.get("data");
                iconView.setImageBitmap(bitmap);
                try {
                    // Named after System.currentTimeMillis and placed at the external storage
                    // root, so each capture writes a new file.
                    String targetImagePath = Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis()
                            + ".jpg";
                    ImageUtils.saveBitmap(targetImagePath, bitmap);
                    // A single Photo is reused, so a retake replaces the stored path.
                    if (photo == null) {
                        photo = new Photo();
                    }
                    photo.set_data(targetImagePath);
                    // The buttons swap only after the save succeeds; on an IOException the camera
                    // button stays visible and a toast is shown.
                    cameraButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(CosmeticPerfectCameraOneActivity.this, res.getString(R.string.no_find_pic), Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(CosmeticPerfectCameraOneActivity.this, res.getString(R.string.no_find_pic), Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_camera:
            openCamera();
            break;
        case R.id.btn_next:
            // A fresh upload task with this activity as callback is built on every click,
            // replacing any earlier one.
            if (uploader != null) {
                uploader = null;
            }
            loadingDialog.show();
            createUploader();
            Map<String, Photo> photos = new HashMap<String, Photo>();
            // The map is keyed by the image path and holds only this one photo.
            photos.put(photo.get_data(), photo);
            uploader.execute(photos);
            break;

        default:
            break;
        }

    }

    @Override
    public void onUpyunEditResult(List<UpyunBean> beans, EditText targetEditText) {
        // Only the first bean's URL is used. An empty URL and an empty or null list show different
        // toasts, and the loading dialog is dismissed in every branch.
        if (beans != null && !beans.isEmpty()) {
            String url = beans.get(0).getUrl();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast(res.getString(R.string.up_fail));
                loadingDialog.dismiss();
            } else {
                loadingDialog.dismiss();
                Intent intent = new Intent(CosmeticPerfectCameraOneActivity.this, CosmeticPerfectCameraTwoActivity.class);
                intent.putExtra("image_url", url);
                intent.putExtra("barcode", scanResult);
                startActivity(intent);
                // The activity finishes after handing off, so going back from the next step does
                // not return here.
                finish();
            }
        } else {
            ToastUtils.showToast(res.getString(R.string.change_fail));
            loadingDialog.dismiss();
        }
    }

}
