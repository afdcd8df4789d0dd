/*
 * Shows a full-screen popup at the bottom of the anchor's window with buttons to pick a photo from
 * the gallery, take one with the camera, use an open option, or cancel. In mode 0 the gallery
 * button first checks the external storage write permission and then starts an ACTION_PICK
 * activity with request code 2. The camera button creates a timestamped temp file and starts
 * ACTION_IMAGE_CAPTURE with request code 1000, writing into that file. getFilePath() returns that
 * target path for use when the result arrives. With mode 1 those two buttons instead report 0 or 1
 * through OnPhotoOptionListener, and the open button reports 2 in either mode.
 */
package com.jalsaria.hardware.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.io.File;
import java.io.IOException;

public class PhotoPopupWindow implements View.OnClickListener {

    OnPhotoOptionListener listener;

    /**
     * Receives 0 for the photo button and 1 for the camera button when mode is 1, and 2 for the
     * open button.
     */
    public interface OnPhotoOptionListener {
        void onPhotoOption(int type);
    }

    private View anchorView;
    private Activity activity;
    private PopupWindow popupWindow;

    private Button photoButton, cameraButton, cancelButton,openButton;
    private View centerLine, centerLineAlt;
    /**
     * Set only by the camera branch of onClick, so it is null until the camera button is tapped in
     * mode 0.
     */
    private String filePath;
    /**
     * 0 starts the gallery and camera activities from here; 1 hands photo and camera taps to the
     * listener.
     */
    private int mode = 0;
    public String getFilePath() {
        return filePath;
    }

    public PhotoPopupWindow(Activity activity, View v) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_share, null);
        ViewGroupUtils.attachToActivity((ViewGroup) contentView.findViewById(R.id.main), activity);
        this.centerLine = contentView.findViewById(R.id.center_line);
        this.centerLineAlt = contentView.findViewById(R.id.center_line_);
        this.openButton = (Button) contentView.findViewById(R.id.open_btn);
        this.photoButton = (Button) contentView.findViewById(R.id.photo_btn);
        photoButton.setOnClickListener(this);
        this.cameraButton = (Button) contentView.findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(this);
        this.cancelButton = (Button) contentView.findViewById(R.id.cancle_btn);
        cancelButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindow_share);
        popupWindow.update();
        contentView.findViewById(R.id.share_choice).setOnClickListener(this);
        anchorView = v;
        this.activity = activity;
    }

    public void show() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Without the permission it requests it with request code 1 and returns, leaving the popup
     * showing and the gallery unopened; pickFromGallery is public, so it can be called once the
     * permission is granted.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            Log.i("jdoe","aaaddskkkkkkkkkkkkkk");
            pickFromGallery();
        }
    }

    public void pickFromGallery() {
        // Closes the popup before leaving for the gallery; the picked image comes back to the
        // activity's onActivityResult with request code 2.
        popupWindow.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 2);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_choice:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancle_btn:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Unlike tapping outside, cancel also broadcasts com.jalsaria.clearPhoto after
                // dismissing.
                Intent clearPhotoIntent = new Intent();
                clearPhotoIntent.setAction("com.jalsaria.clearPhoto");
                activity.sendBroadcast(clearPhotoIntent);

                break;
            case R.id.open_btn:
                // The listener is called while the popup is still showing, and the popup is
                // dismissed afterwards even when no listener is set.
                if(listener != null){
                    listener.onPhotoOption(2);
                }
                popupWindow.dismiss();
                break;
            case R.id.photo_btn:
                if (mode == 1) {
                    if (listener != null) {
                        listener.onPhotoOption(0);
                    }
                    popupWindow.dismiss();
                } else {
                    checkStoragePermission();
                }
                break;
            case R.id.camera_btn:
                if (mode == 1) {
                    if (listener != null) {
                        listener.onPhotoOption(1);
                    }
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The path is the temp directory from StorageUtils followed by the current
                    // time in milliseconds and .jpg, so each capture gets a new file name; it is
                    // kept for getFilePath().
                    filePath = StorageUtils.getTempDirCreated() + System.currentTimeMillis() + ".jpg";
                    if(!TextUtils.isEmpty(filePath)){
                        Log.w("PhotoPopupWindowView", "----filePath 不为空----");
                        File file = new File(filePath);
                        // An IOException on creation is only printed, and the camera intent is
                        // still sent with the file's Uri.
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Uri u = Uri.fromFile(file);
                        // EXTRA_OUTPUT tells the camera app to write the full image to this file
                        // instead of returning a thumbnail.
                        i.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        activity.startActivityForResult(i,1000);
                    }
                }
                break;
        }
    }
}
