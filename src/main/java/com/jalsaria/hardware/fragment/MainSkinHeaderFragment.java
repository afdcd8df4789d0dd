/*
 * Shows the logged-in user's skin type, tags and avatar, or a login prompt, and opens the matching
 * screen on tap. refreView runs from onCreate and is public for the host. It first shows any JSON
 * cached in shared preferences, then requests the same data from the server; success replaces the
 * cache, and an unusable result clears it. The host must be a MainActivity, cast in onAttach
 * before onCreate uses it for login checks and image loading.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.skin.SkinTestActivity;
import com.jalsaria.hardware.SkinTestExpertProposeActivity;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.user.UserPerfectInformationActivity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;
import com.jalsaria.hardware.image.GlideManager;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SharePreferenceUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

@SuppressLint("NewApi")
public class MainSkinHeaderFragment extends Fragment {

	private View view;
	private ImageView ivUserHeader;
	private MainActivity mActivity;
	private TextView tvContentOne, tvContentTwo;
	private UserSkinInfo mUserSkinInfo;
	/**
	 * True while the displayed skin info came from the cache; a failed request then leaves that
	 * display in place instead of resetting it to the test prompt.
	 */
	private boolean isHasLocalData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_skin_header, null);
		FontManager.changeFonts((LinearLayout) view.findViewById(R.id.main));
		initView();
	}

	// 当Fragment和Activity关联时回调此方法
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host that is not a MainActivity throws ClassCastException here.
		mActivity = (MainActivity) activity;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		ivUserHeader = ViewFinder.findViewById(view, R.id.user_head_image);
		tvContentOne = ViewFinder.findViewById(view, R.id.tv_main_skin_content_one);
		tvContentTwo = ViewFinder.findViewById(view, R.id.tv_main_skin_content_two);
		refreView();
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Logged-in users with skin info go to the expert proposal; those without it go to
				// the skin test.
				if (mActivity.isAlreadyLogined()) {
					LogUtil.i("linwb4", "json = " + mUserSkinInfo);
					if (mUserSkinInfo != null) {
						Intent i = new Intent(mActivity, SkinTestExpertProposeActivity.class);
						// The extra result_cn carries the tags and result_zh carries skin_type, as
						// the receiving screen expects them.
						i.putExtra("result_cn", mUserSkinInfo.getTags_cn());
						i.putExtra("result_zh", mUserSkinInfo.getSkin_type());
						startActivity(i);
					} else {				
						ActivityUtil.toIntentActivity(mActivity, SkinTestActivity.class);
					}
				}
			}
		});
		ivUserHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mActivity.isAlreadyLogined()) {
					ActivityUtil.toIntentActivity(mActivity, UserPerfectInformationActivity.class);
				}
			}
		});
		
	}

	public void refreView() {
		// Uses the no-dialog login check; the cached JSON gives an immediate display while
		// doGetSkinInfo fetches the current data.
		if (mActivity.isAlreadyLoginedNoDialog()) {
			String jsonResult = UIApplication.mSharePreference.get(SharePreferenceUtil.USER_SKIN_INFO_LOCAL);
			if (!TextUtils.isEmpty(jsonResult)) {
				paseSkinInfo(jsonResult);
				isHasLocalData = true;
			}
			doGetSkinInfo();
			// The avatar is only loaded for a logged-in user; logged-out users get the default
			// face image below.
			setImageViewUrl();			
		} else {
			tvContentTwo.setVisibility(View.VISIBLE);
			tvContentOne.setText(getString(R.string.login_first));
			tvContentTwo.setText(getString(R.string.login_first_tip));
			GlideManager.getInstance().loadRoundRes(mActivity, R.drawable.no_face_circle, ivUserHeader);
		}
	}

	private void paseSkinInfo(String jsonResult) {
		LogUtil.i("linwb4", "json = " + jsonResult);
		// Parsing also updates the text at once through showSkinView.
		mUserSkinInfo = JSON.parseObject(jsonResult, UserSkinInfo.class);
		showSkinView();
	}

	private void doGetSkinInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://api.example/api/cosmeticnew/userskintype/");
		StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("linwb4", "bind info = " + response);
				// An unusable result means there is no skin data, so the cache, the flag and the
				// display are all reset to the test prompt.
				if (!VolleyRequestParams.isResultUnableData(response)) {
					paseSkinInfo(response);
					UIApplication.mSharePreference.put(SharePreferenceUtil.USER_SKIN_INFO_LOCAL, response);
					// paseSkinInfo has already refreshed the display, so this second call shows
					// the same text.
					showSkinView();
				} else {
					mUserSkinInfo = null;
					isHasLocalData = false;
					UIApplication.mSharePreference.delete(SharePreferenceUtil.USER_SKIN_INFO_LOCAL);
					tvContentOne.setText(mActivity.getString(R.string.click_to_test));
					tvContentTwo.setText(mActivity.getString(R.string.test_for_tip));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only shows the test prompt when no cached data is on screen.
				if (!isHasLocalData) {
					tvContentOne.setText(mActivity.getString(R.string.click_to_test));
					tvContentTwo.setText(mActivity.getString(R.string.test_for_tip));
				}
			}
		});
		VolleyDao.getRequestQueue().add(request);
	}

	private void showSkinView() {
		if (mUserSkinInfo != null) {
			// Shown as skin_type_cn and skin_type joined by a dash, e.g. "A" and "B" give "A-B",
			// with the tags on the second line.
			tvContentOne.setText(mUserSkinInfo.getSkin_type_cn() + "-" + mUserSkinInfo.getSkin_type());
			tvContentTwo.setText(mUserSkinInfo.getTags_cn());
		} else {
			tvContentOne.setText(getString(R.string.click_to_test));
			tvContentTwo.setText(getString(R.string.test_for_tip));
		}
	}

	/**
	 * 设置用户头像
	 */
	private void setImageViewUrl() {
		String imgUrl = "";
		UserInfo info = UIApplication.getInstance().getUserInfo();
		if (info != null) {
			imgUrl = info.getAvatar();
		}
		// An empty avatar URL leaves the current image unchanged.
		if (!TextUtils.isEmpty(imgUrl)) {
			GlideManager.getInstance().loadRoundBitmap(mActivity, Utility.getImageUrl(imgUrl, "!appavatar"), ivUserHeader);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once in onCreate, so it is detached from any earlier parent before
		// being returned again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
}
