/*
 * Hosts the bottom tab bar and swaps each tab's fragment into R.id.content, keeping one fragment
 * per tab in a map keyed by a numeric flag so that revisiting a tab re-attaches the cached
 * instance instead of building a new one. onCreate sets up the views, registers for EventBus
 * events and starts the presenter's user-data load and version check, and onDestroy unregisters
 * and releases those resources. Login, logout and profile events arrive on the main thread and
 * refresh the home fragment and, once it exists, the user-centre fragment. The back key must be
 * pressed twice within APP_EXIST_TIME to leave the app.
 */
package com.jalsaria.hardware.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

import cn.sharesdk.framework.ShareSDK;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.PushMessageEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.helper.FragmentFactory;
import com.jalsaria.hardware.main.mvp.MainContract;
import com.jalsaria.hardware.main.mvp.MainPresenterImpl;
import com.jalsaria.hardware.push.PushManager2;
import com.jalsaria.hardware.user.UserCentreFragment;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.HashMap;

public class MainActivity extends BaseFragmentActivity implements MainContract.MainView {

	public MainContract.MainPresenter mainPresenter;
	private static final String TAG = "MainActivity";

	private static final int APP_DELAY_TIME = 1000;
	private boolean isExit;
	private Handler mHandler = new Handler();
	private FragmentManager fragmentManager;
	/**
	 * Keys are String.valueOf(flag), for example "3". Entries are added in showFragmentById and
	 * never removed, so each tab's fragment lives as long as the activity.
	 */
	private HashMap<String, Fragment> mFrags = new HashMap<String, Fragment>();
	/**
	 * The fragment that is attached right now, detached at the start of the next tab switch.
	 */
	private Fragment mLastFragment;
	private RadioGroup radioGroup;
	private RadioButton rbMain;
	private RadioButton rbCosmetic;
	private RadioButton rbUser;
	private RadioButton rbBle;
	/**
	 * The tab that was checked before the current change. It is used to restore the selection when
	 * the device tab is refused to a user who is not logged in.
	 */
	private RadioButton lastRb;
	/**
	 * Read once in onCreate. It changes which tabs exist and what flags 3 and 4 mean.
	 */
	private boolean mIsLanguageEn;

	private MainFragment mMainFragment;
	private UserCentreFragment mUserCentreFragment;
	private MushuShopFragment mMushuShopFragment;

	/**
	 * Window in milliseconds during which a second back press exits.
	 */
	private static final int APP_EXIST_TIME = 2000;

	/* -------------------------------- Lifecycle -------------------------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		EventBus.getDefault().register(this);
		// Must run before initView, which reads it to hide and relabel tabs.
		mIsLanguageEn = CommonUtils.isEnglish(this);
		StorageUtils.createImageAndTempDirs();
		// initView shows flag 1, which assigns mMainFragment before any event handler can use it.
		initView();
		mainPresenter = new MainPresenterImpl(this, this);
		mainPresenter.setBaseFragmentActivity(this);
		mainPresenter.doGetData(0);
		mainPresenter.doChechVersionUpdate();
		PushManager2.init(getApplicationContext());
	}

	private void initView() {
		rbMain = (RadioButton) ViewUtils.findActivityView(this, R.id.rb_main);
		rbCosmetic = (RadioButton) ViewUtils.findActivityView(this, R.id.rb_cosmetic);
		rbUser = (RadioButton) ViewUtils.findActivityView(this, R.id.rb_user);
		rbBle = (RadioButton) ViewUtils.findActivityView(this, R.id.rb_ble);

		// In English the cosmetic tab is hidden. The device tab gets its own label and icon, and
		// setBounds is needed because setCompoundDrawables uses the drawable's bounds as they are.
		if (mIsLanguageEn) {
			rbCosmetic.setVisibility(View.GONE);
			rbBle.setText(res.getString(R.string.auto_recommend));
			Drawable nav_up = getResources().getDrawable(R.drawable.main_tab_device_selector);// 回去drawable的状态按钮图片
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			rbBle.setCompoundDrawables(null, nav_up, null, null);
		}

		fragmentManager = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		showMainFragment();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Flag mapping in Chinese is main=1, cosmetic=2, device=3, user=4. In English it
				// is main=1, device=2, user=3, so the same flag can name different fragments
				// depending on language.
				int flag = 1;
				if (checkedId == rbMain.getId()) {
					flag = 1;
					lastRb = rbMain;
				} else if (checkedId == rbCosmetic.getId()) {
					flag = 2;
					lastRb = rbCosmetic;
				} else if (checkedId == rbBle.getId()) {
					flag = 2;
					if (!mIsLanguageEn) {
						// Re-checking lastRb fires this listener again for that tab. The return
						// keeps the device fragment from being shown.
						if (!isAlreadyLogined()) {
							rbBle.setChecked(false);
							lastRb.setChecked(true);
							return;
						}
						flag = 3;
					}
					lastRb = rbBle;
				} else if (checkedId == rbUser.getId()) {
					if (!mIsLanguageEn) {
						flag = 4;
					} else {
						flag = 3;
					}
					lastRb = rbUser;
				}

				showFragmentById(flag);
			}
		});

	}

	/**
	 * One transaction detaches the current fragment and then either attaches the cached one or
	 * creates one through FragmentFactory and adds it with the flag as tag. Typed references are
	 * kept for the flags that other methods call into.
	 */
	private void showFragmentById(int flag) {
		Fragment fragment = mFrags.get(String.valueOf(flag));
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (mLastFragment != null) {
			ft.detach(mLastFragment);
		}
		if (fragment != null) {
			ft.attach(fragment);
		} else {
			fragment = FragmentFactory.createFragment(flag, mIsLanguageEn);
			if (flag == 1) {
				mMainFragment = (MainFragment) fragment;
			}
			// The user centre is flag 4 in Chinese but flag 3 in English.
			if (flag == 4 || (mIsLanguageEn && flag == 3)) {
				mUserCentreFragment = (UserCentreFragment) fragment;
			}

			if (flag == 3 && !mIsLanguageEn) {
				mMushuShopFragment = (MushuShopFragment) fragment;
			}

			ft.add(R.id.content, fragment, String.valueOf(flag));
			mFrags.put(String.valueOf(flag), fragment);
		}
		// commitAllowingStateLoss lets a switch go ahead even after the activity state has been
		// saved.
		ft.commitAllowingStateLoss();
		// Updated after the commit, so the next call detaches this fragment.
		mLastFragment = fragment;
	}


	/**
	 * On the first call from initView the change listener is not set yet, so setChecked only
	 * updates the button. Later calls also fire the listener for flag 1.
	 */
	public void showMainFragment() {
		showFragmentById(1);
		rbMain.setChecked(true);
		lastRb = rbMain;
	}

	/**
	 * In Chinese the page opens in the shop tab; English has no shop tab, so it opens on its own
	 * screen.
	 */
	public void toShopDetails(String mUrl) {
		if (mIsLanguageEn) {
			startActivity(new android.content.Intent(this, MushuShopActivity.class).putExtra("url", mUrl));
			return;
		}
		// Checking the device tab runs the listener, which unchecks it again for a logged-out
		// user. The isChecked test catches that case. The explicit showFragmentById(3) makes sure
		// mMushuShopFragment is set even when the tab was already checked and no change event
		// fired.
		rbBle.setChecked(true);
		if (!rbBle.isChecked()) {
			return;
		}
		showFragmentById(3);
		mMushuShopFragment.setmUrl(mUrl);
		mMushuShopFragment.checkAndLoadData();
	}

	/**
	 * Delivered on the main thread through the registration in onCreate. mMainFragment is already
	 * set by initView.
	 */
	public void onEventMainThread(BaseEvent msg) {
		if (msg != null) {
			if (msg instanceof MainCosmeticsEvent) {
				MainCosmeticsEvent event = (MainCosmeticsEvent) msg;
				// LOGINSUCESS and LOGINOUT both refresh the home header and, if created, the user
				// centre header. UPDATE_USERINFO reloads user data.
				if (event.getType() == MainCosmeticsEvent.LOGINSUCESS) {
					LogUtils.d(TAG, "---登录成功,请求绑定情况---");
					// 登录役推送
					EventBus.getDefault().post(new PushMessageEvent());
					mMainFragment.refreshSkinHeadView();
					if (mUserCentreFragment != null) {
						mUserCentreFragment.refreshHeader();
					}
				} else if (event.getType() == MainCosmeticsEvent.LOGINOUT) {
					LogUtils.d(TAG, "---退出登录---");
					mMainFragment.refreshSkinHeadView();
					if (mUserCentreFragment != null) {
						mUserCentreFragment.refreshHeader();
					}
				} else if (event.getType() == MainCosmeticsEvent.UPDATE_USERINFO) {
					LogUtils.d(TAG, "---更新资料---");
					mainPresenter.doGetData(0);

				}
			} else if (msg instanceof ThirdLoginEvent) {
				ThirdLoginEvent mTkrsEvent = (ThirdLoginEvent) msg;
				if (mTkrsEvent.getType() == 1) {
					LogUtils.print(TAG, "===在menu中点击第三方快速登录按钮，并成功登录===");
					mainPresenter.doGetData(0);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Does not call super, so no instance state is saved.
	}

	@Override
	protected void onDestroy() {
		// Unregisters, cancels requests and drops pending handler posts, including the back-press
		// reset, before the presenter cleans up.
		EventBus.clearCaches();
		EventBus.getDefault().unregister(this);
		RequestManager.cancelAll();
		mHandler.removeCallbacksAndMessages(null);
		if (mainPresenter != null) {
			mainPresenter.doCleanAction();
		}
		System.runFinalization();
		super.onDestroy();
	}

	/**
	 * 点击返回键操作
	 */
	private void quit() {
		// The first press sets isExit and posts a reset after 2000 ms. For example, presses at 0
		// ms and 1500 ms exit the app, while a second press at 2500 ms counts as a new first
		// press.
		if (!isExit) {
			isExit = true;
			ToastUtils.showToast(res.getString(R.string.exit_app));
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, APP_EXIST_TIME);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * 重写点击返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the default back behaviour never runs.
		if (keyCode == event.KEYCODE_BACK) {
			quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetUserInfo(UserInfo userInfo) {
		// Only the user-centre header is refreshed, and only if that tab has been created.
		if (mUserCentreFragment != null) {
			mUserCentreFragment.refreshHeader();
		}
	}

	@Override
	public void onFailedUserInfo(String msg) {
		LogUtils.d(TAG, "--- onFailedUserInfo == " + msg);
	}

	@Override
	public void setPresenter(MainContract.MainPresenter present) {
		mainPresenter = present;
	}
}
