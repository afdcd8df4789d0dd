/*
 * Scans for nearby BLE devices for about eight seconds and lists the ones that can be bound.
 * onCreate requests Bluetooth and location permissions and installs a scan listener whose hits go
 * through addDevice into the devices list. It then starts a 2-second scan-restart loop and an
 * 8-second timeout, and wires the views last. The timeout stops scanning and shows either the
 * empty state or the result list, and the scanFinished flag it sets ends the restart loop. The
 * rescan buttons reset that shared state and run the same sequence again, while the other buttons
 * open the help, manual-add and bound-device screens.
 */
package com.jalsaria.hardware.ble.bind;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.ble.BleScanner;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.BindScanAdapter;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PermissionUtils;
import com.jalsaria.hardware.util.RadarUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.ArrayList;
import java.util.List;

public class BindSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout scanView, scanResultView;
    /**
     * Candidate devices shown on screen. The same list instance is handed to the adapter, so it is
     * filled by addDevice, cleared on rescan, and only redrawn when the timeout calls
     * notifyDataSetChanged.
     */
    private List<BleEquipmentInfo> devices;
    private TextView noDevicesText, seeCauseText, scanningText;
    /**
     * Carries the delayed radar start and the 8-second scan timeout; created in onCreate, so it
     * runs on the main looper.
     */
    private Handler handler;
    /**
     * Carries only the self-reposting scan-restart runnable, so that loop can be cleared
     * separately from the timeout.
     */
    private Handler scanHandler = new Handler();
    private BindScanAdapter adapter;
    /**
     * Set once the 8-second timeout has run. It stops the restart loop and turns a late timeout
     * into a no-op, and a rescan resets it to false.
     */
    private boolean scanFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_search);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        handler = new Handler();
        devices = new ArrayList<>();
        PermissionUtils.requestPermissionsIfNeeded(this, 1,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ); // 请求权限
        // The listener is installed before the first scan starts so early results are not lost.
        // setupViews can come after startScanning because posted runnables run only after onCreate
        // returns, and the views the scan code touches are first needed by the timeout 8 seconds
        // later.
        setupScanListener();
        startScanning();
        setupViews();
    }

    private void setupViews() {
        initToolBar(R.string.bind_device_name, res.getString(R.string.has_bind), new BaseFragmentActivity.ActionListener() {
            @Override
            public void onMenuClick() {
                ActivityLauncher.startActivity(BindSearchActivity.this, BindManagerActivity.class);
            }
        });
        scanResultView = (RelativeLayout) findViewById(R.id.rl_scan_result);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BindScanAdapter(this, devices);
        recyclerView.setAdapter(adapter);
        scanView = (RelativeLayout) findViewById(R.id.rl_scan_view);
        scanningText = (TextView) findViewById(R.id.tv_scaning);
        scanningText.setOnClickListener(this);
        noDevicesText = (TextView) findViewById(R.id.tv_no_devices);
        seeCauseText = (TextView) findViewById(R.id.to_see_cause);
        seeCauseText.setOnClickListener(this);
        findViewById(R.id.rl_manual_add).setOnClickListener(this);
        findViewById(R.id.tv_rescan).setOnClickListener(this);
        findViewById(R.id.tv_rescan_see).setOnClickListener(this);
        // The radar animation starts 200 ms later, on the same handler as the timeout, so a
        // rescan's removeCallbacksAndMessages also drops it if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RadarUtils.startRadar(BindSearchActivity.this, findViewById(R.id.radar_imageing), findViewById(R.id.bg_dian));
            }
        }, 200);
    }

    private void setupScanListener() {
        // If enableBluetooth reports false, this method installs no listener, so no scan results
        // reach addDevice from this activity.
        boolean enabled = BleScanner.getInstance().enableBluetooth(BindSearchActivity.this);
        if(enabled) {
            BleScanner.getInstance().setListener(new BleScanner.ScanListener() {
                @Override
                public void onDeviceFound(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    // Results are moved onto the UI thread so devices is only changed on the
                    // thread that also reads it in the timeout and in onClick.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Devices without an advertised name are skipped because every filter
                            // and field in addDevice is derived from the name.
                            if(device != null && device.getName() != null) {
                                LogUtils.debug(BindSearchActivity.class.getSimpleName(), "扫描到的设备名称 " + device.getName());
                                addDevice(device, rssi);
                            }
                        }
                    });
                }

                @Override
                public void onScanError(int errorCode) {

                }

                @Override
                public void onScanStarted() {

                }

                @Override
                public void onScanStopped() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the scan and clearing both handlers keeps the restart loop, the timeout and the
        // radar runnable from touching this activity's views after it is destroyed.
        BleScanner.getInstance().stopScan();
        handler.removeCallbacksAndMessages(null);
        scanHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Turns a scan hit into a list entry or ignores it. It does not refresh the adapter, so new
     * entries stay hidden until the timeout shows the list.
     */
    private void addDevice(BluetoothDevice device, int rssi) {
        LogUtils.debug("linwb", "name = " + device.getName());
        // Only names the store recognises are accepted, and devices whose address is already in
        // the store are dropped.
        if ((!DeviceStore.isKnownDeviceName(device.getName()))
                || DeviceStore.hasAddress(this, device.getAddress())) {
            return;
        }
        // The scan restarts every 2 seconds, so the same device is reported many times; entries
        // are kept unique by address.
        if(containsAddress(device.getAddress())) {
            return;
        }
        BleEquipmentInfo info = new BleEquipmentInfo();
        info.setAddress(device.getAddress());
        info.setRssi(rssi);
        // Type id, display name and icon are all looked up from the advertised name. The RSSI
        // stays as first reported, since later sightings are dropped above.
        info.setId(BindDeviceHelper.getDeviceType(device.getName()));
        info.setName(BindDeviceHelper.getDeviceName(this, device.getName()));
        info.setLocalPicture(BindDeviceHelper.getDeviceIcon(device.getName()));
        LogUtils.debug("linwb", "name = " + info.getName());
        devices.add(info);
    }

    /**
     * Linear search by address; entries always carry the address set in addDevice.
     */
    private boolean containsAddress(String address){
        int size = devices.size();
        for(int i=0;i<size;i++){
            if(devices.get(i).getAddress().equals(address))
                return true;
        }
        return false;
    }

    /**
     * Shows the no-device and see-cause texts, stops the radar and turns the scanning label into a
     * restart prompt, which onClick treats as a rescan.
     */
    private void showNoDevices() {
        noDevicesText.setText(getResources().getString(R.string.scan_no_devices));
        seeCauseText.setText(getResources().getString(R.string.see_cause));
        RadarUtils.stopRadar(this, findViewById(R.id.radar_imageing), findViewById(R.id.bg_dian));
        scanningText.setText(getResources().getString(R.string.restart_scan));
    }

    /**
     * One run: scanning starts at 0 s, restarts at about 2, 4 and 6 s, and the timeout stops it at
     * 8 s. The two runnables sit on different handlers, so a restart may land just before the
     * timeout, which then stops that scan. It may instead land just after, where it sees
     * scanFinished and does not repost.
     */
    private void startScanning() {
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!scanFinished) {
                    // Stopping before starting forces a fresh scan each cycle.
                    BleScanner.getInstance().stopScan();
                    BleScanner.getInstance().startScan();
                    scanHandler.postDelayed(this, 2000);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!scanFinished) {
                    BleScanner.getInstance().stopScan();
                    // For example, three devices found by 8 s reveals a list of three; zero shows
                    // the empty state instead.
                    if (devices == null || devices.size() == 0) {
                        showNoDevices();
                    } else {
                        RadarUtils.stopRadar(BindSearchActivity.this, findViewById(R.id.radar_imageing), findViewById(R.id.bg_dian));
                        RadarUtils.stopRadar(BindSearchActivity.this, findViewById(R.id.radar_imageing), findViewById(R.id.bg_dian));
                        RadarUtils.hideView(scanView);
                        scanResultView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    scanFinished = true;
                }
            }
        }, 8000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_scaning:
            case R.id.tv_rescan:
                // Returns from the result list to the radar view before scanning again.
                if(scanResultView.getVisibility() == View.VISIBLE) {
                    scanResultView.setVisibility(View.GONE);
                    scanView.setVisibility(View.VISIBLE);
                }
                devices.clear();
                scanFinished = false;
                noDevicesText.setText(" ");
                seeCauseText.setText(" ");
                scanningText.setText(getResources().getString(R.string.scaning));
                // Pending restart, timeout and radar runnables are dropped first, so the old run
                // cannot end the new one early or double the restart loop.
                scanHandler.removeCallbacksAndMessages(null);
                handler.removeCallbacksAndMessages(null);
                startScanning();
                RadarUtils.startRadar(this, findViewById(R.id.radar_imageing), findViewById(R.id.bg_dian));
                break;
            case R.id.to_see_cause:
            case R.id.tv_rescan_see:
                ActivityLauncher.startActivity(this, BindHelpActivity.class);
                break;
            case R.id.rl_manual_add:
                ActivityLauncher.startActivity(this, BleProductListActivity.class);
                break;
        }
    }
}
