/*
 * Builds the rows of the device home screen and gathers the data behind them. Rows come from bound
 * devices in DeviceStore plus skin, title and empty-state rows; skin info comes from preferences
 * and the server, home-page data from the server, and live readings from a BLE scan. Each result
 * goes to the presenter through its set... methods. The activity given to setBaseFragmentActivity
 * is used for resources, requests and scanning, so it must be set before any other call.
 * doCleanAction removes the scan timeout and stops scanning.
 */
package com.jalsaria.hardware.main.mvp;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.library.ble.BleScanner;
import com.library.ble.BleScanner.ScanListener;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.ble.bind.BindInfo;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.entity.NewHomeInfo;
import com.jalsaria.hardware.entity.UserSkinInfo;
import com.jalsaria.hardware.helper.UserCache;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class MineDeviceModelImpl implements MineDeviceContract.MineDeviceModel {
	/**
	 * Scan window in milliseconds; doScanBle stops the scan after this long even if no device
	 * matched.
	 */
	private static final int SCAN_TIME = 10 * 1000;
	private MineDeviceContract.MineDevicePresenter mineDevicePresenter;
	private final static String TAG = "MineDeviceModelImpl";
	private FragmentActivity mActivity;
	private List<BindInfo> mListInfo = new ArrayList<BindInfo>();
	private Handler mHandler = new Handler();
	private String mBleAddress;
	private DiskCache aCache;

	@Override
	public void doStartMineDevice() {
		// The list is rebuilt from scratch each time. The add... calls insert by index into the
		// list left by the calls before them, so their order matters. With no bound devices: []
		// becomes [skin], then [skin, experience title], then [skin, bind title, experience
		// title], then [skin, bind title, empty row, experience title]. With two devices d1 and
		// d2, and one bind-list entry per counted device: [skin, bind title, d1, d2, experience
		// title].
		mListInfo.clear();
		mListInfo.addAll(DeviceStore.buildBindList(mActivity));
		addSkinData();
		addExperienceTitle();
		addBindDeviceTitle();
		addEmptyDeviceData();
		mineDevicePresenter.setMineDeviceData(mListInfo);

	}

	@Override
	public void doGetSkinInfo() {
		RequestManager.getInstance().sendRequest(mActivity,
				"http://app.vendor.example/api/cosmeticnew/userskintype/",
				null, String.class, false, new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						LogUtils.debug(TAG, "skin info = " +response);
						if(!RequestParams.isEmptyValue(response))
						{
							// The raw response is cached so refreshSkinInfo can show it on the
							// next list build without waiting for the network.
							UIApplication.prefs.put(PrefsHelper.userSkinInfoKey, response);
							UserSkinInfo mskininfo = JSON.parseObject(response, UserSkinInfo.class);
							mskininfo.setTags_cn(mActivity.getResources().getString(R.string.my_skin_data));
							mineDevicePresenter.setSkinInfoSuccess(mskininfo);
						}

					}
				}, new Response.ErrorListener() {
					
					// Failures are ignored; the view keeps whatever refreshSkinInfo returned.
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});

	}

	private void addBindDeviceTitle() {
		BindInfo titleInfo = new BindInfo();
		titleInfo.setProgress(3);
		mListInfo.add(1, titleInfo);
	}

	private void addExperienceTitle() {
		BindInfo titleInfo = new BindInfo();
		titleInfo.setProgress(2);
		// The index is the device count plus one, for the skin row already at index 0. An index
		// past the list size throws IndexOutOfBoundsException.
		mListInfo.add(DeviceStore.getDeviceCount(mActivity) + 1,
				titleInfo);
	}

	private void addSkinData() {
		BindInfo skinInfo = new BindInfo();
		skinInfo.setProgress(5);
		skinInfo.setUserSkin(refreshSkinInfo());
		mListInfo.add(0, skinInfo);
	}

	private void addEmptyDeviceData() {
		Log.e("devlog", "size = " + DeviceStore.getDeviceCount(mActivity));
		if (DeviceStore.getDeviceCount(mActivity) == 0) {
			BindInfo emptyInfo = new BindInfo();
			emptyInfo.setProgress(6);
			mListInfo.add(2, emptyInfo);
		}
	}

	/**
	 * Returns at once. When logged in with cached JSON, it returns that data with the my-skin
	 * label; otherwise it returns placeholder texts. When logged in, it also starts doGetSkinInfo,
	 * whose result arrives later through setSkinInfoSuccess and refreshes the cache.
	 */
	@Override
	public UserSkinInfo refreshSkinInfo() {
		UserSkinInfo userSkin = new UserSkinInfo();
		if (UserCache.isLogin()) {
			String skinInfo = UIApplication.prefs
					.get(PrefsHelper.userSkinInfoKey);
			if (!TextUtils.isEmpty(skinInfo)) {
				userSkin = JSON.parseObject(skinInfo, UserSkinInfo.class);
				userSkin.setTags_cn(mActivity.getResources().getString(
						R.string.my_skin_data));
			} else {
				userSkin.setTags_cn(mActivity.getResources().getString(
						R.string.click_to_test));
				userSkin.setSkin_type(mActivity.getResources().getString(
						R.string.test_for_tip));
			}
			//请求服务更新皮肤信息，下次进入时取缓存
			doGetSkinInfo();
		} else {
			userSkin.setTags_cn(mActivity.getResources().getString(
					R.string.login_first));
			userSkin.setSkin_type(mActivity.getResources().getString(
					R.string.login_first_tip));
		}
		return userSkin;
	}

	@Override
	public void doScanBle() {
		// Scanning starts only when an address is stored under id 1, Bluetooth can be enabled and
		// the device supports BLE. Otherwise nothing happens and no callback comes.
		mBleAddress = DeviceStore.getAddressById(mActivity,
				1);
		LogUtils.debug(TAG, "--- mBleAddress == " + mBleAddress);
		if (!TextUtils.isEmpty(mBleAddress)) {
			if (BleScanner.getInstance().enableBluetooth(mActivity)) {
				if (mActivity.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					BleScanner.getInstance().setListener(new ScanListener() {
						@Override
						public void onScanStarted() {

						}

						@Override
						public void onScanStopped() {

						}
						@Override
						public void onDeviceFound(final BluetoothDevice device,
								int rssi, final byte[] data) {
							// Found-device callbacks move to the UI thread before matching and
							// before the presenter is called.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (device != null
											&& device.getName() != null) {
										Log.i(TAG, "首页蓝牙扫描名字 = "
												+ device.getName());
										boolean matched = false;
										if (TextUtils.isEmpty(mBleAddress)) {
											matched = device.getName().equals(
													"SKINII");
										} else {
											matched = device.getAddress()
													.equals(mBleAddress);
										}
										if (matched) {
											// Scanning stops at the first match, so only one
											// advertisement is decoded per scan.
											BleScanner.getInstance().stopScan();
											StringBuilder sb = new StringBuilder(
													data.length);
											// Each byte becomes two lowercase hex digits.
											// Formatter treats a negative byte as unsigned, so
											// 0xFF prints as ff and the string is always twice the
											// byte count.
											for (byte b : data) {
												sb.append(String.format("%02x",
														b));
											}
											String value = sb.toString();
											changeTestData(value);
										}

									}
								}
							});
						}

						@Override
						public void onScanError(int errorCode) {

						}

					});
					BleScanner.getInstance().startScan();
					// Stops the scan after SCAN_TIME if no match stopped it first; doCleanAction
					// removes this callback.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							BleScanner.getInstance().stopScan();
						}
					}, SCAN_TIME);
				}
			}
		}

	}

	private void changeTestData(String value) {
		value = changeData(value);
		// Needs at least 16 hex characters, which takes an ff segment with a length byte of 09 or
		// more. Shorter or unparsable data is dropped without any callback.
		if (value == null || value.length() < 16) {
			return;
		}
		// In the kept payload, characters 6–7 give the stage in hex (0a gives 10), 8–11 the
		// temperature and 12–15 the UV value, which SkinDataUtils converts.
		String stageHex = value.substring(6, 8);
		String tempValue = value.substring(8, 12);
		String uvValue = value.substring(12, 16);
		int stage = Integer.parseInt(stageHex, 16);
		int temp = SkinDataUtils.parseTemperature(tempValue);
		int uv = SkinDataUtils.parseHexTenths(uvValue);
		mineDevicePresenter.setScanBleSuccess(stage, temp, uv);
	}

	/**
	 * Walks the hex string as length-prefixed segments: the first two digits give the byte count
	 * of type plus data, and the next two give the type. For "020106" + "05ff11223344", the first
	 * segment has length 2 and type 01, so 2*2+2 = 6 characters are dropped. The next has length 5
	 * and type ff, so characters 4 to 12 give "11223344". Returns null after ten skipped segments
	 * or when any substring or hex parse fails.
	 */
	private String changeData(String value) {
		// data still to be parsed
		String remaining = value;
		// number of segments skipped
		int skippedSegments = 0;

		// skip at most 10 segments
		while (skippedSegments < 10) {
			try {
				// 前两位：数据段的长度
				String lengthHex = remaining.substring(0, 2);
				int segmentLength = Integer.parseInt(lengthHex, 16);
				int segmentChars = segmentLength * 2;
				// 第三、四位：数据段类型
				String segmentType = remaining.substring(2, 4);

				// ff: keep this segment without its four-character header;
				// otherwise skip the whole segment and check the next one
				if (segmentType.equals("ff")) {
					remaining = remaining.substring(4, segmentChars + 2);
					break;
				} else {
					segmentChars = segmentChars + 2;
					remaining = remaining.substring(segmentChars, remaining.length());
					skippedSegments++;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (skippedSegments >= 10) {
			return null;
		}
		Log.i("devlog", "value = " + remaining);

		return remaining;
	}

	/**
	 * A non-empty response is parsed and passed on. An empty one and a network error both end in
	 * setHomePageFailed, with a fixed text or the request's error message.
	 */
	@Override
	public void doGetHomeData() {

		RequestManager.getInstance().sendRequest(mActivity,
				"http://app.vendor.example/api/homepage/index/", null,
				String.class, false, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.info(TAG, "--- response == " + response);
						if (!RequestParams.isEmptyValue(response)) {
							NewHomeInfo info = JSON.parseObject(
									response, NewHomeInfo.class);
							LogUtils.info("devlog", "--- response 1233== " + response);
							mineDevicePresenter.setHomePageSuccess(info);
						}else{
							mineDevicePresenter.setHomePageFailed("is error");
						}
					}

					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mineDevicePresenter.setHomePageFailed(RequestManager.getErrorMessage(error));
						
					}
				});
	}

	@Override
	public void setPresenter(MineDeviceContract.MineDevicePresenter presenter) {
		this.mineDevicePresenter = presenter;
	}

	@Override
	public void doCleanAction() {
		// release the resource
		if (mHandler != null) {
			// Removing all callbacks cancels the pending scan timeout, so it cannot fire after
			// cleanup.
			mHandler.removeCallbacksAndMessages(null);// 清空handler中任务
		}
		if (BleScanner.getInstance().isEnabled()) {
			BleScanner.getInstance().stopScan();// 停止蓝牙扫描
		}

	}

	@Override
	public void setBaseFragmentActivity(BaseFragmentActivity activity) {
		this.mActivity = activity;
		aCache = DiskCache.open(mActivity);
		mBleAddress = DeviceStore.getAddressById(mActivity, 1);

	}

}
