/*
 * Shows an environment score, temperature, humidity and UV reading taken from the BLE
 * advertisement of a bound device. onCreate inflates a single view and, when the device supports
 * BLE, sets up the adapter, the scan callback and a Bluetooth state receiver; a scan starts only
 * when a bound address is cached and Bluetooth is on. Matching advertisements reach changeTestData
 * on the main thread, which pulls out the manufacturer-specific field via extractManufacturerData,
 * fills the views and builds the SkinMainTestInfo that a click passes on. A 20 s timeout,
 * Bluetooth state changes and reFresh start or stop the scan, and the host activity must implement
 * OnTestFinishListener, which is notified when a reading or a default display is ready and also
 * when reFresh starts a new scan.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.SkinMainTestInfo;
import com.jalsaria.hardware.skin.SkinEnvironmentAnalyzeActivity;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass;
import com.jalsaria.hardware.skin.ble.SkinTwoBluetoothService;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SkinUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "InflateParams" })
public class MainHeaderFragment extends Fragment {

	private View view;
	private TextView leveTv;// 环境分数
	private TextView temperatureTv;// 温度
	private TextView moistureTv;// 湿度
	private TextView ziwaixianTv;// 紫外线
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeClass mBLE;
	private String mBleAddress;
	// Set in onAttach, which runs before onCreate, so both onCreate and the scan results can call
	// it; it is the host activity itself.
	OnTestFinishListener testListener;
	private ProgressBar processImage;
	private Handler contentHandler;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	// Score from SkinUtil.getTotalMark for the latest reading; 0 means no reading yet (reFresh
	// resets it to 0), and a positive value is what enables the click-through and the level text.
	private int mScoreValue = 0;
	// Counter shown by testFinishAnimation, stepped from 0 toward mScoreValue.
	private int scoreNumber = 0;
	private BleSuccessReceiver bleReceiver;
	private static final long SCAN_PERIOD = 20000;
	// Name of the device whose advertisement was last accepted; non-empty means a reading has been
	// received since the fragment was created.
	private String addressName;
	private Timer timer;
	private SkinMainTestInfo mSkinMianTestInfo;
	private Resources res;
	// Pending scan timeout, kept so that a new scan can cancel the old one instead of stacking
	// several timeouts.
	private Runnable scanTimeoutRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once here rather than in onCreateView, so it survives view
		// recreation; onCreateView only detaches it from any previous parent. It stays GONE until
		// changeTestData receives the first reading.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_header, null);
		FontManager.changeFonts((LinearLayout) view.findViewById(R.id.main_head_view));
		contentHandler = new Handler();
		res = getResources();
		view.setVisibility(View.GONE);
		initView();
		mBleAddress = CacheUtils.getBleBindAddress(getActivity(), CacheContent.SKIN_TWO);
		// Without BLE no scan ever runs, so the listener is told at once that the header is done.
		if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			processImage.setVisibility(View.GONE);
			leveTv.setVisibility(View.VISIBLE);
			testListener.onTestFinish();
		} else {
			leveTv.setText("");
			initBlue();
			initBroReceiver();
		} 
	}

	// 当Fragment和Activity关联时回调此方法
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity is the listener; any other host fails here, before onCreate runs.
			testListener = (OnTestFinishListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		leveTv = ViewFinder.findViewById(view, R.id.tv_main_score_value);
		temperatureTv = ViewFinder.findViewById(view, R.id.tv_main_temp_value);
		moistureTv = ViewFinder.findViewById(view, R.id.tv_main_moisture_value);
		ziwaixianTv = ViewFinder.findViewById(view, R.id.tv_main_uv_value);
		processImage = ViewFinder.findViewById(view, R.id.refresh_progress);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening the analysis needs a bound address, an accepted advertisement and a
				// positive score; mSkinMianTestInfo is built in the same changeTestData call that
				// sets the score.
				if (!TextUtils.isEmpty(mBleAddress)) {
					if (!TextUtils.isEmpty(addressName) && mScoreValue > 0) {// 搜索到BLE设备，发送数据，添加ACTIVITY
						Intent intent = new Intent(getActivity(), SkinEnvironmentAnalyzeActivity.class);
						intent.putExtra("testinfo", mSkinMianTestInfo);
						getActivity().startActivity(intent);
					} else {
						ToastUtil.show(res.getString(R.string.no_connect_skintwo));
					}
				} else {// 未绑定BLE设备，添加Toast需要绑定
					ToastUtil.show(res.getString(R.string.skin_no_bind_tips));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume stops SkinTwoBluetoothService and drops any connection held through mBLE;
		// this fragment reads its values from scan advertisements only.
		if (mBLE != null) {// 停止蓝牙服务并断开蓝牙连接
			LogUtil.i("lee", "disconnect");
			Intent i = new Intent(getActivity(), SkinTwoBluetoothService.class);
			getActivity().stopService(i);
			mBLE.disconnect();
		}
	}

	/**
	 * 初始化广播
	 */
	private void initBroReceiver() {
		bleReceiver = new BleSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalsaria.cosmetic.ble.status.change");
		// BleSuccessReceiver acts only on ACTION_STATE_CHANGED; the receiver stays registered
		// until onDestroy.
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		getActivity().registerReceiver(bleReceiver, filter);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initBlue() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter != null) {
			mBLE = new BluetoothLeClass(getActivity());
			// If initialization fails, no callback is created and no scan is ever started, so
			// mLeScanCallback stays null.
			if (!mBLE.initialize()) {// 检查蓝牙硬件
				Toast.makeText(getActivity(), res.getString(R.string.ble_init_fail), Toast.LENGTH_SHORT).show();
			} else {// 添加扫描结果回调
				mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
					@Override
					public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
						// Scan results may arrive off the main thread; posting to contentHandler,
						// which was created on the main thread in onCreate, lets the result touch
						// views and fields.
						contentHandler.post(new Runnable() {
							@Override
							public void run() {
								if (device != null && device.getName() != null) {
									Log.i("linwb", "nameaa111111111 = " + device.getName());
									boolean connectBle;
									// With no bound address, a device is matched by the advertised
									// name SKINII; otherwise only the exact bound MAC address
									// matches, so other nearby devices are ignored.
									if (TextUtils.isEmpty(mBleAddress)) {// 蓝牙mac
										connectBle = device.getName().equals("SKINII");
									} else {
										connectBle = device.getAddress().equals(mBleAddress);
									}
									if (connectBle) {
										// Each byte becomes two lowercase hex characters, which
										// the "ff" comparison in extractManufacturerData relies on.
										final StringBuilder stringBuilder = new StringBuilder(scanRecord.length);
										for (byte byteChar : scanRecord) {
											stringBuilder.append(String.format("%02x", byteChar));
										}
										String value = stringBuilder.toString();
										changeTestData(value);
										addressName = device.getName();
										// Stopping the scan does not remove scanTimeoutRunnable,
										// so noFindDataResetView still runs when the 20 s expire;
										// with addressName now set and a positive score, it only
										// re-applies the level text and notifies the listener.
										scanLeDevice(false);// 停止扫描
									}
								}
							}
						});
					}
				};

				// With Bluetooth off, the header shows unknown and waits; BleSuccessReceiver
				// starts the scan once the adapter reports STATE_ON.
				if (!mBluetoothAdapter.isEnabled()) {// 判断蓝牙是否开启
					leveTv.setText(res.getString(R.string.unknown));
					processImage.setVisibility(View.GONE);
				} else {
					// With no bound device there is nothing to scan for, so the default display is
					// final.
					if (TextUtils.isEmpty(mBleAddress)) {
						processImage.setVisibility(View.GONE);
						testListener.onTestFinish();
						leveTv.setText(res.getString(R.string.unknown));
					} else {
						processImage.setVisibility(View.VISIBLE);
						scanLeDevice(true);// 开始扫描
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			LogUtil.i("linwb", "start scan");
			// A restart replaces the pending timeout, so the 20 s always count from the latest
			// start.
			if (scanTimeoutRunnable != null) {
				contentHandler.removeCallbacks(scanTimeoutRunnable);
			}
			scanTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					// Timeout path: the scan ends without a match, or after one, and the display
					// is settled.
					noFindDataResetView();
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			};
			contentHandler.postDelayed(scanTimeoutRunnable, SCAN_PERIOD);

			/** 开始扫描 */
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * 没有查找到数据时，给默认的展示
	 */
	private void noFindDataResetView() {
		processImage.setVisibility(View.GONE);
		// An empty addressName means no advertisement matched, so the level shows unknown;
		// otherwise the last reading stays and its level is re-applied when positive.
		if (TextUtils.isEmpty(addressName)) {
			leveTv.setVisibility(View.VISIBLE);
			leveTv.setText(res.getString(R.string.unknown));
		} else {
			if (mScoreValue > 0) {
				setHuanjingLeve();
			} else {
				leveTv.setVisibility(View.VISIBLE);
			}
		}
		testListener.onTestFinish();
	}

	/**
	 * 设置最终的评测结果
	 */
	private void testFinishAnimation() {
		// Counts up one step every 50 ms on the UI thread, showing 0 through the smaller of
		// mScoreValue and 100; e.g. a score of 75 shows 0 to 75 over about 3.8 s, after which the
		// ticks keep firing without effect until onDestroy cancels the timer.
		scoreNumber = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (scoreNumber <= mScoreValue && scoreNumber < 101) {
							leveTv.setText("" + scoreNumber);
							scoreNumber++;
						}
					}
				});
			}
		}, 50, 50);
	}

	/**
	 * 环境检测等级
	 * */
	private void setHuanjingLeve() {
		leveTv.setVisibility(View.VISIBLE);
		// Bands: 1–49 uses environment_diffent, 50–89 uses environment_normal, and every other
		// value, including 0 and anything from 90 up, uses environment_good; e.g. 72 gives normal.
		if (mScoreValue < 50 && mScoreValue > 0) {
			leveTv.setText(res.getString(R.string.environment_diffent));
		} else if (mScoreValue > 49 && mScoreValue < 90) {
			leveTv.setText(res.getString(R.string.environment_normal));
		} else {
			leveTv.setText(res.getString(R.string.environment_good));
		}
	}

	/**
	 * 环境肌肤检测结果
	 * 
	 */
	public interface OnTestFinishListener {
		public void onTestFinish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The reused view may still be attached to the container of an earlier view, and it must
		// be detached before it can be returned again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	private class BleSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/** 蓝牙开启成功继续进行扫描广播 */
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {// 广播类型
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1);
				// Any state other than STATE_ON, including the transitional turning-on and
				// turning-off states, stops the scan.
				if (blueState == BluetoothAdapter.STATE_ON) {
					startScanBleData();
				} else {
					scanLeDevice(false);// 停止扫描
				}
			}
		}
	}

	private void startScanBleData() {
		// Scanning only ever looks for a bound device, so a Bluetooth restart without a binding
		// does nothing.
		if (!TextUtils.isEmpty(mBleAddress)) {// 判断必须现有蓝牙设备才能去扫描
			scanLeDevice(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter and callback are only set up when BLE is present, which is the same check
		// made in onCreate.
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		if (contentHandler != null) {
			// Clearing the handler drops the pending scan timeout and any queued scan results, so
			// none of them touches views after destruction.
			contentHandler.removeCallbacksAndMessages(null);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mBLE != null) {
			mBLE.close();
		}
		if (bleReceiver != null) {
			getActivity().unregisterReceiver(bleReceiver);
		}
	}

	/**
	 * 设置从硬件获得的数据
	 * @param str 16进制
	 * 
	 */
	private void changeTestData(String str) {
		// The first reading is what reveals the header, which is hidden since onCreate.
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
		testListener.onTestFinish();
		// The offsets below index the hex string returned by extractManufacturerData, at two
		// characters per byte: characters 6–7 (byte 3) feed uv, 8–11 (bytes 4–5) temperature and
		// 12–15 (bytes 6–7) humidity. A string shorter than 16 characters makes substring throw.
		String data = extractManufacturerData(str);
		String uvHex = data.substring(6, 8);
		String temperatureHex = data.substring(8, 12);
		String humidityHex = data.substring(12, 16);
		int uv = Integer.parseInt(uvHex, 16);// 紫外线
		int temperature = SkinUtil.getTemValue(temperatureHex);// 温度
		int humidity = SkinUtil.getShiduValue(humidityHex);// 湿度
		DisplayUtil.setTextviewStyle(getActivity(), temperatureTv, temperature + "°C", 2);
		DisplayUtil.setTextviewStyle(getActivity(), moistureTv, humidity + "%", 1);
		ziwaixianTv.setText(uv + "");
		LogUtil.i("test", "valu1 == " + uv);
		LogUtil.i("test", "valu2 == " + temperature);
		LogUtil.i("test", "valu3 == " + humidity);
		mScoreValue = SkinUtil.getTotalMark(temperature, humidity, uv);
		
		leveTv.setVisibility(View.VISIBLE);
		setHuanjingLeve();
		// A new info object is made for each reading, so a click always forwards the latest
		// values.
		mSkinMianTestInfo = new SkinMainTestInfo();
		mSkinMianTestInfo.setMoisture(humidity);
		mSkinMianTestInfo.setTemperature(temperature);
		mSkinMianTestInfo.setZiweixian(uv);
		mSkinMianTestInfo.setScore(mScoreValue);
		
		processImage.setVisibility(View.GONE);
	}

	/**
	 * 获取数据真实数据
	 */
	private String extractManufacturerData(String oldStr) {
		// Walks at most 10 advertising structures, each a length byte followed by that many bytes,
		// the first being a type byte. When the type is ff (manufacturer specific data), it
		// returns the bytes after the type; otherwise it skips 2 + 2×length hex characters. E.g.
		// "020106" + "05ff11223344": the first structure (length 2, type 01) is skipped, and the
		// second has length 5 and type ff, giving substring(4, 12) = "11223344". Any parse or
		// range error returns the remaining string as is, and ten non-ff structures return
		// whatever follows them.
		String newStr = "";
		int i = 0;
		while (i < 10) {
			try {
				String str = oldStr.substring(0, 2);
				int length = Integer.valueOf(str, 16);
				int hexLength = length * 2;
				str = oldStr.substring(2, 4);
				if (str.equals("ff")) {
					newStr = oldStr.substring(4, 2 + hexLength);
					break;
				}
				newStr = oldStr.substring(hexLength + 2, oldStr.length());
				oldStr = newStr;
				i++;
			} catch (Exception e) {
				newStr = oldStr;
				break;
			}
		}
		Log.i("linwb", "value = " + newStr);
		return newStr;
	}

	public void reFresh(boolean isComeBind) {
		// Resetting the score disables the click-through until a new reading arrives; the bound
		// address is re-read from the cache so that a new binding takes effect.
		mScoreValue = 0;
		mBleAddress = CacheUtils.getBleBindAddress(getActivity(), CacheContent.SKIN_TWO);
		if (mBluetoothAdapter == null) {
			return;
		}
		if (mBluetoothAdapter.isEnabled()) {
			if (TextUtils.isEmpty(mBleAddress)) {
				leveTv.setText(res.getString(R.string.unknown));
				leveTv.setVisibility(View.VISIBLE);
				processImage.setVisibility(View.GONE);
				testListener.onTestFinish();
				temperatureTv.setText(res.getString(R.string.unknown));
				moistureTv.setText(res.getString(R.string.unknown));
				ziwaixianTv.setText(res.getString(R.string.unknown));
				// When called from the binding flow, the not-bound toast is suppressed.
				if (!isComeBind) {
					ToastUtil.show(res.getString(R.string.skin_no_bind_tips));
				}
			} else {
				processImage.setVisibility(View.VISIBLE);
				leveTv.setVisibility(View.GONE);
				// The listener is also notified when a new scan starts, not only when it ends.
				testListener.onTestFinish();
				scanLeDevice(true);// 开始扫描
			}
		} else {
			// With Bluetooth off, only the toast is shown and the current views are left
			// unchanged.
			ToastUtil.show(res.getString(R.string.open_ble));
		}
	}
}
