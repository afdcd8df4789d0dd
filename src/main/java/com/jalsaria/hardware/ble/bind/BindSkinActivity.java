/*
 * Walks the user through binding a skin-test device in numbered steps driven by the Next, Yes and
 * No buttons. Step 2 starts a loop that restarts an LE scan every second until a device with the
 * expected name appears; the code then connects to it through GattConnectionManager and records
 * its address. Connection results arrive as a broadcast: a connected status marks the bind as
 * succeeded and re-enables Next, and a disconnect restarts the scan loop. A 60-second timeout
 * started at step 2 shows a failure if no connection arrives. After confirmation and a name entry,
 * step 5 stores the device, posts a BindBleEvent and opens the main screen.
 */
package com.jalsaria.hardware.ble.bind;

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
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.library.ble.GattConnectionManager;
import com.library.view.com.customview.loading.AVLoadingIndicatorView;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BindSkinActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tipsText;
    private Button nextButton;
    private LinearLayout yesOrNoView;
    private ImageView skinImage;
    private LinearLayout inputView;
    private TextView inputText;
    private LinearLayout skinImageView;
    private ImageView bindImageView;
    private AVLoadingIndicatorView loadingView;

    /**
     * Null when the device lacks the LE feature or has no adapter; setScanning then does nothing,
     * so no scan is ever started.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created only when an adapter exists; the close in onDestroy is guarded for the other case.
     */
    private GattConnectionManager bleManager;
    /**
     * Holds the delayed 100-second scan stops queued by setScanning(true).
     */
    private Handler stopScanHandler;
    /**
     * Main-thread handler used to move scan callbacks onto the UI thread.
     */
    private Handler mainHandler;
    /**
     * Characteristics gathered from the matching service after discovery; entries are appended and
     * never cleared here.
     */
    private List<BluetoothGattCharacteristic> characteristics;
    private StatusReceiver statusReceiver;

    /**
     * Address of the matched device, set in the scan callback and saved by finishBinding.
     */
    private String deviceAddress;

    /**
     * Current step, from 1 to 5. Next and Yes increment it and No resets it to 1; showStep and
     * handleStep each act on the new value.
     */
    private int step = 1;
    /**
     * True once a connected broadcast arrives. It is read by the 60-second timeout and by step 3,
     * and cleared by No.
     */
    private boolean bindSucceeded = false;
    /**
     * Carries the one-second scan-restart runnable; cleared when the device is found and in
     * onDestroy.
     */
    private Handler scanLoopHandler = new Handler();

    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // Posted to the main thread so the connect, the field write and the loop cancellation
            // happen where the rest of this state is used.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("linwb", "nameaa = " + device.getName() + "uuid = " + device.getUuids());
                    if (device != null && device.getName() != null) {
                        // Only an exact name match is accepted. The connection is started first,
                        // then the current scan and the restart loop are both cancelled.
                        if(device.getName().equals("JiFuGuanJia")) {
                            bleManager.connect(device.getAddress());
                            deviceAddress = device.getAddress();
                            setScanning(false);
                            scanLoopHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            });
        }
    };

    /**
     * After service discovery the manager's services are passed to collectCharacteristics.
     */
    private GattConnectionManager.ServicesListener gattCallback = new GattConnectionManager.ServicesListener() {

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            collectCharacteristics(bleManager.getServices());
        }
    };

    /**
     * Registered with the manager in initBluetooth; its callbacks take no action.
     */
    private GattConnectionManager.CharacteristicListener characteristicCallback = new GattConnectionManager.CharacteristicListener() {

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_skin);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        // Views must be bound before the receiver is registered, since StatusReceiver writes to
        // tipsText and the buttons.
        initViews();
        registerStatusReceiver();
    }

    private void initViews() {
        tipsText = (TextView) findViewById(R.id.skin_tips);
        nextButton = (Button) findViewById(R.id.skin_next_btn);
        nextButton.setOnClickListener(this);
        yesOrNoView = (LinearLayout) findViewById(R.id.skin_yesorno_view);
        findViewById(R.id.skin_change_no).setOnClickListener(this);
        findViewById(R.id.skin_change_yes).setOnClickListener(this);
        skinImage = (ImageView) findViewById(R.id.skin_image);
        inputView = (LinearLayout) findViewById(R.id.skin_input);
        inputText = (TextView) findViewById(R.id.skin_input_et);
        skinImageView = (LinearLayout) findViewById(R.id.skin_image_view);
        bindImageView = (ImageView) findViewById(R.id.bind_skin_imageview);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.skin_bind_load);
        stopScanHandler = new Handler();
        mainHandler = new Handler();
        characteristics = new ArrayList<BluetoothGattCharacteristic>();
        // Without the LE feature only a message is shown and Bluetooth is never initialised.
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            tipsText.setText(res.getString(R.string.nouser_ble));
        } else {
            initBluetooth();
        }
    }
    private void registerStatusReceiver() {
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        // Connection state reaches this screen through this broadcast action; the receiver is
        // unregistered in onDestroy.
        filter.addAction("com.jalsaria.cosmetic.ble.status.change");
        registerReceiver(statusReceiver, filter);
    }

    @SuppressLint({ "InlinedApi", "NewApi" })
    private void initBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        // The adapter is switched on before the connection manager is created.
        bluetoothAdapter.enable();
        bleManager = new GattConnectionManager(this);
        // If initialisation fails, the manager still exists but has no listeners, so discovered
        // services are never collected.
        if (!bleManager.initialize()) {
            Toast.makeText(this, res.getString(R.string.ble_init_fail),
                    Toast.LENGTH_SHORT).show();
        } else {
            bleManager.setServicesListener(gattCallback);
            bleManager.setCharacteristicListener(characteristicCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases, in order, the connection, the receiver, the pending scan runnables and the
        // active scan.
        if (bleManager != null) {
            bleManager.close();
        }
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        scanLoopHandler.removeCallbacksAndMessages(null);
        stopScanHandler.removeCallbacksAndMessages(null);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @SuppressLint("NewApi")
    private void setScanning(boolean isAble) {
        // Keeps every scan call a no-op when Bluetooth was not initialised.
        if (bluetoothAdapter == null) {
            return;
        }
        if (isAble) {
            // Each enabling call queues its own stop 100 seconds later. With the one-second loop,
            // several such stops can be pending at once, and each ends whatever scan is running
            // when it fires.
            stopScanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }, 100000);
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @SuppressLint("NewApi")
    private void collectCharacteristics(List<BluetoothGattService> gattServices) {
        // A null services list is ignored.
        if (gattServices == null)
            return;
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            uuid = gattService.getUuid().toString();
            // Only services whose UUID has this prefix are searched. All their characteristics are
            // kept, and any with the second prefix are also read.
            if (uuid.startsWith("0000fff0")) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    characteristics.add(gattCharacteristic);
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.startsWith("0000fff5")) {
                        bleManager.readCharacteristic(gattCharacteristic);
                    }
                }
            }
        }
    }

    // Shows the failure state if the device has not bound within 60 seconds
    private void startBindTimeout() {
        // A fresh handler is made on each call, so this check is not removed by the clears in
        // onDestroy; reaching step 2 twice queues two checks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, no connection within 60 s leaves bindSucceeded false, so the
                // failure image appears and Next is re-enabled. Pressing Next then moves to step
                // 3, where the same false flag makes showStep finish the activity.
                if (!bindSucceeded) {
                    tipsText.setText(res.getString(R.string.bind_skin_fail_tip));
                    skinImage.setVisibility(View.VISIBLE);
                    skinImage.setImageResource(R.drawable.icon_bind_fail);
                    nextButton.setClickable(true);
                    nextButton.setText(res.getString(R.string.sure));
                    loadingView.setVisibility(View.GONE);
                    nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
                }
            }
        }, 60000);
    }

    /**
     * Updates the layout for the given step and ends by writing its tip; a step without a case,
     * such as 5, sets an empty tip.
     */
    private void showStep(int step) {
        String tips = "";
        switch (step) {
            case 1:
                tips = res.getString(R.string.skin_test_tips);
                nextButton.setVisibility(View.VISIBLE);
                yesOrNoView.setVisibility(View.GONE);
                bindImageView.setVisibility(View.GONE);
                skinImageView.setVisibility(View.VISIBLE);
                skinImage.setImageResource(R.drawable.bind_skin_h);
                break;
            case 2:
                skinImage.setVisibility(View.GONE);
                // Step 2 greys out and disables Next until showBindSuccess or the timeout
                // re-enables it.
                loadingView.setVisibility(View.VISIBLE);
                tips = res.getString(R.string.ble_connecting);
                nextButton.setBackgroundResource(R.drawable.mushu_grayqian_radius3);
                nextButton.setClickable(false);
                startBindTimeout();
                break;
            case 3:
                // Step 3 only continues on a confirmed connection; otherwise the activity closes.
                if (bindSucceeded) {
                    skinImage.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    yesOrNoView.setVisibility(View.VISIBLE);
                    bindImageView.setVisibility(View.VISIBLE);
                    skinImageView.setVisibility(View.GONE);
                    bindImageView.setImageResource(R.drawable.bind_skin_jifu_image1);
                    tips = res.getString(R.string.ble_blue);
                } else {
                    finish();
                }
                break;
            case 4:
                tips = res.getString(R.string.ble_connect_sucess);
                nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
                nextButton.setClickable(true);
                loadingView.setVisibility(View.GONE);
                yesOrNoView.setVisibility(View.GONE);
                skinImageView.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                // Step 4 shows the name input, whose text is saved as the device name at step 5.
                inputView.setVisibility(View.VISIBLE);
                bindImageView.setVisibility(View.GONE);
                nextButton.setText(R.string.start_test);
                break;

            default:
                break;
        }
        tipsText.setText(tips);
    }

    /**
     * Clears any earlier loop first, so calls from No or a disconnect never run two loops; the
     * first scan starts after one second.
     */
    private void startScanLoop() {
        scanLoopHandler.removeCallbacksAndMessages(null);
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Stopping then starting restarts the scan every second.
                setScanning(false);
                setScanning(true);
                scanLoopHandler.postDelayed(this, 1000);
            }
        };
        scanLoopHandler.postDelayed(r, 1000);
    }

    /**
     * Runs the side effects that follow the layout change in showStep; steps 1, 3 and 4 have none
     * here.
     */
    private void handleStep(int step) {
        switch (step) {
            case 2:
                startScanLoop();
                break;
            case 5:
                hideKeyword();
                finishBinding();
                break;
        }
    }

    private void finishBinding() {
        // Stores the device with type 2, the typed name and the scanned address, then opens the
        // main screen for type 2.
        DeviceStore.addDevice(res, this, 2, inputText.getText().toString(), deviceAddress);
        EventBus.getDefault().post(new BindBleEvent());
        ActivityLauncher.startMainByType(this, 2);
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_next_btn:
                // Next and Yes advance the same way: increment, update the layout, then run the
                // step's side effects.
                step++;
                showStep(step);
                handleStep(step);
                break;

            case R.id.skin_change_no:
                // No returns to step 1, drops the current connection and scans again.
                step = 1;
                bindSucceeded = false;
                bleManager.disconnect();
                startScanLoop();
                showStep(step);
                break;
            case R.id.skin_change_yes:
                step++;
                showStep(step);
                handleStep(step);
                break;
        }
    }

    private class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change")) {
                // A missing status extra defaults to 1, which is
                // BluetoothProfile.STATE_CONNECTING, so it only shows the connecting text.
                int status = intent.getIntExtra("status", 1);
                if(status == BluetoothProfile.STATE_CONNECTED){
                    // Connected (2) marks the bind successful. Disconnected (0) restarts scanning,
                    // even after a successful bind.
                    showBindSuccess();
                }else if(status == BluetoothProfile.STATE_DISCONNECTED){
                    startScanLoop();
                }else {
                    tipsText.setText(res.getString(R.string.ble_connecting_two));
                }
            }
        }
    }

    /**
     * Stops scanning, re-enables Next and sets bindSucceeded, which the pending timeout and step 3
     * read.
     */
    private void showBindSuccess() {
        tipsText.setText(res.getString(R.string.ble_connect_sucess_next));
        setScanning(false);
        nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
        nextButton.setClickable(true);
        bindSucceeded = true;
        loadingView.setVisibility(View.GONE);
        skinImage.setVisibility(View.VISIBLE);
        skinImage.setImageResource(R.drawable.blance_bind_sucess);
    }
}
