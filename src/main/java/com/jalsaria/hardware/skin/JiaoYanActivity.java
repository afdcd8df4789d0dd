/*
 * Runs a Bluetooth LE check screen: it scans for LE devices, connects to one whose advertised name
 * matches, and lights indicator lamps as each step succeeds. StatusReceiver handles
 * connection-state broadcasts: it stops scanning on connect, and on disconnect it rescans and
 * resets the lamps. After service discovery, handleServices stores the fff0 service's
 * characteristics and enables fff5 notifications. A characteristic read whose value passes a
 * threshold sets ready through successHandler. The start and end buttons then write one-byte
 * commands to the first stored characteristic, in that order, gated by the ready, started and
 * ended flags.
 */
package com.jalsaria.hardware.skin;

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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.library.ble.GattConnectionManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class JiaoYanActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private BluetoothAdapter bluetoothAdapter;
	private GattConnectionManager bleController;
	private TextView hintText;
	private Handler scanHandler;
	private Handler mainHandler;
	private StatusReceiver statusReceiver;

	private Button startButton, endButton;
	private TextView connectText, startStepText, endStepText, showText,
			systemText, successText;
	/**
	 * Only successHandler sets ready, the start button sets started, and the end button sets
	 * ended. Nothing in this class clears ended, so once it is true both buttons and resetState do
	 * nothing for the rest of the activity's life.
	 */
	private boolean ready = false;
	private boolean started = false;
	private boolean ended = false;
	/**
	 * Filled in discovery order by handleServices and never cleared here, so a later discovery
	 * appends again while index 0 keeps the first characteristic stored.
	 */
	private List<BluetoothGattCharacteristic> characteristics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaoyan);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		scanHandler = new Handler();
		mainHandler = new Handler();
		characteristics = new ArrayList<BluetoothGattCharacteristic>();
		initViews();
		// Without LE support initBluetooth is skipped, so bluetoothAdapter and bleController stay
		// null, yet the receiver is still registered.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			hintText.setText("您的设备不支持蓝牙4.0");
		}else {
			initBluetooth();
			hintText.setText("扫描中");
		}
		registerStatusReceiver();
	}

	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText("开路校验");
		((TextView) findViewById(R.id.head_right)).setVisibility(View.GONE);
		hintText = (TextView) findViewById(R.id.ble_hint);
		connectText = (TextView) findViewById(R.id.skin_ble_connect);
		systemText = (TextView) findViewById(R.id.skin_ble_system);
		startStepText = (TextView) findViewById(R.id.skin_ble_start_tv);
		showText = (TextView) findViewById(R.id.skin_ble_show);
		endStepText = (TextView) findViewById(R.id.skin_ble_end_tv);
		successText = (TextView) findViewById(R.id.skin_ble_sucess);
		startButton = (Button) findViewById(R.id.skin_start_btn);
		startButton.setOnClickListener(this);
		endButton = (Button) findViewById(R.id.skin_end_btn);
		endButton.setOnClickListener(this);
	}

	private void registerStatusReceiver() {
		statusReceiver = new StatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalsaria.cosmetic.ble.status.change");
		registerReceiver(statusReceiver, filter);
	}

	private class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("com.jalsaria.cosmetic.ble.status.change")) {
				// A missing extra defaults to 1, which equals BluetoothProfile.STATE_CONNECTING,
				// so it falls through to the still-connecting branch.
				final int status = arg1.getIntExtra("status", 1);
				// STATE_CONNECTED: connected, STATE_DISCONNECTED: scan again, otherwise still connecting
				if (status == BluetoothProfile.STATE_CONNECTED) {
					hintText.setText("当前连接手机:" + android.os.Build.MODEL);
					setLampState(connectText, true);
					scanLeDevices(false);
				} else if (status == BluetoothProfile.STATE_DISCONNECTED) {
					scanLeDevices(true);
					hintText.setText("扫描中，请稍后..");
					// resetState does nothing once ended is true, so a disconnect after the end
					// step keeps the lamps lit.
					resetState();
				} else {
					hintText.setText("正在连接设备，请稍后..");
				}
			}
		}
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initBluetooth() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (null == bluetoothAdapter) {
			hintText.setText("");
		} else {
			bluetoothAdapter.enable();
			bleController = new GattConnectionManager(this);
			if (!bleController.initialize()) {
				Toast.makeText(this, "蓝牙初始化失败", Toast.LENGTH_SHORT).show();
			} else {
				// The listeners are set after the scan starts, but scan results are posted to
				// mainHandler and this method runs on the main thread, so both listeners are in
				// place before any connect call can run.
				scanLeDevices(true);
				bleController.setServicesListener(connectCallback);
				bleController.setCharacteristicListener(notifyCallback);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued callbacks keeps the delayed stopLeScan and any pending scan-result
		// runnables from touching the adapter or controller after close.
		scanHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		if (bleController != null) {
			bleController.close();
		}
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
		}
		if (successHandler != null) {
			successHandler.removeCallbacks(successRunnable);
		}
	}

	@SuppressLint("NewApi")
	private void scanLeDevices(final boolean b) {
		// Each call with true queues a new 100000 ms (100 s) stop without removing earlier ones,
		// so any stop runnable still queued also calls stopLeScan when it comes due.
		if (b) {
			// stop scanning after 100 seconds
			scanHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bluetoothAdapter.stopLeScan(scanCallback);
				}
			}, 100000);
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	// Device scan callback.
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// Scan results are posted to mainHandler, so the name check and connect run on the
			// main thread, in the order the results arrived.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("blecheck", "nameaa = " + device.getName() + "uuid = "
							+ device.getUuids());
					// A device qualifies by an exact name or by the SC-001V prefix; devices with a
					// null name are skipped.
					if (device != null
							&& device.getName() != null
							&& (device.getName().equals("JiFuGuanJia") || device
									.getName().startsWith("SC-001V"))) {
						Log.i("blecheck2", "scan sucess ..............");
						bleController.connect(device.getAddress());
					}
				}
			});
		}
	};

	private GattConnectionManager.ServicesListener connectCallback = new GattConnectionManager.ServicesListener() {
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt) {
			// Reads the service list from the controller rather than from the gatt argument, then
			// stores characteristics and enables notifications.
			handleServices(bleController.getServices());
		}
	};
	private GattConnectionManager.CharacteristicListener notifyCallback = new GattConnectionManager.CharacteristicListener() {
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			byte[] value = characteristic.getValue();
			// Each byte becomes two hex digits, and the string is then parsed as a decimal number:
			// bytes {0x12, 0x34} give "1234" and then 1234. Every digit must be 0–9 and the result
			// must fit in an int, or Integer.valueOf throws before the hint text is set.
			final String time = new String(org.apache.commons.codec.binary.Hex.encodeHex(value));

			final int abc = Integer.valueOf(time).intValue();
			// A value at or below the threshold leaves ready false, so the start button stays
			// inert.
			if (abc > 2014111100 ) {
				successHandler.post(successRunnable);
			}
			hintText.setText("设备时间:" + time);
		}
	};

	/**
	 * Posts back into successHandler as a message, so the lamp and flag changes in handleMessage
	 * run on the looper that handler was built on.
	 */
	Runnable successRunnable = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			Message msg = successHandler.obtainMessage();
			successHandler.sendMessage(msg);
		}
	};

	/**
	 * Created during field initialisation, which happens on the main thread when the activity is
	 * built, so handleMessage runs on the main thread.
	 */
	Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setLampState(systemText, true);
			setLampState(startStepText, true);
			startButton.setBackgroundResource(R.drawable.login_sure_btn);
			ready = true;
			super.handleMessage(msg);
		}
	};

	@SuppressLint("NewApi")
	private void handleServices(final List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		String uuid = null;
		// Only services whose UUID string begins with 0000fff0 contribute. Every characteristic in
		// them is stored, and those starting with 0000fff5 also get notifications turned on.
		for (BluetoothGattService gattService : gattServices) {// 遍历服务
			uuid = gattService.getUuid().toString();
			Log.i("blecheck", "uuid1 = " + uuid);
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			uuid = gattService.getUuid().toString();
			if (uuid.startsWith("0000fff0")) {
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					characteristics.add(gattCharacteristic);
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.startsWith("0000fff5")) {
						bleController.setNotification(gattCharacteristic, true);
					}
				}
			}
		}
	}

	/**
	 * Shows the lit or unlit lamp as the left compound drawable. Bounds are set by hand because
	 * setCompoundDrawables draws using the drawable's own bounds.
	 */
	private void setLampState(TextView text, boolean isOpen) {
		LogUtils.debug("blecheck4", "点击：" + isOpen);
		int resId = R.drawable.icon_lamp_n;
		if (isOpen) {
			resId = R.drawable.icon_lamp_p;
		}
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		text.setCompoundDrawables(drawable, null, null, null);
	}

	private void resetState() {
		// Clears the connect, system, start, end and show lamps, and both flags, but leaves
		// successText unchanged.
		if (!ended) {
			setLampState(connectText, false);
			setLampState(systemText, false);
			setLampState(startStepText, false);
			setLampState(endStepText, false);
			setLampState(showText, false);
			endButton.setBackgroundResource(R.drawable.a9_circle);
			startButton.setBackgroundResource(R.drawable.a9_circle);
			ready = false;
			started = false;
		}
	}

	@Override
	public void onClick(View v) {
		BluetoothGattCharacteristic gattCharacteristic = null;
		switch (v.getId()) {
		case R.id.skin_start_btn:
			// Start needs ready, not ended, and at least one stored characteristic. It writes byte
			// 0x00 to the first one found in discovery order and sets started, which unlocks the
			// end button.
			if (!ended && ready) {
				if (characteristics != null && characteristics.size() > 0) {
					gattCharacteristic = characteristics.get(0);
					byte[] bytes = new byte[1];
					bytes[0] = 0x00;
					gattCharacteristic.setValue(bytes);
					bleController.writeCharacteristic(gattCharacteristic);
					setLampState(showText, true);
					setLampState(endStepText, true);
					endButton.setBackgroundResource(R.drawable.login_sure_btn);
					started = true;
				}
			}
			break;
		case R.id.skin_end_btn:
			// ended is set before the write, so byte 0x04 is sent at most once, and only after
			// start has succeeded.
			if (!ended && started) {
				if (characteristics != null && characteristics.size() > 0) {
					ended = true;
					gattCharacteristic = characteristics.get(0);
					byte[] bytes = new byte[1];
					bytes[0] = 0x04;
					gattCharacteristic.setValue(bytes);
					bleController.writeCharacteristic(gattCharacteristic);
					setLampState(successText, true);
				}
			}
			break;
		default:
			break;

		}
	}
}
