/*
 * Binds a device advertising the name Skin-Mini through three step views. When Next on the first
 * view takes the step counter to 2, an LE scan starts through the inherited scan helper, and a
 * matching device is connected and its address kept. Broadcasts then drive the flow: a successful
 * GATT connection starts service discovery, a disconnect reconnects to the same address, and
 * finished discovery swaps to the confirm view. Yes stores the device and shows the final view,
 * and No goes back to the first. Finish posts a BindBleEvent and opens the skin test with type 5.
 */
package com.jalsaria.hardware.ble.bind;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.ble.bind.view.BindOneStepView;
import com.jalsaria.hardware.ble.bind.view.BindThreeStepView;
import com.jalsaria.hardware.ble.bind.view.BindTwoStepView;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.skin.SkinTestActivity;
import com.jalsaria.hardware.util.DeviceStore;

@SuppressLint("NewApi")
public class BindSkinMiniActivity extends BaseBindActivity {
    private BindOneStepView oneStepView;
    private BindTwoStepView twoStepView;
    private BindThreeStepView threeStepView;
    private final String deviceName = "Skin-Mini";
    private int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_skin_mini);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the window spans the full
        // width and takes its content's height.
        getWindow().setLayout(-1, -2);
        bindBleService();
        initBluetooth();
    }

    /**
     * Wires the three step views and their buttons; the step counter is shared by the Next and No
     * handlers.
     */
    private void bindBleService() {
        oneStepView = (BindOneStepView) findViewById(R.id.bind_step_one);
        oneStepView.setTips(res.getString(R.string.skin_mini_bind_tip));
        oneStepView.setOnNextClickListener(new BindOneStepView.OnNextClickListener() {
            @Override
            public void onNext() {
                step++;
                oneStepView.setStepShow(step);
                // Only the move from step 1 to 2 starts scanning; later Next presses advance the
                // counter without scanning again.
                if (step == 2) {
                    scanLeDevice(true);
                }
            }
        });
        twoStepView = (BindTwoStepView) findViewById(R.id.bind_step_two);
        twoStepView.setTips(res.getString(R.string.ble_bind_skinmini_tip));
        twoStepView.setEquipmentImage(R.drawable.icon_bind_skin_mini);
        twoStepView.setOnYesOrNoClickListener(new BindTwoStepView.OnYesOrNoClickListener() {
            @Override
            public void onYes() {
                Log.i("linwb", "yes");
                twoStepView.setVisibility(View.GONE);
                threeStepView.setVisibility(View.VISIBLE);
                // The device is stored as soon as the user confirms, before Finish is pressed.
                sendBindInfo();
            }

            @Override
            public void onNo() {
                // Resetting to 1 means the next Next press reaches step 2 and scans again.
                step = 1;
                twoStepView.setVisibility(View.GONE);
                oneStepView.setVisibility(View.VISIBLE);
                oneStepView.setStepShow(step);
            }
        });
        threeStepView = (BindThreeStepView) findViewById(R.id.bind_step_three);
        threeStepView.setOnFinishClickListener(new BindThreeStepView.OnFinishClickListener() {
            @Override
            public void onFinish() {
                EventBus.getDefault().post(new BindBleEvent());
                Intent intent = new Intent(BindSkinMiniActivity.this, SkinTestActivity.class);
                // Type 5 matches the type used when sendBindInfo stores the device.
                intent.putExtra("type", 5);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initBluetooth() {
        // The adapter-state action and the three GATT actions share one receiver, which onDestroy
        // unregisters.
        intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED");
        registerReceiver(bleStateReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleStateReceiver != null) {
            unregisterReceiver(bleStateReceiver);
        }
    }

    private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.w("linwb4", "action = " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The state is read from the adapter, not from the intent; Bluetooth turning on at
                // any step restarts the scan.
                final int state = bluetoothAdapter.getState();
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        scanLeDevice(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    default:
                        Log.w("BaseBalanceTwoActivity", "Action STATE CHANGED not processed ");
                        break;
                }
            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED".equals(action)) {
                // A missing status here defaults to failure, so service discovery starts only on
                // an explicit success.
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
                if(status == BluetoothGatt.GATT_SUCCESS ){
                    startServiceDiscovery();
                }
            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
                // On disconnect the connection is closed and reopened to the last matched address.
                bleService.close();
                bleService.connect(deviceAddress);
            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Here a missing status defaults to success, so the flow moves on to the confirm
                // view.
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
                if(status == BluetoothGatt.GATT_SUCCESS) {
                    oneStepView.setVisibility(View.GONE);
                    twoStepView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onLeDeviceScanned(final BluetoothDevice device, byte[] scanRecord) {
        if (device != null && device.getName() != null) {
            if (device.getName().equals(deviceName)) {
                Log.i("linwb", "扫描到的地址 = " + device.getAddress());
                deviceAddress = device.getAddress();
                bleService.connect(device.getAddress());
                scanLeDevice(false);
            }
        }
    }

    private void sendBindInfo() {
        // Stores the device with type 5 and a fixed display name from resources.
        DeviceStore.addDevice(res, this, 5, res.getString(R.string.mushu_skin_mini), deviceAddress);
    }
}
