/*
 * Collects feedback text plus photos from the gallery and posts them to a feedback endpoint.
 * Tapping the picture button opens the system picker with request code 2, and onActivityResult
 * turns the chosen image into a file path, which it appends to photos. The grid adapter shares
 * that list. If no photos are attached, submitting posts straight away. Otherwise a fresh
 * PhotoUploadTask uploads them and calls back onUpyunEditResult, which builds the pics JSON from
 * the upload results and only then posts through submitFeedback.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.hardware.adapter.PhotoGridAdapter;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.PhotoUploadTask;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.UpyunEditTextCallback;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.UnScrollGridView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpFeekbackActivity extends BaseFragmentActivity implements
		View.OnClickListener, UpyunEditTextCallback {

	private EditText contentInput;

	private UnScrollGridView photoGrid;
	private PhotoGridAdapter photoAdapter;

	/**
	 * Holds only the cursor from the most recent managedQuery; each new pick replaces it, and
	 * onDestroy closes whichever one is current.
	 */
	private Cursor cursor;

	/**
	 * The adapter is built on this same list object, so every addition must be followed by
	 * notifyDataSetChanged on photoAdapter to show up in the grid.
	 */
	protected List<Photo> photos = new ArrayList<Photo>();

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upfeekback);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);

		initViews();
	}

	private PhotoUploadTask uploader;

	/**
	 * A new task is made for each submission, with this activity as callback, so upload results
	 * arrive in onUpyunEditResult.
	 */
	private void createUploader() {
		uploader = new PhotoUploadTask();
		uploader.setCallback(this);
	}

	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("意见反馈");

		loadingDialog = new LoadingDialog(this);

		contentInput = (EditText) findViewById(R.id.up_input);
		findViewById(R.id.up_pic).setOnClickListener(this);
		findViewById(R.id.up_save).setOnClickListener(this);

		// 初始化图片
		photoGrid = (UnScrollGridView) findViewById(R.id.gridView_icon);
		photoAdapter = new PhotoGridAdapter(this, photos);
		photoGrid.setAdapter(photoAdapter);
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 is the only case that onActivityResult handles.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyword();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_pic:
			// The picker opens only while fewer than four photos are attached (size 0 to 3), which
			// matches the four-entry cap passed to buildPicsJson.
			if (photos.size() > 3)
				ToastUtils.show("最多4张图片");
			else
				pickImage();
			break;

		case R.id.up_save:
			hideKeyword();
			submit();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (cursor != null) {
			cursor.close();
		}
	}

	@SuppressLint("NewApi")
	private void submit() {
		String content = contentInput.getText().toString();

		if (content == null || content.isEmpty()) {
			ToastUtils.show("请输入内容");
			return;
		}

		// 有图片时先上传图片
		if (photos.size() > 0) {
			if (uploader != null) {
				uploader = null;
			}
			loadingDialog.show();
			createUploader();

			// 封装数据
			Map<String, Photo> urls = new HashMap<String, Photo>();
			for (int i = 0; i < photos.size(); i++) {

				Log.i("test", "url = " + photos.get(i).get_data());

				urls.put(photos.get(i).get_data(), photos.get(i));
			}

			uploader.execute(urls);
		} else {
			// With no photos the loading dialog is never shown, and the post goes out without a
			// pics field.
			submitFeedback(null);
		}
	}

	private void submitFeedback(final String pics) {
		final String content = contentInput.getText().toString();

		// Both listeners dismiss the loading dialog that submit showed on the photo path. Success
		// finishes the activity; on failure the server's message is shown, or a generic
		// network-failure toast when that message is empty.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://new.app.vendor.example/api/feedback/add/bucket/ms/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						ToastUtils.show("提交成功");
						UpFeekbackActivity.this.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						Log.i("test", "error = " + error.getErrMsg());
						ToastUtils.show(TextUtils.isEmpty(error.getErrMsg()) ? "网络不给力,提交失败"
								: error.getErrMsg());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				if (pics != null) {
					map.put("pics", pics);
				}
				map.put("type", "1");
				map.put("content", content);

				LogUtils.log("BaseFragmentActivity", "content  === " + content);

				return map;
			}
		};

		RequestManager.getRequestQueue().add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (data != null) {
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Only the DATA column is requested, which gives the picked image's file path.
				cursor = managedQuery(originalUri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String sdcardPath = cursor.getString(column_index);
					Photo lItemPhoto = new Photo();
					lItemPhoto.set_data(sdcardPath);
					photos.add(lItemPhoto);
					photoAdapter.notifyDataSetChanged();
				} else {
					ContentResolver cr = getContentResolver();
					Bitmap bitmap;
					InputStream in = null;
					FileOutputStream out = null;
					try {
						in = cr.openInputStream(originalUri);
						bitmap = BitmapFactory.decodeStream(in);
						String fileDir = StorageUtils.imageDir
								+ System.currentTimeMillis() + ".jpg";
						out = new FileOutputStream(fileDir);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						Photo lItemPhoto = new Photo();
						lItemPhoto.set_data(fileDir);
						photos.add(lItemPhoto);
						photoAdapter.notifyDataSetChanged();
					} catch (FileNotFoundException e) {
						// If the URI cannot be opened, the error is logged and no photo is added.
						Log.e("Exception", e.getMessage(), e);
					} finally {
						closeQuietly(in);
						closeQuietly(out);
					}
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUpyunEditResult(List<UpyunBean> result, EditText title) {
		// A null or empty upload result counts as failure: a toast is shown, the dialog is
		// dismissed, and no post is sent.
		if (result == null || result.isEmpty()) {
			ToastUtils.show("提交失败");
			loadingDialog.dismiss();
			return;
		}

		try {
			// At most four upload results go into the JSON; any extra ones are dropped.
			String pics = buildPicsJson(result, 4);
			if (TextUtils.isEmpty(pics)) {
				ToastUtils.show("提交失败");
				loadingDialog.dismiss();
			} else {
				submitFeedback(pics);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes a stream and only logs an IOException, so the finally block can close both streams
	 * even if the first close fails.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			Log.e("Exception", e.getMessage(), e);
		}
	}

	/**
	 * Builds a JSON array of [url, "", width, height] arrays. For example, two beans (a, 100x200)
	 * and (b, 300x400) give [["a","",100,200],["b","",300,400]]. A count of 0 gives null, and a
	 * width or height that is not a number throws NumberFormatException.
	 */
	private String buildPicsJson(List<UpyunBean> result, int maxSize)
			throws UnsupportedEncodingException {
		String pics = null;
		int constructCount = result.size() < maxSize ? result.size() : maxSize;

		if (constructCount == 0) {
			pics = null;
		} else {
			StringBuilder picBuilder = new StringBuilder();
			picBuilder.append("[");
			for (int i = 0; i < constructCount; i++) {
				UpyunBean bean = result.get(i);

				picBuilder.append("[");
				// 图片地址
				picBuilder.append("\"" + bean.getUrl() + "\",".toString());
				// 图片描述
				picBuilder.append("\"\",".toString());
				// 图片宽度
				picBuilder
						.append(Integer.parseInt(bean.getImage_width()) + ",");
				// 图片高度
				picBuilder.append(Integer.parseInt(bean.getImage_height()));
				picBuilder.append("]");
				// 多张图片用逗号分隔
				if (constructCount > 1 && i != constructCount - 1) {
					picBuilder.append(",");
				}
			}
			picBuilder.append("]");
			pics = picBuilder.toString();
		}
		return pics;
	}
}
