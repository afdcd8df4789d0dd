/*
 * Runs the same three-tap scale pairing flow, but drives Bluetooth through a bound BleService and
 * its IBle instead of using the adapter directly. onCreate binds the service and registers
 * mBleReceiver. Once the binding completes, startBleService either scans at once or polls until
 * Bluetooth is switched on. The receiver turns SDK broadcasts into steps: a device with the
 * expected name and signal is connected, its 0000fff4 characteristic gets notifications, and a
 * changed value enables the button once byte 5 shows the complete bits. The later taps reveal the
 * name input and then save the name and address before closing.
 */
package com.jalsaria.hardware.ble.bind;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.BindBleInfo;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SharePreferenceUtil;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class BindBlanceActivity_jizhi extends BaseFragmentActivity implements View.OnClickListener{
	private TextView tipsTv;
	private Button nextBtn;
	// Milliseconds before the delayed task in scanLeDevice stops a scan.
	public static final int BLE_SCAN_TIME = 10000;// 搜索蓝牙10s超时
	private ImageView changeImage;
	private ImageView fristImage;
	private ImageView blanceImage;
	private LinearLayout inputNameView;
	private EditText blanceNameEt;
	private String bleAddress;
	private boolean isBindFinish = false;
	private int index = 0;
	// Stays null until onServiceConnected, so scanLeDevice does nothing if the button is tapped
	// before the binding finishes.
	private IBle mBle;
	private BleService mService;
	private BleGattCharacteristic mBleGattCharacteristic;
	// Last status byte from a characteristic_changed broadcast. It starts at 0x10, where 0x10 &
	// 0x30 gives 0x10, which is not complete.
	private volatile int BYTE5 = 0x10;
	// Set when a matching device is found, then used to fetch services, request notifications,
	// disconnect and save.
	private String mDeviceAddress;
	private final Handler mScanHandler = new Handler();

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			LogUtil.d("BaseFragmentActivity", "----- 服务绑定成功 -----");
			mService = ((BleService.LocalBinder) rawBinder).getService();
			// mBle has to be set before startBleService runs, because every scan call goes through
			// it.
			mBle = mService.getBle();
			startBleService();

		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Only mService is cleared here; mBle keeps its reference.
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bind_blance);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		initView();
		startLinkBlueTooth();
	}

	public void startLinkBlueTooth() {
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// The receiver is registered right after the bind request, with the SDK's own action
		// filter, before the service connection arrives.
		registerReceiver(mBleReceiver, BleService.getIntentFilter());
	}

	private void initView() {
		fristImage = (ImageView) findViewById(R.id.blance_frist_image);
		fristImage.setVisibility(View.VISIBLE);
		changeImage = (ImageView) findViewById(R.id.skin_image);
		blanceImage = (ImageView) findViewById(R.id.skin_image_two);
		tipsTv = (TextView) findViewById(R.id.skin_tips);
		tipsTv.setText("请先站上木薯体脂健康秤");
		nextBtn = (Button) findViewById(R.id.skin_next_btn);
		nextBtn.setOnClickListener(this);
		blanceNameEt = (EditText) findViewById(R.id.blance_input_et);
		inputNameView = (LinearLayout) findViewById(R.id.blance_input);
	}

	private void startBleService() {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Without the BLE feature neither branch runs, so there is no scan and no prompt.
			if (!isBleOpen()) {
				tipsTv.setText("请开启蓝牙");
				// run() is called directly, so the first check happens synchronously here instead
				// of being posted.
				updateThread.run();
			} else {
				forceStartBle();
			}
		}
	}
	
	@SuppressLint("NewApi")
	private boolean isBleOpen() {
		// 初始化蓝牙
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		return mBluetoothAdapter.isEnabled();
	}


	public void forceStartBle() {
		reStart();
	}

	public void reStart() {
		scanLeDevice(true);
	}
	
	// 轮询蓝牙是否已开启，开启后开始扫描
	Runnable updateThread = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBluetoothAdapter = bluetoothManager
						.getAdapter();
				// With no adapter no message is sent, so the polling ends there.
				if (mBluetoothAdapter != null) {
					Message msg = updateBarHandler.obtainMessage();
					if (mBluetoothAdapter.isEnabled()) {
						// arg1 0 means Bluetooth is enabled and 1 means it is still off;
						// updateBarHandler branches on these values.
						msg.arg1 = 0;
					} else {
						msg.arg1 = 1;
					}
					updateBarHandler.sendMessage(msg);
				}
			}
		}
	};

	Handler updateBarHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				// Once Bluetooth is enabled, the scan starts 500 ms later through a new Handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						forceStartBle();
					}
				}, 500);
			} else if (msg.arg1 == 1) {

				// While Bluetooth is still off, updateThread is posted again with no delay, so the
				// check repeats through the message queue until it is on.
				updateBarHandler.post(updateThread);
			}
			super.handleMessage(msg);
		};
	};

	private void scanLeDevice(final boolean enable) {
		if (mBle != null) {
			if (enable) {
				// Each call replaces any pending stop with its own. For example, with a scan
				// started at bind time and another from a tap 7 s later, the scan stops at 17 s.
				mScanHandler.removeCallbacksAndMessages(null);
				mScanHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mBle != null)
							mBle.stopScan();// 扫描蓝牙超时

					}
				}, BLE_SCAN_TIME);
				if (mBle != null)
					mBle.startScan();

			} else {
				if (mBle != null)
					mBle.stopScan();
			}
		}

	}

	private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {// 广播接收器
				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();
					if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
						// 设备不支持BLE，不处理
					} else if ("com.xtremeprog.sdk.ble.device_found"
							.equals(action)) {
						LogUtil.w("BaseFragmentActivity", "---找到可连接的蓝牙列表了---");
						final Bundle extras = intent.getExtras();
						BluetoothDevice device = extras
								.getParcelable("DEVICE");
						// A missing RSSI reads as -100, which fails the -80 threshold in the
						// filter.
						final int rssi = extras.getInt("RSSI", -100);
						final byte[] resource = extras
								.getByteArray("SCAN_RECORD");

						// Resolves to the receiver's own ble_findFilterScan, not to the activity
						// method with the same signature.
						ble_findFilterScan(device, rssi, resource);
					} else if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
						LogUtil.d("BaseFragmentActivity", "BLE_GATT_CONNECTED -- 连接成功");
					} else if ("com.xtremeprog.sdk.ble.service_discovered"
							.equals(action)) {
						LogUtil.i("ble_dbg4", "BLE_GATT_CONNECTED -- 发现服务");
						// Services are looked up by mDeviceAddress, the last device the filter
						// asked to connect to.
						displayGattServices(mBle
								.getServices(mDeviceAddress));// 获取服务列表
					} else if ("com.xtremeprog.sdk.ble.characteristic_changed"
							.equals(action)) {
						byte[] val = intent.getByteArrayExtra("VALUE");
						// Only index 5 is read, so 6 bytes is the minimum; null or shorter values
						// are dropped.
						if (val == null || val.length < 6) {
							return;
						}
						BYTE5 = val[5] & 0xff;
						LogUtil.i("ble_dbg1", "asdd == "+ bleAddress);
						// Both bits 4 and 5 must be set: 0x3A passes, and 0x1A gives 0x10 and does
						// not.
						if((BYTE5 & 0x30) == 0x30){
							if(!isBindFinish){
								changeImage.setImageResource(R.drawable.blance_bind_sucess);
								tipsTv.setText("绑定成功");
								// The only place the button becomes clickable again after the
								// first tap disabled it.
								nextBtn.setClickable(true);
								nextBtn.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
							}
							
						}
					}
				}

				void ble_findFilterScan(BluetoothDevice device, int rssi,
						byte[] resource) {

					if (device != null && device.getName() != null) {
						LogUtil.i("ble_scan", "Ble device " + device.getName()
								+ "   " + device.getAddress());
						// The -80 bound is exclusive. Each matching result requests another
						// connect and overwrites mDeviceAddress.
						if (device.getName().equals("YouXing") && rssi > -80) {

							mDeviceAddress = device.getAddress();
							mBle.requestConnect(device.getAddress());
							LogUtil.i("ble_dbg4", "address = " + mDeviceAddress);
						}
					}
				}

				@SuppressLint("NewApi")
				public void displayGattServices(List<BleGattService> gattServices) {

					if (gattServices != null) {
						for (BleGattService bleGattService : gattServices) {
							Log.i("BaseFragmentActivity",
									"uuid = " + bleGattService.getUuid());
							if (bleGattService.getUuid().toString()
									.startsWith("0000fff0")) {
								List<BleGattCharacteristic> gattCharacteristics = bleGattService
										.getCharacteristics();
								for (BleGattCharacteristic gattCharacteristic : gattCharacteristics) {
									if (gattCharacteristic.getUuid().toString()
											.startsWith("0000fff4")) {
										// The characteristic is kept so that onDestroy can stop
										// its notifications.
										mBleGattCharacteristic = gattCharacteristic;
										mBle.requestCharacteristicNotification(
												mDeviceAddress,
												mBleGattCharacteristic);
									  	}else if(gattCharacteristic.getUuid().toString().startsWith("0000fff5")){			
										}
								}
							}
						}
					}
				}
			};

	@Override
	protected void onDestroy() {
		// Every step sits in one try, so a failure such as unregistering or unbinding is
		// swallowed, the steps after it are skipped, and super.onDestroy still runs.
		try {
			scanLeDevice(false);// 停止扫描
			if (mBle != null) {
				mBle.disconnect(mDeviceAddress);// 断开连接
				mBle.requestStopNotification(mDeviceAddress,
						mBleGattCharacteristic);
			}
			unregisterReceiver(mBleReceiver);
			unbindService(mServiceConnection);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	// Same name and signal filter as the receiver's copy; the receiver calls its own, so this one
	// runs only when called on the activity directly.
	void ble_findFilterScan(BluetoothDevice device, int rssi, byte[] resource) {

		if (device != null && device.getName() != null) {
			LogUtil.i("ble_scan", "Ble device " + device.getName() + "   "
					+ device.getAddress());
			if (device.getName().equals("YouXing") && rssi > -80) {

				mDeviceAddress = device.getAddress();
				mBle.requestConnect(device.getAddress());
				LogUtil.i("ble_dbg4", "address = " + mDeviceAddress);
			}
		}
	}
	
	private void saveData(){
		BindBleInfo info = new BindBleInfo();
		// Empty input falls back to a fixed default label; the saved address is mDeviceAddress,
		// which is null if nothing matched.
		if(TextUtils.isEmpty(blanceNameEt.getText().toString())){
			info.setName("木薯体脂健康秤");
		}else{
			info.setName(blanceNameEt.getText().toString());
		}
		info.setAddress(mDeviceAddress);
		String infoString = JSON.toJSONString(info);
		// Stored as JSON under bind_blance_info, then a BindBleEvent is posted and the screen
		// finishes.
		SharePreferenceUtil.getInstance(this).put("bind_blance_info", infoString);
		EventBus.getDefault().post(new BindBleEvent());
		finish();
	}
	
	private void setView(){
		switch (index) {
		// First tap: restarts the scan, clearing the earlier timeout, and disables the button
		// until a completed measurement arrives.
		case 0:
				scanLeDevice(true);
				fristImage.setVisibility(View.GONE);
				changeImage.setVisibility(View.VISIBLE);
				changeImage.setImageResource(R.drawable.blance_up);
				tipsTv.setText("正在绑定");
				nextBtn.setClickable(false);
				nextBtn.setBackgroundResource(R.drawable.cancle_btn);
			break;
		case 1:
			changeImage.setVisibility(View.GONE);
			inputNameView.setVisibility(View.VISIBLE);
			blanceImage.setVisibility(View.GONE);
			tipsTv.setVisibility(View.GONE);
			nextBtn.setText("设定设备名称");
			break;
		// Third tap saves; later taps fall to default and do nothing.
		case 2:
			saveData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_next_btn:
			// setView sees index before the increment, so the first three taps map to steps 0, 1
			// and 2.
			setView();
			index++;
			break;
		default:
			break;
		}
	}
}
