/*
 * Lets a logged-in user view and edit profile data, and also log out. initData copies the
 * in-memory UserInfo into the form and into the fields that are later sent to the server. The
 * birthday wheel, region dialog and sex buttons update those fields, and a head-image pick goes
 * through a capture or gallery result, then a crop, then an upload task. Saving either uploads the
 * cropped avatar first and reaches doSure through reuslt with the returned path, or calls doSure
 * directly. doSure posts the form and, on success, broadcasts UPDATE_USERINFO and closes; the UV
 * switch separately flips a stored preference and sets or cancels the related alarm.
 */
package com.jalsaria.hardware;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.adapter.AccountAddressAdapter;
import com.jalsaria.hardware.ble.bind.BindUtils;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.db.SQLiteManager;
import com.jalsaria.hardware.dialog.DateSelectDialog;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.AddressEntity;
import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.entity.UpyunBean;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.push.PushUtils;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FileUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ImageUpyunTask;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SharePreferenceUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.UpyunResultListener;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.view.ChangePwPopupWindowView;
import com.jalsaria.hardware.view.PhotoPopupWindowView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人基本信息
 */
public class UserPerfectInformationActivity extends BaseFragmentActivity
		implements View.OnClickListener, UpyunResultListener {

	/**
	 * Shown when a save starts; each end of the save (upload failure, server error, server reply)
	 * dismisses it.
	 */
	private LoadDialog loadDialog;

	private DateSelectDialog selectTimeDialog;
	private EditText birthdayEt;
	private EditText cityEt;

	/**
	 * Birthday as sent to the server, in date-plus-time form; the wheel sets it to the chosen date
	 * plus " 00:00:00", while the text field shows only the date.
	 */
	private String birthText;
	private Dialog choiceDialog;
	private SQLiteManager manager;

	/**
	 * 1 highlights the boy button and 2 the girl button; 2 stays the value when the stored sex is
	 * not numeric. It is sent as a string on save.
	 */
	private int selectSex = 2;

	private Button sexBoyBt, sexGrilBt;

	/**
	 * Set by the gallery-result query and closed in onDestroy.
	 */
	private Cursor cursor;

	private EditText mUserNameEditText;
	private String userName;
	private EditText mUserQQEditText;
	private String qqName;

	private EditText userCountEt;
	private ImageView headImage;

	// 照片上传
	private PhotoPopupWindowView photo;

	private static final String TAG = "PerfectInformationActivity";

	/**
	 * Path of the image picked last, from the gallery query or the photo popup's file; the crop
	 * result reads it, so a crop result with no recorded path does nothing.
	 */
	private String mOriginalUrl;
	/**
	 * Non-null once a crop result has arrived; its presence makes save upload the avatar before
	 * posting the profile.
	 */
	private Photo mInfoPhoto;
	private ChangePwPopupWindowView mPwPopubwindow;
	private List<String> files = new ArrayList<String>();

	private ACache mCache;

	/**
	 * Province and city ids sent on save, seeded from UserInfo and replaced by the first two
	 * entries of a region pick.
	 */
	private String regionID;
	private String cityID;
	private String signature;
	private String provinceName;
	private String cityName;
	private EditText signTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_information);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		manager = new SQLiteManager(this);
		mPwPopubwindow = new ChangePwPopupWindowView(this, view);
		// Mirrors the uv_is_close preference; the UV switch in onClick flips both together.
		isUvAlarmClose = SharePreferenceUtil.getInstance(this).getBoolean("uv_is_close");
		mCache = CacheUtils.getLoacalCache(this);
		initView();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.head_title);
		titleTv.setText(res.getString(R.string.userinfo_title));

		TextView rightTv = (TextView) findViewById(R.id.head_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(res.getString(R.string.save));
		rightTv.setOnClickListener(this);
		loadDialog = new LoadDialog(this);
		findViewById(R.id.head_layout).setOnClickListener(this);
		mUserNameEditText = (EditText) findViewById(R.id.user_name);
		
		mUserQQEditText = (EditText) findViewById(R.id.user_qq);
		
		birthdayEt = (EditText) findViewById(R.id.user_brithday);
		userCountEt = (EditText) findViewById(R.id.user_count);
		signTv=(EditText)findViewById(R.id.user_sign);
		birthdayEt.setOnClickListener(this);
		cityEt = (EditText) findViewById(R.id.user_city);
		cityEt.setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.user_head_image);
		sexBoyBt = (Button) findViewById(R.id.user_boy);
		sexGrilBt = (Button) findViewById(R.id.user_gril);
		ivUvSwitch = (ImageView) findViewById(R.id.uv_switch);
		ivUvSwitch.setOnClickListener(this);

		sexBoyBt.setOnClickListener(this);
		sexGrilBt.setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.add_save).setOnClickListener(this);
		initTimeWheelView();
		initData();

	}

	private void initData() {
		// With no user in memory nothing is filled, the fields keep their layout defaults and the
		// seeded values stay null.
		UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
		if (mUserInfo != null) {
			String url = Utility.getImageUrl(mUserInfo.getAvatar(), "!appavatar");
			GlideManager.getInstance().loadRoundBitmap(this, url, headImage);
			mUserNameEditText.setText(mUserInfo.getNickname());
			// The cursor goes to the end of the nickname but no further than 8: a 12-character
			// name puts it at 8, an empty or null one at 0.
			mUserNameEditText.setSelection(TextUtils.isEmpty(mUserInfo.getNickname()) ? 0
					: mUserInfo.getNickname().length() > 8 ? 8 : mUserInfo.getNickname().length());
			// Seeding these fields means a save sends the stored values back unchanged for
			// anything the user does not touch.
			birthText = mUserInfo.getBirthday();
			userName = mUserInfo.getNickname();
			qqName = mUserInfo.getQq();
			cityID = mUserInfo.getCity_id();
			regionID = mUserInfo.getProvince_id();
			provinceName=mUserInfo.getProvince();
			cityName=mUserInfo.getCity();
			signature=mUserInfo.getSignature();
			// Only the part before the first space is shown; a null birthday shows nothing. The full
			// value, time included, is what gets sent back.
			String[] date = birthText == null ? new String[0] : birthText.split(" ");
			userCountEt.setText(mUserInfo.getMobile());
			signTv.setText(signature);
			if (date.length > 0) {
				birthdayEt.setText(date[0]);
			}
			// Sex arrives as a string. A non-numeric value keeps the current sex. selectSex() recolours the
			// buttons only for 1 and 2.
			try {
				selectSex = Integer.valueOf(mUserInfo.getSex());
			} catch (NumberFormatException e) {
				LogUtil.i("dev", "sex not set");
			}
			selectSex();
			// A city id that is null, empty or "0" leaves the city field as laid out; otherwise it
			// shows province and city joined with no separator, or the select-city prompt if
			// either name is missing.
			if (mUserInfo.getCity_id() == null
					|| mUserInfo.getCity_id().equals("")
					|| mUserInfo.getCity_id().equals("0")) {

			} else {
				if (((mUserInfo.getProvince() == null|| TextUtils.isEmpty(mUserInfo.getProvince()))
						|| mUserInfo.getCity() == null)
						|| TextUtils.isEmpty(mUserInfo.getCity())) {
					cityEt.setText(res.getString(R.string.city_select));
				} else {
					cityEt.setText(mUserInfo.getProvince()
							+ mUserInfo.getCity());
				}
			}
			mUserQQEditText.setText(mUserInfo.getQq());
		}
	}

	/**
	 * 初始化时间控件
	 */
	private void initTimeWheelView() {
		selectTimeDialog = new DateSelectDialog(this, "631224000");
		// The wheel offers years from 1900 through the current year, in birthday mode.
		selectTimeDialog.setmEndYeay(Dateutil.getCurrentYear());
		selectTimeDialog.setStartYear(1900);
		selectTimeDialog.setFromBrithDay(true);
		selectTimeDialog.setTimeWheelResultListener(new DateSelectDialog.TimeWheelResultListener() {
			@Override
			public void getTimeFromWheel(String time) {
				// An empty result leaves both the field and birthText unchanged; otherwise
				// birthText gets a midnight time so it keeps the date-plus-time form.
				if (!TextUtils.isEmpty(time)) {
					birthdayEt.setText(time);
					birthText = time + " 00:00:00";
					LogUtil.w("test", "=== 时间戳 === " + birthText);
				}
			}
		});
	}

	/**
	 * 保存、更改个人资料信息
	 */
	private void doSure(final String header) {
		// Name, QQ and signature are read from their fields at save time; birthday, sex and region
		// come from the fields the pickers keep up to date.
		userName = mUserNameEditText.getText().toString();
		qqName = mUserQQEditText.getText().toString();
		signature=signTv.getText().toString();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://user.app.example/api/my/updateinfo/bucket/ms/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("test", "response == " + response);
						loadDialog.dismiss();
						// A reply that VolleyRequestParams flags as unusable only dismisses the
						// dialog and keeps the screen open; a good one shows success, notifies
						// listeners with UPDATE_USERINFO and closes.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							ToastUtil.show(res.getString(R.string.change_sucess));
							EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.UPDATE_USERINFO, "update_sucess"));
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						ToastUtil.show((error == null || TextUtils.isEmpty(error.getErrMsg())) 
								? res.getString(R.string.network_fail) : error.getErrMsg());
						// Clearing the path makes a later crop result without a new pick do
						// nothing, while mInfoPhoto keeps its path, so a retry still uploads the
						// same image.
						mOriginalUrl = null;
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// getParams runs when the request is sent, so it reads the fields as they are
				// then. The avatar key is added, with header appended to the image host prefix,
				// only when an upload returned a path.
				Map<String, String> params = new HashMap<String, String>();
				params.put("nickname", userName);
				LogUtil.i("linwb", "header == " + header);
				if (header != null) {
					params.put("avatar", "http://img.app.example" + header);
				}
				params.put("sex", String.valueOf(selectSex));
				params.put("province_id", regionID);
				params.put("city_id", cityID);
				params.put("birthday", birthText);
				params.put("qq", qqName);
				params.put("province", provinceName);
				params.put("city", cityName);
				params.put("signature", signature);
				return params;
			}
		};
		// The tag is a fixed string, so every save request from this screen shares it.
		request.setTag("PerfeceInformationActivity_doSure");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	@SuppressLint("InflateParams")
	private void displayDialog(String id) {

		// Builds a list dialog of the tb_region rows whose parent_id equals id; onClick passes
		// "1".
		choiceDialog = new Dialog(this, R.style.myDialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_choicelocation_detail, null);
		choiceDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil
				.dip2px(this, 500)));
		List<AddressEntity> list = new ArrayList<AddressEntity>();
		List<HashMap<String, String>> cacheList = manager.queryRecord("SELECT * FROM tb_region WHERE parent_id=?", id);
		// Each row's region_id and region_name become one AddressEntity in list order.
		for (HashMap<String, String> hashMap : cacheList) {
			AddressEntity mAddressEntity = new AddressEntity();
			mAddressEntity.setId(hashMap.get("region_id").toString());
			mAddressEntity.setName(hashMap.get("region_name").toString());
			list.add(mAddressEntity);
		}
		ListView mListView = (ListView) choiceDialog.getWindow().findViewById(R.id.dialog_list_locationList);
		TextView mTitleTextView = (TextView) choiceDialog.getWindow().findViewById(R.id.dialog_tv_title);
		final AccountAddressAdapter adapter = new AccountAddressAdapter(this, list, choiceDialog, mTitleTextView);
		adapter.setType(1);
		mListView.setAdapter(adapter);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		choiceDialog.setCancelable(true);
		choiceDialog.show();
		// The selection is read only when the dialog closes. Fewer than two picked entries changes
		// nothing; with two or more, the first is taken as province and the second as city, and
		// the field shows every picked name joined with no separator.
		choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				List<AddressEntity> aes = adapter.getResultList();
				if (aes == null || aes.isEmpty() || aes.isEmpty() || aes.size() == 1){
					return;
				}
				regionID = aes.get(0).getId();
				cityID = aes.get(1).getId();
				provinceName=aes.get(0).getName();
				cityName=aes.get(1).getName();
				StringBuffer sb = new StringBuffer();
				for (AddressEntity addressEntity : aes) {
					sb.append(addressEntity.getName());
				}
				cityEt.setText(sb.toString());
				LogUtil.w(TAG, "regionID = " + regionID + " cityID " + cityID);

			}
		});
	}

	/**
	 * Any value other than 1 or 2 leaves both buttons as they are.
	 */
	private void selectSex() {
		if (selectSex == 1) {
			sexBoyBt.setBackgroundColor(getResources().getColor(R.color.main_bar));
			sexGrilBt.setBackgroundColor(getResources().getColor(R.color.main_rund));
		} else if (selectSex == 2) {
			sexGrilBt.setBackgroundColor(getResources().getColor(R.color.main_bar));
			sexBoyBt.setBackgroundColor(getResources().getColor(R.color.main_rund));
		}
	}

	private ImageUpyunTask upyunTask;

	/**
	 * A new task is made for each avatar save, with this activity as listener, so its reuslt
	 * callback drives doSure.
	 */
	private void initUpyunTask() {
		upyunTask = new ImageUpyunTask();
		upyunTask.setOnUpyunResultListener(this);
	}

	private boolean isUvAlarmClose;

	private ImageView ivUvSwitch;

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before dispatch.
		hideKeyword(this, v);
		switch (v.getId()) {
		case R.id.add_save:
			// Clears the stored session and cached main-page data, then drops the in-memory user.
			// It tells other screens with a LOGINOUT event, removes the push id, and cancels pending
			// requests before closing.
			doLoginOut();
			break;
		case R.id.head_layout:
			photo = new PhotoPopupWindowView(this, findViewById(R.id.main));
			photo.show();
			break;
		case R.id.user_brithday:
			// The wheel starts at the date currently shown in the field, converted to
			// milliseconds.
			selectTimeDialog.setTimeItem(Dateutil.changeTimeToMills(birthdayEt.getText().toString()));
			selectTimeDialog.show();
			break;

		case R.id.user_gril:
			selectSex = 2;
			selectSex();
			break;
		case R.id.user_boy:
			selectSex = 1;
			selectSex();
			break;
		case R.id.user_city:
			displayDialog("1");
			break;
		case R.id.change_password:
			mPwPopubwindow.show();
			break;
		case R.id.uv_switch:
			// Turning the UV reminder on sends the alarm through BindUtils and turning it off
			// cancels it; the icon, preference and flag change together.
			if (isUvAlarmClose) {
				ivUvSwitch.setImageResource(R.drawable.set_true);
				SharePreferenceUtil.getInstance(this).put("uv_is_close", false);
				BindUtils.sendSkinUvTipsAlarm(this);
				isUvAlarmClose = false;
			} else {
				ivUvSwitch.setImageResource(R.drawable.set_false);
				SharePreferenceUtil.getInstance(this).put("uv_is_close", true);
				BindUtils.cancleSkinUvTipsAlarm(this);
				isUvAlarmClose = true;
			}
			break;

		case R.id.back_layout:
			hideKeyword();
			finish();
			break;
		case R.id.head_right:
			// The dialog stays up until reuslt or doSure's callbacks dismiss it. With a cropped
			// photo, the task uploads a one-entry map keyed by the file path and answers through
			// reuslt; without one, doSure posts the profile with no avatar.
			loadDialog.show();
			if (mInfoPhoto != null) {
				if (upyunTask != null) {
					upyunTask = null;
				}
				initUpyunTask();
				Map<String,Photo>map=new HashMap<String, Photo>();
				map.put(mInfoPhoto.get_data(), mInfoPhoto);
				upyunTask.execute(map);
			} else {
				doSure(null);
			}
			break;
		default:
			break;
		}
	}

	private void hideKeyword(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.close();
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		// Hands the last upload task, which is null if no avatar save ran, to FileUtils for image
		// clean-up.
		FileUtils.deleteUpyunTaskImages(upyunTask);
		System.runFinalization();
		System.gc();
	}
	private final static int CROP_PHOTO = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Request 2 reads the file path from the returned
		// URI's _data column and crops that URI square at 300 by 300; request 1000 crops the file
		// path the photo popup recorded. CROP_PHOTO shows the recorded path as the head image and
		// stores it in mInfoPhoto for the next save.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				if (data != null) {
					LogUtil.i("linwb", "url = " + data.getData());
					String[] proj = {"_data"};
					cursor = managedQuery(data.getData(), proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow("_data");
						cursor.moveToFirst();
						mOriginalUrl = cursor.getString(column_index);
						LogUtil.i("linwb", "mOriginalUrl = " + mOriginalUrl);
					}
					Uri uri = data.getData();
					ImageUtils.doCropPhoto(this, uri, 1, 1, 300, 300);
				}
				break;
			case 1000:
				if (photo != null) {
					mOriginalUrl = photo.getFilePath();
					if (!TextUtils.isEmpty(mOriginalUrl)) {
						Uri uri = Uri.fromFile(new File(mOriginalUrl));
						ImageUtils.doCropPhoto(this, uri, 1, 1, 300, 300);
					}
				}
				break;
			case CROP_PHOTO:
				if (!TextUtils.isEmpty(mOriginalUrl)) {
					GlideManager.getInstance().loadFileRound(this, mOriginalUrl,headImage, 0);
					files.add(mOriginalUrl);
					if (mInfoPhoto == null) {
						mInfoPhoto = new Photo();
					}
					mInfoPhoto.set_data(mOriginalUrl);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 退出登录
	 */
	private void doLoginOut() {
		UIApplication.mSharePreference.delete("sso");
		UIApplication.mSharePreference.delete("default_show_flag");
		UIApplication.mSharePreference.delete("default_show_flag_main");
		UIApplication.mSharePreference.delete(SharePreferenceUtil.USER_SKIN_INFO_LOCAL);
		UIApplication.mSharePreference.delete(SharePreferenceUtil.SKIN_RECORD_DATA);
		mCache.remove(CacheContent.MAIN_PAGE_DATA);// 删除缓存的首页数据
		UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
		if (mUserInfo != null) {
			UIApplication.getInstance().setUseInfo(null);
		}
		// The event is posted after the stored session and the in-memory user are cleared, so
		// listeners reacting to it already see no user.
		EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.LOGINOUT, "main_loginout"));
		PushUtils.doDeletePushSetCID();
		VolleyDao.cancleTheRequestings();
		finish();
	}

	@Override
	public void reuslt(List<UpyunBean> ub, EditText et) {
		// Only the first result's URL is used as the avatar path; an empty list or an empty URL
		// shows the failure toast and ends the save without posting the profile.
		if (ub != null && !ub.isEmpty()) {
			String header = ub.get(0).getUrl();
			Log.i("test", "reuslt   ======" + header);
			if (TextUtils.isEmpty(header)) {
				ToastUtil.show(res.getString(R.string.change_fail));
				loadDialog.dismiss();
			} else {
				doSure(header);
			}
		} else {
			ToastUtil.show(res.getString(R.string.change_fail));
			loadDialog.dismiss();
		}
	}
}
