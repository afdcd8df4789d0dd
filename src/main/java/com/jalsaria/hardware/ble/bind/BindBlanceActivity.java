/*
 * Guides the user through binding a scale. Tapping Next starts a scan that restarts itself, and
 * the first device whose name passes the scale check is connected through BleCommonService. A
 * GATT-connected broadcast then shows a Yes/No choice. step and connected drive the screen: Yes
 * raises step to 1, after which Next stores the device, posts BindBleEvent, starts a measurement
 * and closes. handler holds the 50 s scan stops and pollHandler restarts the scan every 50 s until
 * a match or onDestroy.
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
import android.content.BroadcastReceiver;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.ble.BleCommonService;
import com.library.view.com.customview.loading.AVLoadingIndicatorView;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.BalanceMeasureLauncher;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一个体脂秤绑定图片、
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("NewApi")
public class BindBlanceActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView statusText;
    /**
     * Holds the 50 s stop tasks that scanLeDevice posts; they are cleared only in onDestroy.
     */
    private Handler handler = new Handler();
    private Button nextButton;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView skinImage;
    private AVLoadingIndicatorView loadingView;
    private LinearLayout yesNoView;

    private BluetoothAdapter bluetoothAdapter = null;

    private BleCommonService bleService = null;
    private BluetoothLeScanner leScanner;

    /**
     * 0 while searching or waiting for the user to confirm, raised to 1 by the Yes button;
     * onNextClicked acts on 0 and 1.
     */
    private int step = 0;
    /**
     * Set when the search starts and cleared on No; showConnected ignores connect broadcasts while
     * it is false.
     */
    private boolean connected;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;
    private ScanCallback scanCallback;
    /**
     * Address of the matched scale, set in onDeviceFound; No uses it to disconnect and finishBind
     * uses it to store the binding.
     */
    private String deviceAddress;
    /**
     * 定时重新扫描
     */
    final Handler pollHandler = new Handler();


    private void bindBleService() {
        Intent gattServiceIntent = new Intent(this, BleCommonService.class);
        bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_blance);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        initViews();
        // Binding is asynchronous, so bleService stays null until onServiceConnected; only Next
        // leads to onDeviceFound, which calls bleService.
        bindBleService();
        registerGattReceiver();
        initBluetooth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and binding are released first; then the stop tasks and the restart loop
        // are dropped so none runs after destruction, and scanLeDevice returns early if no adapter
        // was set.
        unregisterReceiver(gattReceiver);
        unbindService(serviceConnection);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        scanLeDevice(false);
        if (bleService != null) {
            bleService.close();
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }

    }

    private void initViews() {

        firstImage = (ImageView) findViewById(R.id.blance_frist_image);
        firstImage.setVisibility(View.VISIBLE);
        skinImage = (ImageView) findViewById(R.id.skin_image);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.blance_loadview);
        secondImage = (ImageView) findViewById(R.id.skin_image_two);
        statusText = (TextView) findViewById(R.id.skin_tips);
        statusText.setText(res.getString(R.string.ble_blance_tips));
        nextButton = (Button) findViewById(R.id.skin_next_btn);
        nextButton.setOnClickListener(this);
        yesNoView = (LinearLayout) findViewById(R.id.blance_yesorno_view);
        // Yes and No sit inside yesNoView, which is shown only once a connection is reported.
        findViewById(R.id.blance_change_no).setOnClickListener(this);
        findViewById(R.id.blance_change_yes).setOnClickListener(this);

    }


    private void registerGattReceiver() {
        // Only the connected action is heard; the receiver is registered in onCreate and
        // unregistered in onDestroy, so it is live for the activity's whole life.
        IntentFilter intentFilter = new IntentFilter("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED");
        registerReceiver(gattReceiver, intentFilter);
    }

    private BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();

            if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED".equals(action)) {
                Log.i("bind_debug", "连接蓝牙成功");
                showConnected();
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Same handling as in BaseBindActivity: a failed initialize finishes the activity.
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

    private void initBluetooth() {
        //Check BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE Not Supported", Toast.LENGTH_SHORT).show();
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            // enable returns before Bluetooth is on, so the scanner fetched below can still be
            // null.
            bluetoothAdapter.enable();
            //版本判断
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
                ScanSettings.Builder settingBuilder = new ScanSettings.Builder();
                settingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                scanSettings = settingBuilder
                        .build();
                scanFilters = new ArrayList<ScanFilter>();
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        BluetoothDevice device = result.getDevice();
                        // Only the device goes on; the name check is done in onDeviceFound.
                        onDeviceFound(device);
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
     * For system bellow Android 5.0
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            onDeviceFound(bluetoothDevice);
        }
    };

    private void scanLeDevice(final boolean enable) {
        // Returns when BLE is unsupported, so onDestroy can call this with no check.
        if (bluetoothAdapter == null) {
            return;
        }
        // Fetched again here because initBluetooth may have run before Bluetooth finished turning
        // on.
        if (leScanner == null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        if (enable) {
            // 设定一个时限，最多扫描50秒
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    } else {
                        leScanner.stopScan(scanCallback);
                    }
                }
            }, 50000);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.startLeScan(leScanCallback);
            } else {
                leScanner.startScan(scanFilters, scanSettings, scanCallback);
            }
        } else {
            // Below API 21, stopping needs the same leScanCallback object that was registered.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else if (leScanner != null) {
                leScanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * Every 50 s, once the previous scan window ends, this stops and restarts the scan. Each
     * restart posts another 50 s stop onto handler, so about one stop task is pending. It repeats until
     * onDeviceFound or onDestroy removes pollHandler callbacks.
     */
    private void startPolling() {
        // The task posts itself again, so one instance keeps the loop going; removing
        // pollHandler's callbacks ends it.
        final Runnable refreshTask = new Runnable() {
            public void run() {
                scanLeDevice(false);
                scanLeDevice(true);
                pollHandler.postDelayed(this, 50000);
            }
        };
        // The first restart comes after 1000 ms and later ones every 50000 ms, so scans restart at
        // about 1 s, 51 s, 101 s and so on after Next.
        pollHandler.postDelayed(refreshTask, 1000);
    }

    private void onDeviceFound(BluetoothDevice device) {
        // Devices with no name are skipped, since matching is by advertised name only.
        if (device != null && device.getName() != null) {
            if (isBlanceName(device.getName())) {
                Log.i("bind_debug", "扫描到的地址 = " + device.getAddress());
                deviceAddress = device.getAddress();
                // Success is not known here; it arrives later as the ACTION_GATT_CONNECTED
                // broadcast handled by showConnected.
                bleService.connect(device.getAddress());
                scanLeDevice(false);
                // Ends the restart loop so the scan does not start again after a match.
                pollHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private boolean isBlanceName(String deviceName) {
        // Case-sensitive: an exact name, or any name ending in Scale; for example "Body Scale"
        // matches, but "scale" and "Scales" do not.
        return (deviceName.equals("YouXing") || deviceName.equals("MuShu Scale") || deviceName.endsWith("Scale"));
    }

    /**
     * 设备连接成功
     */
    private void showConnected() {
        // Acts only while connected is true, that is, after Next started the search and before No;
        // it swaps the spinner for the Yes/No choice.
        if (connected) {
            skinImage.setImageResource(R.drawable.blance_bind_sucess);
            statusText.setText(res.getString(R.string.bind_blance_connect_sucess));
            loadingView.setVisibility(View.GONE);
            yesNoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击下一步
     */
    private void onNextClicked() {
        // Step 0 starts the search only if Bluetooth is already on, or else asks the user to turn
        // it on; step 1 completes the binding.
        switch (step) {
            case 0:
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    // Set before any connection exists so that showConnected accepts the coming
                    // connect event.
                    connected = true;
                    firstImage.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    statusText.setText(res.getString(R.string.ble_connecting_two));
                    nextButton.setVisibility(View.GONE);
                    // Resource 0 clears the image while the spinner shows.
                    skinImage.setImageResource(0);
                    startPolling();

                } else {
                    statusText.setText(res.getString(R.string.open_ble));
                }
                break;
            case 1:
                finishBind();
                break;
        }
    }

    private void finishBind() {
        // Stores the binding with code 3, the scale's display name and the matched address; the
        // same code 3 goes to BalanceMeasureLauncher.
        DeviceStore.addDevice(res, this, 3, res.getString(R.string.mushu_blance), deviceAddress);
        // Posted on the default EventBus so subscribers learn that a binding was added.
        de.greenrobot.event.EventBus.getDefault().post(new BindBleEvent());
        new BalanceMeasureLauncher(this, 3).checkActivationAndStart(true);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_next_btn:
                onNextClicked();

                break;
            case R.id.blance_change_no:
                // No resets to step 0, disconnects the matched address and shows the first
                // instructions again, so Next starts a new search.
                step = 0;
                bleService.disconnect(deviceAddress);
                connected = false;
                statusText.setText(res.getString(R.string.ble_blance_tips));
                nextButton.setText(res.getString(R.string.next));
                nextButton.setVisibility(View.VISIBLE);
                yesNoView.setVisibility(View.GONE);
                firstImage.setVisibility(View.VISIBLE);
                break;
            case R.id.blance_change_yes:
                // Yes moves step from 0 to 1, so the next tap on Next calls finishBind.
                step += 1;
                statusText.setText(res.getString(R.string.bind_sucess));
                nextButton.setText(res.getString(R.string.start_test));
                nextButton.setVisibility(View.VISIBLE);
                yesNoView.setVisibility(View.GONE);

                break;
        }
    }
}
