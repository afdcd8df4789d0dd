/*
 * Runs a Bluetooth LE sun-exposure reading session and turns the device's records into UV minutes,
 * an intake percentage and a tip shown on screen. onCreate inflates the layout once, registers a
 * broadcast receiver, and connects either to the cached address or to the first scanned device
 * whose name matches. After services are discovered, one characteristic carries both notifications
 * and writes, and onChangeCharactertistic runs a request and acknowledge exchange keyed on the
 * first four hex digits of each notification. Each record adds minutes to shared lists and a
 * running total until a finishing reply makes changeViewShow render the result, fetch advice over
 * HTTP and hand the lists to the host activity.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.fragment.BaseFragment;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SkinBluetoothUtil;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.CircularProgressView;
import com.jalsaria.hardware.view.NumberProgressBar;
import com.jalsaria.hardware.view.OnProgressBarListener;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

/**
 * 健肤阳光
 * 
 */
@SuppressLint("NewApi")
public class SkinHealthySunshineFragment extends BaseFragment implements
		OnProgressBarListener {
	/**
	 * Scan timeout in milliseconds: scanLeDevice(true) posts a stop after 100000 ms, that is 100
	 * s.
	 */
	private static final long SCAN_PERIOD = 100000;
	private TextView vScoreTv;
	private TextView vZiWaiXianTv;// 紫外线值
	private TextView vContentTv;
	private TextView vScoreTitleTv;
	private TextView vTimeTitleTv;
	private View view;
	private TextView vTipsTv;
	private NumberProgressBar npb;
	private CircularProgressView progressView;
	private Handler delayHandler = new Handler();
	private Handler anmiHandler = new Handler();
	/**
	 * Set by the finishing reply; once true, onChangeCharactertistic drops every later
	 * notification, so the result is rendered and the callback fired at most once.
	 */
	private boolean isFinish = false;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeClass mBLE;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private Handler mHandler;
	private String mBleAddress;
	private BleSuccessReceiver bleReceiver;
	private Thread updateThread;
	private Handler contentHandler;
	/**
	 * Last progress reported by the number bar through onProgressChange; record handling stops
	 * adding progress once it reaches 99.
	 */
	private int currentProcessNumber;
	private BluetoothGattCharacteristic writeCharacteristic;
	/**
	 * Timestamp hex of the previous record reply, used to skip a repeated notification so its
	 * minutes are not counted twice.
	 */
	private String beforeTime = "";
	/**
	 * Running sum of the minutes from getZiWaiXian over all accepted records; 48 of them count as
	 * 100 percent in changeViewShow.
	 */
	private int ziWaiXianTotalMin = 0;
	private Activity mActivity;
	/**
	 * Guards the reply ending in ff after the time write so the 0301 request is sent only once per
	 * fragment.
	 */
	private boolean isSetTimeFrist = true;
	/**
	 * Set after a disconnect broadcast so only the first of several disconnect broadcasts starts a
	 * reconnect; cleared on connect.
	 */
	private boolean isDisConnect = false;
	private String zhishuValueString;
	private int lastZiWaiXianValue;

	/**
	 * Parallel lists: each accepted record appends its timestamp hex here and its minutes to
	 * ziwaiTimeArrays at the same index.
	 */
	private List<String> timeArrays = new ArrayList<String>();
	private List<Integer> ziwaiTimeArrays = new ArrayList<Integer>();
	/**
	 * Record count parsed from the 0301 reply; it sets the per-record progress step.
	 */
	private int totalNumber;

	/**
	 * The host activity, set in onAttach; it receives the final percentage and both record lists.
	 */
	OnHeadlineSelectedListener mCallback;

	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(double zhishu, List<String> timeList,
				List<Integer> ziwaiList);

	}

	/**
	 * Fails fast with a ClassCastException if the host activity does not implement
	 * OnHeadlineSelectedListener, since changeViewShow calls it unconditionally.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		try {
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	public static SkinHealthySunshineFragment newInstance(int num) {
		SkinHealthySunshineFragment f = new SkinHealthySunshineFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once here rather than in onCreateView, so the Bluetooth setup below
		// can update its widgets before any container exists.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_healthy_sunshine, null);
		ViewGroup mContainer = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(mContainer, mActivity);
		mHandler = new Handler();
		contentHandler = new Handler();
		mBleAddress = CacheUtils.getBleBindAddress(mActivity,
				CacheContent.SKIN_TWO);
		// initView must run before initBlue, which writes the tip text into vTipsTv.
		initView();
		initBroReceiver();
		initBlue();
		initProcesssAnim();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same view instance is returned each time, so it is first detached from any earlier
		// parent to avoid adding a view that already has one.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initProcesssAnim() {
		progressView = (CircularProgressView) view
				.findViewById(R.id.progress_view);
		// Starts the circular progress after 500 ms.
		startAnimationThreadStuff(500);
	}

	private void stopProcessAnim() {
		// Flips between indeterminate and determinate mode and restarts at once; in determinate
		// mode the restart fills the circle again from zero.
		if (progressView.isIndeterminate()) {
			progressView.setIndeterminate(false);
		} else {
			progressView.setIndeterminate(true);

		}
		startAnimationThreadStuff(0);
	}

	@SuppressWarnings("unused")
	private void startAnimationThreadStuff(long delay) {
		// Only one filler thread runs at a time; the previous one is interrupted so its loop
		// exits.
		if (updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
		}
		anmiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// In determinate mode a background thread adds 10 to the progress every 250 ms
				// through anmiHandler until the maximum is reached or the thread is interrupted;
				// for a maximum of 100 that is 10 steps, about 2.5 s.
				if (!progressView.isIndeterminate()) {
					progressView.setProgress(0.0f);
					updateThread = new Thread(new Runnable() {
						@Override
						public void run() {
							while (progressView.getProgress() < progressView
									.getMaxProgress()
									&& !Thread.interrupted()) {

								anmiHandler.post(new Runnable() {
									@Override
									public void run() {
										progressView
												.setProgress(progressView
														.getProgress() + 10);
									}
								});
								SystemClock.sleep((long) 250);
							}
						}
					});

					updateThread.start();
				}
				progressView.startAnimation();
			}
		}, delay);
	}

	private void initBroReceiver() {
		bleReceiver = new BleSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalsaria.cosmetic.ble.status.change"); // 只有持有相同的action的接受者才能接收此广播
		// Adapter state changes let the receiver prompt the user when Bluetooth is off and
		// reconnect once it is turned on.
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		mActivity.registerReceiver(bleReceiver, filter);
	}

	private void initView() {
		setLayout();
		vScoreTv = (TextView) ViewFinder.findViewById(view,
				R.id.score_value);
		vZiWaiXianTv = (TextView) ViewFinder.findViewById(view,
				R.id.ziwaixian_value);
		vContentTv = (TextView) ViewFinder.findViewById(view,
				R.id.content_tv);
		vScoreTitleTv = (TextView) ViewFinder.findViewById(view,
				R.id.score_title);
		vTimeTitleTv = (TextView) ViewFinder.findViewById(view,
				R.id.score_title_tv);
		vTipsTv = (TextView) ViewFinder.findViewById(view, R.id.sunshine_tips);
		npb = (NumberProgressBar) ViewFinder
				.findViewById(view, R.id.numberbar1);
		npb.setOnProgressBarListener(this);
	}

	/**
	 * 设置布局
	 */
	private void setLayout() {
		RelativeLayout tuanLayout = (RelativeLayout) view
				.findViewById(R.id.tu_an_layout);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tuanLayout.getLayoutParams();
		param.width = UIApplication.screenWidth;
		// Keeps the banner at a 64:41 aspect ratio; for a 1080 px wide screen the height is 1080 *
		// 41 / 64 = 691 after integer division.
		param.height = (UIApplication.screenWidth * 41) / 64;
		tuanLayout.setLayoutParams(param);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initBlue() {
		final BluetoothManager bluetoothManager = (BluetoothManager) mActivity
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// Without an adapter nothing is set up, so mBLE stays null and onDestroy skips the
		// Bluetooth cleanup.
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// 设备支持蓝牙时初始化并连接
		if (mBluetoothAdapter != null) {
			mBLE = new BluetoothLeClass(mActivity);
			if (!mBLE.initialize()) {
				Toast.makeText(mActivity,
						res.getString(R.string.ble_init_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
				mBLE.setOnDataAvailableListener(mOnDataAvailable);
				if (!mBluetoothAdapter.isEnabled()) {
					// 本地设备没打开
					vTipsTv.setText(res.getString(R.string.open_ble));
				} else {
					// 设备蓝牙打开 直接扫描设备
					vTipsTv.setText(res.getString(R.string.ble_connecting_two));
					// With no bound address cached, a scan finds the device by name; otherwise the
					// cached address is connected directly.
					if (TextUtils.isEmpty(mBleAddress)) {
						scanLeDevice(true);
					} else {
						mBLE.connect(mBleAddress);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBLE != null) {
			// Teardown order: stop scanning, turn off notifications, then disconnect and close the
			// GATT link.
			scanLeDevice(false);
			mBLE.setCharacteristicNotification(mNotifyCharacteristic, false);
			mBLE.disconnect();
			mBLE.close();
			mBLE.refreshDeviceCache();
		}
		if (bleReceiver != null) {
			mActivity.unregisterReceiver(bleReceiver);
		}
		// Clearing every handler cancels pending work such as the 100 s scan stop and the 3 s
		// delayed write, so nothing runs against the destroyed fragment.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (contentHandler != null) {
			contentHandler.removeCallbacksAndMessages(null);
		}
		if (anmiHandler != null) {
			anmiHandler.removeCallbacksAndMessages(null);
		}
		if (delayHandler != null) {
			delayHandler.removeCallbacksAndMessages(null);
		}
	}

	/** 扫描蓝牙广播 */
	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// The timed stop is posted before the scan starts, so a scan that never finds the
			// device still ends after SCAN_PERIOD.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);

			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * 扫描回调
	 */
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Work is moved onto contentHandler, created in onCreate, before connecting; scanning
			// stops after the first device with the matching name so only one connect is issued.
			contentHandler.post(new Runnable() {

				@Override
				public void run() {
					if (device != null && device.getName() != null) {
						if (device.getName().equals("SKINII")) {
							// 连接设备
							mBLE.connect(device.getAddress());
							scanLeDevice(false);
						}
					}
				}
			});
		}
	};

	// 系统回调
	private class BleSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.jalsaria.cosmetic.ble.status.change")) {
				// Default 1 is BluetoothProfile.STATE_CONNECTING, so a broadcast without the extra
				// matches neither branch and is ignored.
				int state = intent.getIntExtra("status", 1);
				if (state == BluetoothProfile.STATE_CONNECTED) {
					isDisConnect = false;
					vTipsTv.setText(res.getString(R.string.connnect_sucess_tips));
					npb.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(mBleAddress)) {
						scanLeDevice(false);
					}
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					// Reconnects only on the first disconnect after a connection, either by
					// rescanning or by the cached address.
					if (!isDisConnect) {
						if (TextUtils.isEmpty(mBleAddress)) {
							scanLeDevice(true);
						} else {
							mBLE.connect(mBleAddress);
						}
					}
					isDisConnect = true;
				}
			} else if (intent.getAction().equals(
					BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Default 1 is not STATE_ON, so a missing extra falls to the else branch and shows
				// the prompt to turn Bluetooth on.
				final int state = intent
						.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1);
				if (state == BluetoothAdapter.STATE_ON) {
					vTipsTv.setText(res.getString(R.string.ble_connecting_two));
					if (TextUtils.isEmpty(mBleAddress)) {
						scanLeDevice(true);
					} else {
						mBLE.connect(mBleAddress);
					}
				} else {
					vTipsTv.setText(res.getString(R.string.open_ble));
				}
			}
		}
	}

	/**
	 * 查询到服务
	 */
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			// Called once discovery finishes; from here displayGattServices picks the
			// characteristic that the rest of the exchange uses.
			displayGattServices(mBLE.getSupportedGattServices());
		}
	};

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// Only a service whose UUID starts with 0000fff0 is searched, and within it only a
		// characteristic starting with 0000fff5.
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			// 蓝牙服务
			if (gattService.getUuid().toString().startsWith("0000fff0")) {
				// 在此处开始分析成特征
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					Log.i("linwb",
							"uuid1 = " + gattCharacteristic.getUuid() + "");
					// 返回的特征
					if (gattCharacteristic.getUuid().toString()
							.startsWith("0000fff5")) {
						// The same characteristic is used for notifications and for every write,
						// so writeToBle works only after this assignment.
						mBLE.setCharacteristicNotification(gattCharacteristic,
								true);
						this.mNotifyCharacteristic = gattCharacteristic;
						writeCharacteristic = gattCharacteristic;
						// 写入
						delayHandler.postDelayed(new Runnable() {

							// This fixed command is written 3 s after discovery, after the time
							// write below, which goes out at once.
							@Override
							public void run() {
								writeToBle(new byte[] { 0x01, (byte) 0xff, 0x02, 0x00, 0x10, 0x00, 0x20, 0x00,0x01, 0x2C });
							}
						}, 3000);

						setBleTime(gattCharacteristic);
					}
				}
			}
		}
	}

	private void setBleTime(BluetoothGattCharacteristic writeCharacteristic) {
		// Sends the current Unix time in seconds, converted to hex by longToHex, after the fixed
		// prefix 010102.
		byte[] result = SkinDataUtils
				.hexStringToBytes("010102"
						+ SkinDataUtils.longToHex(System
								.currentTimeMillis() / 1000));
		writeCharacteristic.setValue(result);
		mBLE.writeCharacteristic(writeCharacteristic);
	}

	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			LogUtil.i("linwb4", "aaaaaaaaaa");
		}

		@Override
		public void onChangeCharactertistic(final BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic) {
			// Checked first so no reply is parsed after the result has been shown.
			if (isFinish) {
				return;
			}
			final byte[] value = characteristic.getValue();
			// The reply bytes become lowercase hex, two digits per byte; anything shorter than 4
			// bytes (8 digits) is ignored.
			String dateString = new String(Hex.encodeHex(value));
			if (TextUtils.isEmpty(dateString) || dateString.length() < 8) {
				return;
			}
			String biaoZhiValue = dateString.substring(0, 4);
			// 返回要读取的的条数
			if (biaoZhiValue.equals("0301")) {
				String numberValue = dateString.substring(4, 8);
				LogUtil.i("linwb4", "number = " + numberValue);
				// Digits 4 to 8 are read as a hex integer giving the record count.
				totalNumber = SkinDataUtils.parseHexInt(numberValue);
				LogUtil.i("linwb4", "number2 = " + totalNumber);
				// With records present, the 0302 request is written with a timestamp from
				// getCurrentNMinlls(6); with none, a fixed 6-byte command is written.
				if (totalNumber > 0) {
					// 获取数据
					String writeString = "0302"
							+ SkinDataUtils.longToHex(SkinDataUtils
									.getCurrentNMinlls(6));
					byte[] sendByte = SkinDataUtils.hexStringToBytes(writeString);
					writeToBle(sendByte);
				} else {
					byte[] bytes = new byte[] { 0x03, (byte) 0x80, 0x00, 0x00,
							0x00, 0x00 };
					writeToBle(bytes);
				}
			} else if (biaoZhiValue.equals("0302")
					|| biaoZhiValue.equals("0340")) {
				// Layout used here: digits 0–4 marker, 4–12 first timestamp, 12–22 first data,
				// 22–30 second timestamp, 30 to end second data.
				String timeValue = dateString.substring(4, 12);
				// A reply repeating the previous timestamp is neither counted nor acknowledged.
				if (!beforeTime.equals(timeValue)) {// 如果当前时间不等于上一次时间
					if (!TextUtils.isEmpty(dateString)
							&& dateString.length() > 30) {
						// Both records share one scale, the gap between the two timestamps in
						// seconds; a reply of 30 digits or fewer is acknowledged without adding
						// any minutes.
						String timeValueTwo = dateString.substring(22, 30);
						long oneTimeValue = SkinDataUtils.parseHexLong(dateString
								.substring(4, 12));
						long twoTimeValue = SkinDataUtils
								.parseHexLong(timeValueTwo);
						LogUtil.i("lee", "one ==== " + oneTimeValue + " two = + "
								+ twoTimeValue);
						String dataValueOne = dateString.substring(12, 22);
						int ziwaixianValueOne = getZiWaiXian(dataValueOne,
								twoTimeValue - oneTimeValue);
						timeArrays.add(timeValue);
						ziwaiTimeArrays.add(ziwaixianValueOne);
						ziWaiXianTotalMin = ziWaiXianTotalMin + ziwaixianValueOne;
						// A second timestamp starting with 000 means no second record, so only the
						// first is stored.
						if (!timeValueTwo.startsWith("000")) {
							String dataValueTwo = dateString.substring(30,
									dateString.length());
							int ziwaixianValueTwo = getZiWaiXian(dataValueTwo,
									twoTimeValue - oneTimeValue);
							timeArrays.add(timeValueTwo);
							ziwaiTimeArrays.add(ziwaixianValueTwo);
							ziWaiXianTotalMin = ziWaiXianTotalMin + ziwaixianValueTwo;
						}
						LogUtil.i("jifu", "-22222222222222--=="
								+ ziWaiXianTotalMin);
					}
					// Each new record is acknowledged by echoing its timestamp after 0340.
					String writeString = "0340" + timeValue;
					byte[] sendByte = SkinDataUtils.hexStringToBytes(writeString);
					writeToBle(sendByte);
					if (currentProcessNumber < 99) {
						if (totalNumber > 100) {
							runProcessView(1);
						} else {
							// The step is 100 / totalNumber in integer division; for 20 records
							// each adds 5, and above 100 records each adds 1.
							runProcessView(100 / totalNumber);
						}
					}
				}
				// Updated even for a skipped duplicate so the comparison always uses the latest
				// reply.
				beforeTime = timeValue;
			} else if (biaoZhiValue.equals("03ff")) {
				// isFinish is already false here because of the early return, so changeViewShow
				// runs once and the flag then blocks everything after.
				if (!isFinish) {
					changeViewShow();
				}
				isFinish = true;
			} else if (biaoZhiValue.equals("01ff")) {
				// The reply ending in ff after the time write starts the data exchange by writing
				// 0301 with a timestamp from getCurrentNMinlls(6).
				if (isSetTimeFrist) {
					// 第一次设置时间
					String writeString = "0301"
							+ SkinDataUtils.longToHex(SkinDataUtils
									.getCurrentNMinlls(6));
					LogUtil.i("jifu", "时间" + writeString);
					byte[] sendByte = SkinDataUtils.hexStringToBytes(writeString);
					writeToBle(sendByte);
					isSetTimeFrist = false;
				}
			}

		}

	};

	/**
	 * This relies on writeCharacteristic, which displayGattServices assigns when it finds the
	 * characteristic.
	 */
	private void writeToBle(byte[] bytes) {
		writeCharacteristic.setValue(bytes);
		mBLE.writeCharacteristic(writeCharacteristic);
	}

	private void runProcessView(final int number) {
		// UI changes are posted to the activity's main thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				npb.incrementProgressBy(number);
				// Only a step of 100, which happens when totalNumber is 1, hides the bar here;
				// otherwise changeViewShow hides it.
				if (number == 100) {
					npb.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 根据紫外线值获取分钟数
	 */
	private int getZiWaiXian(String value, long chaTime) {
		// Each record is worth a number of minutes. The base depends on the UV band: 3-5 gives 5,
		// 6-7 gives 8, 8-10 gives 15, 11 and above gives 24, and below 3 gives 0. The base is then
		// scaled by min(chaTime, 300) / 300. For example, UV 6 with a 150 s gap gives (int)(8 *
		// 0.5) = 4.
		int ZiWaiXian = 0;
		// Values shorter than 2 digits give 0 minutes, and lastZiWaiXianValue is then left
		// unchanged.
		if (!TextUtils.isEmpty(value) && value.length() >= 2) {
			double changTimeValue = 0;
			// Gaps above 300 s count as a full record, so the scale never goes above 1.
			if (chaTime > 300) {
				changTimeValue = 1;
			} else {
				changTimeValue = chaTime / 300.0;
			}
			// 当前开始位置两位标识紫外线强度
			String ziWaiXian = value.substring(0, 2);
			int ziWaiValue = SkinDataUtils.parseHexInt(ziWaiXian);
			// Every call overwrites this, so after all records it holds the UV value of the last
			// record parsed, which changeViewShow shows and sends to the server.
			lastZiWaiXianValue = ziWaiValue;
			if (2 < ziWaiValue && ziWaiValue < 6) {
				ZiWaiXian = (int) (5 * changTimeValue);
			} else if (ziWaiValue > 5 && ziWaiValue < 8) {
				ZiWaiXian = (int) (8 * changTimeValue);
			} else if (ziWaiValue > 7 && ziWaiValue < 11) {
				ZiWaiXian = (int) (15 * changTimeValue);
			} else if (ziWaiValue > 10) {
				ZiWaiXian = (int) (24 * changTimeValue);
			}
		}
		return ZiWaiXian;
	}

	private void changeViewShow() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Adding 100 fills the bar no matter how far the records took it before it is
				// hidden.
				npb.incrementProgressBy(100);
				npb.setVisibility(View.GONE);
				vTipsTv.setVisibility(View.GONE);
				vZiWaiXianTv.setVisibility(View.VISIBLE);
				LogUtil.i("test", "紫外线强度 = " + lastZiWaiXianValue);
				vZiWaiXianTv.setText(res.getString(R.string.ziwaixian_strong)
						+ lastZiWaiXianValue);
				vScoreTitleTv.setVisibility(View.VISIBLE);
				vTimeTitleTv.setVisibility(View.VISIBLE);
				// UV below 3 shows the safe message in green and hides the minutes line; otherwise
				// the remaining minutes from calculateOverMin are shown, truncated to an int.
				if (lastZiWaiXianValue < 3) {
					vTimeTitleTv
							.setText(res.getString(R.string.ziwaixian_strong_save));
					vTimeTitleTv.setTextColor(0xff59b452);
					vScoreTitleTv.setVisibility(View.GONE);
				} else {
					vScoreTitleTv.setVisibility(View.VISIBLE);
					vTimeTitleTv.setTextColor(0xff9a9a9a);
					int min = (int) calculateOverMin();
					vScoreTitleTv.setText(min + res.getString(R.string.store_two));
				}

				LogUtil.i("lee", "ziWaiXianTotalMin=" + ziWaiXianTotalMin);
				// The percentage is total minutes over 48; for 12 minutes that is 12 / 48 * 100 =
				// 25.0, then passed through saveOneNumber before the percent sign is added.
				double proCent = (ziWaiXianTotalMin / 48.0) * 100;
				double zishu = SkinBluetoothUtil.saveOneNumber(proCent);
				zhishuValueString = zishu + "%";
				vScoreTv.setText(res.getString(R.string.take_in) + ":"
						+ zhishuValueString);
				doGetUVSubject(lastZiWaiXianValue);
				stopProcessAnim();
				// The host receives the same list objects this fragment filled, not copies.
				mCallback.onArticleSelected(zishu, timeArrays, ziwaiTimeArrays);
			}
		});
	}

	/**
	 * 根据紫外线值 多少拿到对应的荐肤小建议
	 * 
	 * @param ziwaixianZhishu
	 */
	private void doGetUVSubject(int ziwaixianZhishu) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://skinapp.example/api/text/uv/");
		vrp.addParam("uv", String.valueOf(ziwaixianZhishu));
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						LogUtil.i("linwb", "res == " + res);
						// Server text is shown when isResultUnableData accepts it; otherwise, and
						// on any request error, the local analysis for the last UV value is shown.
						if (!VolleyRequestParams.isResultUnableData(res)) {
							vContentTv.setText(res);
						} else {
							vContentTv.setText(SkinDataUtils
									.getZiWaiXianAnalyse(mActivity, lastZiWaiXianValue));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						vContentTv.setText(SkinDataUtils
								.getZiWaiXianAnalyse(mActivity, lastZiWaiXianValue));
					}
				});
		VolleyDao.getRequestQueue().add(request);
	}

	@Override
	public void onProgressChange(int current, int max) {
		// Records the bar's current value so record handling can stop adding progress near full.
		this.currentProcessNumber = current;
	}

	// 根据已累计的分钟数计算剩余分钟数
	private double calculateOverMin() {
		double overMian = 0;
		// scoreProprotion is the unused share of the 48-minute budget, scaled by a per-band
		// ceiling of 48, 30, 16 or 10 minutes.
		double scoreProprotion = 1 - (ziWaiXianTotalMin / 48.0);
		if (scoreProprotion > 0) {
			// Example: 12 minutes so far with UV 6 gives (1 - 0.25) * 30 = 22.5, shown as 22; a
			// total of 48 or more gives 0.
			if (2 < lastZiWaiXianValue && lastZiWaiXianValue < 6) {
					overMian = scoreProprotion * 48.0;
			} else if (lastZiWaiXianValue > 5 && lastZiWaiXianValue < 8) {
					overMian = scoreProprotion * 30.0;
			} else if (lastZiWaiXianValue > 7 && lastZiWaiXianValue < 11) {
					overMian = scoreProprotion * 16.0;
			} else if (lastZiWaiXianValue > 10) {
					overMian = scoreProprotion * 10.0;
			}
		} else {
			overMian = 0;
		}
		// The result is kept within 0 to 48 minutes.
		if (overMian > 48) {
			overMian = 48;
		}
		if(overMian < 0){
			overMian = 0;
		}
		return overMian;
	}
}
