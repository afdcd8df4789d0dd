/*
 * Walks the user through pairing a Bluetooth LE scale in three taps of one button, with the step
 * kept in index. onCreate turns the adapter on, wires a BluetoothLeClass to a service-discovery
 * listener and registers a receiver for connection-state and data broadcasts. The first tap starts
 * a scan, and the scan callback connects to a nearby device with the expected name. Discovered
 * services then get notifications switched on, and incoming data marks the bind as done once the
 * complete bits appear. The second tap shows the name field, and the third stores the name and
 * address and closes the screen.
 */
package com.jalsaria.hardware.ble.bind;

import android.annotation.SuppressLint;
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
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.BindBleInfo;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BindBlanceActivityJizhi extends BaseFragmentActivity implements View.OnClickListener{

	private TextView tipsTv;
	private Button nextBtn;
	private BleSuccessReceiver bleReceiver;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeClass mBLE;
	/**
	 * Scan timeout in milliseconds for the delayed stopLeScan in scanLeDevice, so 100000 means 100
	 * seconds.
	 */
	private static final long SCAN_PERIOD = 100000;
	/**
	 * mHandler carries the scan timeout and contentHandler runs the scan-result checks; onDestroy
	 * clears both.
	 */
	private Handler mHandler;
	/**
	 * Collects every characteristic of the 0000fff0 services seen in displayGattServices and is
	 * never cleared here.
	 */
	private List<BluetoothGattCharacteristic> gattList;
	/**
	 * Address of the device the scan callback last connected to; saveData stores it, and it stays
	 * null if no device matched.
	 */
	private String bleAddress;
	/**
	 * Set once setData sees the complete bits, so the success views are applied only on the first
	 * completed measurement.
	 */
	private boolean isBindFinish = false;
	private Handler contentHandler;
	/**
	 * Step of the three-tap flow; onClick hands setView the value before incrementing it.
	 */
	private int index = 0;
	private ImageView changeImage;
	private ImageView fristImage;
	private ImageView blanceImage;
	private LinearLayout inputNameView;
	private EditText blanceNameEt;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bind_blance);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		initView();
		mHandler = new Handler();
		contentHandler = new Handler();
		gattList = new ArrayList<BluetoothGattCharacteristic>();
		// Without the BLE feature initBlue is skipped, so mBluetoothAdapter and mBLE stay null and
		// scanLeDevice returns early.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			
			initBlue();
		}else{
			tipsTv.setText("您的设备不支持蓝牙4.0");
		}
		initBroReceiver();
	}
	
	private void initView(){
		fristImage = (ImageView) findViewById(R.id.blance_frist_image);
		fristImage.setVisibility(View.VISIBLE);
		changeImage = (ImageView) findViewById(R.id.skin_image);
		blanceImage = (ImageView) findViewById(R.id.skin_image_two);
		tipsTv = (TextView) findViewById(R.id.skin_tips);
		tipsTv.setText("请先站上木薯体脂健康秤");
		nextBtn = (Button) findViewById(R.id.skin_next_btn);
		nextBtn.setOnClickListener(this);
		blanceNameEt = (EditText) findViewById(R.id.blance_input_et);
		inputNameView =   (LinearLayout) findViewById(R.id.blance_input);
	}
	
	private void initBroReceiver(){
		bleReceiver = new BleSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalsaria.cosmetic.ble.status.change");
		filter.addAction("com.jalsaria.cosmetic.ble.getdata_sucess");
		registerReceiver(bleReceiver, filter);
	}
	
	
	// 蓝牙连接状态与数据广播接收器
	private class BleSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// STATE_CONNECTED stops scanning and STATE_DISCONNECTED starts a new scan. Any other value
			// only updates the tip text, and a missing extra reads as 1.
			if (intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change")) {
				int status = intent.getIntExtra("status", 1);
				if(status == BluetoothProfile.STATE_CONNECTED){
					LogUtil.i("ble_dbg4", "连接成功");
					scanLeDevice(false);
				}else if (status == BluetoothProfile.STATE_DISCONNECTED) {
					scanLeDevice(true);
				} else {
					tipsTv.setText("正在连接设备，请稍后..");
				}
			}else if(intent.getAction().equals("com.jalsaria.cosmetic.ble.getdata_sucess")){
				byte[] val = intent.getByteArrayExtra("bytes");
				setData(val);
			}
		}
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initBlue() {
		// 初始化蓝牙
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter != null) {
			// Asks the system to switch Bluetooth on; scanning itself waits for the first tap.
			mBluetoothAdapter.enable();
			mBLE = new BluetoothLeClass(this);
			if (!mBLE.initialize()) {
				Toast.makeText(this, "蓝牙初始化失败", Toast.LENGTH_SHORT).show();
			} else {
				// The discovery listener is attached only when initialize returns true.
				mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks keeps a queued scan timeout or scan result from reaching
		// Bluetooth or the views after teardown.
		mHandler.removeCallbacksAndMessages(null);
		contentHandler.removeCallbacksAndMessages(null);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		if (mBLE != null) {
			mBLE.close();
			mBLE.refreshDeviceCache();
		}
		if (bleReceiver != null) {
			unregisterReceiver(bleReceiver);
		}
	}

	// Device scan callback.
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// The match and connect are posted to contentHandler, which was created in onCreate,
			// so they run on that thread.
			contentHandler.post(new Runnable() {

				@Override
				public void run() {
					Log.i("ble_dbg", "nameaa = " + device.getName() + "uuid = " + device.getUuids());
					// Matches by advertised name and a signal stronger than -80 dBm: -75 passes,
					// and -80 or -85 is ignored. Every matching result calls connect again, and
					// bleAddress keeps the latest address.
					if (device != null && device.getName() != null && device.getName().equals("YouXing")
							&& rssi > -80) {
						Log.i("ble_dbg2", "scan sucess ..............");
						mBLE.connect(device.getAddress());
						bleAddress = device.getAddress();
					}
				}
			});

		}
	};
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

		  @Override
          public void onServiceDiscover(BluetoothGatt gatt) {
                  displayGattServices(mBLE.getSupportedGattServices());
          }
  };

	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		// Null when the device lacks BLE or has no adapter, in which case nothing is scanned or
		// stopped.
		if (mBluetoothAdapter == null) {
			return;
		}
		
		if (enable) {
			// 超时后停止扫描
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

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			// Services and characteristics are chosen by UUID string prefix, and only the 0000fff4
			// characteristic gets notifications enabled.
			if (gattService.getUuid().toString().startsWith("0000fff0")) {
				Log.i("ble_dbg", "uuid1 = "+gattService.getUuid());
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					gattList.add(gattCharacteristic);
					if(gattCharacteristic.getUuid().toString().startsWith("0000fff4")){
						mBLE.setCharacteristicNotification(gattCharacteristic, true);
					}
				}
			}
		}
	}
	
	private void setData(byte[] val){
		// Index 8 is the highest index read, so at least 9 bytes are needed; null or shorter
		// payloads are dropped.
		if (val == null || val.length < 9) {
			return;
		}
		int byte5 = val[5] & 0xff;
		// Keeps bits 4 and 5 of byte 5, and only both set counts as complete: 0x35 & 0x30 = 0x30
		// completes, while 0x25 gives 0x20 and is ignored.
		int status = (byte5 & 0x30);
		int weight_h = (val[6] & 0xff);
		int weight = (weight_h & 0xff) << 8 & 0xff00;
		int resistance_h = (val[8] & 0xff);
		int resistance = resistance_h << 8 & 0xff00;
		if(status == 0x30){
			LogUtil.w("test", "---- 测量完成 ----");
			if(!isBindFinish){
				changeImage.setImageResource(R.drawable.blance_bind_sucess);
				tipsTv.setText("绑定成功");
				// This is the only place that makes the button clickable again after the first tap
				// disabled it, so the second tap waits for a completed measurement.
				nextBtn.setClickable(true);
				nextBtn.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
			}
			isBindFinish = true;
		}
	}
	
	private void saveData(){
		BindBleInfo info = new BindBleInfo();
		// An empty name falls back to a fixed default label.
		if(TextUtils.isEmpty(blanceNameEt.getText().toString())){
			info.setName("木薯体脂健康秤");
		}else{
			info.setName(blanceNameEt.getText().toString());
		}
		info.setAddress(bleAddress);
		String infoString = JSON.toJSONString(info);
		// The record is stored as JSON under bind_blance_info, and a BindBleEvent is posted on the
		// default bus before finish().
		SharePreferenceUtil.getInstance(this).put("bind_blance_info", infoString);
		EventBus.getDefault().post(new BindBleEvent());
		finish();
	}
	
	private void setView(){
		switch (index) {
		// First tap: starts scanning and disables the button until setData reports a completed
		// measurement.
		case 0:
				scanLeDevice(true);
				fristImage.setVisibility(View.GONE);
				changeImage.setVisibility(View.VISIBLE);
				changeImage.setImageResource(R.drawable.blance_up);
				tipsTv.setText("正在绑定");
				nextBtn.setClickable(false);
				nextBtn.setBackgroundResource(R.drawable.cancle_btn);
			break;
		// Second tap: replaces the images and tip text with the name input.
		case 1:
			changeImage.setVisibility(View.GONE);
			inputNameView.setVisibility(View.VISIBLE);
			blanceImage.setVisibility(View.GONE);
			tipsTv.setVisibility(View.GONE);
			nextBtn.setText("设定设备名称");
			break;
		// Third tap saves and finishes; any later tap falls to default and does nothing.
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
			// setView runs before the increment, so it sees 0, 1 and 2 on the first three taps.
			setView();
			index++;
			break;
		default:
			break;
		}
	}
}
