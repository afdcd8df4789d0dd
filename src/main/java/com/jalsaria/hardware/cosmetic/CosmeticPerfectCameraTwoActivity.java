/*
 * Lets the user photograph a product, save the camera thumbnail locally, upload it to cloud
 * storage and then submit it to the server with a barcode. Control runs from the camera button to
 * openCamera and then to onActivityResult, which saves the bitmap and swaps the camera button for
 * the next button. Tapping next shows the loading dialog and runs a fresh PhotoUploadTask, which
 * reports back through onUpyunEditResult. That callback builds a JSON list of the earlier image
 * and the new upload and hands it to uploadPhoto, whose POST either opens the finish screen or
 * shows an error. The loading dialog stays up from the next tap until a failure path or the server
 * reply dismisses it.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PhotoUploadTask;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.UpyunEditTextCallback;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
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
 * 化妆品定制拍照成功页面 
 *
 */
public class CosmeticPerfectCameraTwoActivity extends BaseFragmentActivity  implements OnClickListener,UpyunEditTextCallback{
	
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult to recognise
	 * the camera's reply.
	 */
	private int CAPTURE = 11;
	private Button cameraButton;// 拍照按钮
	private ImageView cosmeticIcon;//化妆品图标
	private Button nextButton;// 下一步按钮
	/**
	 * Replaced by a new instance on every tap of next, so each upload runs on its own task.
	 */
	private PhotoUploadTask uploader;
	/**
	 * Created on the first capture and reused after that; a retake only overwrites its file path.
	 */
	private Photo photo;//存放本地图片信息类
	/**
	 * URL of the first item the cloud upload returned, or null when it returned nothing.
	 */
	private String uploadedUrl;
	private LoadingDialog loadingDialog;
	/**
	 * Path of an earlier image taken from the intent; prefixed with the image host, it becomes the
	 * first entry of the submitted photo list.
	 */
	private String imageUrl;
	/**
	 * Read from the intent and possibly null; getParams turns null into "" before sending.
	 */
	private String barcode = "";
	private TextView titleView;//顶部文字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_perfect_cameraone);
		ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
		imageUrl = getIntent().getStringExtra("image_url");
		barcode = getIntent().getStringExtra("barcode");
		initViews();
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews() {
		initToolBar(res.getString(R.string.perfect_cosmetic));
		titleView = ViewUtils.findActivityView(this, R.id.tv_title);
		titleView.setText(res.getString(R.string.take_pic_tips));
		loadingDialog = new LoadingDialog(this);
		cosmeticIcon = ViewUtils.findActivityView(this, R.id.iv_cosmetic_icon);
		cameraButton = (Button)findViewById(R.id.btn_camera);
		nextButton = (Button) findViewById(R.id.btn_next);
		// Hidden until a photo has been saved; onActivityResult shows it and swaps the camera
		// button for next.
		cosmeticIcon.setVisibility(View.GONE);
		nextButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
	}
	
	/**
	 * 打开相机 
	 */
	private void openCamera(){
		// The camera opens only when external storage is mounted, because the shot is saved there;
		// otherwise the tap does nothing.
		String State = android.os.Environment.getExternalStorageState();
		if(State.equals(android.os.Environment.MEDIA_MOUNTED)){//有存储的SDCard
			// No output file is given, so the camera returns only a small bitmap in the "data"
			// extra, which onActivityResult reads.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent,CAPTURE);
		}
	}
	
	/**
	 * The activity registers itself as the callback, so onUpyunEditResult gets the result; this
	 * must happen before execute is called.
	 */
	private void startUpload(){
		uploader = new PhotoUploadTask();
		uploader.setCallback(this);
	}
	
	/**
	 * 用户完善信息
	 */
	private void uploadPhoto(final String photoJson) {
		// photoJson is the JSON array built in onUpyunEditResult, not a single URL.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://app.example/api/cosmeticnew/addauditphoto/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						Log.i("test","response == "+result);
						// Any reply body counts as success; this screen closes so that back does
						// not return to it.
						loadingDialog.dismiss();
						ActivityLauncher.startActivity(CosmeticPerfectCameraTwoActivity.this, CosmeticPerfectFinishActivity.class);
						CosmeticPerfectCameraTwoActivity.this.finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();

						// Uses the generic network failure text unless the error carries its own
						// message.
						String toastMsg = res.getString(R.string.network_fail);
						if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
							toastMsg = error.getErrMsg();
						}
						ToastUtils.showToast(toastMsg);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				if (photoJson != null) {
					LogUtils.debug("linwb", "head url = " + photoJson);
					params.put("photo", photoJson);
				}
				LogUtils.debug("linwb", "barCode barCode = " + barcode);
				if(barcode == null){
					barcode = "";
				}
				params.put("bar_code", barcode);				
				return params;
			}
		};
		stringRequest.setTag("CosmeticPerfectCameraTwoActivity_doSure");
		mRequestMap.add(stringRequest);
		RequestManager.getRequestQueue().add(stringRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and the presence of data are checked; a capture that returns no
		// data changes nothing.
		if(data != null && requestCode == CAPTURE){
			Bundle extras = data.getExtras();
			if (extras != null) {
				// 取出bitmap图片
				Bitmap bitmap = (Bitmap) extras.get("data");
				cosmeticIcon.setImageBitmap(bitmap);
				try {
					// 将图片保存到本地文件
					String photoPath = Environment.getExternalStorageDirectory()
							+ File.separator
							+ System.currentTimeMillis()
							+ ".jpg";
					ImageUtils.saveBitmap(photoPath, bitmap);
					if (photo == null) {
						photo = new Photo();
					}
					photo.set_data(photoPath);
					// The buttons swap only after the save succeeds; on IOException the user stays
					// on the camera step, although the icon already holds the bitmap.
					cameraButton.setVisibility(View.GONE);
					nextButton.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.GONE);
					cosmeticIcon.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, res.getString(R.string.no_find_pic),Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, res.getString(R.string.no_find_pic),Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {				
		switch (v.getId()) {
		case R.id.btn_camera:// 让用户拍照（打开相机）
			openCamera();
			break;
		case R.id.btn_next:// 完善信息						
			// Any earlier uploader is dropped, and startUpload builds a new one registered to this
			// activity.
			if (uploader != null) {
				uploader = null;
			}
			loadingDialog.show();
			startUpload();
			// The map holds a single entry keyed by the photo's local file path.
			Map<String, Photo> map = new HashMap<String, Photo>();
			map.put(photo.get_data(), photo);
			uploader.execute(map);//上传图片到云
			break;
		}
	}

	/**
	 * 图片上传到云回调 
	 */
	@Override
	public void onUpyunEditResult(List<UpyunBean> result, EditText editText) {
		// Only the first returned item's URL is used.
		if (result != null && !result.isEmpty()) {
			uploadedUrl = result.get(0).getUrl();
		} else {
			uploadedUrl = null;
			loadingDialog.dismiss();
		}

		// This branch covers both an empty result list and an item whose URL is empty.
		if (TextUtils.isEmpty(uploadedUrl)) {
			ToastUtils.showToast(res.getString(R.string.up_fail));
			loadingDialog.dismiss();
		} else {
			String url = uploadedUrl;
			List<String> photoList = new ArrayList<String>();
			// Order is the earlier image, then the new upload: imageUrl "/a.jpg" and url "/b.jpg"
			// give ["<host>/a.jpg","<host>/b.jpg"], serialized by CosmeticJsonParser.
			photoList.add("http://img.example"+imageUrl);
			photoList.add("http://img.example"+url);
			String json = CosmeticJsonParser.toJsonString(photoList);		
			uploadPhoto(json);
		}
	}
}
