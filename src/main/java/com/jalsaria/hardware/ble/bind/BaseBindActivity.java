/*
 * Gives BLE setup to activities that search for a device: on creation it gets the Bluetooth
 * adapter, builds a scanner for API 21 and above, and binds BleCommonService. Subclasses call
 * scanLeDevice to start or stop a scan. Each advertisement reaches onLeDeviceScanned with its raw
 * scan record, whether it comes from the old adapter callback or from ScanCallback. A Handler
 * holds the timed stop for each scan. onDestroy stops scanning, drops any pending stop, closes the
 * service and unbinds.
 */
package com.jalsaria.hardware.ble.bind;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.library.ble.BleCommonService;
import com.jalsaria.hardware.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("NewApi")
public abstract class BaseBindActivity extends BaseFragmentActivity {

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected, so it is null before
     * binding completes and after the service goes away; subclasses must check it before use.
     */
    protected BleCommonService bleService = null;
    /**
     * Holds the delayed stop tasks that scanLeDevice posts; it is created with the activity, so
     * the tasks run on the main thread's looper.
     */
    private Handler scanHandler = new Handler();
    protected IntentFilter intentFilter;
    /**
     * Stays null when the device has no BLE, which is why onDestroy checks it before stopping a
     * scan.
     */
    protected BluetoothAdapter bluetoothAdapter = null;

    //BLE state scanning
    private BluetoothLeScanner leScanner;
    /**
     * The callback, filters and settings are built together in initBluetooth, and only on API 21
     * and above; below that they stay null and the adapter's LeScanCallback path is used.
     */
    private ScanCallback scanCallback;
    /**
     * Left empty, so the scan reports every advertising device and any choice between them falls
     * to onLeDeviceScanned.
     */
    private List<ScanFilter> scanFilters;
    private ScanSettings scanSettings;
    /**
     * Protected and never assigned in this class, so any value it has comes from a subclass.
     */
    protected String deviceAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBluetooth();
        // initBluetooth runs first so bluetoothAdapter exists before any scan; the scanner is
        // fetched again at scan time if the adapter was not on yet.
        // Binding is asynchronous, so bleService stays null until onServiceConnected runs.
        bindBleService();
    }

    @Override
    protected void onDestroy() {
        // After super.onDestroy the scan is stopped and pending stops are removed so none fires on
        // a destroyed activity; then the service is closed and the binding from onCreate is
        // released.
        super.onDestroy();
        if (bluetoothAdapter != null) {
            scanLeDevice(false);
        }
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
        }
        if (bleService != null) {
            bleService.close();
        }
        // Called with no check because onCreate always issues bindService.
        unbindService(serviceConnection);
    }

    private void bindBleService() {
        Intent gattServiceIntent = new Intent(this, BleCommonService.class);
        bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast needs the bound service to return its LocalBinder; if initialize fails, the
            // activity finishes instead of keeping a service that is not ready.
            bleService = ((BleCommonService.LocalBinder) iBinder).getService();
            if (!bleService.initialize()) {
                Log.e("BaseBalanceTwoActivity", "Unable to initialize BluetoothLeService");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
            Log.i("BaseBalanceTwoActivity", "BluetoothLeService disconnected");
        }
    };

    /**
     * For system bellow Android 5.0
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            // Only the device and the raw scan record go on; the signal strength is dropped.
            onLeDeviceScanned(bluetoothDevice, scanRecord);
        }
    };

    private void initBluetooth() {
        //Check BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE the adapter stays null and no scanner is built, so later scans have no
            // adapter to use.
            Toast.makeText(this, "BLE Not Supported", Toast.LENGTH_SHORT).show();
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            // enable only asks the system to turn Bluetooth on and returns before it is on, so the
            // scanner fetched below can still be null; getLeScanner tries again at scan time.
            bluetoothAdapter.enable();
            //版本判断 设置监听蓝牙
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                ScanSettings.Builder settingBuilder = new ScanSettings.Builder();
                // Low-latency mode scans at the highest duty cycle, which fits the short scans
                // that scanLeDevice limits to 50 s.
                settingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                scanSettings = settingBuilder
                        .build();
                scanFilters = new ArrayList<ScanFilter>();
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        BluetoothDevice device = result.getDevice();
                        // Passes the whole advertisement as bytes so subclasses can read it
                        // themselves.
                        onLeDeviceScanned(device, result.getScanRecord().getBytes());
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                    }
                };
            }
        }
    }

    /**
     * Called for each advertisement received, possibly many times for the same device while a scan
     * runs, so implementers must cope with repeats.
     */
    protected abstract void onLeDeviceScanned(BluetoothDevice device, byte[] scanRecord);

    /**
     * With true, this starts a scan and posts a stop for 50000 ms (50 s) later. Earlier stop tasks
     * are cancelled first, so only the latest one is pending. With false, the scan stops at once.
     */
    protected void scanLeDevice(final boolean enable) {
        if (enable) {

            scanHandler.removeCallbacksAndMessages(null);
            // 设定一个时限，最多扫描50秒
            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The stop task uses the same API check as the start below, so it removes the
                    // callback that was actually registered.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    } else if (getLeScanner() != null) {
                        leScanner.stopScan(scanCallback);
                    }
                }
            }, 50000);

            // Below API 21 the old adapter call starts the scan; above it the scan starts only if
            // a scanner can be had, and while Bluetooth is off none exists, leaving only the timed
            // stop pending.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.startLeScan(leScanCallback);
            } else if (getLeScanner() != null) {
                leScanner.startScan(scanFilters, scanSettings, scanCallback);
            }

        } else {
            // Needs bluetoothAdapter to be non-null, as getLeScanner reads it; onDestroy checks
            // this before calling.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else if (getLeScanner() != null) {
                leScanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * Fetches the scanner lazily, since the system returns none while Bluetooth is off; once
     * found, it is cached in leScanner.
     */
    private BluetoothLeScanner getLeScanner() {
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        return leScanner;
    }

    /**
     * 连接上设备后 开始发现服务
     */
    protected void startServiceDiscovery() {
        // Uses the GATT that BleCommonService holds statically, so a connection must already
        // exist; the boolean only says whether discovery began, and it is logged, not returned.
        if (BleCommonService.getGatt().discoverServices()) {
            Log.d("BaseBalanceTwoActivity", "Service discovery started");
        } else {
            Log.e("BaseBalanceTwoActivity", "Service discovery start failed");
        }
    }


}
