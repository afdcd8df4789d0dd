/*
 * Runs a step-by-step Bluetooth LE check screen, where each TextView reports one stage: adapter
 * support, scanning, connecting, finding the service and characteristic, and receiving data.
 * onCreate sets up the views first, then builds a BluetoothLeClass and registers four listeners on
 * it. When Bluetooth is on, scanning starts after a 500 ms delay. A scan hit for the named device
 * triggers connect, a connect stops scanning, and a disconnect restarts it. Service discovery
 * turns on notifications for one characteristic and keeps another; each notification triggers a
 * read of that second one, whose value is hex-encoded into UIApplication.mSkinSystemNumber.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass.OnConnectListener;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass.OnDataAvailableListener;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass.OnDisconnectListener;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass.OnServiceDiscoverListener;
import com.jalsaria.hardware.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

@SuppressLint("NewApi")
public class CheckBleConnectActivity extends BaseFragmentActivity {
	
	private TextView  isBleCan;
	private TextView  isOpenBle;
	private TextView  isBleScan;
	private TextView  isBleConnect;
	private TextView  isBleFindService;
	private TextView  isBleFindCharc;
	private TextView  getDataSucess;
	/**
	 * Created in initBle and null before that, which is why onDestroy checks it.
	 */
	private BluetoothLeClass mBLE;
	/**
	 * Used only for the delayed scan starts, so onDestroy can cancel any start still pending.
	 */
	private Handler mHandler;
	/**
	 * Built in onCreate, so its Runnables run on the thread that created the activity, where the
	 * TextViews can be updated.
	 */
	private Handler contentHandler;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Stays null until displayGattServices finds a characteristic whose UUID starts with
	 * "0000fff4".
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic; 
	/**
	 * Read once for every notification received.
	 */
	private BluetoothGattCharacteristic mReadCharacteristic;
	private List<BluetoothGattCharacteristic> gattList = new ArrayList<BluetoothGattCharacteristic>();
	
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
	new BluetoothAdapter.LeScanCallback() {
	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		contentHandler.post(new Runnable() {
			@Override
			public void run() {
				// Devices that advertise no name are skipped, and only an exact name match leads
				// to a connect.
				if (device != null && device.getName()!=null&&device.getName().equals("JiFuGuanJia")) {
					isBleScan.setText("设备扫描成功："+device.getName());
					isBleFindService.setText("开始扫描服务");
					mBLE.connect(device.getAddress());
				}
			}
		});
     }
	};
	
	private OnServiceDiscoverListener mOnServiceDiscover = new OnServiceDiscoverListener() {
		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			displayGattServices(mBLE.getSupportedGattServices());
		}
	};
	
	private OnConnectListener mOnConnectListener = new OnConnectListener() {
		@Override
		public void onConnect(BluetoothGatt gatt) {
			Log.i("devtag", "蓝牙连接成功");
			isBleConnect.setText("设备连接成功");
			// Scanning is stopped once a link is up.
			scanLeDevice(false);
		}
	};
	
	private OnDisconnectListener mOnDisConnectListener = new OnDisconnectListener() {
		@Override
		public void onDisconnect(BluetoothGatt gatt) {
			Log.i("devtag", "蓝牙已断开");
			// Scanning restarts, again after 500 ms, so the device is reconnected when it is seen
			// again.
			scanLeDevice(true);
		}
	};
	private OnDataAvailableListener mOnDataAvailable = new OnDataAvailableListener() {
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			
		}
		
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			byte[] value = characteristic.getValue();
			// Hex.encodeHex gives two lowercase hex characters per byte, so {0x1A, 0x05} becomes
			// "1a05".
			String dateString = new String(Hex.encodeHex(value));
			getDataSucess.setText("得到数据: "+dateString);
			UIApplication.mSkinSystemNumber = dateString;
			LogUtil.i("devtag4", "---=="+dateString);
		}
		
		@Override
		public void onChangeCharactertistic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The notified value is ignored; a read of the "0000fff5" characteristic is requested
			// instead, and its result arrives in onCharacteristicRead.
			mBLE.readCharacteristic(mReadCharacteristic);
		}
	};
	
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_check_ble);
			mHandler = new Handler();
			contentHandler = new Handler();
			// initView must run first, because isCanBle, called from initView, assigns the
			// mBluetoothAdapter that initBle uses.
			initView();
			initBle();
		}
	
	private void initView() {
		initTitleViewForNoRight("设备连接检测");
		isBleCan = (TextView) this.findViewById(R.id.is_can_ble);
		isOpenBle = (TextView) this.findViewById(R.id.is_open_ble);
		isBleScan = (TextView) this.findViewById(R.id.scan_ble);
		isBleConnect = (TextView) this.findViewById(R.id.connect_ble);
		isBleFindService = (TextView) this.findViewById(R.id.find_service_ble);
		isBleFindCharc = (TextView) this.findViewById(R.id.find_char_ble);
		getDataSucess = (TextView) this.findViewById(R.id.get_ble_data);
		if(isCanBle()){
			isBleCan.setText("设备支持蓝牙");
		}else{
			isBleCan.setText("设备不支持蓝牙");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed scan start so it cannot fire after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if(mBLE!=null){
			scanLeDevice(false);
			mBLE.setCharacteristicNotification(mNotifyCharacteristic, false);
			mBLE.close();
			mBLE.refreshDeviceCache();
		}
	}
	
	
	private boolean isCanBle(){
		final BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter =bluetoothManager.getAdapter();
		// A null adapter means the device has no Bluetooth; any other adapter is kept for
		// scanning.
		if(mBluetoothAdapter == null)return false;
		return true;
	}
	private void initBle(){
		mBLE = new BluetoothLeClass(this);
		if (!mBLE.initialize()) {
			Toast.makeText(this, "蓝牙初始化失败", Toast.LENGTH_SHORT).show();;
			return;
		}else{
			// When Bluetooth is off, no scan is started, and nothing here retries.
			if(mBluetoothAdapter.isEnabled()){
				isOpenBle.setText("蓝牙已打开");
				isBleScan.setText("开始扫描设备");
				scanLeDevice(true);
			}else{
				isOpenBle.setText("蓝牙未打开");
			}
			// The listeners are registered right after the scan is scheduled, so they are in place
			// before the 500 ms delayed start can deliver any result.
			mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
			mBLE.setOnDataAvailableListener(mOnDataAvailable);
			mBLE.setOnConnectListener(mOnConnectListener);
			mBLE.setOnDisconnectListener(mOnDisConnectListener);
		}
	}
	
	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable) {		
			// Each call posts a new delayed start, 500 ms later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.startLeScan(mLeScanCallback);
				}
			}, 500);
         } else {
        	 if (mBluetoothAdapter != null && mLeScanCallback !=null) {
        		 mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			Log.i("devtag", "uuid1 = " + gattService.getUuid());
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			// Only services whose UUID string starts with "0000fff0" are examined; for other
			// services, their characteristics are skipped too.
			if(gattService.getUuid().toString().startsWith("0000fff0")){
				isBleFindService.setText("发现服务："+gattService.getUuid());
			}else{
				continue;
			}
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				gattList.add(gattCharacteristic);
				Log.i("devtag", "gattCharacteristics = " + gattCharacteristic.getUuid().toString());
				// Matching is by prefix. If several characteristics match, the last one found is
				// the one kept in the field.
				if(gattCharacteristic.getUuid().toString().startsWith("0000fff4")){
					isBleFindCharc.setText("发现特征:"+gattCharacteristic.getUuid());
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					mNotifyCharacteristic=gattCharacteristic;
				}
				if(gattCharacteristic.getUuid().toString().startsWith("0000fff5")){
					mReadCharacteristic = gattCharacteristic;
				}
			}
		}
	}
		
}
