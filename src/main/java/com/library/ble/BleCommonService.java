/*
 * Runs as a bound service that owns a single BLE GATT connection and turns each connection,
 * discovery and characteristic callback into a broadcast Intent carrying an address or UUID, the
 * value bytes and a status. Clients bind through LocalBinder, call initialize() to obtain the
 * adapter, then connect(address), and wait for the services-discovered broadcast before using
 * getServices() with the read, write and notification methods. Every GATT operation goes through
 * the shared bluetoothGatt field, which connect replaces and close clears. The static instance
 * lets getGatt() reach the current connection from code that holds no service reference.
 */
package com.library.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jalsaria.hardware.util.LogUtils;

import java.util.List;

@SuppressLint("NewApi")
public class BleCommonService extends Service {
	/**
	 * Set by initialize() and cleared in onDestroy(). getGatt() returns null while it is unset.
	 */
	private static BleCommonService instance = null;

	/**
	 * Fetched once by initialize() and kept; connect and disconnect also use it to query a
	 * device's GATT connection state.
	 */
	private BluetoothManager bluetoothManager = null;
	/**
	 * Set by initialize(); while it is null, connect and every operation checked by isReady()
	 * refuse to act.
	 */
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * The one active connection; the callback, the operations and getGatt() all read this field,
	 * so replacing it redirects all of them.
	 */
	private BluetoothGatt bluetoothGatt = null;
	/**
	 * Only polled by waitWhileBusy; volatile so a value written on another thread is seen inside
	 * the polling loop.
	 */
	private volatile boolean waiting = false;
	private final IBinder binder = new LocalBinder();

	/**
	 * Returned from onBind so in-process clients get this service object directly.
	 */
	public class LocalBinder extends Binder {
		public BleCommonService getService() {
			return BleCommonService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding tears the connection down, so a client that binds again must call connect
		// again.
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Clears the static reference only if it still names this service, so a newer instance
		// registered by initialize() is left alone.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void broadcastCharacteristic(String action,
			BluetoothGattCharacteristic ch, int status) {
		Intent intent = new Intent(action);
		intent.putExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID", ch.getUuid().toString());
		intent.putExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA", ch.getValue());
		intent.putExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", status);
		sendBroadcast(intent);
	}

	private void broadcastConnection(String action, String addr, int status) {
		Intent intent = new Intent(action);
		intent.putExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_ADDRESS", addr);
		intent.putExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", status);
		sendBroadcast(intent);
	}

	/**
	 * Each callback becomes a broadcast; receivers learn results only through these Intents.
	 */
	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Events that arrive after close() has cleared the field are logged and not broadcast.
			if (bluetoothGatt == null) {
				Log.e("BleCommonService", "mBluetoothGatt not created!");
			} else {
				BluetoothDevice device = gatt.getDevice();
				String addr = device.getAddress();
				Log.d("BleCommonService", "onConnectionStateChange (" + addr
						+ ") " + newState + " status: " + status);
				try {
					switch (newState) {
					case BluetoothProfile.STATE_CONNECTED:
						broadcastConnection("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED",
								addr, status);
						break;
					case BluetoothProfile.STATE_DISCONNECTED:
						broadcastConnection(
								"com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED", addr,
								status);
						break;
					// Intermediate states such as connecting or disconnecting are logged only.
					default:
						Log.e("BleCommonService", "New state not processed: "
								+ newState);
						break;
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		// Broadcast on every status, so receivers must read EXTRA_STATUS to tell success from
		// failure.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothDevice device = gatt.getDevice();
			broadcastConnection(
					"com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED",
					device.getAddress(), status);
		}

		// The notify callback has no status argument, so 0 is always sent.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastCharacteristic("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_NOTIFY",
					characteristic, 0);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			broadcastCharacteristic("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ",
					characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			broadcastCharacteristic("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_WRITE",
					characteristic, status);
		}

		// Both descriptor callbacks only log, so completion of a notification descriptor write
		// produces no broadcast.
		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.i("BleCommonService", "onDescriptorRead");
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.i("BleCommonService", "onDescriptorWrite");
		}
	};

	public boolean initialize() {
		Log.d("BleCommonService", "initialize");
		// Registered before the checks, so getGatt() can see this service even when initialize
		// returns false.
		instance = this;
		boolean result = true;

		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				result = false;
				Log.e("BleCommonService", "Unable to initialize BluetoothManager.");
			}
		}
		if (result) {
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				result = false;
				Log.e("BleCommonService", "Unable to obtain a BluetoothAdapter.");
			}
		}
		return result;
	}

	/**
	 * Connect to the Gatt server
	 */
	public boolean connect(String address) {
		// A true result means an attempt was started or the device was already connected; the
		// outcome arrives as a connected or disconnected broadcast.
		boolean result = true;

		if (bluetoothAdapter == null || address == null) {
			result = false;
			Log.w("BleCommonService",
					"BluetoothAdapter not initialized or unspecified address.");
		}

		if (result) {
			BluetoothDevice devivce = bluetoothAdapter
					.getRemoteDevice(address);
			if (devivce == null) {
				result = false;
				Log.w("BleCommonService",
						"Device not found.  Unable to connect.");
			}

			if (result) {
				// We want to directly connect to the device, so we are setting
				// the autoConnect
				// parameter to false.
				Log.d("BleCommonService", "Trying to create a new connection.");

				int con = bluetoothManager.getConnectionState(devivce,
						BluetoothProfile.GATT);
				// When the system already reports this device as connected, the existing
				// bluetoothGatt is kept and no new connection is made.
				if (con != BluetoothProfile.STATE_CONNECTED) {
					// The previous connection is released first so that only one BluetoothGatt is
					// held at a time.
					if (bluetoothGatt != null) {
						bluetoothGatt.close();
						bluetoothGatt.disconnect();
						bluetoothGatt = null;
					}
					bluetoothGatt = devivce.connectGatt(this, false,
							gattCallback);
				} else {
					LogUtils.log("BleCommonService", "connect --- skip");
				}
			}
		}
		return result;
	}

	/**
	 * The address is used only to query state; the current bluetoothGatt is disconnected whichever
	 * device it belongs to, and it stays allocated until close().
	 */
	public void disconnect(String address) {
		if (bluetoothAdapter == null) {
			Log.w("BleCommonService",
					"disconnect: BluetoothAdapter not initialized");
		} else {
			BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(address);
			int con = bluetoothManager.getConnectionState(device,
					BluetoothProfile.GATT);
			if (bluetoothGatt != null) {
				Log.i("BleCommonService", "disconnect");
				if (con != BluetoothProfile.STATE_DISCONNECTED) {
					bluetoothGatt.disconnect();
				} else {
					Log.w("BleCommonService", "Attempt to disconnect in state: "
							+ con);
				}
			}
		}
	}

	/**
	 * Null before connect or after close; the contents come from the last service discovery.
	 */
	public List<BluetoothGattService> getServices() {
		return bluetoothGatt == null ? null : bluetoothGatt.getServices();
	}

	/**
	 * Enables the local callback first, then writes the client configuration descriptor to the
	 * peripheral; returns true without any descriptor write when the characteristic has no such
	 * descriptor, and a true writeDescriptor result only means the write was queued.
	 */
	public boolean setCharacteristicNotification(
			BluetoothGattCharacteristic ch, boolean enable) {
		boolean result = true;
		if (!isReady()) {
			result = false;
		}
		if (result) {
			if (!bluetoothGatt.setCharacteristicNotification(ch, enable)) {

				result = false;
				Log.w("BleCommonService", "setCharacteristicNotification failed");
			}
		}

		if (result) {
			BluetoothGattDescriptor descriptor = ch
					.getDescriptor(BleUuids.CLIENT_CONFIG_UUID);
			if (descriptor != null) {
				if (enable) {
					Log.i("BleCommonService", "enable notification");
					descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				} else {
					Log.i("BleCommonService", "disable notification");
					descriptor
							.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				}
				result = bluetoothGatt.writeDescriptor(descriptor);
			}
		}
		return result;
	}

	private boolean isReady() {
		boolean result = true;
		if (bluetoothAdapter == null) {
			result = false;
			Log.w("BleCommonService", "BluetoothAdapter not initialized");
		} else if (bluetoothGatt == null) {
			result = false;
			Log.w("BleCommonService", "BluetoothGatt not initialized");
		}

		return result;
	}

	/**
	 * Returns nothing; the value arrives later as a data-read broadcast, and nothing happens when
	 * isReady() fails.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic ch) {
		if (isReady()) {
			bluetoothGatt.readCharacteristic(ch);
		}
	}

	public boolean writeCharacteristicByte(BluetoothGattCharacteristic ch,
			byte b) {
		boolean result = true;
		if (!isReady()) {
			return false;
		} else {
			// Overwrites the characteristic's stored value with this single byte before queuing
			// the write.
			ch.setValue(new byte[] { b });
			result = bluetoothGatt.writeCharacteristic(ch);
		}

		return result;
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic ch) {
		// Short-circuit keeps writeCharacteristic from being called on a null bluetoothGatt.
		return isReady() && bluetoothGatt.writeCharacteristic(ch);
	}

	public boolean waitWhileBusy(int timeout) {
		// Polls in 10 ms steps and returns true if the flag cleared before the count ran out:
		// timeout 100 gives i = 10, and with waiting false the first pass makes i = 9 and returns
		// true; timeout 15 gives i = 1, the loop never runs, and the result is false.
		int i = timeout / 10;
		while (--i > 0) {
			if (waiting) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}

		return i > 0;
	}

	/**
	 * Disconnects, then releases the connection; a second call does nothing because the field is
	 * already null.
	 */
	public void close() {
		if (bluetoothGatt != null) {
			Log.i("BleCommonService", "close");
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	public int getConnectionState() {
		// Returns 10 when initialize() has not set an adapter, otherwise the adapter's own state
		// value.
		return bluetoothAdapter == null ? 10
				: bluetoothAdapter.getState();
	}

	public static BluetoothGatt getGatt() {
		// Copied to a local so that the null check and the field read use the same service object.
		BleCommonService current = instance;
		return current == null ? null : current.bluetoothGatt;
	}
}
