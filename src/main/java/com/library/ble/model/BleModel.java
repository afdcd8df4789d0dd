/*
 * Drives one BLE device connection through BleCommonService. connectDevice binds that service and
 * registers a receiver for adapter-state and GATT broadcasts. Once bound and initialized, the
 * service connects either straight to a known address or after a scan through the BleScanner
 * singleton. GATT broadcasts then lead to service discovery, and data and state events are passed
 * to the three listeners. connect(Context) tears all of this down: it unregisters the receiver,
 * unbinds the service and drops pending handler work.
 */
package com.library.ble.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.library.ble.BleCommonService;
import com.library.ble.BleScanner;
import com.library.ble.callback.GattCallbacks.BleEventListener;
import com.library.ble.callback.GattCallbacks.ConnectionListener;
import com.library.ble.callback.GattCallbacks.DataTransferListener;
import com.library.ble.callback.GattCallbacks.ServiceDiscoveryListener;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;

import java.util.List;

@SuppressLint("NewApi")
public class BleModel implements BleEventListener {

    private ConnectionListener stateListener;
    private DataTransferListener dataListener;
    private ServiceDiscoveryListener gattListener;

    /**
     * The no-argument Handler runs posted work on the looper of the thread that built this object,
     * so connect attempts and scan matches run there.
     */
    private Handler handler = new Handler();
    /**
     * Null until onServiceConnected and cleared again on unbind. The characteristic methods
     * dereference it without a check, so they need a bound service.
     */
    public BleCommonService service = null;
    private Context context;
    private boolean receiverRegistered = false;
    private boolean serviceBound = false;

    /**
     * Set when a connect attempt begins and cleared on the GATT connected broadcast. While it is
     * set, a disconnect broadcast does not start another attempt.
     */
    private boolean connecting = false;
    /**
     * Chooses the name prefix used when scanning, and whether connect attempts repeat every 8
     * seconds.
     */
    private int deviceType;
    /**
     * May be empty at first. A scan match by name prefix fills it in.
     */
    private String deviceAddress;

    public BleModel(ServiceDiscoveryListener gattListener) {
        this.gattListener = gattListener;
    }

    public BleModel(ServiceDiscoveryListener gattListener, ConnectionListener stateListener, DataTransferListener dataListener) {
        this.gattListener = gattListener;
        this.stateListener = stateListener;
        this.dataListener = dataListener;
    }

    @Override
    public void setServiceListener(ServiceDiscoveryListener gattListener) {
        this.gattListener = gattListener;
    }

    @Override
    public void connectDevice(Context context, String deviceAddress, int deviceType) {
        this.context = context;
        this.deviceType = deviceType;
        this.deviceAddress = deviceAddress;

        bindService(context);
        registerReceiver(context);
    }

    @Override
    public void onConnectStart() {
        startConnecting();
    }

    @Override
    public void disconnect() {
        // Closes the service's device connection but keeps the binding and the receiver, so later
        // broadcasts can still trigger a reconnect.
        if (service != null) {
            service.close();
        }
    }

    @Override
    public void connect(Context context) {
        // The flag is cleared after unregistering, so a second release skips this step.
        if (receiverRegistered && this.context != null) {
            context.unregisterReceiver(gattReceiver);
            receiverRegistered = false;
        }
        // Clearing service stops further calls on the released service.
        if (serviceBound && serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceBound = false;
            service = null;
        }
        // Removes the pending delayed connect and the 8-second repeat.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean matchCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Writes the characteristic through the service and returns that call's result.
        return service.writeCharacteristic(characteristic);
    }

    @Override
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Sends a read request for the characteristic. The value arrives later as a broadcast.
        service.readCharacteristic(characteristic);
    }

    @Override
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Turns on notifications for the characteristic. Its updates come back as data-notify
        // broadcasts.
        service.setCharacteristicNotification(characteristic, true);
    }

    public void bindService(Context context) {
        Intent gattServiceIntent = new Intent(context, BleCommonService.class);
        // Records whether the bind was accepted, so connect(Context) unbinds only a binding that
        // exists.
        serviceBound = context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_NOTIFY");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_WRITE");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ");
        // API 33 and newer take an export flag. RECEIVER_NOT_EXPORTED means the receiver gets only
        // broadcasts sent inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(gattReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(gattReceiver, intentFilter);
        }
        receiverRegistered = true;
    }

    private void startConnecting() {
        // enableBluetooth also caches the adapter in BleScanner, which its isEnabled and startScan
        // need.
        if (!BleScanner.getInstance().isEnabled()) {
            BleScanner.getInstance().enableBluetooth(context);
        }
        connecting = true;

        // On API 18 the code always scans, even with a known address. Elsewhere a known address
        // skips the scan.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2 && !TextUtils.isEmpty(deviceAddress)) { // 如果存在mac地址,直接连接
            connectToDevice();
        }else { // 4.3强制扫描
            scanForDevice();
        }
    }

    private void connectToDevice() {
        // The attempt runs 500 ms later. For device types 2 and 5 it posts itself again, so
        // attempts fall at 0.5 s, 8.5 s, 16.5 s and so on until the handler is cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("BleModel", "正在连接 ＝ " + deviceAddress);
                service.connect(deviceAddress);
                // 特定设备类型每隔8秒重连一次
                if (deviceType == 2 || deviceType == 5) {
                    handler.postDelayed(this, 8000);
                }
            }
        }, 500);
    }

    private void scanForDevice() {
        // Replaces the scanner's listener. BleScanner keeps its first-built callbacks, which
        // forward to whichever listener is current.
        BleScanner.getInstance().setListener(new BleScanner.ScanListener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanError(int errorCode) {

            }

            @Override
            public void onScanStopped() {
            }

            @Override
            public void onDeviceFound(final BluetoothDevice device, int rssi, byte[] scanRecord) {

                // Posting moves the match and the field updates onto the handler's thread, away
                // from the scan callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (null != device && device.getName() != null) {
                            LogUtils.debug("BleModel", "扫描到的设备名称 " + device.getName());
                            // With no address, the first device whose name starts with the type's
                            // stored name wins and its address is saved. With an address, only an
                            // exact match counts. Unnamed devices are skipped in both cases.
                            if (TextUtils.isEmpty(deviceAddress)) {
                                if (device.getName().startsWith(DeviceStore.getDeviceName(deviceType))) {
                                    deviceAddress = device.getAddress();
                                    connectToDevice();
                                    // The scan stops right after the delayed connect is queued, so
                                    // the connect runs 500 ms later with scanning already stopped.
                                    BleScanner.getInstance().stopScan();
                                }
                            } else {
                                if (device.getAddress().equals(deviceAddress)) {
                                    connectToDevice();
                                    BleScanner.getInstance().stopScan();
                                }
                            }
                        }
                    }
                });
            }
        });
        BleScanner.getInstance().startScan();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast to LocalBinder means the service must run in this process.
            BleModel.this.service = ((BleCommonService.LocalBinder) service).getService();
            // If initialize fails, no connection is attempted and the state listener is told.
            if (!BleModel.this.service.initialize()) {
                // 这个是蓝牙初始化失败
                if (null != stateListener) {
                    stateListener.onDisconnected();
                }
            } else {
                startConnecting();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service's process goes away. serviceBound stays true, so a later
            // connect(Context) still unbinds.
            BleModel.this.service = null;
        }
    };
    private BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Branches on the new adapter state carried by the broadcast, STATE_OFF or
                // STATE_ON. Any other value is only logged.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        if (null != stateListener) {
                            stateListener.onDisconnected();
                        }
                        break;
                    // The adapter turning on is reported to the listener as connected, and then a
                    // new device connect starts.
                    case BluetoothAdapter.STATE_ON:
                        if (null != stateListener) {
                            stateListener.onConnected();
                        }

                        startConnecting();
                        break;
                    default:
                        Log.w("BleModel", "Action STATE CHANGED not processed ");
                        break;
                }
            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED".equals(action)) {
                // Cleared for any status, so a later disconnect broadcast may start a new attempt.
                connecting = false;
                // A missing status defaults to failure, so only an explicit success starts service
                // discovery.
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // 发现服务

                    discoverServices();
                    // Stops the repeating 8-second attempts once connected.
                    handler.removeCallbacksAndMessages(null);
                }
            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
                // gattListener has no null check here, so every constructor must get a non-null
                // one.
                gattListener.onComplete();
                Log.e("BleModel", "断开连接");
                // Reconnects only when no attempt is pending, which keeps a failed attempt from
                // stacking a second one.
                if (!connecting) {
                    startConnecting();
                }
            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Here a missing status defaults to success, so a broadcast without the extra
                // still delivers the services.
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.w("BleModel", "发现服务成功");
                    gattListener.onNameResolved(deviceAddress);
                    List<BluetoothGattService> services = service.getServices();
                    //发现了设备特征
                    gattListener.onServicesDiscovered(services);
                }
            } else if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
                // Notification data goes to gattListener.onDataWritten, unlike write and read
                // results, which go to dataListener.
                byte[] data = intent.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
                String uuid = intent.getStringExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID");
                gattListener.onDataWritten(data, uuid);
            } else if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_WRITE".equals(action)) {
                // Write results carry their GATT status to dataListener.onDataReceived. Read
                // results, below, carry data and UUID only.
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
                byte[] data = intent.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
                String uuid = intent.getStringExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID");
                if (null != dataListener) {
                    dataListener.onDataReceived(status, data, uuid);
                }
            } else if("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ".equals(action)){
                byte[] data = intent.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
                String uuid = intent.getStringExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID");
                if (null != dataListener) {
                    dataListener.onDataSent(data, uuid);
                }
            }else {
                Log.w("BleModel", "Unknown action: " + action);
            }
        }
    };

    public void discoverServices() {
        // Reaches the GATT through BleCommonService's static getter. Success here only means
        // discovery started, and the result arrives later as the services-discovered broadcast.
        if (BleCommonService.getGatt().discoverServices()) {
            Log.d("BleModel", "Service discovery started");
        } else {
            Log.e("BleModel", "Service discovery start failed");
        }
    }

}
