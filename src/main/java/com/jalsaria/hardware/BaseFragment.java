/*
 * A Fragment base that gives subclasses shared helpers: Volley requests are collected in
 * mRequestMap and cancelled in onDestroy, and a loading animation can be started and stopped. It
 * also handles blank-state layouts, login checks against the "sso" preference, hiding the soft
 * keyboard, and several title-bar layouts. res is filled in onCreate. initStubBlankView inflates
 * an activity ViewStub on its first call and only reshows it later. Clicks on that blank layout
 * run blankListener, which ends in loadBlankClick for subclasses to override.
 */
package com.jalsaria.hardware;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.user.UserLoginActivity;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
	/** 加载动画 **/
	private ImageView mIvLoading;
	/**
	 * Taken from the loading ImageView's drawable; it stays null until initLoadingView runs.
	 */
	private AnimationDrawable mLoadAnimationDrawable;
	/** 销毁时是否取消请求 **/
	public boolean isCancleRequest = true;
	/** 存储了可能的请求 **/
	public List<Request<?>> mRequestMap = new ArrayList<Request<?>>();
	/** 空布局相关 **/
	public RelativeLayout mBlankLayout;/* 布局 */
	/**
	 * Set only when initStubBlankView inflates the stub; setBlankView checks it for null.
	 */
	public TextView mBlankText; // 空布局提示文字
	public ViewStub mBlankViewStub;
	/**
	 * Holds the root inflated from the ViewStub.
	 */
	private View mStubBlankView;

	public TextView mBlackIntentTv;// 空布局跳转按钮
	public Resources res;
	public LinearLayout mLoadLayout;
	public View blackView;
	/**
	 * Created lazily by whichever hideKeyword variant runs first, then reused.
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
		// Requests are cancelled only while isCancleRequest is true. A subclass must add its
		// requests to mRequestMap for them to be cancelled here.
		if (isCancleRequest) {
			if (mRequestMap != null && !mRequestMap.isEmpty()) {
				for (Request<?> request : mRequestMap) {
					request.cancel();
					LogUtils.warn(TAG, "--- 取消了一条Volley Request ---");
				}
			}
		}
	}

	/**
	 * 初始化loading动画
	 */
	public void initLoadingView(View view) {
		mLoadLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		mIvLoading = (ImageView) ViewUtils.findView(view, R.id.iv_loading);
		// The cast requires the iv_loading image to hold an AnimationDrawable; any other drawable
		// throws ClassCastException.
		mLoadAnimationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
		mLoadAnimationDrawable.start();
	}

	/**
	 * 停止动画播放
	 */
	public void stopLoading() {
		// The null checks let stopLoading run before initLoadingView, or after the layout is
		// missing, without failing.
		if (mLoadAnimationDrawable != null)
			mLoadAnimationDrawable.stop();
		if (mLoadLayout != null)
			mLoadLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化空布局
	 */
	public void initStubBlankView() {
		// A null mBlankLayout means the stub has not been inflated. A ViewStub can be inflated
		// only once, so later calls just make the layout visible again.
		if (mBlankLayout == null) {
			mBlankViewStub = (ViewStub) ViewUtils.findActivityView(getActivity(), R.id.bank_viewstub_id);
			mStubBlankView = mBlankViewStub.inflate();
			mBlankLayout = (RelativeLayout) ViewUtils.findView(mStubBlankView, R.id.blank_view_main);
			mBlankText = (TextView) ViewUtils.findView(mStubBlankView, R.id.blank_text);
			mBlackIntentTv = (TextView) ViewUtils.findView(mStubBlankView, R.id.blank_intent);
			// blankListener is a field initialiser, so it is already set when this runs.
			if (blankListener != null) {
				mBlankLayout.setOnClickListener(blankListener);
			}
		} else {
			mBlankLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 空布局被点击时调用子类方法
	 */
	OnClickListener blankListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// When the jump button is hidden, meaning no intentText was given, a click hides the
			// blank layout and shows the loading layout. loadBlankClick runs in every case.
			if (mBlackIntentTv.getVisibility() == View.GONE) {
				mBlankLayout.setVisibility(View.GONE);
				if (mLoadLayout != null)
					mLoadLayout.setVisibility(View.VISIBLE);
			}
			loadBlankClick();
		}
	};

	/**
	 * 空布局初始化时，设置提示和跳转文字
	 * 
	 * @param blankText
	 *            空布局提示
	 * @param intentText
	 *            空布局跳转文字
	 */
	public void setBlankView(String blankText, String intentText) {
		// Null or empty arguments keep the current text. The jump button is only ever shown here,
		// never hidden again.
		if (mBlankText != null && !TextUtils.isEmpty(blankText)) {
			mBlankText.setText(blankText);
		}

		if (mBlackIntentTv != null && !TextUtils.isEmpty(intentText)) {
			mBlackIntentTv.setVisibility(View.VISIBLE);
			mBlackIntentTv.setText(intentText);
		}
	}

	/**
	 * 空图层点击时调用
	 */
	public void loadBlankClick() {

	}

	/**
	 * 已经登录，如果未登录跳到登录页面。
	 */
	public boolean isAlreadyLogined() {
		// Login is judged by a non-empty "sso" value. When it is empty, UserLoginActivity is
		// started and false is returned.
		if (TextUtils.isEmpty(UIApplication.preferences.get("sso"))) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否已经登陆.
	 */
	public boolean isAlreadyLoginedNoDialog() {
		// Same "sso" check, but it never opens the login screen.
		if (TextUtils.isEmpty(UIApplication.preferences.get("sso"))) {
			return false;
		}
		return true;
	}

	/**
	 * 隐藏键盘的的方法
	 */
	public void hideKeyword() {
		if (manager == null)
			manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when no view in the activity has focus.
		if (manager != null && getActivity().getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 隐藏键盘的的方法
	 */
	public void hideKeyword(View view) {
		if (manager == null)
			manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token instead of the current focus, so it works when focus
		// has already moved.
		if (view != null)
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 初始化空布局
	 */
	public void initBlackView(View v, String noData, String actionText, OnClickListener listener) {
		// Looks up views inside the given v, unlike initStubBlankView, which reaches into the
		// activity's ViewStub.
		blackView = v.findViewById(R.id.blank_layout);
		TextView blankText = (TextView) v.findViewById(R.id.blank_text);
		blankText.setText(noData);

		// An empty actionText leaves the jump button hidden and without a listener.
		if (TextUtils.isEmpty(actionText))
			return;
		TextView blankIntent = (TextView) v.findViewById(R.id.blank_intent);
		blankIntent.setVisibility(View.VISIBLE);
		blankIntent.setText(actionText);
		blankIntent.setOnClickListener(listener);
	}

	/**
	 * 初始化标题栏：只有一个返回按钮
	 * 
	 * @param view
	 *            :栏
	 * @param title
	 *            ：标题
	 */
	public void initTitleViewForNoRight(View view, String title) {

		// Only the title text is set; the back button keeps its layout visibility.
		TextView tvTitle = (TextView) view.findViewById(R.id.head_title);
		tvTitle.setText(title);
	}

	/**
	 * 初始化标题栏：只有标题，隐藏返回按钮和右侧文字
	 * 
	 * @param view
	 *            :栏
	 * @param title
	 *            ：标题
	 */
	public void initTitleViewForNoRightNoBack(View view, String title) {

		TextView tvTitle = (TextView) view.findViewById(R.id.head_title);
		tvTitle.setText(title);

		// Hides both the back area and the right-hand text.
		view.findViewById(R.id.back_layout).setVisibility(View.GONE);
		view.findViewById(R.id.head_right).setVisibility(View.GONE);
	}

	/**
	 * 初始化标题栏：有返回键，右侧文字
	 * 
	 * @param view
	 *            :栏
	 * @param title
	 *            ：标题
	 * @param rightText
	 *            :右侧文字
	 * @param listener
	 *            :右侧文字单击事件
	 */
	public void initTitleViewForTextRight(View view, String title, String rightText, OnClickListener listener) {

		// Reuses the plain title setup, then shows head_right with the text and listener.
		initTitleViewForNoRight(view, title);

		TextView rightTextView = (TextView) view.findViewById(R.id.head_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(rightText);
		rightTextView.setOnClickListener(listener);
	}

	/**
	 * 初始化标题栏：有返回键，右侧按钮
	 * 
	 * @param view
	 *            :栏
	 * @param title
	 *            ：标题
	 * @param rightIcon
	 *            :右侧图标资源
	 * @param listener
	 *            :右侧图标单击事件
	 */
	public void initTitleViewForImageRight(View view, String title, int rightIcon, OnClickListener listener) {

		// Reuses the plain title setup, then shows head_right_image with the icon and listener.
		initTitleViewForNoRight(view, title);

		ImageView rightAdd = (ImageView) view.findViewById(R.id.head_right_image);
		rightAdd.setVisibility(View.VISIBLE);
		rightAdd.setImageResource(rightIcon);
		rightAdd.setOnClickListener(listener);
	}

	/**
	 * 初始化标题栏：无返回键，右侧按钮
	 * 
	 * @param view
	 *            :栏
	 * @param title
	 *            ：标题
	 * @param rightIcon
	 *            :右侧图标资源
	 * @param listener
	 *            :右侧图标单击事件
	 */
	public void initTitleViewForImageRightNoBack(View view, String title, int rightIcon, OnClickListener listener) {

		initTitleViewForNoRight(view, title);

		ImageView rightAdd = (ImageView) view.findViewById(R.id.head_right_image);
		rightAdd.setVisibility(View.VISIBLE);
		rightAdd.setImageResource(rightIcon);
		rightAdd.setOnClickListener(listener);

		// Matches initTitleViewForImageRight except that the back area is hidden afterwards.
		view.findViewById(R.id.back_layout).setVisibility(View.GONE);

	}
}
