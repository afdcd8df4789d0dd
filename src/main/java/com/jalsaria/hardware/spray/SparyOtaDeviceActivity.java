/*
 * Runs a spray device's firmware update as a dialog-style activity whose pages sit in one
 * ViewFlipper. It asks a web endpoint for the latest version and compares it with the cached
 * device version; if newer, it binds the BLE service and connects, and once connected it starts
 * GATT service discovery. When the user starts the update, it finds the custom service, enables
 * notifications and asks the device for its image header, then downloads the matching firmware
 * file with DownloadManager. When the download completes, the file is parsed into a header and a
 * byte buffer and sent in 16-byte blocks from a 10-tick Timer, with the progress bar updated per
 * block. Transfer state, the characteristics and the loaded image live in shared fields that the
 * receivers, the timer thread and the UI thread all touch.
 */
package com.jalsaria.hardware.spray;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.library.ble.BleCommonService;
import com.library.ble.BleUuids;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.skin.SkinTwoHardwareInfo;
import com.jalsaria.hardware.skin.ota.SkinOtaController;
import com.jalsaria.hardware.skin.ota.upgrade.VersionUtils;
import com.jalsaria.hardware.spray.firmware.ByteUtil;
import com.jalsaria.hardware.spray.firmware.FileUtil;
import com.jalsaria.hardware.spray.firmware.GattServiceHolder;
import com.jalsaria.hardware.spray.firmware.ImgHeader;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.update.DownloadStatusQuery;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OTA固件升级。
 */
@SuppressLint("NewApi")
public class SparyOtaDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String deviceAddress;
    
    private ViewFlipper viewFlipper;
        
    private View failView;// 固件下载或通过蓝牙下发下载失败页面view
    
    public ProgressBar progressBar;// 蓝牙下发固件进度条
        
    public com.jalsaria.hardware.skin.ota.SkinController otaUpdater;
    
    static SparyOtaDeviceActivity instance; // 蓝牙固件更新activity单例
    
    private static String firmwareDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mushu";
    
    private BleCommonService bleHelper;// 蓝牙工具类
    
    private Button cancelButton;// 【取消】按钮
    
    private String fileName = "ota_version.bin";// 蓝牙固件的sd卡存储文件名字
            
    private byte[] imageData;// 下发的固件数据内容
            
    /**
     * Characteristic 0 of the custom service; used both to read the device's current image header
     * (via notification) and to announce the new image header before blocks are sent.
     */
    private BluetoothGattCharacteristic mCharIdentify = null;
    
    /**
     * Characteristic 1 of the custom service; every 18-byte firmware block is written here.
     */
    private BluetoothGattCharacteristic mCharBlock = null;
    
    /**
     * Second characteristic of the service matched by CUSTOM_CHARACTERISTIC_UUID, or null when
     * that service has fewer than two; only when set is the connection-parameter request written.
     */
    private BluetoothGattCharacteristic mCharConnReq = null;
    
    private BleCommonService bleService = null;
        
    /**
     * Reused for every block: bytes 0-1 hold the block index low byte first, bytes 2-17 hold 16
     * bytes of image data.
     */
    private final byte[] blockBuffer = new byte[18];
                
    private ImgHeader imageInfo = new ImgHeader();// 下发的当前固件

    private ImgHeader receivedInfo = new ImgHeader();// 接收的蓝牙server上的固件

    private Timer timer = null;

    private TimerTask timerTask = null;

    /**
     * Written by the Timer thread in sendNextBlock and read on the UI thread in finishTransfer.
     */
    private TransferState transferState = new TransferState(); // 下发传输状态。

    /**
     * True only when the custom service exposes exactly two characteristics; scheduleIdentify
     * refuses to talk to the device otherwise.
     */
    private boolean hasCharacteristics = false;
    
    private DownloadCompleteReceiver downloadReceiver;
    
    public List<BluetoothGattService> gattServices = null;

    public BluetoothGattService gattService = null;
    
    public BluetoothGattService secondaryService = null;
    
    private boolean imageRead = false;// 此标志位确保每次下发固件只获取一次蓝牙上版本信息
    
    /**
     * Read by onTransferDone to choose between starting and finishing, and by the timer task to
     * decide whether a tick sends a block.
     */
    private boolean transferring = false;
     
    private String deviceVersion;
    
    private String downloadedFilePath;
    
    private View reasonsView;
        
    private TextView oldEdition;
    
    private TextView newEdition;
    
    private TextView content;
    
    private SkinTwoHardwareInfo hardwareInfo;
    
    /**
     * Id returned by enqueue; the completion receiver ignores broadcasts for any other download.
     */
    private long downloadId;

    private DownloadStatusQuery downloadTracker;
    
    /**
     * Called only after the server reports a newer version; if binding fails the activity closes,
     * otherwise mServiceConnection connects to the device.
     */
    private void bindBleService() {
        Intent bindIntent = new Intent(this, BleCommonService.class);
        if (bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE)) {
            Log.d("DeviceActivity", "BluetoothLeService - success");
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags make the activity behave like a non-focusable dialog sized to its content;
        // the feature request must come before setContentView.
        instance = this;
        otaUpdater = new SkinOtaController(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.dialog_spray_ota);
        
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main); // 顶层容器
        ViewGroupUtils.prepareViewGroup(linearLayout);
        
        // Resolves the address of the stored device with that id; deviceVersion, read next, drives
        // both the version check and the V1/V2 URL choice.
        deviceAddress = DeviceStore.getAddressById(this, 4);
        deviceVersion = DiskCache.open(this).get(PreferenceKeys.sprayOtaVersion);
        LayoutInflater inflater = LayoutInflater.from(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.deviceLayoutContainer);
        // With attachToRoot true, inflate returns the flipper itself, so every one of these view
        // variables refers to the ViewFlipper and later findViewById calls search all pages; ids
        // must therefore be unique across these layouts. Inflation order fixes the page indices
        // used by showPage: 0 checking, 1 reasons, 2 updating, 3 success, 4 failure, 5 network
        // error, 6 already up to date.
        View checkEditionView = inflater.inflate(R.layout.dialog_ota_check_edition, viewFlipper, true);
        reasonsView = inflater.inflate(R.layout.dialog_ota_edition_reasons, viewFlipper, true);
        View updatingView = inflater.inflate(R.layout.dialog_ota_updating, viewFlipper, true);
        View utodateView = inflater.inflate(R.layout.dialog_update_sucess, viewFlipper, true);
        failView = inflater.inflate(R.layout.dialog_update_fail, viewFlipper, true);
        View networkErrorView = inflater.inflate(R.layout.dialog_update_network_error, viewFlipper, true);
        View noUpdateView = inflater.inflate(R.layout.dialog_ota_no_newedition, viewFlipper, true);

        View noUpdateBtn = noUpdateView.findViewById(R.id.btn_nonew_update_exit);
        noUpdateBtn.setOnClickListener(this);

        View networkCancleBtn = networkErrorView.findViewById(R.id.btn_network_cancle_update);
        networkCancleBtn.setOnClickListener(this);

        View networkRestartBtn = networkErrorView.findViewById(R.id.btn_network_restart_update);
        networkRestartBtn.setOnClickListener(this);

        View utodateFinishBtn = utodateView.findViewById(R.id.btn_update_finish);
        utodateFinishBtn.setOnClickListener(this);

        View noUpdateCancleBtn = checkEditionView.findViewById(R.id.btn_update_exit);
        noUpdateCancleBtn.setOnClickListener(this);

        View updatingCancleBtn = updatingView.findViewById(R.id.btn_process_update_exit);
        updatingCancleBtn.setOnClickListener(this);

        setFailListeners();
        bindEditionViews();
        initMainScreen();
        showPage(0);
        
        progressBar = (ProgressBar) updatingView.findViewById(R.id.progress_bar);// 下发进度
        progressBar.setProgress(0);
        progressBar.setMax(100);
        
        // Receivers are registered before the version request, so GATT broadcasts that follow
        // bindBleService are already captured.
        registerGattReceiver();
        
        requestOtaInfo();
    }
    
    
    @SuppressLint("InlinedApi")
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
    }
    
    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("DeviceActivity", "Destroy");
        super.onDestroy();
        // Only closes and unbinds when the service connected; bindBleService is never called when
        // no newer version exists.
        if (bleService != null) {
            bleService.close();
            unbindService(mServiceConnection);
            bleService = null;
        }
        
        if (mGattReceiver != null) {
            unregisterReceiver(mGattReceiver);
        }
        unregisterDownloadReceiver();
        // Stops any running block timer so it cannot write to a characteristic after the activity
        // is gone.
        stopTimer();
    }

    /**
     * 
     * 停止ota升级
     */
    public void stopTimer() {
        Log.d("DeviceActivity", "onDestroy");
        // Both are checked because stopTimer can run before any transfer has created them.
        if(timerTask != null){
            timerTask.cancel();
        }
        if(timer != null){
            timer.cancel();
        }
        timer = null;
    }
        
    private void setFailListeners() {
        View cancleBtn = failView.findViewById(R.id.btn_fail_cancle_update);
        cancleBtn.setOnClickListener(this);

        View restartBtn = failView.findViewById(R.id.btn_restart_update);
        restartBtn.setOnClickListener(this);
    }

    private void bindEditionViews() {
        oldEdition = (TextView) reasonsView.findViewById(R.id.tv_ota_update_old_number);
        newEdition = (TextView) reasonsView.findViewById(R.id.tv_ota_update_new_number);
        content = (TextView) reasonsView.findViewById(R.id.tv_ota_update_content);
    }

    /**
     * Needs hardwareInfo, so it is only called after a successful response in requestOtaInfo.
     */
    private void showVersionInfo() {
        newEdition.setText(res.getString(R.string.ota_new_edition) + hardwareInfo.getVersion_code());
        oldEdition.setText(res.getString(R.string.ota_current_edition) + deviceVersion);
        content.setText(hardwareInfo.getUpdate_info());
    }

    private void registerGattReceiver() {
        final IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_NOTIFY");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_WRITE");
        intentFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ");
        registerReceiver(mGattReceiver, intentFilter);
        registerDownloadReceiver();//注册下载完成广播
    }

    /**
     * info is the header the device reported; a device reporting type 'B' is sent the A image and
     * any other type the B image, and the URL set depends on isV1Version. The file is saved under
     * the public "mushu" directory with the current fileName, which DownloadCompleteReceiver
     * rebuilds to locate it.
     */
    private void startDownload(ImgHeader info) {
        final Character versionType = info.imgType;
        String url = "";
        if(isV1Version()) {
            if (versionType == 'B') {
                url = "https://files.vendor.example/spray/sprayA.bin";
            } else {
                url = "https://files.vendor.example/spray/sprayB.bin";
            }
        } else {
            if (versionType == 'B') {
                url = "https://files.vendor.example/spray/Spray_V2_ImageA.bin";
            } else {
                url = "https://files.vendor.example/spray/Spray_V2_ImageB.bin";
            }
        }
         
        Log.i("OtaTrace", "url === " + url);
        
        DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        downloadTracker = new DownloadStatusQuery(downloadManager);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir("mushu", fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);// 不显示下载通知
        downloadId = downloadManager.enqueue(request);// 被添加进下载队列中
    }
    
    private boolean isV1Version(){
        Log.i("OtaTrace", "version = " + deviceVersion);
        // An empty or null cached version counts as non-V1, so such devices use the newer
        // endpoints and images.
        return !TextUtils.isEmpty(deviceVersion) &&  deviceVersion.startsWith("v1");
    }
    
    /**
     * 
     * 设备ota升级版本信息
     */
    private void requestOtaInfo() {
        // The endpoint depends on isV1Version; RequestParams is a shared instance, so setBaseUrl
        // changes it for later callers too.
        String url = null;
        RequestParams params = RequestParams.getInstance();
        Log.i("OtaTrace", "SPARY_OTA_UPDATE_INFO_NEW = " + isV1Version());
        if(isV1Version()){
            params.setBaseUrl("http://api.vendor.example/api/spray/otaupdateinfo/");
            url = params.buildUrl();
        } else {
            params.setBaseUrl("http://api.vendor.example/api/spray/otaupdateinfonew/");
            url = params.buildUrl();
        } 
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.log("OtaDebug", "response == " + response);
                // An empty body shows the network-error page, while a body that parses to null
                // leaves the checking page on screen with no further action.
                if(!TextUtils.isEmpty(response)){
                    SkinTwoHardwareInfo info = com.alibaba.fastjson.JSON.parseObject(response, SkinTwoHardwareInfo.class);
                    if(info != null) {  
                        hardwareInfo = info;
                        // The version code is embedded in the download file name, e.g. code 12
                        // gives "ota_version12.bin", so each version is stored under its own name.
                        fileName = "ota_version" + hardwareInfo.getVersion_code() + ".bin";
                        // Only a newer version binds the BLE service; the device is not contacted
                        // at all when it is already current.
                        if(isNewerVersion()){
                            bindBleService();
                            showPage(1);
                            showVersionInfo();
                        } else {
                            showPage(6);
                        }
                    }
                } else {
                    showPage(5);
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                showPage(5);
            }
        });
         request.setTag("UserInfoActivity_doGetUserInfoData");
         // Kept in mRequestMap alongside the queue, presumably so the base activity can cancel it
         // by tag.
         mRequestMap.add(request);
         RequestManager.getRequestQueue().add(request);
    }
    
    /**
     * 
     * 判断有无新版本
     * @return
     */
    private boolean isNewerVersion(){
        // Compares the cached device version with the server's version code; hardwareInfo must
        // already be set.
        return VersionUtils.isNewerVersion(deviceVersion, hardwareInfo.getVersion_code());
    }
        
    @Override
    public void onBackPressed() {
        // On the success page, back either returns to page 0 while the updater reports updating,
        // or releases it and closes; on other pages it steps one page back.
        if (viewFlipper.getDisplayedChild() == 3) {
            if (otaUpdater.isUpdating()) {
                showPage(0);
            } else {
                otaUpdater.release();
                finish();
            }
        } else if (viewFlipper.getDisplayedChild() >= 1) {
            showPage(viewFlipper.getDisplayedChild() - 1);
        } else {
            otaUpdater.release();
            super.onBackPressed();
        }
    }

    public void initMainScreen() {
        setupButtons();
        LogUtils.log("OtaTrace", "initMainScreen == ");
    }

    private void setupButtons() {
        cancelButton = (Button) reasonsView.findViewById(R.id.btn_cancle_update);
        cancelButton.setOnClickListener(this);

        Button beginButton = (Button) reasonsView.findViewById(R.id.btn_start_update);
        beginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });

        // Setting a second listener replaces the first, so tapping cancel on the reasons page only
        // finishes the activity without deleting any downloaded file.
        cancelButton = (Button) reasonsView.findViewById(R.id.btn_cancle_update);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 开始更新，使用蓝牙原有方式下发。

    private void startUpdate() {
        // Clearing imageRead lets the next notification from the identify characteristic be taken
        // as the device's image header.
        imageRead = false;
        showPage(2);
        // Services are read only now, so the user must wait until discovery finished; until then
        // getServices may fail and the failure page shows.
        readGattServices();
    }

    /**
     * 显示页面
     */
    public void showPage(int i) {
        viewFlipper.setDisplayedChild(i);
    }
        
    /**
     * 删除下载的蓝牙固件文件
     */
    private void deleteDownloadedFile() {
        // Only set once a download completed, so exits before that delete nothing.
        if(!TextUtils.isEmpty(downloadedFilePath))
            StorageUtils.deleteFile(downloadedFilePath);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_update_exit:
        case R.id.btn_process_update_exit: // 更新中取消
        case R.id.btn_fail_cancle_update: // 更新失败退出
        case R.id.btn_network_cancle_update: // 网络返回错误退出
            // All of these exits delete the downloaded firmware before closing; the up-to-date and
            // finished exits keep it.
            deleteDownloadedFile();//删除sd卡的文件
            finish();
            break;
        case R.id.btn_nonew_update_exit: // 已是最新版本退出
            finish();
            break;
        // Without a break this case falls into the next one, so both restart buttons return to
        // page 0 and repeat the version request.
        case R.id.btn_restart_update: // 重新开始更新
            showPage(0);
        case R.id.btn_network_restart_update:// 网络业务错误重新获取信息
            showPage(0);
            requestOtaInfo();
            break;
        case R.id.btn_update_finish: // 更新完成
            finish();
            break; 
        } 
    }

    /**
     * 服务绑定回调对象
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleCommonService.LocalBinder) service).getService();
            // If the BLE service cannot initialise the activity closes; otherwise connect starts
            // the link, and the GATT_CONNECTED broadcast later triggers service discovery.
            if (!bleService.initialize()) {
                Log.e("DeviceActivity", "Unable to initialize BluetoothLeService");
                finish();
            } else {
                Log.e("DeviceActivity", "正在连接 ＝ " + deviceAddress);
                bleService.connect(deviceAddress);//连接
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
            Log.i("DeviceActivity", "BluetoothLeService disconnected");
        }
    };

    /**
     * Serves as both entry points: called after the image loads while not transferring, it starts
     * the transfer; called while transferring, it ends it.
     */
    public void onTransferDone() {
        if (transferring)
            finishTransfer();
        else
            startTransfer();
    }

    private void onDataNotify(String uuid, byte[] data){
        // Only notifications from the identify characteristic are parsed, and only once per update
        // because the receiver checks imageRead.
        if (mCharIdentify!=null && mCharIdentify.getUuid()!=null && uuid.equals(mCharIdentify.getUuid().toString())) {
            byte[] value = data;
            // Bytes 1 and 0 form the version and bytes 3 and 2 the length; the version's lowest
            // bit selects the type, e.g. version 5 gives 'B' and version 4 gives 'A'.
            receivedInfo.version = ByteUtil.toShort(value[1], value[0]);
            receivedInfo.imgType = (receivedInfo.version & 1) == 1 ? 'B' : 'A';
            receivedInfo.length = ByteUtil.toShort(value[3], value[2]);
            // Starts the download immediately; imageRead is set afterwards on the same thread,
            // before any further broadcast is handled.
            onImageRead(receivedInfo);
            imageRead = true;
            Log.w("OtaDebug", "---------read image-----------------------" + receivedInfo.imgType);
        }
    }

    /**
     * Any exception while reading or matching services, such as the service not yet bound, shows
     * the failure page instead of crashing.
     */
    private void readGattServices() {
        try {
            gattServices = bleService.getServices();
            findSprayServices();
        } catch (Exception e) {
            e.printStackTrace();
            showPage(4);
        }
    }

    private void findSprayServices() {
        // Both are cleared so a repeated attempt cannot reuse services from an earlier scan; if
        // several services match, the last one wins.
        gattService = null;
        secondaryService = null;
        for (int ii = 0; ii < gattServices.size(); ii++) {
            BluetoothGattService service = gattServices.get(ii);
            if (service.getUuid().equals(BleUuids.CUSTOM_SERVICE_UUID)) {
                gattService = service;
                Log.w("DeviceActivity", "" + BleUuids.CUSTOM_SERVICE_UUID);
                GattServiceHolder.getInstance().setPrimaryService(service);
            }
            // This compares a service UUID with the constant named for a characteristic; the match
            // decides which service supplies mCharConnReq.
            if (service.getUuid().equals(BleUuids.CUSTOM_CHARACTERISTIC_UUID)) {
                secondaryService = service;
                Log.w("DeviceActivity", "" + BleUuids.CUSTOM_CHARACTERISTIC_UUID);
                GattServiceHolder.getInstance().setSecondaryService(service);
                
                if (service.getCharacteristics()!=null && service.getCharacteristics().size()>=2) {
                    mCharConnReq = service.getCharacteristics().get(1);
                }
            }
            Log.d("DeviceActivity", "" + service.getUuid());
        }                    
        // Without the custom service nothing further happens and the updating page stays on
        // screen.
        if (gattService!=null) {
            setupCharacteristics();
        }
    }  
    
    public void setupCharacteristics() {
        Log.d("DeviceActivity", "construct");
        bleHelper = bleService;

        List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
        // Exactly two characteristics are required: index 0 becomes identify and index 1 the block
        // characteristic; any other count leaves both unset.
        hasCharacteristics = (characteristics.size() == 2);
        if(hasCharacteristics) {
            mCharIdentify = characteristics.get(0);
            mCharBlock = characteristics.get(1);
            Log.w("OtaDebug", "mCharIdentify  " + mCharIdentify.getUuid().toString());
            Log.w("OtaDebug", "mCharBlock     " + mCharBlock.getUuid().toString());
        }

        scheduleIdentify();
    }
    
    protected void scheduleIdentify() {
        if (hasCharacteristics) {
            // Handlers bind to the calling thread's looper, here the UI thread from the start
            // button; the target-info read runs after 500 and the connection request after 1000,
            // so the two writes do not overlap.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    readTargetInfo();
                }
            }, 500);
            if (mCharConnReq != null) {
                Log.d("OtaDebug", "mCharConnReq = " + mCharConnReq);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sendConnRequest();
                    }
                }, 1000);
            }
        } else {
            Toast.makeText(this, "OAD service initialisation failed", Toast.LENGTH_LONG).show();
        }
    }
    
    private void sendConnRequest() {
        // Eight bytes, each short low byte first: minimum and maximum both 10, two zero bytes,
        // then 1000/10 = 100 as the last value.
        byte[] connReq = new byte[8];
        short minimum = (short) 10;
        short maximum = (short) 10;
        connReq[0] = ByteUtil.lowByte(minimum);
        connReq[1] = ByteUtil.highByte(minimum);
        connReq[2] = ByteUtil.lowByte(maximum);
        connReq[3] = ByteUtil.highByte(maximum);
        connReq[4] = 0;
        connReq[5] = 0;
        short supervisionTimeout = (short) (1000/10);
        connReq[6] = ByteUtil.lowByte(supervisionTimeout);
        connReq[7] = ByteUtil.highByte(supervisionTimeout);

        // Send connection interval
        mCharConnReq.setValue(connReq);
        // Waits only when the write was accepted, so a failed write is silently dropped.
        if(bleHelper.writeCharacteristic(mCharConnReq)) {
            bleHelper.waitWhileBusy(100);
        }
    }
       
    /**
     * Returns false if the write is rejected or if waitWhileBusy reports failure, letting callers
     * chain steps and stop at the first failure.
     */
    private boolean writeCharacteristicAndWait(BluetoothGattCharacteristic charr, byte flag) {
        boolean ret = bleHelper.writeCharacteristicByte(charr, flag);
        if (ret)
            ret = bleHelper.waitWhileBusy(100);
        return ret;
    }
    
    // Read information about current image in the target
    private void readTargetInfo() {
        // Notifications must be on before writing 0 and then 1 to the identify characteristic,
        // because the header arrives as a notification handled in onDataNotify.
        boolean ret = writeFlagAndWait(mCharIdentify, true);
        if (ret)
            ret = writeCharacteristicAndWait(mCharIdentify, (byte) 0);
        if (ret)
            ret = writeCharacteristicAndWait(mCharIdentify, (byte) 1);
        if (!ret)
            Toast.makeText(SparyOtaDeviceActivity.this, "Failed to get target info",
                    Toast.LENGTH_LONG).show();
    }

    private boolean writeFlagAndWait(BluetoothGattCharacteristic ch, boolean flag) {
        boolean ret = bleHelper.setCharacteristicNotification(ch, flag);
        if (ret)
            ret = bleHelper.waitWhileBusy(100);
        return ret;
    }
       
    /**
     * The device's header picks which image to download; the header comparison happens only later,
     * after the file loads.
     */
    private void onImageRead(ImgHeader info) {
        Log.i("OtaTrace", "versiont = ");
        startDownload(info);
    }

    /**
     * Returns whether the file parsed; on success imageInfo and imageData hold the new header and
     * bytes used by startTransfer.
     */
    private boolean loadImage(String filePath, boolean raw) {
        boolean hasImage = loadImageFile(filePath, raw);
        if (imageInfo.imgType != receivedInfo.imgType) {
            
        }
        Log.i("OtaDebug", "aaa = " + imageInfo.imgType + " bb = " + receivedInfo.imgType);
        int time = (imageInfo.length * 10) * 4 / 16 / 1000;
        return hasImage;
    }

    // Load OAD file
    private boolean loadImageFile(String filePath, boolean raw) {
        // FileUtil is a shared instance; its header and buffer are copied into fields only when
        // loading succeeds, otherwise the previous values stay.
        boolean fileRead = FileUtil.getInstance().loadFile(this, filePath, raw);
        Log.i("OtaDebug", "is file = " + fileRead);
        if (fileRead) {
            imageInfo = (ImgHeader)FileUtil.getInstance().getHeader();
            imageData = FileUtil.getInstance().getFileBuffer();
            Log.i("OtaDebug", "is file = " + imageData.length);
        }
        return fileRead;
    }

    /**
     * The 12-byte header carries version, length (each low byte first) and the 4-byte uid in bytes
     * 4-7; bytes 8-11 stay zero.
     */
    private void startTransfer() {
        transferring = true;
        byte[] buffer = new byte[12];

        buffer[0] = ByteUtil.lowByte(imageInfo.version);
        buffer[1] = ByteUtil.highByte(imageInfo.version);
        buffer[2] = ByteUtil.lowByte(imageInfo.length);
        buffer[3] = ByteUtil.highByte(imageInfo.length);

        System.arraycopy(imageInfo.uid, 0, buffer, 4, 4);

        // If the identify characteristic was never found the header is skipped, but the timer
        // still starts.
        if (mCharIdentify != null) {
            mCharIdentify.setValue(buffer);
            bleHelper.writeCharacteristic(mCharIdentify);
        }

        // reset derives blockCount from the new image length, so it must run after loadImageFile
        // replaced imageInfo.
        transferState.reset();
        timer = null;
        timer = new Timer();
        timerTask = new TransferTimerTask();
        // No initial delay and a 10-unit period; each tick sends at most one block, so the
        // transfer rate depends on how many writes the BLE stack accepts.
        timer.scheduleAtFixedRate(timerTask, 0, 10);
    }

    private void finishTransfer() {
        // Must run on the UI thread because it switches pages; sendNextBlock posts it there rather
        // than calling it from the timer thread.
        timer.cancel();
        timer.purge();
        timerTask.cancel();
        timerTask = null;
        transferring = false;
        // Success means every block was accepted, e.g. 256 of 256; stopping early because the GATT
        // connection vanished shows the failure page.
        if(transferState.blockIndex == transferState.blockCount){
            showPage(3);
        } else {
            showPage(4);
        }
    }
    
    private void sendNextBlock() {
        Log.i("OtaTrace4", "onBlockTimer = " + transferState.blockCount + "dd = " + transferState.blockIndex);
        // Check if there is still something to be transferred
        if (transferState.blockIndex < transferState.blockCount) {
            // Sending another block keeps the transfer going, which is what the timer task checks
            // on each tick.
            transferring = true;

            int nBytes;
            blockBuffer[0]= ByteUtil.lowByte(transferState.blockIndex);
            blockBuffer[1]= ByteUtil.highByte(transferState.blockIndex);
            nBytes = 16;
            // Copies 16 bytes from offset, which advances by 16 per accepted block, so block n
            // covers bytes 16n to 16n+15.
            System.arraycopy(imageData, transferState.offset, blockBuffer, 2, nBytes);
            mCharBlock.setValue(blockBuffer);
            // On a rejected write neither index nor offset moves, so the same block is retried on
            // the next tick; the transfer only ends early if the GATT object is gone.
            if (bleHelper.writeCharacteristic(mCharBlock)) {
                transferState.blockIndex++;
                transferState.offset += 16;
                
                // The short values are promoted to int before multiplying, e.g. 128*100/256 = 50
                // percent.
                progressBar.setProgress(transferState.blockIndex * 100 / transferState.blockCount);
            } else if (BleCommonService.getGatt() == null) {
                transferring = false;
            }
            
        } else {
            transferring = false;
        }
        // Update elapsed time
        transferState.elapsed += 10;
        // Ending here covers both paths: all blocks sent, or the GATT connection disappeared
        // mid-transfer.
        if (!transferring) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishTransfer();
                }
            });
        }
    }
    
    /**
     * Runs on the Timer thread; each tick counts itself and calls sendNextBlock only while a
     * transfer is active.
     */
    private class TransferTimerTask extends TimerTask {
        @Override
        public void run() {
            transferState.tickCount++;
            if (transferring) {
                sendNextBlock();
                if (transferState.tickCount % 10 == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    }

    /**
     * 已经下发状态
     */
    private class TransferState {

        /**
         * Byte position in imageData of the next block to send.
         */
        int offset = 0;
        
        /**
         * Index of the next block; it also goes into bytes 0-1 of each block.
         */
        short blockIndex = 0;
        
        /**
         * Number of 16-byte blocks: length/4, so length counts 4-byte words, e.g. length 1024
         * gives 256 blocks covering 4096 bytes.
         */
        short blockCount = 0;
        
        int elapsed = 0;
        
        int tickCount = 0;

        void reset() {
            offset = 0;
            blockIndex = 0;
            elapsed = 0;
            tickCount = 0;
            // Uses the loaded image's header, not the one reported by the device.
            blockCount = (short) (imageInfo.length / 4);
        }
    }
    
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查下载状态  
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Every completed download in the system triggers this receiver, so only the id from
            // startDownload is handled, and only with a successful status.
            LogUtils.log("OtaTrace", "fileaaa path = " + downloadId);  
            if(downloadId == SparyOtaDeviceActivity.this.downloadId){  
            if(downloadTracker.getStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                // Rebuilds the path that setDestinationInExternalPublicDir used, so it must stay
                // in step with the directory and fileName given there.
                StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                sb.append(File.separator).append("mushu").append(File.separator).append(fileName);
                String path = sb.toString();
                downloadedFilePath = path;
                LogUtils.log("OtaTrace", "file path = " + path);
                // A file that parses starts the transfer through onTransferDone; one that does not
                // shows the failure page.
                if (loadImage(downloadedFilePath, false)) {
                    onTransferDone();
                } else {
                    showPage(4);
                }
            }
            }  
        }  
    }
    
    /**
     * 获取蓝牙状态变化
     */
    private BroadcastReceiver mGattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.w("OtaTrace4", "action = " + action);
            // Adapter on/off changes are received but ignored.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // 蓝牙开关状态变化不做处理
            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED".equals(action)) {
                // Connected to a GATT server
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
                // Discovery starts only after a successful connect; its result is just logged, and
                // services are read later when the user starts the update.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    discoverGattServices();
                }

            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Disconnected from the GATT server
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);

                // Reconnects on every disconnect; bleService is assumed bound because these
                // broadcasts only follow a connection made through it.
                bleService.connect(deviceAddress);

            } else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.w("OtaTrace4", "发现服务成功");
                    
                } else {
                    Toast.makeText(getApplication(), "Service discovery failed", Toast.LENGTH_LONG).show();
                }

            } else if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
                // Notification
                byte[] byteArrayExtra = intent.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
                String uuidStr = intent.getStringExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID");
                // Notifications are ignored when the UUID or data is missing, when the UUID starts
                // with "0000fff4", or once the header has been read.
                if (!TextUtils.isEmpty(uuidStr) && byteArrayExtra!=null && !uuidStr.startsWith("0000fff4") && !imageRead){
                    onDataNotify(uuidStr, byteArrayExtra);
                }

            } else if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_WRITE".equals(action)) {
                // Write
                int status = intent.getIntExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);
                // A failed write only shows a toast; block writes rely on writeCharacteristic's
                // own return value instead.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e("DeviceActivity", "Write failed: " + status);
                    Toast.makeText(context, "GATT error: status=" + status, Toast.LENGTH_SHORT).show();
                }

            } else if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ".equals(action)) {
                // Read
                byte[] byteArrayExtra = intent.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
                String uuidStr = intent.getStringExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID");

            } else {
                Log.w("DeviceActivity", "Unknown action: " + action);
            }
        }
    };

    /**
     * 发现蓝牙 gatt 服务
     */
    private void discoverGattServices() {
        // Uses the GATT object held by BleCommonService, which exists once the connected broadcast
        // has arrived.
        if (BleCommonService.getGatt().discoverServices()) {
            Log.d("DeviceActivity", "Service discovery started");
        } else {
            Log.e("DeviceActivity", "Service discovery start failed");
        }
    }

}
