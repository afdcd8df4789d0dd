/*
 * Drives a firmware over-the-air update for a Bluetooth skin device. onCreate builds a paged
 * dialog, registers the broadcast receivers and asks the server for update info. The reply sets
 * hardwareInfo and the image file name. The image is then read from external storage, or
 * downloaded first if it is not there, after which a GattTask opens the GATT connection into
 * GattHolder. The public initMainScreen then collects characteristics and wires the update
 * buttons. A "BluetoothReadNumber" broadcast compares the device version with hardwareInfo to pick
 * the page. Both isNewVersion and showVersionInfo dereference hardwareInfo, so the server reply
 * must arrive before that broadcast.
 */
package com.jalsaria.hardware.skin.ota;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.skin.SkinTwoHardwareInfo;
import com.jalsaria.hardware.skin.ota.upgrade.VersionUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.update.DownloadStatusQuery;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi") public class OtaDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

    // 蓝牙控制类
    public SkinController controller;
    /**
     * Background task that opens the GATT connection; it is created only after the image data has
     * been handed to the controller.
     */
    private GattTask gattTask;
    private BroadcastReceiver gattReceiver;
    private BroadcastReceiver progressReceiver;
    private BroadcastReceiver stateReceiver;
    private BroadcastReceiver numberReceiver;
    public ProgressBar progressBar;

    /**
     * Parsed server reply. It stays null until requestUpdateInfo succeeds with a non-empty body.
     */
    private SkinTwoHardwareInfo hardwareInfo;

    private LayoutInflater inflater;
    private ViewFlipper flipper;
    private View checkView;
    private View reasonsView;
    private View updatingView;
    private View successView;
    private View failView;
    private View noNewView;
    private View networkErrorView;

    private TextView oldVersionText;
    private TextView newVersionText;
    private TextView contentText;
    private Button cancelButton;
    private Button startButton;

    /**
     * Static handle to the latest created activity, set in onCreate and returned by getInstance.
     */
    static OtaDeviceActivity instance;
    /**
     * Folder for cached images; it resolves to the same path that DownloadCompleteReceiver builds
     * for a finished download.
     */
    private static String otaDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vendorapp";
    private DownloadManager downloadManager;
    private DownloadStatusQuery downloadStatusQuery;
    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Id returned by DownloadManager.enqueue, used to ignore completion broadcasts for other
     * downloads.
     */
    private long downloadId;
    private String downloadedFilePath;
    /**
     * Replaced by "ota_version" + version code + ".img" once update info arrives, so each firmware
     * version is cached under its own name.
     */
    private String otaFileName = "ota_version.img";

    /**
     * Mirrors the count passed to controller.setRetryCount and stored through OtaConfig.
     */
    int retryCount;
    private String currentVersion;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        controller = new OtaSkinController(this);

        // The window is made non-focusable before setContentView, so the dialog-style window does
        // not take input focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.dialog_spray_ota);

        inflater = LayoutInflater.from(this);
        flipper = (ViewFlipper) findViewById(R.id.deviceLayoutContainer);

        // With attachToRoot true, inflate returns the root, so every one of these fields holds the
        // flipper itself. findViewById on any of them therefore searches all pages. Pages are
        // added in this order, and that order fixes the showPage indices: 0 check, 1 reasons, 2
        // updating, 3 success, 4 fail, 5 network error, 6 no new version.
        checkView = inflater.inflate(R.layout.dialog_ota_check_edition, flipper, true);
        reasonsView = inflater.inflate(R.layout.dialog_ota_edition_reasons, flipper, true);
        updatingView = inflater.inflate(R.layout.dialog_ota_updating, flipper, true);
        successView = inflater.inflate(R.layout.dialog_update_sucess, flipper, true);
        failView = inflater.inflate(R.layout.dialog_update_fail, flipper, true);
        networkErrorView = inflater.inflate(R.layout.dialog_update_network_error, flipper, true);
        noNewView = inflater.inflate(R.layout.dialog_ota_no_newedition, flipper, true);

        noNewView.findViewById(R.id.btn_nonew_update_exit).setOnClickListener(this);
        networkErrorView.findViewById(R.id.btn_network_cancle_update).setOnClickListener(this);
        networkErrorView.findViewById(R.id.btn_network_restart_update).setOnClickListener(this);
        successView.findViewById(R.id.btn_update_finish).setOnClickListener(this);
        checkView.findViewById(R.id.btn_update_exit).setOnClickListener(this);
        updatingView.findViewById(R.id.btn_process_update_exit).setOnClickListener(this);
        setFailClickListeners();
        findVersionTextViews();

        showPage(0);

        progressBar = (ProgressBar) updatingView.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        // Receivers are registered before the network request, so broadcasts caused by the reply
        // are not missed.
        registerReceivers();
        registerDownloadReceiver();
        requestUpdateInfo();
    }

    private void startGattTask() {
        // Address of the device stored under id 1.
        String address = DeviceStore.getAddressById(this, 1);
        gattTask = new GattTask(this, address) {
            @Override
            protected void onGattReady(BluetoothGatt... values) {
                GattHolder.setGatt(values[0]);
            }

            @Override
            protected void onProgressUpdate(BluetoothGatt... values) {
                // Progress updates carry a GATT connection too, so they are stored the same way.
                onGattReady(values);
            }
        };

        gattTask.execute();
    }

    private void registerReceivers() {
        gattReceiver = new BluetoothGattReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                controller.handleGattUpdate(intent);
            }
        };
        progressReceiver = new BluetoothGattReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The extra key is read exactly as the sender spells it. A missing extra gives 0
                // on a bar whose maximum is 100.
                int progress = intent.getIntExtra("progess", 0);
                progressBar.setProgress(progress);
            }
        };
        stateReceiver = new BluetoothGattReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                int state = intent.getIntExtra("state", 0);
                onConnectionState(state);
            }
        };
        numberReceiver = new BluetoothGattReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The device's firmware version arrives here and is kept for showVersionInfo. A
                // newer server version shows the reasons page (1); otherwise the no-new-version
                // page (6) is shown.
                currentVersion = intent.getStringExtra("number");
                LogUtils.debug("dev1",intent.getStringExtra("number"));
                //在这里判断
                if(isNewVersion()){
                    LogUtils.debug("dev1", "judueIsNewEdition = " + isNewVersion());
                    showPage(1);
                    showVersionInfo();
                }else{
                    showPage(6);
                }
            }
        };
        // Each receiver listens for its own custom action string. These are plain, unprotected
        // broadcasts, matched only by action.
        registerReceiver(gattReceiver, new IntentFilter("BluetoothGattUpdate"));
        registerReceiver(progressReceiver, new IntentFilter("ProgressUpdate"));
        registerReceiver(stateReceiver, new IntentFilter("ConnectionState"));
        registerReceiver(numberReceiver, new IntentFilter("BluetoothReadNumber"));
    }

    private void setFailClickListeners() {
        failView.findViewById(R.id.btn_fail_cancle_update).setOnClickListener(this);
        failView.findViewById(R.id.btn_restart_update).setOnClickListener(this);
    }

    private void findVersionTextViews() {
        oldVersionText = (TextView) reasonsView.findViewById(R.id.tv_ota_update_old_number);
        newVersionText = (TextView) reasonsView.findViewById(R.id.tv_ota_update_new_number);
        contentText = (TextView) reasonsView.findViewById(R.id.tv_ota_update_content);
    }

    private void showVersionInfo() {
        LogUtils.debug("dev1","setContentViewShow");
        // Both lines are built as a localized label followed by the version text, for example the
        // new-version label followed by the server version code.
        newVersionText.setText(res.getString(R.string.ota_new_edition) + hardwareInfo.getVersion_code());
        oldVersionText.setText(res.getString(R.string.ota_current_edition) + currentVersion);
        contentText.setText(hardwareInfo.getUpdate_info());
    }

    public static OtaDeviceActivity getInstance() {
        return instance;
    }

    /**
     * command is the image file name. A read failure is only printed, which leaves the controller
     * without new image data while the caller still goes on to start the GATT task.
     */
    private void writeCommand(String command) {
        controller.setImageFileName(command);
        Log.d("test", "Clicked: " + command);
        try {
            controller.setImageData(OtaImageReader.read(command));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        // The status query object is created here, so DownloadCompleteReceiver can only check
        // status after a download has been started.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadStatusQuery = new DownloadStatusQuery(downloadManager);
        DownloadManager.Request request =
                new DownloadManager.Request(Uri.parse("https://apps.vendor.example/ota/ota.img"));
        // The file is saved to the public "vendorapp" folder under the current otaFileName. That
        // folder matches otaDirectory, so the next run finds the cached file and skips the
        // download.
        request.setDestinationInExternalPublicDir("vendorapp", otaFileName);
        // The download runs without a system notification; completion is detected only through
        // DownloadCompleteReceiver.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        downloadId = downloadManager.enqueue(request);
    }

    private void requestUpdateInfo() {
        RequestParams params = RequestParams.getInstance();
        String url = "http://api.vendor.example/api/skin/otaupdateinfo/";
        params.setBaseUrl(url);
        StringRequest request =
                new StringRequest(Request.Method.GET, params.buildUrl(), new Response.Listener<String>() {
                    @Override public void onResponse(String response) {
                        LogUtils.debug("ota", "response == " + response);
                        if (!TextUtils.isEmpty(response)) {
                            // The JSON body is mapped onto SkinTwoHardwareInfo. For example, a
                            // version code of 12 makes the file name ota_version12.img on the next
                            // line.
                            hardwareInfo = com.alibaba.fastjson.JSON.parseObject(response, SkinTwoHardwareInfo.class);
                            otaFileName = "ota_version" + hardwareInfo.getVersion_code() + ".img";
                            // A cached image for this version skips the download and goes straight
                            // to loading the image and connecting.
                            if (StorageUtils.fileExists(otaDirectory + "/" + otaFileName)) {
                                writeCommand(otaFileName);
                                startGattTask();
                            } else {
                                startDownload();
                            }
                        } else {
                            // An empty body is treated like a request error and shows the
                            // network-error page (5).
                            showPage(5);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        showPage(5);
                    }
                });

        request.setTag("UserInfoActivity_doGetUserInfoData");
        // The request is also recorded in mRequestMap, which belongs to the base activity.
        mRequestMap.add(request);
        RequestManager.getRequestQueue().add(request);
    }

    private boolean isNewVersion(){
        // Device version versus server version. hardwareInfo must already be set.
        return VersionUtils.isNewerVersion(currentVersion, hardwareInfo.getVersion_code());
    }

    @Override protected void onDestroy() {
        // The controller is closed first. If any unregister call throws IllegalArgumentException,
        // the calls after it in the block are skipped.
        controller.close();
        try {
            unregisterDownloadReceiver(); // 取消注册“下载完成”通知接收器
            unregisterReceiver(gattReceiver);
            unregisterReceiver(progressReceiver);
            unregisterReceiver(stateReceiver);
            unregisterReceiver(numberReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // On the success page (3), a still-connected device returns to the check page, and a
        // disconnected one closes the activity. Any other page above 0 steps back one page, and
        // page 0 closes the controller and exits.
        if (flipper.getDisplayedChild() == 3) {
            if (controller.isConnected()) {
                showPage(0);
            } else {
                controller.close();
                finish();
            }
        } else if (flipper.getDisplayedChild() >= 1) {
            showPage(flipper.getDisplayedChild() - 1);
        } else {
            controller.close();
            super.onBackPressed();
        }
    }

    public void initMainScreen() {
        collectCharacteristics();
        initUpdateButtons();
        LogUtils.debug("dev","initMainScreen == ");
    }

    private void collectCharacteristics() {
        Log.d("DeviceActivity", "initMainScreenItems");

        // Needs GattHolder to hold a connection whose services are already discovered; a null
        // connection throws here.
        for (BluetoothGattService s : GattHolder.getGatt().getServices()) {
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                LogUtils.debug("ota", "uuid ==== " + c.getUuid());
                // Characteristics matching the five listed UUIDs are added to the controller's
                // list in discovery order. The main UUID goes into GattHolder instead, and any
                // other UUID is ignored.
                if (c.getUuid().equals(OtaConfig.FIRST_CHARACTERISTIC_UUID)) {
                    controller.characteristics.add(c);
                } else if (c.getUuid().equals(OtaConfig.SECOND_CHARACTERISTIC_UUID)) {
                    controller.characteristics.add(c);
                } else if (c.getUuid().equals(OtaConfig.THIRD_CHARACTERISTIC_UUID)) {
                    controller.characteristics.add(c);
                } else if (c.getUuid().equals(OtaConfig.FOURTH_CHARACTERISTIC_UUID)) {
                    controller.characteristics.add(c);
                } else if (c.getUuid().equals(OtaConfig.FIFTH_CHARACTERISTIC_UUID)) {
                    controller.characteristics.add(c);
                } else if (c.getUuid().equals(OtaConfig.MAIN_CHARACTERISTIC_UUID)) {
                    GattHolder.setCharacteristic(c);
                }
            }
        }
        // Called once, after every service has been scanned.
        controller.onCharacteristicsCollected();
    }

    public void logIndexValue(int type, String value) {
        // Negative types are ignored and not logged.
        if (type >= 0) {
            Log.i("test", "index = " + type + "value = " + value);
        }
    }

    private void onConnectionState(int state) {
        // Connection state changes are not handled here.
    }

    private void initUpdateButtons() {
        cancelButton = (Button) reasonsView.findViewById(R.id.btn_cancle_update);
        cancelButton.setOnClickListener(this);
        startButton = (Button) reasonsView.findViewById(R.id.btn_start_update);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startUpdate();
            }
        });
        // This second listener replaces the activity listener set on the same cancel button above,
        // so cancel only finishes the activity.
        reasonsView.findViewById(R.id.btn_cancle_update).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // The stored retry count is kept per device type: key 101 for type 2, and key 100 for
        // every other type. A stored value that is not a decimal integer makes parseInt throw.
        String number;
        int value;
        if (controller.deviceType == 2) {
            number = OtaConfig.readValue(this, 101);
            value = Integer.parseInt(number);
        } else {
            number = OtaConfig.readValue(this, 100);
            value = Integer.parseInt(number);
        }
        // Counts of 0 or below are reset to 3. For example, a stored "0" saves and applies 3.
        if (value > 0) {
            saveRetryCount(value);
        } else {
            saveRetryCount(3);
        }
    }

    private void startUpdate() {
        Intent i = new Intent();
        // The levels and device state are set before the step-1 broadcast. This activity's own
        // gattReceiver also receives that broadcast and passes it to controller.handleGattUpdate.
        controller.setPrimaryLevel(80);
        controller.setSecondaryLevel(80);
        controller.getDeviceState().setValue(240);
        i.setAction("BluetoothGattUpdate");
        i.putExtra("step", 1);
        sendBroadcast(i);
        showPage(2);
    }

    private void saveRetryCount(int count) {
        // Updates the field, the controller and the stored value together, under the same
        // type-based key used when reading.
        retryCount = count;
        controller.setRetryCount(count);
        if (controller.deviceType == 2) {
            OtaConfig.saveValue(this, 101, String.valueOf(count));
        } else {
            OtaConfig.saveValue(this, 100, String.valueOf(count));
        }
    }

    public void showPage(int type) {
        // type is a flipper index in the page order fixed in onCreate.
        flipper.setDisplayedChild(type);
    }

    private void deleteDownloadedFile() {
        // downloadedFilePath is set only by a download that finished in this session, so a cached
        // image found earlier is not deleted.
        if (TextUtils.isEmpty(downloadedFilePath)) return;
        StorageUtils.deleteFile(downloadedFilePath);
    }

    @SuppressLint("InlinedApi") private void registerDownloadReceiver() {
        downloadReceiver = new DownloadCompleteReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) unregisterReceiver(downloadReceiver);
    }

    /**
     * Reacts to DownloadManager completion broadcasts. On success it records the file path, loads
     * the image and starts the GATT connection, just as the cached-file path does. Other statuses
     * are ignored.
     */
    @SuppressLint("InlinedApi") private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            long downloadCompleteId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A missing id gives -1, which never matches an id returned by enqueue.
            if (downloadCompleteId != downloadId) return;
            int status = downloadStatusQuery.getStatus(downloadId);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // Built from the same external-storage root, "vendorapp" folder and otaFileName as
                // the download destination.
                String path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                        .append("vendorapp")
                        .append(File.separator)
                        .append(otaFileName)
                        .toString();
                downloadedFilePath = path;
                LogUtils.debug("dev", "file path = " + path);
                writeCommand(otaFileName);
                startGattTask();
            }
        }
    }

    @Override public void onClick(View v) {
        // The exit buttons on the check, updating, fail and network-error pages delete a file
        // downloaded in this session before finishing. The no-new-version and finish buttons only
        // finish the activity.
        switch (v.getId()) {
            case R.id.btn_update_exit:
            case R.id.btn_process_update_exit:
            case R.id.btn_fail_cancle_update:
            case R.id.btn_network_cancle_update:
                deleteDownloadedFile();
                finish();
                break;
            case R.id.btn_nonew_update_exit:
                finish();
                break;
            case R.id.btn_restart_update:
                // With no break, this case falls through into the next one, so restarting after a
                // failure also requests the update info again.
                showPage(0);
            case R.id.btn_network_restart_update:
                showPage(0);
                requestUpdateInfo();
                break;
            case R.id.btn_update_finish:
                finish();
                break;
        }
    }
}
