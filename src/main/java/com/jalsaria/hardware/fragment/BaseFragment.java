/*
 * Base fragment that keeps the Resources handle, cancels registered requests when destroyed,
 * checks login through the stored "sso" preference, hides the soft keyboard, and binds title bar,
 * blank and loading views found by fixed ids. The view helpers take the fragment's root view and
 * expect it to contain those ids. res is set in onCreate, so it is null before then. The keyboard
 * and login helpers call getActivity, so they need the fragment to be attached.
 */
package com.jalsaria.hardware.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.user.UserLoginActivity;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 使用v4 兼容包
 */
public class BaseFragment extends Fragment {
	
	private static final String TAG = "BaseFragment";
	/**
	 * Subclasses add their requests here. Each is cancelled in onDestroy, and this class
	 * never removes entries.
	 */
	public List<Request<?>> mRequestMap = new ArrayList<Request<?>>();
	public Resources res;//android.content. (内容管理器，它给程序提供应用程序的资源)
	public View blackView;
	private GifView gvLoading;
	public LinearLayout mLoadLayout;
	/**
	 * Looked up on the first keyboard hide and reused after that.
	 */
	InputMethodManager manager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancellation runs after super.onDestroy, once for each request in the order they were
		// added.
		if (mRequestMap != null && !mRequestMap.isEmpty()) {
			for (Iterator<Request<?>> iterator = mRequestMap.iterator(); iterator.hasNext();) {
				Request<?> request = iterator.next();
				request.cancel();
				LogUtil.w(TAG, "--- 取消了一条Volley Request ---");
			}
			
		}
		System.gc();
	}
	/**
	 * 初始化 加载中页面  不能为null, 否则报NullPointException
	 */
	public void initLoadingView(View view) {
		// Both ids must exist in view; the GIF view is used at once, so a layout without
		// gf_loading throws.
		mLoadLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		gvLoading = (GifView) ViewFinder.findViewById(view, R.id.gf_loading);
		//设置GIF图标资源
		gvLoading.setGifImage(R.drawable.gif_loading);
		//设置GifImageType,COVER:完全覆盖；NONE:原始大小；FIT_CENTER:适应大小
		gvLoading.setGifImageType(GifView.GifImageType.COVER);
	}
	
	/**
	 * 判断用户是否已经登陆，如果未登陆，启动登陆界面 @return 是否已经登录
	 */
	public boolean isAlreadyLogined() {
		boolean flag = true;
		// An empty or missing sso value counts as logged out; this method also opens the login
		// screen, while isAlreadyLoginedNoDialog only checks.
		if (TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivity(intent);
			flag = false;
		}
		return flag;
	}
	/**
	 * 判断用户是否已经登陆
	 */
	public boolean isAlreadyLoginedNoDialog() {
		if (TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
			return false;
		}else {
			return true;
		}
	}
	
	public void hideKeyword(){
		if (manager == null) {
			manager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		}
		if (manager != null) {
			// Does nothing when no view has focus.
			if (getActivity().getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
	
	public void hideKeyword(View view){
		if (manager == null) {
			manager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		}
		// A null view is ignored.
		if (view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * 初始化 blackView
	 */
	public void initBlackView(View view, String content, String intentString, View.OnClickListener clickListener) {
		// blank_layout is only stored for the caller to show or hide; the click listener goes on
		// the blank_intent text.
		blackView = view.findViewById(R.id.blank_layout);
		TextView blackText = (TextView) view.findViewById(R.id.blank_text);
		blackText.setText(content);
		TextView blackIntent = (TextView) view.findViewById(R.id.blank_intent);
		blackIntent.setText(intentString);
		blackIntent.setOnClickListener(clickListener);
	}
	
	/**初始化导航栏(没有右侧图标)
	 * @param view
	 * @param title      标题名字
	 */
	public void initTitleViewForNoRight(View view, String title) {
		// Sets only the title; the back and right views keep whatever visibility the layout gives
		// them.
		TextView head_title = (TextView) view.findViewById(R.id.head_title);
		head_title.setText(title);
	}
	
	/**初始化导航栏(不显示返回按钮)
	 * @param view
	 * @param title      标题名字
	 */
	public void initTitleViewForNoRightNoBack(View view, String title) {
		TextView head_title = (TextView) view.findViewById(R.id.head_title);
		head_title.setText(title);
		// Hides both the back area and the right text view.
		view.findViewById(R.id.back_layout).setVisibility(View.GONE);
		view.findViewById(R.id.head_right).setVisibility(View.GONE);
	}
	
	/**
	 * 初始化标题栏(TextView右侧）
	 * @param view
	 * @param title      标题名字
	 * @param rightString  标题右侧名字
	 * @param mRightOnClickListener  标题右侧按钮点击事件
	 */
	public void initTitleViewForTextRight(View view, String title, String rightString,
			View.OnClickListener mRightOnClickListener) {
		initTitleViewForNoRight(view, title);
		// The right text view is made visible here; the right image view is left untouched.
		TextView rightTv = (TextView) view.findViewById(R.id.head_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(rightString);
		rightTv.setOnClickListener(mRightOnClickListener);
	}
	
	/**
	 * 初始化标题栏(Image右侧)
	 * @param view
	 * @param title      标题名字
	 * @param imageId  右侧图标Id
	 * @param mRightOnClickListener  标题右侧按钮点击事件
	 */
	public void initTitleViewForImageRight(View view, String title, int imageId,
			View.OnClickListener mRightOnClickListener) {
		initTitleViewForNoRight(view, title);
		// Shows the right image view; the right text view keeps its layout visibility.
		ImageView rightIv = (ImageView) view.findViewById(R.id.head_right_image);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(imageId);
		rightIv.setOnClickListener(mRightOnClickListener);
	}
	
	/**
	 * 初始化标题栏(Image右侧)(不显示返回按钮
	 * @param view
	 * @param title      标题名字
	 * @param imageId  右侧图标Id
	 * @param mRightOnClickListener  标题右侧按钮点击事件
	 */
	public void initTitleViewForImageRightNoBack(View view, String title, int imageId,
			View.OnClickListener mRightOnClickListener) {
		initTitleViewForNoRight(view, title);
		ImageView rightIv = (ImageView) view.findViewById(R.id.head_right_image);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(imageId);
		rightIv.setOnClickListener(mRightOnClickListener);
		// The same steps as initTitleViewForImageRight, plus hiding the back area.
		view.findViewById(R.id.back_layout).setVisibility(View.GONE);
	}
	
}
