/*
 * Hosts the tabbed home screen: a RadioGroup switches between four fragments that are created on
 * first use, cached and then detached and reattached. On create it registers with EventBus, loads
 * the user info from the database cache or the network, and schedules a delayed job that checks
 * for updates, does a one-time database-file deletion and starts push. Login, logout,
 * profile-update and third-party-login events refresh the main and user-centre fragments or fetch
 * the user info again. mUserInfo is written by background tasks and also published app-wide
 * through UIApplication. The back key sends the app to the home screen instead of finishing this
 * activity.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.dao.DatabaseCacheDao;
import com.jalsaria.hardware.dao.FragmentFactory;
import com.jalsaria.hardware.dao.SystemDao;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.entity.event.PushMessageEvent;
import com.jalsaria.hardware.entity.event.ThirdLoginEvent;
import com.jalsaria.hardware.fragment.MainFragment;
import com.jalsaria.hardware.fragment.MainHeaderFragment;
import com.jalsaria.hardware.fragment.MyDeviceFragment;
import com.jalsaria.hardware.fragment.UserCentreFragment;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.push.PushUtils;
import com.jalsaria.hardware.util.FileUtils;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MainActivity extends BaseFragmentActivity implements
		MainHeaderFragment.OnTestFinishListener {
	/**
	 * Created when the activity is constructed, so it posts to the main thread; onDestroy removes
	 * its pending callbacks.
	 */
	Handler mHandler = new Handler();
	private MainFragment mMainFragment;
	private MyDeviceFragment mMydeviceFragment;
	private UserCentreFragment mUserCentreFragment;
	private static final String TAG = "MainActivity_";
	private Fragment mLastFragment;

	private RadioButton rbMain, rbCosmetic, rbUser, rbBle;
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;

	/**
	 * Keys are the tab index as a string, the same value used as the fragment tag.
	 */
	private HashMap<String, Fragment> mFrags = new HashMap<String, Fragment>();
	private UserInfo mUserInfo;

	public SystemDao mSystemDao;

	public static final String DELETE_CLICKID = "isdelete_clickid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		// Paired with unregister in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		mUserInfo = UIApplication.getInstance().getUserInfo();
		mHandler.postDelayed(mRunnable, 1000);
		// mSystemDao is assigned after the post but is first read by mRunnable one second later,
		// so it is already set when the runnable uses it.
		mSystemDao = new SystemDao(this);

		FileUtils.makeDir();

		initView();
		doGetUseInfo();

	}

	private void initView() {
		rbMain = (RadioButton) ViewFinder.findViewById(this, R.id.rb_main);
		rbCosmetic = (RadioButton) ViewFinder.findViewById(this, R.id.rb_cosmetic);
		rbUser = (RadioButton) ViewFinder.findViewById(this, R.id.rb_user);
		rbBle = (RadioButton) ViewFinder.findViewById(this, R.id.rb_ble);

		fragmentManager = getSupportFragmentManager();

		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		// The first tab is shown and checked before the listener is attached, so setChecked does
		// not trigger a second showFragmentById.
		showFragmentById(1);

		rbMain.setChecked(true);
		// RadioGroup的监听事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An unrecognised id falls back to the main tab.
						int mIndex = 1;
						if (checkedId == rbMain.getId()) {
							mIndex = 1;
						} else if (checkedId == rbCosmetic.getId()) {
							mIndex = 2;
						} else if (checkedId == rbBle.getId()) {
							mIndex = 3;
						} else if (checkedId == rbUser.getId()) {
							mIndex = 4;
						}
						showFragmentById(mIndex);
					}
				});

	}

	/**
	 * Detaches the last shown fragment, then reattaches the cached fragment for the index or
	 * creates, adds and caches a new one; for example, going from tab 1 to 2 and back creates tab
	 * 2 once and reattaches tab 1. References are kept only for tabs 1 and 4 because other code
	 * calls methods on them.
	 */
	private void showFragmentById(int index) {
		Fragment fragment = mFrags.get(String.valueOf(index));
		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (mLastFragment != null) {
			ft.detach(mLastFragment);
		}

		if (fragment != null) {
			ft.attach(fragment);
		} else {
			fragment = FragmentFactory.getInstanceByIndex(index);
			if (index == 1) {
				mMainFragment = (MainFragment) fragment;
			} else if (index == 4) {
				mUserCentreFragment = (UserCentreFragment) fragment;
			}
			ft.add(R.id.content, fragment, String.valueOf(index));
			mFrags.put(String.valueOf(index), fragment);
		}
		// Allows the commit even after the state has been saved, instead of throwing, at the risk
		// that the change is lost.
		ft.commitAllowingStateLoss();
		mLastFragment = fragment;
	}

	public void doGetUseInfo() {
		// Nothing is loaded unless a login is recorded.
		if (DatabaseCacheDao.isLogin()) {
			new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					// Runs on a background thread; if the cache is empty it falls back to a
					// network request whose callbacks update the user info later.
					mUserInfo = DatabaseCacheDao.getInstance()
							.getCacheUserInfo();
					if (mUserInfo != null) {
						UIApplication.getInstance().setUseInfo(mUserInfo);
						// This activity's own handler ignores GET_USERINFO; the event reaches the other
						// subscribers.
						EventBus.getDefault().post(
								new MainCosmeticsEvent(MainCosmeticsEvent.GET_USERINFO, "main_getuser"));

					} else {
						doHttpGetUserInfo(false);
					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {

					// mMainFragment is not null here because initView showed tab 1 before
					// doGetUseInfo was called.
					mMainFragment.refreshSkinHeadView();
					// The user-centre fragment exists only after tab 4 has been opened at least
					// once.
					if (mUserCentreFragment != null) {
						mUserCentreFragment.refreshMenuWhenLogined();
					}

				}

			}.execute();
		}

	}

	/**
	 * 联网查询用户数据
	 * 
	 * @param isNeedToast
	 *            查询失败是否需要自动提示给用户
	 */
	public void doHttpGetUserInfo(final boolean isNeedToast) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.brand.example/api/my/getinfo/");
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("devlog", "response == " + response);
						// Responses that isResultUnableData flags are dropped without a message.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							// 查询成功，在后台解析并存储数据
							parseUserInfoAsync(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String msg;
						// An error without a message falls back to a generic string.
						if (error != null
								&& !TextUtils.isEmpty(error.getErrMsg())) {
							msg = error.getErrMsg();
						} else {
							msg = res.getString(R.string.black_content);
						}
						// Only user-triggered lookups such as third-party login show a toast;
						// background lookups only log.
						if (isNeedToast) {
							ToastUtil.show(msg);
						} else {
							LogUtil.e(TAG, msg);
						}
					}
				});
		request.setTag("Main_doHttpGetUserInfo");
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * 异步缓存用户信息入库，且解析用户数据，发布广播让侧边的菜单栏自动刷新
	 */
	private void parseUserInfoAsync(final String json) {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				mUserInfo = JSON.parseObject(json, UserInfo.class);
				// The sso value is set before the object is published and cached, so both copies
				// carry it.
				mUserInfo.setSso(UIApplication.mSharePreference.get("sso"));
				UIApplication.getInstance().setUseInfo(mUserInfo);
				DatabaseCacheDao.getInstance().doCacheUserInfo(mUserInfo);
				// 发出更新用户信息的事件
				EventBus.getDefault().post(
						new MainCosmeticsEvent(MainCosmeticsEvent.GET_USERINFO, "main_getuser"));

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				LogUtil.w(TAG, "===获取到用户资料，开始刷新左边的菜单栏===");
				// An empty sso means no earlier login, so push is set up now.
				if (TextUtils.isEmpty(UIApplication.mSharePreference
						.get("sso"))) {
					// 若之前没有登录，初始化推送
					PushUtils.initPush(MainActivity.this);

				}
				mMainFragment.refreshSkinHeadView();

				if (mUserCentreFragment != null) {
					mUserCentreFragment.refreshMenuWhenLogined();
				}
			}

		}.execute();
	}

	/**
	 * 处理登录、退出登录、更新资料及第三方登录事件
	 */
	public void onEventMainThread(BaseEvent mce) {
		if (mce != null) {

			if (mce instanceof MainCosmeticsEvent) {
				if (((MainCosmeticsEvent) mce).getType() == MainCosmeticsEvent.LOGINSUCESS) { // 登录成功
					LogUtil.e(TAG, "---登录成功,请求绑定情况---");
					// A successful login also posts a PushMessageEvent and reloads the BLE
					// fragment, not just the header.
					EventBus.getDefault().post(new PushMessageEvent());
					mMainFragment.refreshSkinHeadView();
					mMainFragment.refreshBleFragment();
					if (mUserCentreFragment != null) {
						mUserCentreFragment.refreshMenuWhenLogined();
					}

				} else if (((MainCosmeticsEvent) mce).getType() == MainCosmeticsEvent.LOGINOUT) { // 退出登录
					LogUtil.e(TAG, "---退出登录---");
					mMainFragment.refreshSkinHeadView();

					mMainFragment.refreshBleFragment();
					if (mUserCentreFragment != null) {
						mUserCentreFragment.refreshMenuWhenLogined();
					}
				} else if (((MainCosmeticsEvent) mce).getType() == MainCosmeticsEvent.UPDATE_USERINFO) { // 更新资料
					LogUtil.e(TAG, "---更新资料---");
					doHttpGetUserInfo(false);
				}
			} else if (mce instanceof ThirdLoginEvent) {
				// Only type 1, a successful third-party login from the menu, fetches the user
				// info, and it shows a toast on failure.
				if (((ThirdLoginEvent) mce).getType() == 1) {
					LogUtil.w(TAG, "===在menu中点击第三方快速登录按钮，并成功登录===");
					doHttpGetUserInfo(true);
				}
			}

		}
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.e(TAG, "--- 延迟加载 ---");
			// Checks for a new version with false passed, so the check runs without user action.
			mSystemDao.checkVersionUpdate(false);
			// The marker file is written only if deleting the database file succeeded, so a failed
			// delete is tried again on a later launch.
			if (!FileUtils.isFileExist("com.jalsaria.hardware.push.delete.file")) {
				if (FileUtils.delFile("com.jalsaria.hardware.db")) {
					try {
						FileUtils.saveToSDCard("com.jalsaria.hardware.push.delete.file",
								"delete sucess");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			PushUtils.initPush(getApplicationContext());
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering and cancelling pending requests stop late events and responses from
		// reaching fragments of a destroyed activity.
		EventBus.clearCaches();
		EventBus.getDefault().unregister(this);
		VolleyDao.cancleTheRequestings();
		mHandler.removeCallbacksAndMessages(null);
		System.runFinalization();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onTestFinish() {
		if (mMainFragment != null) {
			mMainFragment.setTestFinish(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Launching the home intent moves the app to the background, and returning true stops the
		// default back handling that would finish this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 收到返回键时让程序进入后台运行而不是销毁activity，与Home键一样
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// 返回true代表已经键值完毕，不需要再执行系统默认的键值
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
