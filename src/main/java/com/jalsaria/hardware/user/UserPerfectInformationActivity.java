/*
 * Lets the signed-in user edit their profile and save it to the server, and also opens password
 * change, language switching and logout. fillUserInfo copies the cached UserInfo into the edits
 * and into fields (birthday, sex, region ids and names) that the dialogs and buttons later
 * overwrite. Saving reads those fields plus the current edit text. If an avatar was picked and
 * cropped through onActivityResult, submitUserInfo uploads it first, and onUpyunEditResult then
 * sends the profile with the returned URL. The photo and photoPath fields carry the avatar from
 * the camera or gallery result, through the crop result, to the upload.
 */
package com.jalsaria.hardware.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.AddressAdapter;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.database.PbaDatabase;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.dialog.TimeSelectDialog;
import com.jalsaria.hardware.entity.AddressEntity;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.main.SwitchLanguageActivity;
import com.jalsaria.hardware.push.PushManager2;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PhotoUploadTask;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.UpyunEditTextCallback;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.ChangePasswordPopupWindow;
import com.jalsaria.hardware.view.PhotoPopupWindow;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPerfectInformationActivity extends BaseFragmentActivity
		implements View.OnClickListener, UpyunEditTextCallback {

	private ImageView headImage;
	private PhotoPopupWindow headPopup;

	private EditText cityEdit;
	private EditText nicknameEdit;
	private EditText qqEdit;
	private EditText birthdayEdit;
	private EditText accountEdit;
	private EditText signEdit;
	private Button boyButton;
	private Button girlButton;

	/**
	 * Holds the "date 00:00:00" form when picked in the dialog, otherwise the value loaded from
	 * UserInfo, and is sent unchanged.
	 */
	private String birthday;
	private String nickname;
	private String qq;

	/**
	 * 1 marks male and 2 female, as updateSexButtons reads it; 2 stays in place until fillUserInfo
	 * parses a stored value.
	 */
	private int sex = 2;
	/**
	 * The region fields start from UserInfo and are replaced only when the region dialog closes
	 * with at least two levels picked.
	 */
	private String cityId;
	private String provinceId;
	private String cityName;
	private String province;
	private String signature;
	private TimeSelectDialog birthdayDialog;
	private PbaDatabase dbHelper;

	private LoadingDialog loadingDialog;

	private PhotoUploadTask uploadTask;

	/**
	 * Set only by a crop result with a nonempty photoPath; while it is non-null, submitUserInfo
	 * uploads before saving.
	 */
	private Photo photo;
	private ChangePasswordPopupWindow changePasswordHelper;

	private DiskCache userSession;

	private String photoPath;
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_perfect_information);
		View rootView = findViewById(R.id.main);
		ViewGroupUtils.attachToActivity((ViewGroup) rootView, this);
		// Serves the region queries in showRegionDialog and is closed in onDestroy.
		dbHelper = new PbaDatabase(this);
		changePasswordHelper = new ChangePasswordPopupWindow(this,
				(ViewGroup) rootView);
		userSession = DeviceStore.getStorage(this);
		initViews();
	}

	private void initViews() {

		initToolBar(R.string.userinfo_title, res.getString(R.string.save), new BaseFragmentActivity.ActionListener() {
			@Override
			public void onMenuClick() {
				submitUserInfo();
			}
		});
		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.head_layout).setOnClickListener(this);
		nicknameEdit = (EditText) findViewById(R.id.user_name);
		qqEdit = (EditText) findViewById(R.id.user_qq);
		birthdayEdit = (EditText) findViewById(R.id.user_brithday);
		accountEdit = (EditText) findViewById(R.id.user_count);
		signEdit = (EditText) findViewById(R.id.user_sign);
		birthdayEdit.setOnClickListener(this);
		cityEdit = (EditText) findViewById(R.id.user_city);
		cityEdit.setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.user_head_image);
		boyButton = (Button) findViewById(R.id.user_boy);
		girlButton = (Button) findViewById(R.id.user_gril);
		boyButton.setOnClickListener(this);
		girlButton.setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
		findViewById(R.id.add_save).setOnClickListener(this);
		findViewById(R.id.rl_switch_language).setOnClickListener(this);
		initBirthdayDialog();
		fillUserInfo();
		// Runs after fillUserInfo, so hidden rows still hold loaded values, and updateUserInfo
		// still sends them.
		hideFieldsIfRestricted();
	}

	private void hideFieldsIfRestricted() {
		LinearLayout llCity = (LinearLayout) findViewById(R.id.ll_city);
		LinearLayout llQq = (LinearLayout) findViewById(R.id.ll_qq);
		LinearLayout llBind = (LinearLayout) findViewById(R.id.ll_bind);
		LinearLayout llSign = (LinearLayout) findViewById(R.id.ll_sign);
		// When CommonUtils.isEnglish is true, the city, QQ, bind and signature rows are hidden.
		if (CommonUtils.isEnglish(this)) {
			llCity.setVisibility(View.GONE);
			llQq.setVisibility(View.GONE);
			llBind.setVisibility(View.GONE);
			llSign.setVisibility(View.GONE);
		}
	}

	private void fillUserInfo() {
		// With no cached user, every edit stays empty and sex stays 2.
		UserInfo userInfo = UIApplication.getInstance().getUserInfo();
		if (userInfo != null) {
			String imgAvatar = CommonUtils.appendImageSuffix(userInfo.getAvatar(), "!appavatar");
			ImageLoader.getInstance().loadCircleUrl(this, imgAvatar, headImage);
			nicknameEdit.setText(userInfo.getNickname());
			// The cursor goes to the end of the nickname, capped at 8: a 12-character name puts it
			// at 8, and a 5-character name at 5.
			nicknameEdit.setSelection(TextUtils.isEmpty(userInfo.getNickname())?
	                  0:(userInfo.getNickname().length()>8? 8 : userInfo.getNickname().length()));
			birthday = userInfo.getBirthday();
			nickname = userInfo.getNickname();
			qq = userInfo.getQq();
			cityId = userInfo.getCity_id();
			provinceId = userInfo.getProvince_id();
			province = userInfo.getProvince();
			cityName = userInfo.getCity();
			signature = userInfo.getSignature();
			// A null birthday shows nothing. Only the part before the first space is shown, e.g.
			// "1990-01-01 00:00:00" shows "1990-01-01".
			String[] birth = birthday == null ? new String[0] : birthday.split(" ");
			// Shows the mobile number, or the email when the mobile is empty.
			if (TextUtils.isEmpty(userInfo.getMobile())) {
				accountEdit.setText(userInfo.getEmail());
			} else {
				accountEdit.setText(userInfo.getMobile());
			}
			signEdit.setText(signature);
			if (birth.length > 0)
				birthdayEdit.setText(birth[0]);
			
			// A getSex value that is not an integer string keeps the current sex.
			try {
				sex = Integer.valueOf(userInfo.getSex());
			} catch (NumberFormatException e) {
				LogUtils.debug("dev", "sex not set");
			}
			updateSexButtons();
			
			// City text is set only for a city id that is not null, empty or "0". Any empty
			// province or city shows the select prompt; otherwise the two are joined, e.g. "A" and
			// "B" show "AB".
			if(!(userInfo.getCity_id() == null || (userInfo.getCity_id().equals(""))
					|| userInfo.getCity_id().equals("0"))){
				if((userInfo.getProvince() == null || TextUtils.isEmpty(userInfo.getProvince())) || (userInfo.getCity()==null) || TextUtils.isEmpty(userInfo.getCity())){
					cityEdit.setText(res.getString(R.string.city_select));
				
				} else {
					cityEdit.setText(userInfo.getProvince() + userInfo.getCity());
				}
			}
			
			qqEdit.setText(userInfo.getQq());
		}
	}

	private void initBirthdayDialog() {
		birthdayDialog = new TimeSelectDialog(this, "631224000");
		birthdayDialog.setInitialDate(String.valueOf(DateUtils.getCurrentYear()));
		birthdayDialog.setMinYear(1900);
		// Together with the 1900 floor, this limits picks to past dates.
		birthdayDialog.setTodayOrFutureDisallowed(true);
		birthdayDialog
				.setOnDateSelectedListener(new TimeSelectDialog.DateSelectListener() {
					@Override
					public void onDateSelected(String birthdate) {
						if (!TextUtils.isEmpty(birthdate)) {
							birthdayEdit.setText(birthdate);
							// The stored form matches what fillUserInfo splits, e.g. "1990-01-01"
							// becomes "1990-01-01 00:00:00".
							birthday = birthdate + " 00:00:00";
							LogUtils.info("test", "=== 时间戳 === " + birthday); 
						}
					}
				});
	}

	/**
	 * Sends all profile fields in one request, reading nickname, QQ and signature fresh from the
	 * edits. A null filePath omits the avatar key. Success dismisses the loading dialog, posts
	 * UPDATE_USERINFO and finishes the screen.
	 */
	private void updateUserInfo(String filePath) {
		nickname = nicknameEdit.getText().toString();
		qq = qqEdit.getText().toString();
		signature = signEdit.getText().toString();
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("nickname", nickname);
		LogUtils.debug("dev", "header == " + filePath);
		// The upload callback passes a URL here, which is appended directly to a fixed image host.
		if (filePath != null) {
			mapParam.put("avatar", "http://img.device-app.example" + filePath);
		}
		mapParam.put("sex", String.valueOf(sex));
		mapParam.put("province_id", provinceId);
		mapParam.put("city_id", cityId);
		mapParam.put("birthday", birthday);
		mapParam.put("qq", qq);
		mapParam.put("province", province);
		mapParam.put("city", cityName);
		mapParam.put("signature", signature);

		
		VolleyRequests.RequestManager.getInstance().requestObject(this,
				"http://user.device-app.example/api/my/updateinfo/bucket/ms/",
				mapParam, String.class, false,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						ToastUtils.showToast(res.getString(R.string.change_sucess));
						// Posted before finish so subscribers hear of the change while the screen
						// closes.
						de.greenrobot.event.EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.UPDATE_USERINFO, "update_sucess"));
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						ToastUtils.showToast(error != null 
	                            && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : res.getString(R.string.network_fail));
						// Only photoPath is cleared; photo keeps its path, so the next save
						// uploads the same file again.
						photoPath = null;
					}
				});
	}

	@SuppressLint("InflateParams")
	private void showRegionDialog(String region_id) {
		final Dialog dialog = new Dialog(this, R.style.myDialog);
		// The dialog is fixed at 500dp high and wraps its width.
		dialog.setContentView(LayoutInflater.from(this).inflate(
				R.layout.dialog_choicelocation_detail, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						DisplayUtils.dpToPx(this, 500.0F)));
		List<AddressEntity> addrList = new ArrayList<AddressEntity>();
		// Lists the child rows of region_id in tb_region, mapping region_id and region_name onto
		// AddressEntity.
		List<HashMap<String, String>> mapList = dbHelper
				.queryRows(
						"SELECT * FROM tb_region WHERE parent_id=?",
						region_id);
		for (Map<String, String> map : mapList) {
			AddressEntity entity = new AddressEntity();
			entity.setId(map.get("region_id"));
			entity.setName(map.get("region_name"));
			addrList.add(entity);
		}
		ListView mAddrListView = (ListView) dialog.getWindow().findViewById(
				R.id.dialog_list_locationList);
		final TextView headTextView = (TextView) dialog.getWindow()
				.findViewById(R.id.dialog_tv_title);
		final AddressAdapter mAdapter = new AddressAdapter(this, addrList,
				dialog, headTextView);
		mAdapter.setSelectType(1);
		mAddrListView.setAdapter(mAdapter);
		mAddrListView.setHeaderDividersEnabled(false);
		mAddrListView.setFooterDividersEnabled(false);
		dialog.setCancelable(true);
		dialog.show();
		// Selections are read on dismiss, so closing by cancel also applies whatever the adapter
		// holds.
		DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				List<AddressEntity> entities = mAdapter.getSelectedAddresses();
				if (entities != null && !entities.isEmpty()) {
					if (entities.isEmpty()) {
						return;
					} else if (entities.size() == 1) {
						return;
					} else {
						// The first two picks are taken as province and city, e.g. picks [P, C]
						// set provinceId from P and cityId from C.
						provinceId = entities.get(0).getId();
						cityId = entities.get(1).getId();
						province = entities.get(0).getName();
						cityName = entities.get(1).getName();
						
						StringBuilder sb = new StringBuilder();
						// The shown text joins every picked name, e.g. "A", "B", "C" gives "ABC",
						// which then passes through CommonUtils.convertToTraditional.
						for (AddressEntity addressEntity : entities) {
							sb.append(addressEntity.getName());
						}
						
						String traditionalTo2Simple = CommonUtils.convertToTraditional(
								UserPerfectInformationActivity.this, sb.toString());
						cityEdit.setText(traditionalTo2Simple);
						LogUtils.info("PerfectInformationActivity", "regionID = "+ provinceId +" cityID "+cityId);
					}
				}
			}
		};
		dialog.setOnDismissListener(mDismissListener);
	}

	private void updateSexButtons() {
		// Values other than 1 or 2 leave both button colors as they are.
		if (sex == 1) {
			boyButton.setBackgroundColor(this.getResources().getColor(
					R.color.red_text));
			girlButton.setBackgroundColor(this.getResources().getColor(
					R.color.gray_qian_text));
		} else if (sex == 2) {
			girlButton.setBackgroundColor(this.getResources().getColor(
					R.color.red_text));
			boyButton.setBackgroundColor(this.getResources().getColor(
					R.color.gray_qian_text));
		}
	}

	private void createUploadTask() {
		uploadTask = new PhotoUploadTask();
		uploadTask.setCallback(UserPerfectInformationActivity.this);
	}

	/**
	 * A cropped avatar is uploaded first, and onUpyunEditResult then calls updateUserInfo with its
	 * URL. Without one, the profile is saved directly. The loading dialog opened here is dismissed
	 * by whichever callback ends the flow.
	 */
	private void submitUserInfo() {
		loadingDialog.show();
		if (photo != null) {
			if (uploadTask != null) {
				uploadTask = null;
			}
			// A new task with this activity as its callback is built for every save.
			createUploadTask();
			Map<String, Photo> tasks = new HashMap<String, Photo>();
			// The single upload entry is keyed by the photo's file path.
			tasks.put(photo.get_data(), photo);
			uploadTask.execute(tasks);
		} else {
			updateUserInfo(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard first, using the clicked view's window token.
		hideKeyboard(this, v);
		switch (v.getId()) {
		case R.id.back_layout:
			hideKeyword();
			finish();
			break;
		case R.id.head_layout:
			if (headPopup == null) {
				headPopup = new PhotoPopupWindow(this, findViewById(R.id.main));
			}
			headPopup.show();
			break;
		case R.id.user_brithday:
			// The picker opens on the date already shown, converted by DateUtils.dateToSeconds.
			birthdayDialog.setInitialDate(DateUtils.dateToSeconds(birthdayEdit.getText().toString()));
			birthdayDialog.show();
			break;
		case R.id.user_gril:
			sex = 2;
			updateSexButtons();
			break;
		case R.id.user_boy:
			sex = 1;
			updateSexButtons();
			break;
		case R.id.user_city:
			// Region rows whose parent_id is "1" form the first list.
			showRegionDialog("1");
			break;
		case R.id.change_password:
			changePasswordHelper.show();
			break;
		case R.id.add_save:
			// The add_save view logs the user out.
			logout();
			break;
		case R.id.rl_switch_language:
			ActivityLauncher.startActivity(this, SwitchLanguageActivity.class);
			finish();
		default:
			break;
		}
	}

	private void hideKeyboard(Context mContext, View v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		if (dbHelper != null) {
			// Closes the region database, the gallery cursor and the upload task's files before
			// the base teardown.
			dbHelper.close();
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		// uploadTask is null here if no avatar upload was started.
		StorageUtils.deleteTaskFiles(uploadTask);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so photoPath and photo keep their earlier
		// values.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// photo file taken through the head popup
		case 1000:
			if (headPopup != null) {
				photoPath = headPopup.getFilePath();
				if(!TextUtils.isEmpty(photoPath)){
					
					// Starts a crop of the camera file; the crop result arrives as request 3.
					ImageUtils.startCrop(this, Uri.fromFile(new File(photoPath)), 1, 1, 300, 300);
				}
			}
			break;
		// image picked from the gallery
		case 2:
			if (data != null) {
				String[] proj = {MediaStore.Images.Media.DATA};  
				// The file path comes from the media DATA column, while the crop itself is started
				// from the URI.
				cursor = this.managedQuery(data.getData(), proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					photoPath = cursor.getString(column_index);
				}
				Uri uri = data.getData();
				Log.i("dev", "uri = " + uri.toString());
				ImageUtils.startCrop(this, uri, 1, 1, 300, 300);
			}
			break;
		// cropped image
		case 3:
			Log.i("dev", "uri2 = " + photoPath);
			// The preview and the upload use the photoPath stored by case 1000 or 2, not data from
			// this intent.
			if (!TextUtils.isEmpty(photoPath)) {
				ImageLoader.getInstance().loadCircleFile(this, photoPath, headImage, 0.0f);
				if (photo == null) {
					photo = new Photo();
				}
				photo.set_data(photoPath);
			} 
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the stored session preferences, the cached main page data and the in-memory user. It
	 * then posts LOGINOUT, stops push, clears pending requests and finishes.
	 */
	private void logout() {
		UIApplication.prefs.delete("sso");
		UIApplication.prefs.delete("default_show_flag");
		UIApplication.prefs.delete("default_show_flag_main");
		UIApplication.prefs.delete(PrefsHelper.userSkinInfoKey);
		UIApplication.prefs.delete(PrefsHelper.skinRecordKey);
		UIApplication.prefs.delete("mushu_current_position");
		UIApplication.prefs.delete("blance_action");
		userSession.remove(PreferenceKeys.mainPageData);
		// Clearing the in-memory user follows the stored-session cleanup and comes before the
		// LOGINOUT event.
		if (UIApplication.getInstance().getUserInfo() != null) {
			UIApplication.getInstance().setUserInfo(null);
		}
		de.greenrobot.event.EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINOUT, "main_loginout"));
		PushManager2.deleteClientId();
		RequestManager.cancelAll();
		finish();
	}

	@Override
	public void onUpyunEditResult(List<UpyunBean> lstResult, EditText editText) {
		// Failures dismiss the loading dialog here; on success, updateUserInfo's listeners dismiss
		// it.
		if (lstResult != null && !lstResult.isEmpty()) {
			// Only the first upload result is used.
			String url = lstResult.get(0).getUrl();
			if (TextUtils.isEmpty(url)) {
				ToastUtils.showToast(res.getString(R.string.change_fail));
				loadingDialog.dismiss();
			} else {
				updateUserInfo(url);
			}
		} else {
			ToastUtils.showToast(res.getString(R.string.change_fail));
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case 1:
			// Request code 1 opens the gallery pick only when the first permission was granted;
			// otherwise a short toast is shown.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				headPopup.pickFromGallery();
			} else {
				Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
