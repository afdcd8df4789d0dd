/*
 * Guides the user through binding a scale found only by its advertised name, with no connection
 * made. Tapping Next starts a scan that restarts itself every 50 s. The first device named exactly
 * "icomon" stops the scan and the loop, and at that moment the binding is stored and BindBleEvent
 * posted. step becomes 1, so the next Next tap launches a measurement and closes the screen.
 * handler holds the timed scan stop and pollHandler drives the restarts.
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
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("NewApi")
public class BindBlanceThreeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView statusText;
    /**
     * Holds the one pending 50 s stop task that scanLeDevice keeps.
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
     * Set to 1 by showBindSuccess or by Yes; onNextClicked acts on 0 and 1.
     */
    private int step = 0;
    private boolean connected;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;
    private ScanCallback scanCallback;
    /**
     * Set in onDeviceFound, then stored by showBindSuccess and passed to disconnect on No.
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
        initViews();
        bindBleService();
        initBluetooth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is released first; then the stop tasks and the restart loop are removed so
        // nothing runs after destruction.
        unbindService(serviceConnection);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Guarded because scanLeDevice here reads bluetoothAdapter with no null check of its own.
        if (bluetoothAdapter != null) {
            scanLeDevice(false);
        }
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
        // This screen's own instructions; No later shows the first scale's tip text instead.
        statusText.setText(res.getString(R.string.ble_blance_three_tips));
        nextButton = (Button) findViewById(R.id.skin_next_btn);
        nextButton.setOnClickListener(this);
        yesNoView = (LinearLayout) findViewById(R.id.blance_yesorno_view);
        findViewById(R.id.blance_change_no).setOnClickListener(this);
        findViewById(R.id.blance_change_yes).setOnClickListener(this);

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // A failed initialize finishes the activity.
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
        if (enable) {
            // 设定一个时限，最多扫描50秒
            handler.removeCallbacksAndMessages(null);
            // On API 21 and above the stop task reads leScanner, which the start path below fills
            // in if it was null.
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
                // Fetched lazily because it is null if Bluetooth was still off when initBluetooth
                // ran.
                if (leScanner == null) {
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                leScanner.startScan(scanFilters, scanSettings, scanCallback);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21, stopping needs the same leScanCallback object that was registered.
                bluetoothAdapter.stopLeScan(leScanCallback);
            } else if (leScanner != null) {
                leScanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * Every 50000 ms this restarts the scan, and each restart replaces the pending 50 s stop on handler.
     * The loop ends only in onDeviceFound or onDestroy.
     */
    private void startPolling() {
        // The task posts itself again, so one instance keeps the loop running until pollHandler's
        // callbacks are removed.
        final Runnable refreshTask = new Runnable() {
            public void run() {
                scanLeDevice(false);
                scanLeDevice(true);
                pollHandler.postDelayed(this, 50000);
            }
        };
        // First restart after 1000 ms, then every 50000 ms: about 1 s, 51 s, 101 s after Next.
        pollHandler.postDelayed(refreshTask, 1000);
    }

    private void onDeviceFound(BluetoothDevice device) {
        // Devices with no name are skipped, since matching is by advertised name only.
        if (device != null && device.getName() != null) {
            if (isIcomonName(device.getName())) {
                // No GATT connection is made: the name match alone counts as a bind, so the scan
                // and the loop stop and success shows at once.
                deviceAddress = device.getAddress();
                scanLeDevice(false);
                pollHandler.removeCallbacksAndMessages(null);
                showBindSuccess();
            }
        }
    }

    private boolean isIcomonName(String deviceName) {
        // Exact, case-sensitive match: "icomon" passes, while "ICOMON" and "icomon2" do not; the
        // empty check also rejects null when the method is called on its own.
        return  (!TextUtils.isEmpty(deviceName) && deviceName.equals("icomon"));
    }


    /**
     * 点击下一步
     */
    private void onNextClicked() {
        switch (step) {
            case 0:
                // Step 0 starts the search only if Bluetooth is already on, or else asks the user
                // to turn it on; step 1 launches the measurement.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    connected = true;
                    firstImage.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    statusText.setText(res.getString(R.string.ble_connecting_two));
                    nextButton.setVisibility(View.GONE);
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

    private void showBindSuccess() {
        // Sets step to 1 directly, so the next Next tap calls finishBind.
        step = 1;
        statusText.setText(res.getString(R.string.bind_sucess));
        nextButton.setText(res.getString(R.string.start_test));
        nextButton.setVisibility(View.VISIBLE);
        yesNoView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        skinImage.setImageResource(R.drawable.blance_bind_sucess);
        // Stores the binding with code 7 and posts BindBleEvent as soon as the scale is found,
        // before Next is tapped, so leaving the screen now still keeps the binding.
        DeviceStore.addDevice(res, this, 7, res.getString(R.string.blance_three), deviceAddress);
        de.greenrobot.event.EventBus.getDefault().post(new BindBleEvent());
    }

    private void finishBind() {
        // Only starts the measurement with the same code 7 and closes; storing already happened in
        // showBindSuccess.
        new BalanceMeasureLauncher(this, 7).checkActivationAndStart(true);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_next_btn:
                onNextClicked();

                break;
            case R.id.blance_change_no:
                // No resets to step 0 and shows the start view again, so Next starts a new search.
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
                // Yes raises step so that the next tap on Next calls finishBind.
                step += 1;
                statusText.setText(res.getString(R.string.bind_sucess));
                nextButton.setText(res.getString(R.string.start_test));
                nextButton.setVisibility(View.VISIBLE);
                yesNoView.setVisibility(View.GONE);

                break;
        }
    }
}
