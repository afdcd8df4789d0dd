/*
 * This is the second step. It takes another photo the same way as step one, then uploads it
 * through ImageUpyunTask. reuslt prefixes both uploaded paths with the image host and serializes
 * them into a JSON array with PaseJsonUtil. doSure then POSTs that array as "photo" together with
 * "bar_code". Success opens CosmeticPerfectFinishActivity and finishes. Failure shows a toast and
 * keeps the screen open, so next can be tapped again. Both "image_url" and "barcode" come from
 * step one.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ImageUpyunTask;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.UpyunResultListener;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request.Method;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CosmeticPerfectCameraTwoActivity
 * @Description: 拍照
 * 
 */
public class CosmeticPerfectCameraTwoActivity extends BaseFragmentActivity
		implements View.OnClickListener, UpyunResultListener {

	private Button btnCamera, btnNext;
	private ImageView ivCosmeticIcon;
	private TextView tvTips;

	private int REQUEST_CODE_PHOTOGRAPH = 11;
	private LoadDialog loadDialog;
	private Photo mInfoPhoto;
	private Bitmap photo;
	private ImageUpyunTask upyunTask;

	private String oneImageUrl, twoImageUrl;
	/**
	 * The "" default is overwritten in onCreate, possibly with null; getParams restores "" before
	 * sending.
	 */
	private String barCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses step one's layout, so tv_title serves as the tips text here.
		setContentView(R.layout.activity_cosmetic_perfect_cameraone);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		
		oneImageUrl = getIntent().getStringExtra("image_url");
		barCode = getIntent().getStringExtra("barcode");
		initView();
	}

	private void initView() {
		initTitleViewForNoRight(res.getString(R.string.perfect_cosmetic));
		tvTips = (TextView) ViewFinder.findViewById(this, R.id.tv_title);
		tvTips.setText(res.getString(R.string.take_pic_tips));
		loadDialog = new LoadDialog(this);
		ivCosmeticIcon = (ImageView) ViewFinder.findViewById(this,
				R.id.iv_cosmetic_icon);
		btnCamera = (Button) findViewById(R.id.btn_camera);
		btnNext = (Button) findViewById(R.id.btn_next);
		ivCosmeticIcon.setVisibility(View.GONE);
		btnNext.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
	}

	/**
	 * Opens the camera only when external storage is mounted, as in step one.
	 */
	private void openCamera() {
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
		if (data != null) {
			if (requestCode == REQUEST_CODE_PHOTOGRAPH) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Holds the thumbnail from the camera's "data" extra, which is then saved
					// under a new millisecond-named file.
					photo = (Bitmap) extras.get("data");
					ivCosmeticIcon.setImageBitmap(photo);
					try {
						String photoUrl = android.os.Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ System.currentTimeMillis() + ".jpg";

						ImageUtils.saveBitmap2Jpeg(photoUrl, photo);

						if (mInfoPhoto == null) {
							mInfoPhoto = new Photo();
						}
						mInfoPhoto.set_data(photoUrl);

						btnCamera.setVisibility(View.GONE);
						btnNext.setVisibility(View.VISIBLE);
						tvTips.setVisibility(View.GONE);
						ivCosmeticIcon.setVisibility(View.VISIBLE);
					} catch (IOException e) {
						e.printStackTrace();
						ToastUtil.show(res.getString(R.string.no_find_pic));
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
			// A fresh task is created for each upload, and the map is keyed by the local path.
			if (upyunTask != null) {
				upyunTask = null;
			}
			loadDialog.show();
			initUpyunTask();
			Map<String, Photo> map = new HashMap<String, Photo>();
			map.put(mInfoPhoto.get_data(), mInfoPhoto);
			upyunTask.execute(map);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the latest upload URL; it is reset to null on an empty result so the check below
	 * reports the failure.
	 */
	private String imgaeUrlHead;

	@Override
	public void reuslt(List<UpyunBean> list, EditText editText) {
		if (list == null || list.isEmpty()) {
			imgaeUrlHead = null;
			loadDialog.dismiss();
		} else {
			imgaeUrlHead = list.get(0).getUrl();
		}

		// Covers both a missing result list and an empty URL, showing up_fail in either case.
		if (TextUtils.isEmpty(imgaeUrlHead)) {
			ToastUtil.show(res.getString(R.string.up_fail));
			loadDialog.dismiss();
		} else {
			twoImageUrl = imgaeUrlHead;
			List<String> imageList = new ArrayList<String>();
			// Each stored path gets the same host prefix, so a path "/a.jpg" becomes that host
			// followed by "/a.jpg". The step-one image always comes first in the array.
			imageList.add("http://img.cosmeticapp.example" + oneImageUrl);
			imageList.add("http://img.cosmeticapp.example" + twoImageUrl);
			// This local String shadows the Bitmap field named photo.
			String photo = PaseJsonUtil.parseArrayToJson(imageList);
			doSure(photo);
		}
	}

	/**
	 * The dialog shown in onClick stays up until this request succeeds or fails.
	 */
	private void doSure(final String head) {
		StringRequest request = new StringRequest(Method.POST,
				"http://app.cosmeticapp.example/api/cosmeticnew/addauditphoto/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("test", "response == " + response);
						// The response body is not inspected, so any successful response leads to
						// the finish screen.
						loadDialog.dismiss();
						ActivityUtil.toIntentActivity(
								CosmeticPerfectCameraTwoActivity.this,
								CosmeticPerfectFinishActivity.class);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						String errMsg = null;
						if (error != null
								&& !TextUtils.isEmpty(error.getErrMsg())) {
							errMsg = error.getErrMsg();
						} else {
							errMsg = res.getString(R.string.network_fail);
						}
						ToastUtil.show(errMsg);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// "photo" is sent only when head is non-null.
				if (head != null) {
					LogUtil.i("devlog", "head url = "+head);
					params.put("photo", head);
				}
				LogUtil.i("devlog", "barCode barCode = "+barCode);
				// A null barcode becomes "", so "bar_code" is always sent; this also overwrites
				// the field.
				if (barCode == null) {
					barCode = "";
				}
				params.put("bar_code", barCode);
				return params;
			}
		};
		request.setTag("CosmeticPerfectCameraTwoActivity_doSure");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}
}
