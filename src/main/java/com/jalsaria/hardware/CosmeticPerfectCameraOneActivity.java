/*
 * This is the first step of a two-photo submission. Tapping the camera button opens the system
 * camera, and onActivityResult saves the returned thumbnail as a JPEG on external storage and
 * shows the next button. Tapping next uploads that file through ImageUpyunTask, whose callback
 * reuslt gets the uploaded URL. On success the activity starts CosmeticPerfectCameraTwoActivity
 * with that URL and the scanned barcode, then finishes. The required order is capture, then next,
 * because onClick reads mInfoPhoto, which only onActivityResult sets.
 */
package com.jalsaria.hardware;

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

import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ImageUpyunTask;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.UpyunResultListener;
import com.jalsaria.hardware.util.ViewFinder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CosmeticPerfectCameraOneActivity
 * @Description: 拍照
 * 
 */
public class CosmeticPerfectCameraOneActivity extends BaseFragmentActivity
		implements View.OnClickListener, UpyunResultListener {

	private Button btnCamera, btnNext;
	private ImageView ivCosmeticIcon;
	private TextView tvTitle;

	/**
	 * onActivityResult matches this code to recognise the camera's result.
	 */
	private int REQUEST_CODE_PHOTOGRAPH = 11;
	private LoadDialog loadDialog;
	private Photo mInfoPhoto;
	private Bitmap photo;
	private ImageUpyunTask upyunTask;

	private String oneImageUrl;
	private String barCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_perfect_cameraone);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		
		// May be null; it is forwarded unchanged to step two as "barcode".
		barCode = getIntent().getStringExtra("scan_result");
		initView();
	}

	private void initView() {
		initTitleViewForNoRight(res.getString(R.string.perfect_cosmetic));
		loadDialog = new LoadDialog(this);
		ivCosmeticIcon = (ImageView) ViewFinder.findViewById(this,
				R.id.iv_cosmetic_icon);
		tvTitle = (TextView) ViewFinder.findViewById(this, R.id.tv_title);
		// The preview stays hidden until a photo has been captured.
		ivCosmeticIcon.setVisibility(View.GONE);
		btnCamera = (Button) findViewById(R.id.btn_camera);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
	}

	private void openCamera() {
		// The camera opens only when external storage is mounted, because the photo is saved
		// there; otherwise the tap does nothing.
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent1, REQUEST_CODE_PHOTOGRAPH);
		}
	}

	private void initUpyunTask() {
		upyunTask = new ImageUpyunTask();
		upyunTask.setOnUpyunResultListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null result intent is handled; resultCode is not checked.
		if (data != null) {
			if (requestCode == REQUEST_CODE_PHOTOGRAPH) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// When no output location is supplied, ACTION_IMAGE_CAPTURE returns a small
					// thumbnail bitmap under the "data" extra.
					photo = (Bitmap) extras.get("data");
					ivCosmeticIcon.setImageBitmap(photo);
					try {
						// The file name comes from System.currentTimeMillis, so each capture
						// writes a new file in the storage root.
						String photoUrl = android.os.Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ System.currentTimeMillis() + ".jpg";

						ImageUtils.saveBitmap2Jpeg(photoUrl, photo);

						// One Photo object is reused across retakes, and only its path changes.
						if (mInfoPhoto == null) {
							mInfoPhoto = new Photo();
						}
						mInfoPhoto.set_data(photoUrl);

						// Swaps the capture button for the next button and the hint for the
						// preview.
						btnCamera.setVisibility(View.GONE);
						btnNext.setVisibility(View.VISIBLE);
						ivCosmeticIcon.setVisibility(View.VISIBLE);
						tvTitle.setVisibility(View.GONE);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, res.getString(R.string.no_find_pic),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, res.getString(R.string.no_find_pic),
							Toast.LENGTH_LONG).show();
				}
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
			// A new task is built for each upload, and it reports back to this activity.
			if (upyunTask != null) {
				upyunTask = null;
			}
			loadDialog.show();
			initUpyunTask();
			Map<String, Photo> map = new HashMap<String, Photo>();
			// The map is keyed by the local file path and holds the single photo to upload.
			map.put(mInfoPhoto.get_data(), mInfoPhoto);
			upyunTask.execute(map);
			break;
		default:
			break;
		}
	}

	@Override
	public void reuslt(List<UpyunBean> list, EditText editText) {
		if (list == null || list.isEmpty()) {
			ToastUtil.show(res.getString(R.string.change_fail));
			loadDialog.dismiss();
			return;
		} else {
			// Only the first result's URL is used; an empty URL counts as a failed upload.
			String imgaeUrlHead = list.get(0).getUrl();
			if (TextUtils.isEmpty(imgaeUrlHead)) {
				ToastUtil.show(res.getString(R.string.up_fail));
				loadDialog.dismiss();
			} else {
				oneImageUrl = imgaeUrlHead;
				loadDialog.dismiss();
				Intent intent = new Intent(this,CosmeticPerfectCameraTwoActivity.class);
				intent.putExtra("image_url",oneImageUrl);
				intent.putExtra("barcode",barCode);
				startActivity(intent);
				finish();
			}
		}
	}
}
