/*
 * Wraps Android Bluetooth LE scanning in one shared instance. On API 21 and newer it uses
 * BluetoothLeScanner with a ScanCallback; on older APIs it uses the adapter's LeScanCallback.
 * getAdapter or enableBluetooth must run first, because startScan refuses to scan while no adapter
 * is cached. The volatile flags scanRequested and scanning track the scan state, and results,
 * start, stop and error events all go to one ScanListener.
 */
package com.library.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalsaria.hardware.util.LogUtils;

/**
 * Calls to newer APIs are guarded at runtime by isLollipopOrNewer, so the lint check is suppressed
 * for the whole class.
 */
@SuppressLint("NewApi")
public final class BleScanner {

	/**
	 * Fetched again on every Lollipop start, and stopScan uses it to stop that same scan.
	 */
	private BluetoothLeScanner scanner;
	/**
	 * Only one of these two callbacks is ever built, chosen by the API level when setListener
	 * first gets a listener.
	 */
	private ScanCallback scanCallback;
	private BluetoothAdapter.LeScanCallback leScanCallback;

	private ScanListener listener;

	/**
	 * scanRequested is set before the start call and scanning after it succeeds, and both are
	 * cleared on failure or stop. startScan ignores a call while either flag is set.
	 */
	private volatile boolean scanRequested = false;
	private volatile boolean scanning = false;
	/**
	 * Assigned only in getAdapter, so isEnabled stays false, and startScan returns false, until
	 * getAdapter or enableBluetooth has run.
	 */
	private BluetoothAdapter adapter;
	private static BleScanner instance;
	private BleScanner() {
	}
	/**
	 * Creation happens under the class lock, so threads that race here still share one instance.
	 */
	public static BleScanner getInstance() {
		synchronized (BleScanner.class) {
			if (null == instance) {
				instance = new BleScanner();
			}
		}
		return instance;
	}
	/**
	 * 注册扫描回调监听
	 * 
	 * @param listener
	 */
	public void setListener(ScanListener listener) {
		this.listener = listener;
		// Callbacks are built once, for the first non-null listener, so stopScan stops the scan
		// that startScan began. They report to the current listener, and drop results while it
		// is null.
		if (null != listener && null == scanCallback && null == leScanCallback) {
			if (isLollipopOrNewer()) {
				this.scanCallback = new ScanCallback() {
					@Override
					public void onScanResult(int callbackType, ScanResult result) {

						if (isLollipopOrNewer()) {
							byte[] scanRecord = null;
							// A result with no scan record reaches the listener with a null byte
							// array.
							if (null != result.getScanRecord()) {
								scanRecord = result.getScanRecord()
										.getBytes();
							}
							if (null != BleScanner.this.listener) {
								BleScanner.this.listener.onDeviceFound(result
										.getDevice(), result.getRssi(),
										scanRecord);
							}
						}
					}

					@Override
					public void onScanFailed(int errorCode) {
						// A start that fails as already started keeps the current state, since a
						// scan is still running.
						if (errorCode != SCAN_FAILED_ALREADY_STARTED) {
							synchronized (BleScanner.this) {
								scanning = false;
								scanRequested = false;
							}
							if (null != BleScanner.this.listener) {
								BleScanner.this.listener
										.onScanError(4);
							}
						}
					}
				};
			} else {
				this.leScanCallback = new BluetoothAdapter.LeScanCallback() {

					@Override
					public void onLeScan(BluetoothDevice device, int rssi,
							byte[] scanRecord) {
						Log.i("devuser", "scan-------" + device.getName());
						if (null != BleScanner.this.listener) {
							BleScanner.this.listener.onDeviceFound(device,
									rssi, scanRecord);
						}
					}
				};
			}
		}
	}
	/**
	 * 开启扫描
	 * 
	 * @return 提交开启扫描请求结果，true 成功 false 失败
	 */
	public boolean startScan() {

		// The nested lock on the same monitor is reentrant. Either flag being set makes this call
		// a no-op that still returns true.
		synchronized (this) {
			if (!scanning && !scanRequested) {

				// isEnabled implies a cached adapter, which doStartScan dereferences without a
				// check.
				if (!BleScanner.this.isEnabled()) {
					return false;
				} else {
					synchronized (this) {
						scanRequested = true;
						doStartScan();
					}
				}
			}
		}
		// A start that fails inside doStartScan is reported through onScanError and the cleared
		// flags, not through this return value.
		return true;
	}

	private void doStartScan() {
		if (isLollipopOrNewer()) {
			scanner = adapter.getBluetoothLeScanner();
			// scanner is null when the adapter cannot scan, and scanCallback is null if
			// setListener never got a non-null listener.
			if (null == scanner || null == scanCallback) {
				synchronized (this) {
					scanning = false;
					scanRequested = false;
				}
				if (null != listener) {
					listener.onScanError(4);
				}
			} else {
				scanner.startScan(scanCallback);
				synchronized (this) {
					scanning = true;
				}
				if (null != listener) {
					listener.onScanStarted();
				}
			}
		} else {
			if (!adapter.startLeScan(leScanCallback)) {
				synchronized (this) {
					scanning = false;
					scanRequested = false;
				}
				if (null != listener) {
					listener.onScanError(4);
				}
			} else {
				synchronized (this) {
					scanning = true;
				}
				listener.onScanStarted();
			}
		}

	}

	public boolean isLollipopOrNewer() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	}

	/**
	 * 停止正在进行中的扫描
	 */
	public void stopScan() {

		synchronized (this) {
			// Nothing happens unless a scan actually started, so a repeated stop fires
			// onScanStopped only once.
			if (scanning) {
				try {
					if (isLollipopOrNewer()) {
						if (null != scanner) {
							scanner.stopScan(scanCallback);
						}
					} else {
						if (null != adapter) {
							adapter.stopLeScan(leScanCallback);
						}
					}
				} catch (Exception e) {
					LogUtils.error("devuser", "蓝牙停止异常");
				}
				synchronized (this) {
					scanRequested = false;
					scanning = false;
				}
				if (null != listener) {
					listener.onScanStopped();
				}
			}
		}
	}

	public boolean isEnabled() {
		return ((adapter != null) && adapter.isEnabled());
	}

	public boolean enableBluetooth(Context context) {
		BluetoothAdapter adapter = getAdapter(context);
		if (adapter != null) {
			// Returns true at once if the adapter is already on. Otherwise it returns the result
			// of enable(), which only asks the adapter to start turning on.
			return adapter.isEnabled() || adapter.enable();
		} else {
			return false;
		}
	}

	public BluetoothAdapter getAdapter(Context context) {
		synchronized (this) {
			if (adapter == null) {
				BluetoothManager bluetoothManager = (BluetoothManager) context
						.getSystemService(Context.BLUETOOTH_SERVICE);
				adapter = bluetoothManager.getAdapter();
			}
		}
		return adapter;
	}

	/**
	 * 设备扫描回调
	 */
	public interface ScanListener {
		/**
		 * 扫描到设备时回调
		 * 
		 * @param device
		 *            蓝牙设备
		 * @param rssi
		 *            设备rssi
		 * @param scanRecord
		 *            设备广播数据
		 */
		public void onDeviceFound(BluetoothDevice device, int rssi,
				byte[] scanRecord);

		/**
		 * 开始扫描
		 */
		public void onScanStarted();
		/**
		 * 停止扫描
		 */
		public void onScanStopped();
		/**
		 * 扫描失败回调
		 * 
		 * @param errorCode
		 */
		public void onScanError(int errorCode);
	}
}
