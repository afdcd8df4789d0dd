/*
 * Dialog that takes the user through a firmware upgrade over a BLE characteristic. On creation it
 * asks the server for update info and compares versions; on a newer one it shows the changes and
 * queues a DownloadManager download, and DownloadReceiver loads the finished file into the shared
 * OtaPacketizer. The start button writes a start command, then a Handler loop writes one packet
 * every 8 ms followed by an end command, while a Timer fills the progress bar on its own schedule.
 * A failed write stops the loop and shows the failure page; onStop tears down the handler, timer
 * and receiver.
 */
package com.jalsaria.hardware.skin.ota.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.library.ble.callback.GattCallbacks;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.skin.SkinTwoHardwareInfo;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.update.DownloadStatusQuery;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 小皮二代升级
 */
public class SkinMiniOtaDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ViewFlipper flipper;
    private String currentVersion;//当前版本
    private long downloadId;//下载id
    private String fileName;//文件名
    private TextView oldVersionText;
    private TextView newVersionText;
    private TextView contentText;
    private DownloadStatusQuery downloadHelper;
    /**
     * Set only once a download succeeds; empty means there is nothing to delete on cancel.
     */
    private String filePath;
    /**
     * Stop flag read by sendLoop on each turn; set on success, on a failed write and in onStop,
     * and cleared when the start button is pressed.
     */
    private boolean finished = false;
    /**
     * Holds the downloaded image; its packet count stays 0 until the download receiver loads a
     * file, which is what the start button checks.
     */
    private final OtaPacketizer packetizer = new OtaPacketizer();
    /**
     * Step count from 0 to 20 driven by the timer, not by the number of packets sent.
     */
    private int progress;
    private GattCallbacks.BleEventListener characteristicWriter = null;
    public BluetoothGattCharacteristic characteristic;
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    /**
     * Replaced in startProgressTimer because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer timer = new Timer();
    private DownloadReceiver receiver;
    //最后发送的包序号(十六进制),用于结束命令
    private String versionHex;

    public SkinMiniOtaDialog(Context context, BluetoothGattCharacteristic characteristic,
                             GattCallbacks.BleEventListener characteristicWriter, String currentVersion) {
        super(context, R.style.loading_dialog_themes);
        this.context = context;
        this.characteristic=characteristic;
        this.characteristicWriter = characteristicWriter;
        this.currentVersion = currentVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true); // 是否可以被取消
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.device_container);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        initViews();
        requestUpdateInfo();
        // Registered here and unregistered in onStop, so the two calls must stay paired.
        registerDownloadReceiver();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        flipper = (ViewFlipper) findViewById(R.id.deviceLayoutContainer);
        // The layouts are added in this order, which sets the page indices used by showPage: 0
        // checking, 1 update details, 2 updating, 3 success, 4 failure, 5 network error, 6 no
        // newer version.
        View updateFirst = inflater.inflate(R.layout.dialog_ota_check_edition, flipper, true);
        View updateContent = inflater.inflate(R.layout.dialog_ota_edition_reasons, flipper, true);
        View processUpdate = inflater.inflate(R.layout.dialog_ota_updating, flipper, true);
        View updateSucess = inflater.inflate(R.layout.dialog_update_sucess, flipper, true);
        View updateFail = inflater.inflate(R.layout.dialog_update_fail, flipper, true);
        View networkError = inflater.inflate(R.layout.dialog_update_network_error, flipper, true);
        View updateEquals = inflater.inflate(R.layout.dialog_ota_no_newedition, flipper, true);

        oldVersionText = (TextView) updateContent.findViewById(R.id.tv_ota_update_old_number);
        newVersionText = (TextView) updateContent.findViewById(R.id.tv_ota_update_new_number);
        contentText = (TextView) updateContent.findViewById(R.id.tv_ota_update_content);

        updateFail.findViewById(R.id.btn_fail_cancle_update).setOnClickListener(this);
        updateFail.findViewById(R.id.btn_restart_update).setOnClickListener(this);
        updateContent.findViewById(R.id.btn_start_update).setOnClickListener(this);
        updateContent.findViewById(R.id.btn_cancle_update).setOnClickListener(this);
        updateEquals.findViewById(R.id.btn_nonew_update_exit).setOnClickListener(this);
        networkError.findViewById(R.id.btn_network_cancle_update).setOnClickListener(this);
        networkError.findViewById(R.id.btn_network_restart_update).setOnClickListener(this);
        updateSucess.findViewById(R.id.btn_update_finish).setOnClickListener(this);
        updateFirst.findViewById(R.id.btn_update_exit).setOnClickListener(this);
        processUpdate.findViewById(R.id.btn_process_update_exit).setOnClickListener(this);

        progressBar = (ProgressBar) processUpdate.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);

    }

    /**
     * 注册下载广播
     */
    @SuppressLint("InlinedApi")
    private void registerDownloadReceiver() {
        receiver = new DownloadReceiver();
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        finished = true;
        // Drops pending sendLoop posts so no write runs after the dialog stops.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        context.unregisterReceiver(receiver);
    }

    public void showPage(int index) {
        flipper.setDisplayedChild(index);
    }

    /**
     * 请求更新信息
     */
    private void requestUpdateInfo() {
        String url = "http://api.vendor.example/api/skinmini/otaupdateinfo/";
        com.jalsaria.hardware.volley.VolleyRequests.RequestManager.getInstance().get(context, url, null, SkinTwoHardwareInfo.class, false,
                new Response.Listener<SkinTwoHardwareInfo>() {
                    @Override
                    public void onResponse(SkinTwoHardwareInfo value) {
                        // Only a strictly newer server version leads to the download; an equal,
                        // older or empty one shows the no-update page.
                        if (VersionUtils.isNewerVersion(currentVersion, value.getVersion_code())) {
                            showUpdateInfo(value);
                        } else {
                            showPage(6);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure shows the network-error page, whose retry button
                        // calls this method again.
                        showPage(5);
                    }
                });
    }

    /**
     * 显示更新信息
     */
    private void showUpdateInfo(SkinTwoHardwareInfo info) {
        // DownloadReceiver rebuilds the saved file's path from fileName, so this name must match
        // the destination set in startDownload.
        fileName = "skin_miniversion" + info.getVersion_code() + ".bin";
        showPage(1);
        newVersionText.setText(context.getResources().getString(R.string.ota_new_edition) + info.getVersion_code());
        oldVersionText.setText(context.getResources().getString(R.string.ota_current_edition) + currentVersion);
        contentText.setText(info.getUpdate_info());
        // The download starts right away while the user reads the details; the start button
        // refuses until it has finished and been loaded.
        startDownload();
    }

    private void startDownload() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadHelper = new DownloadStatusQuery(manager);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://apps.vendor.example/ota/8267_skinmini_ver_009.bin"));
        request.setDestinationInExternalPublicDir("vendor", fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // Kept so the receiver can ignore completion broadcasts for other downloads.
        downloadId = manager.enqueue(request);
    }

    /**
     * 删除已经下载的文件
     */
    private void deleteDownloadedFile() {
        if (!TextUtils.isEmpty(filePath)) {
            StorageUtils.deleteFile(filePath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_exit:
            case R.id.btn_cancle_update:
            case R.id.btn_process_update_exit:
            case R.id.btn_fail_cancle_update:
            case R.id.btn_network_cancle_update:
                // Cancelling from any of these pages removes a downloaded image if one exists.
                deleteDownloadedFile();
                dismiss();
                break;
            case R.id.btn_nonew_update_exit:
                dismiss();
                break;
            case R.id.btn_update_finish:
                dismiss();
                break;
            case R.id.btn_restart_update:
                // With no break, the restart button falls through to the network-retry case and so
                // also requests the update info again.
                showPage(0);
            case R.id.btn_network_restart_update:
                showPage(0);
                requestUpdateInfo();
                break;
            case R.id.btn_start_update:
                // A zero count means the download has not completed or its file could not be read.
                if (packetizer.getPacketCount() == 0) {
                    ToastUtils.showToast(context.getResources().getString(R.string.download_tips));
                } else {
                    // Cleared so sendLoop, which checks it each turn, can run again after an
                    // earlier stop.
                    finished = false;
                    sendStartCommand();
                    showPage(2);
                    startProgressTimer();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends one packet and reschedules itself 8 ms later until finished is set, which the end
     * command or a failed write does.
     */
    private Runnable sendLoop = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                sendNextPacket();
                handler.postDelayed(sendLoop, 8);
            }
        }
    };

    private void startProgressTimer() {
        timer.cancel();
        timer = new Timer();
        progress = 0;
        progressBar.setProgress(0);
        // Twenty one-second steps, so the bar fills in about 20 seconds whatever the transfer's
        // real progress.
        progressBar.setMax(20);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only calls the shared timerTask's run method; that field is never scheduled
                // itself.
                timerTask.run();
            }
        }, 1000, 1000);
    }

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress < 20) {
                        progress++;
                        progressBar.setProgress(progress);
                    } else {
                        timer.cancel();
                    }
                }
            });
        }
    };

    private void sendStartCommand() {
        // Start command; the first packet follows 50 ms later through sendLoop.
        byte[] bytes = {0x01, (byte) 0xff};
        writeCharacteristic(bytes);
        handler.postDelayed(sendLoop, 50);
    }


    private void sendNextPacket() {
        if (packetizer.hasNext()) {
            byte[] bytes = packetizer.nextPacket();
            // The packet as lowercase hex, two characters per byte, used for logging and to pick
            // out the index.
            StringBuilder sb = new StringBuilder(bytes.length);
            for (byte rawData : bytes) {
                sb.append(String.format("%02x", rawData));
            }
            String va = sb.toString();
            Log.i(SkinMiniOtaDialog.class.getSimpleName(), "过程: " + va);
            // The first four hex characters are the index as written, low byte first, e.g. index 2
            // gives "0200"; the last value kept is the final packet's, which the end command
            // needs.
            versionHex = va.substring(0, 4);
            // A full packet is 20 bytes or 40 hex characters, so only the last packet can be
            // shorter, e.g. 8 payload bytes make 12 bytes or 24 characters.
            if (va.length() < 40) {
                // 最后一个包: 用f补满后重新计算crc
                va = VersionUtils.padHex(va);
                va = VersionUtils.appendCrc(va);
                bytes = SkinDataUtils.hexStringToBytes(va);
                writeCharacteristic(bytes);
                Log.i(SkinMiniOtaDialog.class.getSimpleName(), "最后一个数据: " + va);
            } else {
                //发送过程
                writeCharacteristic(bytes);
            }
        } else {
            // With no packet left, each loop turn lands here until the end command is written.
            sendEndCommand();
        }
    }

    private void sendEndCommand() {
        byte[] bytes = SkinDataUtils.hexStringToBytes(VersionUtils.buildEndCommand(versionHex));
        Log.i(SkinMiniOtaDialog.class.getSimpleName(), "结束: " + bytes);
        // A failed write has already shown the failure page in writeCharacteristic, so return
        // without marking success.
        if (!writeCharacteristic(bytes)) return;
        finished = true;
        handler.removeCallbacksAndMessages(null);
        showPage(3);
    }

    @SuppressLint("NewApi")
    private boolean writeCharacteristic(byte[] bytes) {
        characteristic.setValue(bytes);
        // The boolean from matchCharacteristic decides success; false ends the transfer and shows
        // the failure page.
        boolean isSucess = characteristicWriter.matchCharacteristic(characteristic);
        LogUtils.log(SkinMiniOtaDialog.class.getSimpleName(), "is sucess = " + isSucess);
        if (!isSucess) {
            finished = true;
            handler.removeCallbacksAndMessages(null);
            showPage(4);
        }
        return isSucess;
    }

    /**
     * 下载广播
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts for other downloads are ignored.
            if (id != downloadId) return;
            int status = downloadHelper.getStatus(downloadId);
            if ((status == DownloadManager.STATUS_SUCCESSFUL)) {
                StringBuilder builder = new StringBuilder();
                // Rebuilt from the external storage root, the same "vendor" folder and fileName
                // given to the download request.
                builder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator);
                builder.append("vendor" + File.separator + fileName);
                String path = builder.toString();
                filePath = path;
                byte[] data = VersionUtils.readFileBytes(filePath);
                // If the file cannot be read the packet count stays 0, so the start button keeps
                // showing the download tip.
                if (data != null) packetizer.setData(data);
                LogUtils.log(SkinMiniOtaDialog.class.getSimpleName(), "file path = " + path);
            }
        }

    }

}
