/*
 * Keeps a Bluetooth LE link to a second skin device, starts a measurement on it and keeps the
 * device clock in step with the phone. Each start command rebuilds the BluetoothLeClass wrapper
 * and registers its listeners. It then either scans for a device named SKINII or, when an address
 * is cached for SKIN_TWO, makes one connect attempt 500 ms later. After discovery, the 0000fff5
 * characteristic serves as both command and reply channel: each command written to it is followed
 * by a read three seconds later on delayHandler. The read callback resends the start command until
 * a reply beginning 020101 arrives. On the first such reply it writes the phone's time if the two
 * clocks differ by more than two minutes.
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

/**
 * Description:蓝牙服务类
 */
@SuppressLint("NewApi")
public class SkinTwoBluetoothService extends Service {
    private String TAG = "BluetoothService";
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeClass mBLE;
    private Handler mHandler;
    private Handler contentHandler;
    private Handler bindHandler;
    /**
     * Runs the delayed read that follows each command write. It is created at construction and
     * cleared in onDestroy, so no read runs after teardown.
     */
    private Handler delayHandler = new Handler();                                       //延时执行handler
    private List<BluetoothGattCharacteristic> gattList;                                 // 特征列表
    private BluetoothGattCharacteristic mNotifyCharacteristic, mReadCharacteristic;     // 通知特征值
    private Runnable runnable;
    private boolean isDissConnect = false;
    private String bleBindAddress;
    /**
     * Counts replies that start with 020101. It is never reset, so the start-command retry and the
     * clock check apply only until the first such reply, for the life of the service.
     */
    private int readCount = 0;
    /**
     * Set at the start of onDestroy so that disconnect callbacks during teardown do not restart
     * scanning or reconnecting.
     */
    private boolean isDestory = false;

    /**
     * BLE解析回调
     */
    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            // Two lowercase hex digits per byte: bytes 0x02 0x01 0x01 give "020101", the prefix
            // the replies are checked for.
            String bleValue = new String(Hex.encodeHex(value));
            LogUtil.i("linwb4", "---==" + bleValue +"读取数量"+readCount);

            // An empty or unexpected reply before any 020101 reply resends the start command,
            // which reads again three seconds later. This repeats about every three seconds until
            // a 020101 reply comes back.
            if(TextUtils.isEmpty(bleValue) || !bleValue.startsWith("020101")){
                if(readCount == 0){
                    setBleStartTest();
                }


            }

            if(bleValue.startsWith("020101")){
                if(bleValue.length() > 6){
                    // Drops the first six hex digits (three bytes). The rest is parsed as the
                    // device time in seconds.
                    bleValue = bleValue.substring(6, bleValue.length());
                }

                long bleTime = SkinDataUtils.parseHexLong(bleValue);
                long louisianTime = System.currentTimeMillis()/1000;
                // Math.abs makes the check symmetric. A device 100 s behind or ahead gives time
                // 100 and no write; 150 s gives more than 120 and, on the first reply only, the
                // phone's time is written.
                long time = Math.abs(louisianTime-bleTime);
                if(time > 2*60 && readCount < 1){
                    setBleTime(2);
                }

                // Incremented only for 020101 replies, which ends both the retry above and the
                // clock check.
                readCount++;
            }
        }

        @Override
        public void onChangeCharactertistic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        }
    };

    /**
     * 扫描蓝牙状态回调
     */
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Posted to contentHandler, so the name check and connect run on the looper it was
            // created with in onCreate.
            contentHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (device != null && device.getName() != null) {
                        if (device.getName().equals("SKINII")) {
                            LogUtil.i("linwb", "name == " + device.getName());
                            // While scanning continues, each matching advertisement repeats the
                            // connect until onConnect stops the scan.
                            mBLE.connect(device.getAddress());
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
            LogUtil.i("test", "onServiceDiscover");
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

            // Connecting stops the scan, or cancels a reconnect attempt still pending on
            // bindHandler.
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

            // Recovery starts only for the first disconnect after a connect, and never once
            // teardown has begun.
            if (!isDissConnect && !isDestory) {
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
        // Every start command rebuilds the connection; initBlue closes any earlier wrapper itself.
        initBlue();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("test", "onDestroy");
        // Set before disconnect() below, so any disconnect callback during or after teardown skips
        // the restart logic.
        isDestory = true;

        if (mBLE != null) {
            LogUtil.i("test", "onDestroy2222222222");
            scanLeDevice(false);
            // Notifications are turned off while the link is still open, before disconnect and
            // close.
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

        // Drops any pending post-write read so it cannot run after teardown.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初始化蓝牙设备
     */
    @SuppressLint("NewApi")
    private void initBlue() {
        LogUtil.i("test", "initBlue");

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            // A wrapper left from an earlier start command is closed before it is replaced.
            if (mBLE != null) {
                mBLE.close();
            }
            mBLE = new BluetoothLeClass(this);                // 创建设备
            if (!mBLE.initialize()) {
                Toast.makeText(this, "蓝牙初始化失败", Toast.LENGTH_SHORT).show();
            } else {
                // The listeners are registered before any scan or connect is scheduled, so the
                // first callback already has its handler.
                mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
                mBLE.setOnDataAvailableListener(mOnDataAvailable);
                mBLE.setOnConnectListener(mOnConnectListener);
                mBLE.setOnDisconnectListener(mOnDisConnectListener);

                bleBindAddress = CacheUtils.getBleBindAddress(this, CacheContent.SKIN_TWO);

                // The scan runs until onConnect or onDestroy stops it; there is no timeout.
                if (TextUtils.isEmpty(bleBindAddress)) {
                    scanLeDevice(true);
                } else {
                    // With a cached address, initBindHander posts one connect attempt 500 ms out
                    // and no scan is started.
                    initBindHander();
                }
            }
        }
    }

    /**
     * 绑定的handler
     */
    private void initBindHander() {
        bindHandler = new Handler();
        // The runnable connects once and does not repost itself. Later attempts come only from
        // connentBindBle(true) after a disconnect.
        runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.i("linwb2", "bleBindAddress == " + bleBindAddress);
                mBLE.connect(bleBindAddress);
            }
        };

        bindHandler.postDelayed(runnable, 500);
    }

    /**
     * true posts one connect attempt 500 ms later and relies on runnable, which only
     * initBindHander sets; false removes an attempt that has not run yet.
     */
    private void connentBindBle(boolean isConnect) {
        if (isConnect) {
            bindHandler.postDelayed(runnable, 500);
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
        if (enable) {
            // The scan starts 500 ms after the request.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }, 500);
        } else {
            Log.i("test", "停止扫描");

            if ((mBluetoothAdapter != null) && (mLeScanCallback != null))
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Collects the characteristics of the 0000fff0 service, keeps the
     * notify (0000fff7) and read (0000fff5) characteristics and starts a test.
     */
    @SuppressLint("NewApi")
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // 处理服务和特征数据
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            Log.i(TAG, "uuid1 = " + gattService.getUuid());
            // 服务下属的特征列表
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            if (gattService.getUuid().toString().startsWith("0000fff0")) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    gattList.add(gattCharacteristic);
                    Log.i("linwb", "gattCharacteristics = " + gattCharacteristic.getUuid().toString());
                    // Notifications are enabled for 0000fff7, while the read characteristic below
                    // is 0000fff5.
                    if (gattCharacteristic.getUuid().toString().startsWith("0000fff7")) {
                        mBLE.setCharacteristicNotification(gattCharacteristic, true);
                        mNotifyCharacteristic = gattCharacteristic;
                    }
                    if (gattCharacteristic.getUuid().toString().startsWith("0000fff5")) {
                        mReadCharacteristic = gattCharacteristic;

                        // The first start command goes out as soon as 0000fff5 is found. Its
                        // follow-up read three seconds later is the first reply
                        // onCharacteristicRead sees.
                        setBleStartTest();
                    }
                }
            }
        }
    }

    /**
     * 设置皮肤仪开始检测肤质
     */
    private void setBleStartTest() {
        // The command is written to the same characteristic it is read back from, so
        // mReadCharacteristic must already be set by discovery. The read comes 3000 ms after the
        // write.
        byte[] writeValue = {2, 1, 1, 1};
        mReadCharacteristic.setValue(writeValue);
        mBLE.writeCharacteristic(mReadCharacteristic);

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBLE.readCharacteristic(mReadCharacteristic);
            }
        }, 3000);

    }

    /**
     * order 1 sends a fixed payload. Any other value sends 010102 followed by the phone's time in
     * seconds, as hex from SkinDataUtils.longToHex. Only order 2 is used in this class.
     */
    private void setBleTime(int order) {
        String writeValueStr = "";
        if(order == 1){
            writeValueStr = "01010100000000";
        } else {
            writeValueStr = "010102" + SkinDataUtils.longToHex(System.currentTimeMillis()/1000);
        }

        // The hex string is turned into bytes and written to the command characteristic. Its
        // reply, read three seconds later, goes through the 020101 check again, but readCount is
        // already 1 by then, so no second time write follows.
        byte[] writeValue = SkinDataUtils.hexStringToBytes(writeValueStr);
        mReadCharacteristic.setValue(writeValue);
        mBLE.writeCharacteristic(mReadCharacteristic);

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBLE.readCharacteristic(mReadCharacteristic);
            }
        }, 3000);
    }
}
