/*
 * Runs one weighing session with a Bluetooth LE body-fat scale and turns its readings into a
 * body-composition record for the selected person. Binding the BLE service leads to a timed scan,
 * which connects to the first matching scale with a strong enough signal. The broadcast receiver
 * mBleReceiver drives every later step: found devices go to ble_findFilterScan, discovered
 * services to displayGattServices, and notified frames to parseByte. A completed frame is turned
 * into a BalanceMeasureEntity, shown, and posted to the server. EventBus events and
 * setCurrentPeople keep the person list, the current person and the target weight in step. An idle
 * timer drops the link once empty-scale frames stop arriving.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.BalanceTipDialog;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.BalanceUserList;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.view.DashView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Hex;

/**
 * 蓝牙测量体重界面
 * 
 */
public class BalanceMeasureActivity_old extends BaseBalanceMeasureActivity implements
		View.OnClickListener {
	/**
	 * Also used as the prefix of the request tags passed to addRequest.
	 */
	private static final String TAG = "BalanceMeasureActivity";

	/**
	 * The target label stays hidden until getTarget makes it visible.
	 */
	private TextView mTargetTextView, mWeightTextView, mFatTextView;

	private TextView mAgainButton, mSaveButton;
	private BalanceMeasureFragment mBalanceMeasureFragment;

	private BalanceBeatFragment mBeatFragment;

	/**
	 * Set when the service binds; mBle stays null until then, which is why scanLeDevice checks it
	 * before scanning.
	 */
	private BleService mService;

	private IBle mBle;

	/** 外设的地址 **/
	private String mDeviceAddress;

	/**
	 * The characteristic whose UUID starts with 0000fff4; notifications on it carry the
	 * measurement frames.
	 */
	private BleGattCharacteristic mBleGattCharacteristic;
	private TextView mBleStateTextView;

	private DashView mDashView;

	/**
	 * Null until a complete frame has been parsed for a selected person; saving needs both this
	 * and peopleEntity.
	 */
	private BalanceMeasureEntity measure;
	private BalancePeopleListEntity peopleEntity;

	// --------------------------------------------------------------------------
	/** 扫描超时时间 */
	public static final int BLE_SCAN_TIME = 5000;
	/**
	 * The three scan outcomes. bleStatus is -1 while nothing has been decided or after a reset,
	 * and mScanRunnable shows a tip only for BLE_TOO_LONG or BLE_NOT_EXIST.
	 */
	public static final int BLE_TOO_LONG = 1;// < -80
	public static final int BLE_NOT_EXIST = 2; // not found
	public static final int BLE_LINK_SUCCESS = 3; // > -80
	private volatile int bleStatus = -1;

	/** 是否支持BLE */
	private boolean isBleSupport = false;
	/**
	 * Holds byte 5 of the latest notified frame as an unsigned value; bits 4 and 5 of it tell
	 * whether the scale is empty.
	 */
	private volatile int BYTE5 = 0x10;
	/**
	 * Lets the scan-result tip dialog appear once per measuring cycle; setIsFirstMeasure and the
	 * idle handler set it back to true.
	 */
	private boolean isRssi = true;

	/**
	 * Makes the read of the second characteristic happen once, after the first notified frame;
	 * nothing here sets it back.
	 */
	private boolean oneShootReadVersion = true;
	private String headerString = "";
	private BleGattCharacteristic mReadCharacteristic;
	private int realAge = 0;
	public static final int COUNT_EMPTY_MAX = 25;
	/**
	 * Counts back-to-back empty-scale frames and goes back to 0 on any non-empty frame.
	 */
	public volatile int countEmptyNum = 0;

	private float lastWeight = 0;
	/**
	 * False when status bit 1 of the latest frame is set; only then are the full values shown and
	 * sent for analysis.
	 */
	private boolean isOnlyFoot = true;

	private TextView mUserEditTextView;

	/**
	 * 0 means no target weight is known; after a save that state opens the target screen for the
	 * person.
	 */
	private int target = 0; // 目标体重

	// ----------------------------------------------------------------------
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		// Takes the IBle from the binder and starts the support and enabled checks, which lead to
		// the first scan.
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			LogUtil.d(TAG, "----- 服务绑定成功 -----");
			mService = ((BleService.LocalBinder) rawBinder).getService();
			mBle = mService.getBle();
			checkBleService();
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/**
	 * Posted BLE_SCAN_TIME ms after each scan start and removed once a scale is connected.
	 * Example: if only other devices were seen, bleStatus is BLE_NOT_EXIST and the no-scale tip
	 * appears.
	 */
	private Runnable mScanRunnable = new Runnable() {

		@Override
		public void run() {
			if (null != mBle)
				mBle.stopScan();
			if (BLE_LINK_SUCCESS != bleStatus && -1 != bleStatus)
				showBalanceTipDialogWhenRssiLong((BLE_TOO_LONG == bleStatus) ? true
						: false);
		}
	};

	/**
	 * Written from the Timer thread and read from the handler, hence volatile.
	 */
	private volatile int timerCount = 0;
	private BalanceHandler timerHandler = new BalanceHandler();

	/**
	 * Created with the activity, so it runs on the main thread. It gets a message each second once
	 * timerCount reaches 28 and acts on the first one at 35 or more.
	 */
	@SuppressLint("HandlerLeak")
	private class BalanceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Example: when an empty frame is not followed by any other frame, ticks come once a
			// second after a one-second delay. On tick 35 the link is dropped, the timer stops and
			// the status resets for a fresh scan.
			if (msg.what >= 35) {
				timerCount = 0;
				LogUtil.d(TAG, "可以关闭蓝牙服务－－－－－－－－");
				mBle.onlyDisconnect(mDeviceAddress);
				closeTimer();
				bleStatus = -1;
				isRssi = true;
			}
		}
	}

	/**
	 * Re-arms every one-time tip and the completion guard so the next measurement is handled like
	 * the first.
	 */
	private void setIsFirstMeasure() {
		isRssi = true;
		isFirstEmpty = true;
		isBatteryLow = true;
		isWeightBig = true;
		isNotFoot = true;
		isMeasureComplete = false;
	}

	/**
	 * Views must exist before listeners are attached and before binding, because the bind callback
	 * writes to mBleStateTextView.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.balance_acvitity_measure);
		FontManager.changeFonts((LinearLayout) findViewById(R.id.ble_main));
		initView();
		initListener();
		startLinkBlueTooth();
		doGetPeopleLists();

		EventBus.getDefault().register(this);
	}

	private void initView() {

		// The title's right-hand view opens the user list; it stays hidden until a person is set.
		mUserEditTextView = initTab(res.getString(R.string.body_fat_balance),
				true, "  ", R.id.head_title, R.id.head_right);

		mBleStateTextView = (TextView) findViewById(R.id.ble_status);
		mWeightTextView = (TextView) findViewById(R.id.ble_weight);
		mFatTextView = (TextView) findViewById(R.id.ble_fat);
		mDashView = (DashView) findViewById(R.id.ble_dash);

		mAgainButton = (TextView) findViewById(R.id.again_button);
		mSaveButton = (TextView) findViewById(R.id.save_button);
		mTargetTextView = (TextView) findViewById(R.id.ble_);
		mTargetTextView.setVisibility(View.GONE);
		mUserEditTextView.setVisibility(View.GONE);
		mBalanceMeasureFragment = BalanceMeasureFragment.newInstance("measure");
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.weight_values_layout, mBalanceMeasureFragment,
				"measure");
		// Committing with state loss allowed means the fragments are added even if the activity
		// state has already been saved.
		ft.commitAllowingStateLoss();

		mBeatFragment = BalanceBeatFragment.newInstance("record");
		FragmentManager beatFm = this.getSupportFragmentManager();
		FragmentTransaction beatFt = beatFm.beginTransaction();
		beatFt.replace(R.id.weight_record_layout, mBeatFragment, "record");
		beatFt.commitAllowingStateLoss();
	}

	private void initListener() {

		mUserEditTextView.setOnClickListener(this);
		mAgainButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mTargetTextView.setOnClickListener(this);

	}

	/**
	 * When already linked, only the display and the fragment values are cleared. Otherwise a new
	 * scan starts and bleStatus is cleared right after; scan results arrive later as broadcasts on
	 * this same thread, so the reset comes before any of them.
	 */
	private void measureAgain() {

		setIsFirstMeasure();

		if (isBleOpen()) {
			if (bleStatus != BLE_LINK_SUCCESS) {
				checkBleService();
				bleStatus = -1;
			}
			mDashView.cleanProgress();
			mWeightTextView.setText("0.0");
			mBalanceMeasureFragment.setBalanceMeasure(null);
			mBalanceMeasureFragment.setBalanceParam();
		} else {
			bleStatus = -1;
			checkBleService();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ble_:// 目标
			if (null != peopleEntity) {
				Intent intent = new Intent(BalanceMeasureActivity_old.this,
						BalanceTargetActivity.class);
				intent.putExtra("Balance_People_Intent", peopleEntity);
				intent.putExtra("Balance_Weight_Intent", target);
				startActivity(intent);

			}
			break;
		case R.id.again_button:// 再次测量
			measureAgain();
			break;
		case R.id.save_button:// 保存
			// Saving needs a network; without one the method returns before the record is checked.
			if (!NetworkChecker.isNetworkAvailable(this)) {
				ToastUtil.show(res.getString(R.string.black_content));
				return;
			}
			if (peopleEntity != null && measure != null)
				postDataMesureRecord(peopleEntity.getPeople_id(), measure);
			else
				ToastUtil.show(res.getString(R.string.please_test));
			break;
		case R.id.head_right:// 设置用户
			// The user list opens only if at least one person is loaded.
			if (!peopleList.isEmpty()) {
				BalanceUserList users = new BalanceUserList();
				users.setPeopleList(peopleList);
				Intent intentData = new Intent(BalanceMeasureActivity_old.this,
						BalanceUsersActivity.class);
				intentData.putExtra("Balance_Users_Intent", users);
				startActivity(intentData);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InlinedApi")
	private void checkBleService() {
		isBleSupport = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		if (isBleSupport) {

			isBleSupport = true;

			if (isBleOpen()) {
				LogUtil.w(TAG, "----会执行两遍么----");
				mBleStateTextView.setText(res
						.getString(R.string.device_searching));
				scanLeDevice(false);
				scanLeDevice(true);
			} else
				mBleStateTextView.setText(res.getString(R.string.open_ble));

		} else {
			mBleStateTextView.setText(res.getString(R.string.notuse_ble));
		}
	}

	// 蓝牙是否打开
	@SuppressLint("NewApi")
	private boolean isBleOpen() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		return bluetoothAdapter.isEnabled();
	}

	// scan------------------------------------------------------
	private void scanLeDevice(boolean isEnable) {
		if (null != mBle)
			if (isEnable) {
				LogUtil.d(TAG, "----扫描启动----");
				timerHandler.removeCallbacks(mScanRunnable);
				timerHandler.postDelayed(mScanRunnable, BLE_SCAN_TIME);
				mBle.startScan();
			} else {
				LogUtil.d(TAG, "----扫描结束----");
				mBle.stopScan();
			}
	}

	private boolean isFirstEmpty = true;

	/**
	 * The status ranks LINK_SUCCESS above TOO_LONG above NOT_EXIST. Example: another device is
	 * seen (NOT_EXIST), then the scale at -90 (TOO_LONG), then another device, and the status
	 * stays TOO_LONG for the timeout dialog.
	 */
	void ble_findFilterScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (null != device && null != device.getName()) {
			LogUtil.i(TAG, "Ble device " + device.getName() + "   "
					+ device.getAddress() + "  " + rssi);

			// Youxing
			if (device.getName().equals("YouXing")) {
				// -80 itself counts as close enough. The connect is requested first, then the scan
				// stops and the pending timeout is removed, so no tip dialog follows.
				if (rssi >= -80) {
					LogUtil.i(TAG, "--- rssi > -80 ---");
					mBle.requestConnect(device.getAddress());
					this.mDeviceAddress = device.getAddress();
					scanLeDevice(false);
					bleStatus = BLE_LINK_SUCCESS;
					timerHandler.removeCallbacks(mScanRunnable);
				} else {
					LogUtil.i(TAG, "--- rssi < -80 ---");
					bleStatus = (BLE_LINK_SUCCESS != bleStatus) ? BLE_TOO_LONG
							: bleStatus;
				}
			} else if (bleStatus != BLE_LINK_SUCCESS) {
				bleStatus = (BLE_TOO_LONG != bleStatus) ? BLE_NOT_EXIST
						: bleStatus;
				LogUtil.i(TAG, "--- not found youxing ---");
			}

		}
	}

	/**
	 * Shows at most one tip per cycle because isRssi is cleared first. Only the too-far dialog
	 * gets a click listener that closes it, and the same text is also put on the status line.
	 */
	private void showBalanceTipDialogWhenRssiLong(boolean rssi_long) {
		if (isRssi) {
			isRssi = false;
			final BalanceTipDialog mDialog = new BalanceTipDialog(
					BalanceMeasureActivity_old.this);
			String temp = (rssi_long) ? res.getString(R.string.balance_too_far)
					: res.getString(R.string.no_balance_around);
			mDialog.setTipString(temp);
			if (rssi_long)
				mDialog.setOnclickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			mDialog.show();
			mBleStateTextView.setText(temp);
		}
	}

	/**
	 * Only services whose UUID starts with 0000fff0 are searched for characteristics. Notification
	 * is requested again after the loop, using whichever fff4 characteristic was stored last.
	 */
	public void displayGattServices(List<BleGattService> gattServices) {
		if (gattServices == null)
			return;
		String uuid = null;
		int size = gattServices.size();
		for (int i = 0; i < size; i++) {
			BleGattService bleGattService = gattServices.get(i);
			if (null != bleGattService) {
				uuid = bleGattService.getUuid().toString();
				if (uuid.startsWith("0000fff0")) {
					List<BleGattCharacteristic> gattCharacteristics = bleGattService
							.getCharacteristics();
					displayGattCharacteristic(gattCharacteristics);
				}
			}
		}
		mBle.requestCharacteristicNotification(mDeviceAddress,
				mBleGattCharacteristic);

	}

	private void displayGattCharacteristic(
			List<BleGattCharacteristic> gattCharacteristics) {
		if (null == gattCharacteristics) {
			return;
		}
		String uuid = null;
		int size = gattCharacteristics.size();
		for (int i = 0; i < size; i++) {
			BleGattCharacteristic gattCharacteristic = gattCharacteristics
					.get(i);
			if (null == gattCharacteristic) {
				// The first null entry ends the search, so characteristics after it are not looked
				// at.
				break;
			}
			uuid = gattCharacteristic.getUuid().toString();
			if (uuid.startsWith("0000fff4")) {
				this.mBleGattCharacteristic = gattCharacteristic;
				LogUtil.w(TAG, "---- mBleGattCharacteristic ----");
			} else if (uuid.startsWith("0000fff5")) {
				this.mReadCharacteristic = gattCharacteristic;
				LogUtil.w(TAG, "---- mReadCharacteristic ----");
			}
		}
		mBle.requestCharacteristicNotification(mDeviceAddress,
				mBleGattCharacteristic);

	}

	// ble scan--------------------------------------------------end
	private void tipDialogShow(String tip) {
		final BalanceTipDialog tipDialog = new BalanceTipDialog(
				BalanceMeasureActivity_old.this);
		tipDialog.setTipString(tip);
		tipDialog.show();
	}

	/** 空闲时关闭蓝牙连接的定时器 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * closeTimer runs first, so only one timer exists, and each call starts the count again at 0.
	 * Each empty frame therefore pushes the disconnect back by a full period.
	 */
	private void initTimer() {
		closeTimer();
		mTimer = new Timer();
		timerCount = 0;
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				Log.d(TAG, "timer + ----" + timerCount);
				timerCount++;

				// Ticks below 28 send nothing; the handler itself acts only from 35 on.
				if (timerCount >= 28) {
					timerHandler.sendEmptyMessage(timerCount);
				}
			}
		};
		mTimer.schedule(mTimerTask, 1000, 1000);

	}

	private void closeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

	}

	/**
	 * Shown when a frame completes but no person is selected; the click loads the person list
	 * again.
	 */
	private void showUserDialog() {
		final BalanceTipDialog mDialog = new BalanceTipDialog(
				BalanceMeasureActivity_old.this);
		mDialog.setTipString(res.getString(R.string.load_list_failure));
		mDialog.setOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doGetPeopleLists();
			}
		});
		mDialog.show();

	}

	private boolean isBatteryLow = true;
	private boolean isWeightBig = true;
	private boolean isNotFoot = true;
	private boolean isMeasureComplete = false;

	/**
	 * Frame layout: byte 5 holds status bits, bytes 6 to 7 the weight in tenths of a kg, and bytes
	 * 8 to 9 the resistance, both high byte first. Frames shorter than 10 bytes or with another
	 * header are ignored.
	 */
	private void parseByte(byte[] by) {
		if (by.length < 10) {
			LogUtil.d(TAG, "lenght < 10");
			return;
		}
		/** 前 3 字节固定为 0x5A，第 4 字节为 0x01 */
		if (by[0] == 0x5A && by[1] == 0x5A && by[2] == 0x5A && by[3] == 0x01) {
			LogUtil.e(TAG, "byte === " + new String(by));

			// 状态字节
			byte byte2 = by[5];
			// Bit 0 means low battery, bit 1 feet not bare, bit 2 overload, and bits 4 and 5 give
			// the phase.
			int bit0 = byte2 & 1;
			int bit1 = byte2 & 2;
			int bit2 = byte2 & 4;
			int bit3 = byte2 & 8;
			int bit45 = byte2 & 0x30;
			// bit0-bit1----------------------------------------------start
			if (bit0 == 0x01) // 电池电量过低
			{
				LogUtil.d(TAG, "Byte2 bit0 －battery low");
				headerString = res.getString(R.string.prower_low);

				// Each of these tips is shown once per cycle until setIsFirstMeasure re-arms it.
				if (isBatteryLow) {
					tipDialogShow(res.getString(R.string.prower_low_tip));
					isBatteryLow = false;
				}
			}

			if (bit2 == 0x04) // 体重超载
			{
				LogUtil.d(TAG, "Byte2 bit2 －weight overflow");
				if (isWeightBig) {
					tipDialogShow(res.getString(R.string.overweight_tip));
					isWeightBig = false;
				}
			}
			if (bit1 == 0x02) { // 未光脚
				isOnlyFoot = false;
				if (isNotFoot) {
					tipDialogShow(res.getString(R.string.no_guangjiao));
					isNotFoot = false;
				}
			} else
				isOnlyFoot = true;
			// weight--------------------------------------------------start
			int byte1_h = by[6] & 0xff;

			byte1_h &= 0xff;
			byte1_h <<= 8;
			byte1_h &= 0xff00;
			LogUtil.d(TAG, "weight_h =" + byte1_h);
			int byte1_l = by[7] & 0xff;

			// Example: by[6]=0x02 and by[7]=0x8A give 0x028A = 650, which is 65.0 kg.
			int weight = (byte1_h | byte1_l) & 0xffff;
			LogUtil.d(TAG, "weight =" + weight);
			// 体重单位是0.1kg
			double nowWeight = weight * 1f / 10;
			// The US locale keeps a dot as the decimal sign, so Double.valueOf can read au back
			// below.
			String au = String.format(Locale.US, "%03.1f", nowWeight);
			LogUtil.d(TAG, "realweight =" + au);

			// resistance--------------------------------------------------start
			int resistance_h = by[8] & 0xff;

			resistance_h &= 0xff;
			resistance_h <<= 8;
			resistance_h &= 0xff00;
			int resistance_l = by[9] & 0xff;

			// Example: by[8]=0x01 and by[9]=0xF4 give 0x01F4 = 500.
			int resistance = (resistance_h | resistance_l) & 0xffff;

			LogUtil.d(TAG, "resistance=  " + String.format("%#4x", resistance)
					+ "  dec: " + resistance);

			// Phase 0x00 means the scale is empty and restarts the idle timer; any other phase
			// stops it. The empty text is skipped until the first non-empty frame of the cycle has
			// cleared isFirstEmpty.
			if (bit45 == 0x00) {
				LogUtil.e(TAG, "---这是个空秤---");
				if (!isFirstEmpty)
					mBleStateTextView.setText(res
							.getString(R.string.blance_kong));
				initTimer();

			} else {
				LogUtil.e(TAG, "---这不是个空秤---");
				isFirstEmpty = false;
				closeTimer();
			}

			// 0x20 means a measurement is running and 0x30 that it has finished; 0x10 changes no
			// text.
			if (bit45 == 0x20) {
				if (!isMeasureComplete)
					mBleStateTextView
							.setText(res.getString(R.string.blance_ing));
			} else if (bit45 == 0x30) {
				LogUtil.w(TAG, "---- 测量完成 ----");
				if (!isMeasureComplete) {
					mBleStateTextView.setText(res
							.getString(R.string.blance_test_finish));
					// Returning before isMeasureComplete is set lets a later finished frame still
					// be accepted. Example: 150.1 is dropped, 150.0 is kept.
					if (Double.valueOf(au) > 150) {
						Log.e(TAG, "单次  体重过大值过滤：" + au);
						return;
					}

					// Set before any result is worked out, so repeated finished frames are ignored
					// until measureAgain.
					isMeasureComplete = true;
					BalanceDao.setWeightAnimation(au, mWeightTextView,
							mDashView);

					if (peopleEntity == null) {
						LogUtil.w(TAG, "---- peopleEntity null---");
						if (NetworkChecker.isNetworkAvailable(this)) {
							showUserDialog();
						}

					} else {
						int sex = Integer.parseInt(peopleEntity
								.getPeople_sex());
						int height = Integer.parseInt(peopleEntity
								.getPeople_height());

						// The age from the fragment is used when it is non-zero; otherwise the
						// year difference from the birthday is used.
						if (mBalanceMeasureFragment != null)
							realAge = mBalanceMeasureFragment.getRealAge();
						realAge = (realAge == 0) ? getRealAge() : realAge;

						measure = BalanceDao.parseValue(sex, height, nowWeight,
								realAge, resistance * 1.0);

						mFatTextView.setText(measure.getFat());
						mFatTextView.setText(BalanceParamsLogic.compareFat(
								measure, sex, realAge).getTxt());
						// With feet not bare only the weight is shown, and nothing is filled into
						// the fragment or posted for analysis.
						if (!isOnlyFoot) {
							mWeightTextView.setText(measure.getWeight());
						} else {
							// 显示数值
							fillValues(measure);
							// 量体脂报告
							postDataMesureAnalsy(peopleEntity.getPeople_id(),
									measure);
							// 与上次体重差距过大时提示
							lastWeight = getLastWeight();
							// The tip needs a stored weight above 10 kg and a change of more than
							// 2 kg. Example: 60.0 before and 62.5 now give a difference of 2.5,
							// which shows the tip.
							if (lastWeight > 10) {
								if (Math.abs(nowWeight - lastWeight) > 2) {
									tipDialogShow(res
											.getString(R.string.blance_testfinish_tip));
								}
							}
						}

					}
				}
			}
		}

	}

	/**
	 * The age is the difference of calendar years only. A birthday later in the current year
	 * already counts as a full year. If the birthday fails to parse, 0 is returned.
	 */
	private int getRealAge() {

		String data = peopleEntity.getPeople_birthday();
		// The pattern is all digits, so the locale has no effect on parsing.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date = null;
		int age = 0;
		try {
			date = df.parse(data);
			Calendar calendar = new GregorianCalendar();
			calendar.clear();
			calendar.setTime(date);
			age = Calendar.getInstance().get(Calendar.YEAR)
					- calendar.get(Calendar.YEAR);
			LogUtil.d(TAG, "---------" + age);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return age;
	}

	public float getLastWeight() {
		PreferenceManager.getDefaultSharedPreferences(this);
		lastWeight = 0;
		return lastWeight;
	}

	/**
	 * EventBus calls this method on the main thread because of its name, so views can be changed
	 * directly.
	 */
	public void onEventMainThread(BalanceEvent be) {
		if (null != be)
			switch (be.getType()) {
			case 1: // 新增用户并设为当前用户
				// A type 1 event without a person closes the activity.
				if (null != be.getBalance()) {
					peopleEntity = be.getBalance();
					peopleList.add(be.getBalance());

					mBalanceMeasureFragment.setPeopleEntity(peopleEntity);
					mUserEditTextView.setVisibility(View.VISIBLE);
				} else
					finish();
				break;
			case 2: // 目标体重
				// A target of 0 is ignored, so the current label stays.
				if (0 != be.getTarget()) {
					target = be.getTarget();
					mTargetTextView.setText(String.valueOf(target) + "kg");
				}
				break;
			case 5: // 删除用户
				handleEventForDelUser(be.getBalance(), false);
				break;

			case 6: // 添加用户
				if (null != be.getBalance())
					peopleList.add(be.getBalance());
				break;

			case 7: // 更新用户
				handleEventForDelUser(be.getBalance(), true);
				break;
			case 8: // 选择用户
				handleEventForSelect(be.getBalance());
				break;

			default:
				break;
			}
	}

	// 指定选择用户----------------------------------------------------------------start
	private void handleEventForSelect(BalancePeopleListEntity be) {
		if (null != be) {
			int size = peopleList.size();
			int position = -1;
			for (int i = 0; i < size; i++) {
				if (be.getPeople_id().equals(peopleList.get(i).getPeople_id())) {
					position = i;
					break;
				}
			}
			if (position != -1)
				setCurrentPeople(position);
		}
	}

	/**
	 * Used both to delete (showDefault false) and to update (true). An update puts the new entity
	 * back at the same index. If it is the current person, an update replaces it and a delete
	 * clears it.
	 */
	private void handleEventForDelUser(BalancePeopleListEntity be,
			boolean showDefault) {
		if (null != be) {
			int size = peopleList.size();
			int position = -1;
			for (int i = 0; i < size; i++) {
				if (be.getPeople_id().equals(peopleList.get(i).getPeople_id())) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				peopleList.remove(position);
				if (showDefault) {
					peopleList.add(position, be);
				}
			}
			if (null != peopleEntity
					&& be.getPeople_id().equals(peopleEntity.getPeople_id())) {
				peopleEntity = showDefault ? be : null;
				if (null != peopleEntity)
					mBalanceMeasureFragment.setPeopleEntity(peopleEntity);
			}
		}
	}

	// 指定选择用户----------------------------------------------------------------end

	private void fillValues(BalanceMeasureEntity mMeasure) {

		// The measure must be set before setBalanceParam so the fragment works from the new
		// values.
		mBalanceMeasureFragment.setBalanceMeasure(mMeasure);

		mBalanceMeasureFragment.setBalanceParam();

	}

	/**
	 * 量体成份分析
	 */
	public void postDataMesureAnalsy(final String people_id,
			final BalanceMeasureEntity measure) {

		// The parameters are read from measure when the request is sent.
		StringRequest req = new StringRequest(Request.Method.POST,
				"http://api.balance.example:8005/api/record/analyse/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						String analsyString = response;
						LogUtil.w(TAG, "analsyString -- >" + analsyString);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil
								.show((null != error && !TextUtils.isEmpty(error
										.getErrMsg())) ? error.getErrMsg()
										: res.getString(R.string.get_analay_fail));

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("people_id", people_id);
				params.put("record_weight", measure.getWeight());
				params.put("record_bmi", measure.getBmi());
				params.put("record_bmr", measure.getBmr());
				params.put("record_water", measure.getWater());
				params.put("record_fat", measure.getFat());
				params.put("record_age", measure.getAge());
				params.put("record_muscle", measure.getMuscle());
				params.put("record_bone", measure.getBone());

				// The type field tells this analysis request apart from the plain record request,
				// which sends no type.
				params.put("type", "2");
				return params;
			}
		};
		addRequest(TAG + "_postDataMesureAnalsy", req);
	}

	/** 将数据记录量体成份 */
	private void postDataMesureRecord(final String people_id,
			final BalanceMeasureEntity measure) {
		mLoadDialog.show();
		StringRequest req = new StringRequest(Request.Method.POST,
				"http://api.balance.example:8005/api/record/add/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The record text is updated only when the response holds usable data; the
						// success toast is shown either way.
						if (!VolleyRequestParams
								.isResultUnableData(response)) {
							mBeatFragment.setRecordText(response);
						}
						mLoadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.submit_sucess));
						// After a save for a person of type "1" with no target yet, the target
						// screen opens next.
						if (null != peopleEntity
								&& peopleEntity.getPeople_type().equals("1")
								&& target == 0) {
							if (null != peopleEntity) {
								Intent intent = new Intent(
										BalanceMeasureActivity_old.this,
										BalanceTargetActivity.class);
								intent.putExtra("Balance_People_Intent",
										peopleEntity);
								intent.putExtra("Balance_Weight_Intent", target);
								startActivity(intent);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil
								.show((null != error && !TextUtils.isEmpty(error
										.getErrMsg())) ? error.getErrMsg()
										: res.getString(R.string.black_content));

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("people_id", people_id);
				params.put("record_weight", measure.getWeight());
				params.put("record_bmi", measure.getBmi());
				params.put("record_bmr", measure.getBmr());
				params.put("record_water", measure.getWater());
				params.put("record_fat", measure.getFat());
				params.put("record_age", measure.getAge());
				params.put("record_muscle", measure.getMuscle());
				params.put("record_bone", measure.getBone());

				for (String key : params.keySet()) {
					LogUtil.w(TAG, "key == " + key + "  value == "
							+ params.get(key));
				}
				return params;
			}
		};

		addRequest(TAG + "_postDataMesureRecord", req);
	}

	/** 处理设备读出的日期版本 */
	private void dealDeviceDate(String dataString) {

		// A value that is not a decimal integer is only logged.
		try {
			if (Integer.valueOf(dataString) < 2014111100) {
			}
		} catch (NumberFormatException e) {
			LogUtil.w(TAG, "invalid device date: " + dataString);
		}

	}

	@Override
	protected void onDestroy() {

		// One try block covers the whole teardown, so a failing step skips the steps after it. The
		// EventBus unregister and super.onDestroy still run.
		try {
			scanLeDevice(false);
			if (null != mBle) {
				mBle.disconnect(mDeviceAddress);
				mBle.requestStopNotification(mDeviceAddress,
						mBleGattCharacteristic);
			}

			unregisterReceiver(mBleReceiver);
			unbindService(mServiceConnection);
			removeHandlerMessages();

		} catch (Exception e) {
		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Cancels the dash animation, the idle timer, and every queued scan timeout or idle message.
	 */
	private void removeHandlerMessages() {
		mDashView.removeHandlerCallBack();
		closeTimer();
		timerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setCurrentPeople(int position) {
		// An index out of range is logged and ignored.
		if (position >= peopleList.size() || position < 0) {
			LogUtil.e(TAG, "--- 设置当前的用户越界 ---");
			return;
		}
		peopleEntity = peopleList.get(position);
		mBalanceMeasureFragment.setPeopleEntity(peopleEntity);
		// The target weight is requested for the person just chosen.
		doGetDataTarget(BalanceDao.getStringNoMatterEmpty(peopleEntity
				.getPeople_id()));
		if (null != peopleEntity) {
			mUserEditTextView.setVisibility(View.VISIBLE);

			mUserEditTextView
					.setBackgroundResource(R.drawable.icon_side_nologin);
		}
	}

	@Override
	public void setActivieError(String errTip) {

	}

	/**
	 * Binding is asynchronous; scanning begins only in onServiceConnected. The receiver uses the
	 * service's own filter, so it hears every action handled below.
	 */
	@Override
	public void startLinkBlueTooth() {
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
		registerReceiver(mBleReceiver, BleService.getIntentFilter());

	}

	@Override
	public void blankAction() {

	}

	private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			LogUtil.i(TAG, "--- 收到广播 --->" + action);

			if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
				LogUtil.w(TAG, "--- Ble not support ---");

				mBleStateTextView.setText(res.getString(R.string.notuse_ble));

			}
			else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
				LogUtil.w(TAG, "---找到可连接的蓝牙列表了---");
				Bundle bundle = intent.getExtras();
				BluetoothDevice device = (BluetoothDevice) bundle
						.getParcelable("DEVICE");
				// A missing RSSI becomes -100, which is below the -80 limit and counts as too far.
				int rssi = bundle.getInt("RSSI", -100);
				byte[] scanRecord = bundle.getByteArray("SCAN_RECORD");
				ble_findFilterScan(device, rssi, scanRecord);

			} else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
				mBleStateTextView.setText(res.getString(R.string.ble_error));
			}
			// ------------------------------------------------------------------------

			if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
				LogUtil.d(TAG, "BLE_GATT_CONNECTED -- 连接成功");
				mBleStateTextView.setText(res
						.getString(R.string.please_start_test));

			} else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
				LogUtil.d(TAG, "BLE_GATT_CONNECTED -- 连接断开");
				mBleStateTextView.setText(res.getString(R.string.failuer_again));
				bleStatus = -1;
			} else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
				Log.d(TAG, "BLE_GATT_CONNECTED -- 发现服务");

				displayGattServices(mBle.getServices(mDeviceAddress));

			} else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
				LogUtil.w(TAG, "--- 接收数据 ---");
				Bundle bund = intent.getExtras();
				byte[] bytes = bund.getByteArray("VALUE");
				// The empty counter is updated before parseByte, so it counts even frames that
				// parseByte will reject.
				BYTE5 = bytes[5] & 0xff;

				if ((BYTE5 & 0x30) == 0x00) {
					countEmptyNum++;
				} else
					countEmptyNum = 0;

				parseByte(bytes);
				// The version characteristic is read once, after the first notified frame.
				if (oneShootReadVersion) {
					oneShootReadVersion = false;
					mBle.requestReadCharacteristic(mDeviceAddress,
							mReadCharacteristic);
				}
				return;

			} else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
				Bundle bund = intent.getExtras();
				byte[] bytes = bund.getByteArray("VALUE");
				// The bytes become a lower-case hex string, which dealDeviceDate then reads as a
				// decimal number.
				String dataString = new String(Hex.encodeHex(bytes));
				LogUtil.w(TAG, "dataString == " + dataString);

				dealDeviceDate(dataString);
			} else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
				// A failed request clears the status, so measureAgain will scan again.
				bleStatus = -1;
			}

		}
	};

	/**
	 * A positive target is shown in kg; 0 or less shows the plain target label. Either way the
	 * label becomes visible and clickable.
	 */
	@Override
	public void getTarget(int tartgetWeight) {
		target = tartgetWeight;
		LogUtil.w(TAG, "--- tartgetWeight --- " + tartgetWeight);
		mTargetTextView.setVisibility(View.VISIBLE);
		if (target > 0)
			mTargetTextView.setText(target + "kg");
		else
			mTargetTextView.setText(res.getString(R.string.target));
	}
}
