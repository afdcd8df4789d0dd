/*
 * Runs a background Bluetooth LE link to a skin device and reads a version value from it. initBlue
 * creates the BluetoothLeClass wrapper and registers its four listeners. With no address cached
 * for SKIN_ONE it scans for a device named JiFuGuanJia; otherwise it retries connecting to the
 * cached address every five seconds. A connect stops the scan or the retry loop, and the first
 * disconnect after it restarts whichever one applies. Service discovery keeps the notify and read
 * characteristics, the first notification triggers a single read, and that value is stored as
 * lowercase hex in UIApplication.mSkinSystemNumber.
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

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.skin.SkinBleInfo;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

/**
 * Description:蓝牙服务类
 */
@SuppressLint("NewApi")
public class SkinBluetoothService extends Service {
    private String TAG = "BluetoothService";
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning = false;

    private BluetoothLeClass mBLE;
    private Handler mHandler;
    private Handler contentHandler;
    private Handler bindHandler;
    private BluetoothDevice mBleDevice;

    private List<BluetoothGattCharacteristic> gattList;                                 // 特征列表
    private BluetoothGattCharacteristic mNotifyCharacteristic, mReadCharacteristic;     // 通知特征值

    private Runnable runnable;

    /**
     * Guards the single version read. It is cleared on the first notification and nothing sets it
     * back, so later notifications, even after a reconnect or another start command, trigger no
     * read.
     */
    private boolean oneShootReadVersion = true;

    private List<String> deviceAddress = new ArrayList<String>();
    private List<SkinBleInfo> deviceInfo = new ArrayList<SkinBleInfo>();
    /**
     * Address cached for SKIN_ONE, loaded in initBlue. When it is empty or null, scanning is used;
     * otherwise the timed reconnect loop is used on connect, on disconnect and on teardown.
     */
    private String bleBindAddress;

    private boolean isScanDevice = true;
    /**
     * True once a disconnect has been handled. It keeps a repeated disconnect callback from
     * restarting the scan or reconnect loop until onConnect clears it.
     */
    private boolean isDissConnect = false;
    private static final long SCAN_PERIOD = 5000000;

    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            // Hex.encodeHex gives two lowercase hex digits per byte, so a value of bytes 0x01 0x2A
            // becomes "012a".
            String version = new String(Hex.encodeHex(value));

            UIApplication.mSkinSystemNumber = version;

            LogUtil.i("linwb4", "---==" + version);
        }

        @Override
        public void onChangeCharactertistic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only the first notification leads to a read. The characteristic read is the 0000fff5
            // one kept in displayGattServices.
            if (oneShootReadVersion) {
                oneShootReadVersion = false;
                mBLE.readCharacteristic(mReadCharacteristic);
            }
        }
    };

    /**
     * 扫描蓝牙状态回调
     */
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan result is handed to contentHandler, so the name check and connect run on
            // the looper that contentHandler was created with in onCreate, not on the scan
            // callback's thread.
            contentHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (device != null && device.getName() != null) {
                        if (device.getName().equals("JiFuGuanJia")) {
                            // mScanning takes connect's return value here. While the scan keeps
                            // running, each matching advertisement repeats the connect call.
                            mScanning = mBLE.connect(device.getAddress());
                        }
                    }
                }
            });
        }
    };

    /**
     * 发现设备服务特征回调
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            displayGattServices(mBLE.getSupportedGattServices());
        }
    };

    /**
     * 连接设备回调
     */
    private BluetoothLeClass.OnConnectListener mOnConnectListener = new BluetoothLeClass.OnConnectListener() {
        @Override
        public void onConnect(BluetoothGatt gatt) {
            Log.i("test", "蓝牙连接成功");
            isDissConnect = false;
            deviceAddress.clear();
            deviceInfo.clear();

            // Once linked, stop whichever discovery path is active: the scan when no address is
            // cached, otherwise the pending reconnect runnable.
            if (TextUtils.isEmpty(bleBindAddress)) {
                scanLeDevice(false);
            } else {
                connentBindBle(false);
            }
        }
    };

    /**
     * 断开连接
     */
    private BluetoothLeClass.OnDisconnectListener mOnDisConnectListener = new BluetoothLeClass.OnDisconnectListener() {
        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            Log.i("test", "蓝牙已断开");

            // Only the first disconnect after a connect restarts discovery. The flag is set after
            // the check, so later callbacks fall through until onConnect resets it.
            if (!isDissConnect) {
                if (TextUtils.isEmpty(bleBindAddress)) {
                    scanLeDevice(true);
                } else {
                    connentBindBle(true);
                }
            }

            isDissConnect = true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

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
        // A repeated start tears down the earlier wrapper first. The reconnect runnable is
        // removed, scanning stops and the old connection is closed before initBlue builds a new
        // one.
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

        if (mBLE != null) {
            scanLeDevice(false);
            // Notifications are turned off while the wrapper is still open, before close.
            mBLE.setCharacteristicNotification(mNotifyCharacteristic, false);
            mBLE.close();
            mBLE.refreshDeviceCache();
        }

        if (!TextUtils.isEmpty(bleBindAddress)) {
            connentBindBle(false);
        }

        // Clearing the three handlers drops any pending scan start, reconnect attempt or queued
        // scan result, so none of them runs after teardown.
        if (bindHandler != null) {
            bindHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (contentHandler != null) {
            contentHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初始化蓝牙设备
     */
    @SuppressLint("NewApi")
    private void initBlue() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            mBLE = new BluetoothLeClass(this);                // 创建设备
            if (!mBLE.initialize()) {
                Toast.makeText(this, "蓝牙初始化失败", Toast.LENGTH_SHORT).show();
            } else {
                bleBindAddress = CacheUtils.getBleBindAddress(this, CacheContent.SKIN_ONE);

                // The scan or reconnect is scheduled before the listeners are registered below.
                // Both are posted with a delay to this thread's looper, so registration finishes
                // before either one runs.
                if (TextUtils.isEmpty(bleBindAddress)) {
                    scanLeDevice(true);
                } else {
                    initBindHander();
                    connentBindBle(true);
                }

                mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
                mBLE.setOnDataAvailableListener(mOnDataAvailable);
                mBLE.setOnConnectListener(mOnConnectListener);
                mBLE.setOnDisconnectListener(mOnDisConnectListener);
            }
        }
    }

    /**
     * Builds the reconnect loop. Each run connects to the cached address and posts itself again
     * 5000 ms later, so attempts repeat until connentBindBle(false) removes the pending one.
     */
    private void initBindHander() {
        // Replaces the handler made in onCreate, so the removals in connentBindBle and onDestroy
        // act on this one.
        bindHandler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.i("linwb2", "bleBindAddress == " + bleBindAddress);
                mBLE.connect(bleBindAddress);
                bindHandler.postDelayed(this, 5000);
            }
        };
    }

    /**
     * true schedules the first attempt 5000 ms out, and the runnable reschedules itself from then
     * on; false cancels the pending attempt. true relies on initBindHander having run, because
     * runnable is only assigned there.
     */
    private void connentBindBle(boolean isConnect) {
        if (isConnect) {
            bindHandler.postDelayed(runnable, 5000);
        } else {
            if (bindHandler != null) {
                bindHandler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * 搜索设备
     *
     * @param enable
     */
    @SuppressLint("NewApi")
    private void scanLeDevice(final boolean enable) {
        // The scan itself starts 500 ms later through mHandler, but mScanning is set at once,
        // before the scan is running.
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    isScanDevice = true;
                }
            }, 500);
            mScanning = true;
        } else {
            Log.i("test", "停止扫描");

            mScanning = false;
            if ((mBluetoothAdapter != null) && (mLeScanCallback != null))
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Collects the characteristics of the 0000fff0 service and keeps the
     * notify (0000fff4) and read (0000fff5) characteristics.
     */
    @SuppressLint("NewApi")
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // 处理服务和特征数据
        if (gattServices == null) return;
        // gattList is only appended to, so it grows with each discovery pass.
        for (BluetoothGattService gattService : gattServices) {
            Log.i(TAG, "uuid1 = " + gattService.getUuid());
            // 服务下属的特征列表
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            // Only the prefix of the lowercase UUID string is compared, so a UUID such as
            // "0000fff4-0000-1000-8000-00805f9b34fb" matches the fff4 check whatever follows.
            if (gattService.getUuid().toString().startsWith("0000fff0")) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    gattList.add(gattCharacteristic);
                    Log.i(TAG, "gattCharacteristics = " + gattCharacteristic.getUuid().toString());
                    if (gattCharacteristic.getUuid().toString().startsWith("0000fff4")) {
                        // Notifications are enabled as soon as fff4 is seen, and their arrival is
                        // what triggers the version read.
                        mBLE.setCharacteristicNotification(gattCharacteristic, true);
                        mNotifyCharacteristic = gattCharacteristic;
                    }
                    if (gattCharacteristic.getUuid().toString().startsWith("0000fff5")) {
                        mReadCharacteristic = gattCharacteristic;
                    }
                }
            }
        }
    }
}
