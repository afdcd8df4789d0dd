package com.library.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.util.Log;

import com.jalsaria.hardware.util.LogUtils;

import java.util.List;
import java.util.UUID;

/**
 * Holds one BluetoothGatt and reports its events through listeners and broadcasts on the given
 * context.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GattConnectionManager {
	public interface ConnectListener {
		public void onConnected(BluetoothGatt gatt);
	}

	public interface DisconnectListener {
		public void onDisconnected(BluetoothGatt gatt);
	}

	public interface ServicesListener {
		void onServicesDiscovered(BluetoothGatt gatt);
	}

	public interface CharacteristicListener {
		void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic);

		void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status);

		void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic);
	}

	private final static String TAG = GattConnectionManager.class
			.getSimpleName();

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;

	private BluetoothGatt bluetoothGatt;
	private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	private String deviceAddress;

	private Context context;
	private ConnectListener connectListener;
	private DisconnectListener disconnectListener;
	private ServicesListener servicesListener;
	private CharacteristicListener characteristicListener;

	public GattConnectionManager(Context context) {
		this.context = context;
	}

	public void setServicesListener(ServicesListener l) {
		this.servicesListener = l;
	}

	public void setCharacteristicListener(CharacteristicListener l) {
		this.characteristicListener = l;
	}

	public void setConnectListener(ConnectListener l) {
		this.connectListener = l;
	}

	public void setDisconnectListener(DisconnectListener l) {
		this.disconnectListener = l;
	}

	/**
	 * Android delivers these callbacks on a binder thread, so listeners run off the main thread.
	 */
	@SuppressLint("NewApi")
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			Log.i("dev4", "onConnectionStateChange =  ----" + newState);
			// Sent for every state change, before the state is stored and before the listeners
			// run.
			Intent in = new Intent("com.jalsaria.cosmetic.ble.status.change");
			in.putExtra("status", newState);
			context.sendBroadcast(in);

			connectionState = newState;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				if (connectListener != null) {
					connectListener.onConnected(gatt);
				}
				Log.i(TAG, "Connected to GATT server.");
				LogUtils.log("test", "discoverServices-------------");
				// The log statement below prints the result of the single discoverServices call.
				boolean discoveryStarted = bluetoothGatt.discoverServices();
				Log.i(TAG, "Attempting to start service discovery:"
						+ discoveryStarted);

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (disconnectListener != null) {
					disconnectListener.onDisconnected(gatt);
				}
				Log.i(TAG, "Disconnected from GATT server.");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			LogUtils.log("test", "onServicesDiscovered+++++++++++");
			// A failed discovery and a missing listener both end at the warning, and the services
			// are not forwarded.
			if (status == BluetoothGatt.GATT_SUCCESS
					&& servicesListener != null) {
				servicesListener.onServicesDiscovered(gatt);
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			// Decodes the value with the platform default charset. The broadcast is sent for every
			// read, whatever the status.
			String code = new String(characteristic.getValue());

			Intent in = new Intent("com.jalsaria.cosmetic.ble.read_data_sucess");
			Log.i("dev", "version === " + code);
			in.putExtra("version", code);
			context.sendBroadcast(in);
			if (characteristicListener != null) {
				characteristicListener.onCharacteristicRead(gatt, characteristic,
						status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (characteristicListener != null) {
				characteristicListener.onCharacteristicWrite(gatt,
						characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			if (characteristicListener != null) {
				characteristicListener.onCharacteristicChanged(gatt,
						characteristic);
			}

			// The listener is called first, then the hex broadcast is sent. Null or empty values
			// send no broadcast. For example, {0x0a, (byte) 0xff} becomes "0aff".
			byte[] b = characteristic.getValue();
			if (b != null && b.length > 0) {
				StringBuilder stringBuilder = new StringBuilder(b.length);
				for (byte byteChar : b)
					stringBuilder.append(String.format("%02x", byteChar));
				String value = stringBuilder.toString();

				Intent in = new Intent("com.jalsaria.cosmetic.ble.getdata_sucess");
				in.putExtra("value", value);
				in.putExtra("bytes", b);
				LogUtils.log("test", "value == " + value);
				context.sendBroadcast(in);
			}
		}

	};

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */
	@SuppressLint("NewApi")
	public boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (bluetoothManager == null) {
			// The manager is cached, but the adapter is fetched again on every call.
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Connects to the GATT server that is hosted on the BLE peripheral.
	 * 
	 * @param address
	 *            The device address of the destination device.
	 * 
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	@SuppressLint("NewApi")
	public boolean connect(String address) {
		// Requires a successful initialize(), otherwise this returns false.
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		
		int con = bluetoothManager.getConnectionState(device,
				BluetoothGatt.GATT);
		// Returns false when the system already reports the device as connected, and the held
		// connection is left as it is.
		if(con!=BluetoothGatt.STATE_CONNECTED){
			if (bluetoothGatt != null) {
				// The previous connection is torn down before a new one opens, so only one
				// BluetoothGatt is held.
				bluetoothGatt.disconnect();
				bluetoothGatt.close();
				bluetoothGatt = null;
			}
			bluetoothGatt = device.connectGatt(context, false, gattCallback);
			Log.d(TAG, "Trying to create a new connection.");
			deviceAddress = address;
			return true;
		}else{
			return false;
		}
		

	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public void disconnect() {
		// Does nothing if there is no adapter or no connection.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w("dev", "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.disconnect();
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public void close() {
		// Releases without disconnecting first. Clearing the field makes later calls no-ops until
		// connect().
		if (bluetoothGatt != null) {
			LogUtils.log("tester", "close");
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * Request a read on a given {@code BluetoothGattCharacteristic}. The read
	 * result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * 
	 * @param characteristic
	 *            The characteristic to read from.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		} else {
			// A null characteristic is ignored silently.
			if (characteristic != null) {
				bluetoothGatt.readCharacteristic(characteristic);
			}
		}

	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enable
	 *            If true, enable notification. False otherwise.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void setNotification(BluetoothGattCharacteristic characteristic,
			boolean enable) {
		if (bluetoothAdapter == null || bluetoothGatt == null
				|| characteristic == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}

		// The descriptor write is queued before the local notification flag is set. Both results
		// are ignored. Without a descriptor, only the local flag changes.
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(GattUuids.clientConfigUuid));
		if (descriptor != null) {
			if (enable){
				descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				
			}else{
				descriptor
				.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
			bluetoothGatt.writeDescriptor(descriptor);
			
			
		}

		bluetoothGatt.setCharacteristicNotification(characteristic, enable);
	}
	

	/**
	 * Does nothing if there is no connection or ch is null, and the write result is discarded.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic ch) {
		if (bluetoothGatt != null && ch != null) {
			bluetoothGatt.writeCharacteristic(ch);
		}
	}

	/**
	 * Retrieves a list of supported GATT services on the connected device. This
	 * should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * completes successfully.
	 *
	 * @return A {@code List} of supported services.
	 */
	public List<BluetoothGattService> getServices() {
		// Returns null before connect() and after close().
		return bluetoothGatt == null ? null : bluetoothGatt.getServices();
	}
}
