/*
 * Android service that finds a BLE device, connects to it through BluetoothLeClass and keeps the
 * device clock in step with the phone. If a bound address is cached for SKIN_TWO, it reconnects to
 * that address after a 500 ms delay. Otherwise it scans for a device named "SKINII". Once services
 * are discovered, it enables notifications on the fff7 characteristic and uses fff5 for a
 * write-then-read exchange: it writes a command, then reads the reply 3 s later. The connect and
 * disconnect listeners stop or restart scanning and reconnects, and onDestroy cancels the work
 * pending on every handler.
 */
package com.jalsaria.hardware.skin.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

@SuppressLint("NewApi")
public class SkinTwoBluetoothService2 extends Service {


	private String TAG = "BluetoothService";
	private BluetoothLeClass mBLE;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGattCharacteristic mNotifyCharacteristic, mReadCharacteristic;
	private List<BluetoothGattCharacteristic> gattList;
	Handler delayHandler = new Handler();
	
	/**
	 * Set on each disconnect and cleared on connect, so only the first disconnect callback after a
	 * connection starts a rescan or reconnect.
	 */
	private boolean isDissConnect = false;
	private Handler mHandler, contentHandler;
	/**
	 * Empty when no device is bound; this decides between scanning and reconnecting by address,
	 * both at startup and after a disconnect.
	 */
	private String bleBindAddress;
	private Handler bindHandler;//已绑定的设备直接连接
	private Runnable runnable;
	/**
	 * Counts replies that started with 020101; only the first such reply can trigger a time
	 * correction.
	 */
	private int readCount = 0;//判断读取的次数
	/**
	 * Set in onDestroy so a disconnect callback fired during teardown does not schedule a rescan
	 * or reconnect.
	 */
	private boolean isDestory = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		contentHandler = new Handler();
		bindHandler = new Handler();
		gattList = new ArrayList<BluetoothGattCharacteristic>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start command first stops the scan, the pending reconnect and the old
		// connection, so a second BluetoothLeClass does not run beside the first.
		if (mBLE != null) {
			connentBindBle(false);
			scanLeDevice(false);
			mBLE.close();
		}
		initBlue();
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i("test", "onDestroy");
		isDestory = true;
		if (mBLE != null) {
			LogUtil.i("test", "onDestroy2222222222");
			scanLeDevice(false);
			mBLE.setCharacteristicNotification(mNotifyCharacteristic, false);
			mBLE.disconnect();
			mBLE.close();
			mBLE.refreshDeviceCache();
		}

		if (!TextUtils.isEmpty(bleBindAddress)) {
			connentBindBle(false);
		}

		if (bindHandler != null) {
			bindHandler.removeCallbacksAndMessages(null);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (contentHandler != null) {
			contentHandler.removeCallbacksAndMessages(null);
		}
		if (delayHandler != null) {
			delayHandler.removeCallbacksAndMessages(null);
		}
	}

	@SuppressLint("NewApi")
	private void initBlue() {
		LogUtil.i("test", "initBlue");
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			return;
		}

		mBLE = new BluetoothLeClass(this);
		if (!mBLE.initialize()) {
			Toast.makeText(this, "蓝牙初始化失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
		mBLE.setOnDataAvailableListener(mOnDataAvailable);
		mBLE.setOnConnectListener(mOnConnectListener);
		mBLE.setOnDisconnectListener(mOnDisConnectListener);

		//查询是否是绑定设备
		bleBindAddress = CacheUtils.getBleBindAddress(this, CacheContent.SKIN_TWO);
		if (TextUtils.isEmpty(bleBindAddress)) {
			scanLeDevice(true);
		} else {
			initBindHander();
		}
	}

	/**
	 * Builds the reconnect runnable that connentBindBle reposts later, so this must run before any
	 * connentBindBle(true).
	 */
	private void initBindHander() {
		bindHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				LogUtil.i("tracer2", "bleBindAddress == " + bleBindAddress);
				mBLE.connect(bleBindAddress);
			}
		};
		bindHandler.postDelayed(runnable, 500);
	}

	private void connentBindBle(boolean isConnnect) {
		if (isConnnect) {
			bindHandler.postDelayed(runnable, 500);
		} else {
			if (bindHandler != null) {
				bindHandler.removeCallbacks(runnable);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			byte[] dateByte = characteristic.getValue();
			String dateString = new String(Hex.encodeHex(dateByte));
			LogUtil.i("tracer4", "---==" + dateString + "读取数量" + readCount);
			// An empty or unexpected reply before any valid one sends the start command again,
			// which loops every 3 s until the device answers with 020101.
			if ((TextUtils.isEmpty(dateString) || !dateString.startsWith("020101")) && readCount == 0) {
				setBleStartTest();
			}

			if (dateString.startsWith("020101")) {
				// Drops the first three bytes (six hex characters). The rest of the reply is parsed
				// as a hex number of seconds.
				if (dateString.length() > 6) {
					dateString = dateString.substring(6, dateString.length());
				}
				// Example: reply "020101000000f0" becomes "000000f0", which is 240 seconds. That
				// is far from the current epoch second, so the phone time is written.
				long bleTime = SkinDataUtils.parseHexLong(dateString);
				long currentTime = System.currentTimeMillis() / 1000;
				// The time is corrected only when the device is more than 120 s off, and only on
				// the first valid reply.
				if (Math.abs((currentTime - bleTime)) > 120 && readCount < 1) {
					setBleTime(2);
				}
				readCount++;
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		}

		@Override
		public void onChangeCharactertistic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		}
	};

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Moves the scan result onto contentHandler so connect runs on the thread that created
			// the handler rather than on the scan callback's thread.
			contentHandler.post(new Runnable() {
				@Override
				public void run() {
					// Matches on the advertised name alone. Every matching result calls connect
					// until onConnect stops the scan.
					if (device != null && device.getName() != null && device.getName().equals("SKINII")) {
						LogUtil.i("tracer", "name == " + device.getName());
						mBLE.connect(device.getAddress());
					}
				}
			});
		}
	};

	// 连接到支持的蓝牙服务
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {
		@Override
		public void onServiceDiscover(final BluetoothGatt gatt) {
			LogUtil.i("test", "onServiceDiscover");
			displayGattServices(mBLE.getSupportedGattServices());// 去找UUID
		}
	};

	private BluetoothLeClass.OnConnectListener mOnConnectListener = new BluetoothLeClass.OnConnectListener() {

		@Override
		public void onConnect(BluetoothGatt gatt) {
			Log.i("test", "蓝牙连接成功");
			isDissConnect = false;
			if (TextUtils.isEmpty(bleBindAddress)) {
				scanLeDevice(false);
			} else {
				connentBindBle(false);
			}
		}
	};

	private BluetoothLeClass.OnDisconnectListener mOnDisConnectListener = new BluetoothLeClass.OnDisconnectListener() {
		@Override
		public void onDisconnect(BluetoothGatt gatt) {
			Log.i("test", "蓝牙已断开");
			// Bound devices are retried by address every time the connection drops, and unbound
			// ones go back to scanning.
			if (!isDissConnect && !isDestory) {// 避免重复处理断开
				if (TextUtils.isEmpty(bleBindAddress)) {
					scanLeDevice(true);
				} else {
					connentBindBle(true);
				}
			}
			isDissConnect = true;
		}
	};

	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// The scan starts 500 ms later, on mHandler.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.startLeScan(mLeScanCallback);

				}
			}, 500);
		} else {
			Log.i("test", "停止扫描");
			if (mBluetoothAdapter != null && mLeScanCallback != null) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> serviceList) {
		if (serviceList == null)
			return;
		for (BluetoothGattService gattService : serviceList) {
			Log.i(TAG, "uuid1 = " + gattService.getUuid());
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			// Only the service whose UUID string starts with 0000fff0 is examined, and each of its
			// characteristics is added to gattList.
			if (gattService.getUuid().toString().startsWith("0000fff0")) {
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					gattList.add(gattCharacteristic);
					Log.i("tracer", "gattCharacteristics = " + gattCharacteristic.getUuid().toString());
					if (gattCharacteristic.getUuid().toString().startsWith("0000fff7")) {
						// Notifications are enabled on fff7 and the characteristic is kept so
						// onDestroy can disable them.
						mBLE.setCharacteristicNotification(gattCharacteristic, true);
						mNotifyCharacteristic = gattCharacteristic;
					}

					if (gattCharacteristic.getUuid().toString().startsWith("0000fff5")) {
						mReadCharacteristic = gattCharacteristic;
						//连接设备后首先判断是否为开始测试
						setBleStartTest();
					}
				}
			}
		}
	}

	/**
	 * 判断是否为开始测试状态
	 */
	private void setBleStartTest() {
		byte[] test = {0x02, 0x01, 0x01, 0x01};
		// Needs mReadCharacteristic from discovery. The fixed 4-byte command goes out, and the
		// reply is read after 3 s and handled in onCharacteristicRead.
		mReadCharacteristic.setValue(test);
		mBLE.writeCharacteristic(mReadCharacteristic);
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBLE.readCharacteristic(mReadCharacteristic);
			}
		}, 3000);
	}

	/**
	 * 根据返回设置时间
	 *
	 * @param mode //1是写入固定的初始时间 2是把当前时间写进去
	 */
	private void setBleTime(int mode) {
		String result;

		if (mode == 1) {
			result = "01010100000000";
		} else {
			long nowTimeSec = System.currentTimeMillis() / 1000;
			// The command is the prefix 010102 followed by the current epoch seconds as hex,
			// written to the same fff5 characteristic and read back after 3 s.
			result = "010102" + SkinDataUtils.longToHex(nowTimeSec);
		}
		byte[] dst = SkinDataUtils.hexStringToBytes(result);
		mReadCharacteristic.setValue(dst);
		mBLE.writeCharacteristic(mReadCharacteristic);

		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBLE.readCharacteristic(mReadCharacteristic);
			}
		}, 3000);
	}
}
