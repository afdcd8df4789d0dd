/*
 * Shows a firmware-update dialog for a Bluetooth steamer device, from the version check through
 * the download to the transfer over BLE. loadOtaInfo picks an OtaInfo and compares versions. If an
 * update applies, the binary is queued in DownloadManager, and DownloadCompleteReceiver reads it
 * into the hex string firmwareData. After the user starts, the transfer is driven entirely by
 * device replies passed to onDataReceived, which share startAddress, packetProgress, chunkIndex,
 * headerSent and the handler. The owner must route characteristic notifications to onDataReceived
 * and call release when done.
 */
package com.jalsaria.hardware.steamedface.ota;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.library.ble.HexUtils;
import com.library.ble.callback.GattCallbacks;
import com.library.net.RetrofitManager;
import com.library.net.SteamRepository;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.steamedface.OtaInfo;
import com.jalsaria.hardware.steamedface.SteamModeHelper;
import com.jalsaria.hardware.steamedface.actions.SteamPlanActions;
import com.jalsaria.hardware.skin.ota.upgrade.VersionUtils;
import com.jalsaria.hardware.update.DownloadStatusQuery;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.StorageUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.io.File;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Ota升级Dialog
 */
@SuppressLint("NewApi")
public class OtaUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds seven pages indexed in the order initViews inflates them: check, notes, progress,
     * success, fail, network error, no new edition.
     */
    private ViewFlipper flipper;

    private Context context;

    private TextView updateContent;

    /**
     * Receives each written characteristic via matchCharacteristic; the actual BLE write happens
     * there.
     */
    private GattCallbacks.BleEventListener writer = null;

    public BluetoothGattCharacteristic characteristic;

    /**
     * Device address (six hex digits) where the first firmware data packet goes, already shifted 4
     * bytes past the address the device reported.
     */
    private String startAddress;

    /**
     * Created on the constructing thread's Looper; runs timeout resends and the 5 ms spaced piece
     * writes of each packet.
     */
    private Handler handler = new Handler();

    /**
     * Which 40-character piece of the current packet the piece runnable writes next (0 to 2);
     * reset to 0 before each packet is resent or sent.
     */
    private int chunkIndex = 0;

    /**
     * Whole firmware file as uppercase or lowercase hex text, two characters per byte; empty until
     * the download completes.
     */
    private String firmwareData;

    /**
     * Count of 48-byte data packets acknowledged so far; also the progress bar value.
     */
    private int packetProgress;

    /**
     * Gates onDataReceived: device replies are ignored unless a transfer is running.
     */
    private boolean updating;

    private boolean updateSuccess;

    /**
     * Set once the 4-byte header packet has been written; the next acknowledgement after that
     * finishes the update.
     */
    private boolean headerSent;

    private DownloadStatusQuery downloader;

    /**
     * Id returned by enqueue, used to pick our download out of system-wide completion broadcasts.
     */
    private long downloadId;

    private DownloadCompleteReceiver receiver;

    private String currentVersion;

    private OtaInfo otaInfo;

    private ProgressBar progressBar;

    private String hardwareVersion;

    private String fileName;

    private String filePath;

    public boolean isUpdating() {
        return updating;
    }

    public boolean isUpdateSuccess() {
        return updateSuccess;
    }

    public OtaUpdateDialog(Context context, BluetoothGattCharacteristic characteristic, GattCallbacks.BleEventListener listener, String currentVersion, String hardwareVersion, OtaInfo otaInfo) {
        super(context, R.style.loading_dialog_themes);
        this.context = context;
        this.characteristic = characteristic;
        this.writer = listener;
        this.currentVersion = currentVersion;
        this.otaInfo = otaInfo;
        this.hardwareVersion = hardwareVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.device_container);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), (Activity) context);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
        loadOtaInfo();
        registerDownloadReceiver();
    }

    /**
     * Because attachToRoot is true, each inflate returns the flipper itself, so v1 to v7 all refer
     * to it and every findViewById searches all pages; button and view ids must stay unique across
     * the seven layouts.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        flipper = (ViewFlipper) findViewById(R.id.deviceLayoutContainer);
        View v1 = inflater.inflate(R.layout.dialog_ota_check_edition, flipper, true);
        View v2 = inflater.inflate(R.layout.dialog_ota_edition_reasons_steam, flipper, true);
        View v3 = inflater.inflate(R.layout.dialog_ota_updating, flipper, true);
        View v4 = inflater.inflate(R.layout.dialog_update_sucess, flipper, true);
        View v5 = inflater.inflate(R.layout.dialog_update_fail, flipper, true);
        View v6 = inflater.inflate(R.layout.dialog_update_network_error, flipper, true);
        View v7 = inflater.inflate(R.layout.dialog_ota_no_newedition, flipper, true);
        updateContent = (TextView) v2.findViewById(R.id.tv_ota_update_content);
        v5.findViewById(R.id.btn_fail_cancle_update).setOnClickListener(this);
        v5.findViewById(R.id.btn_restart_update).setOnClickListener(this);
        v2.findViewById(R.id.btn_start_update).setOnClickListener(this);
        v7.findViewById(R.id.btn_nonew_update_exit).setOnClickListener(this);
        v6.findViewById(R.id.btn_network_cancle_update).setOnClickListener(this);
        v6.findViewById(R.id.btn_network_restart_update).setOnClickListener(this);
        v4.findViewById(R.id.btn_update_finish).setOnClickListener(this);
        v1.findViewById(R.id.btn_update_exit).setOnClickListener(this);
        v3.findViewById(R.id.btn_process_update_exit).setOnClickListener(this);
        progressBar = (ProgressBar) v3.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
    }

    /**
     * Registered in onCreate and unregistered in onStop, so the receiver lives only while the
     * dialog is shown.
     */
    @SuppressLint("InlinedApi")
    private void registerDownloadReceiver() {
        receiver = new DownloadCompleteReceiver();
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        context.unregisterReceiver(receiver);
    }

    public void showPage(int view) {
        Log.e("jdoe", "vew =" + view);
        flipper.setDisplayedChild(view);
    }

    /**
     * With a supplied OtaInfo the version is checked at once; otherwise the server list is fetched
     * and every entry whose hardware version equals hardwareVersion is checked. An empty or
     * unmatched list leaves page 0 showing, and a request error shows page 5.
     */
    private void loadOtaInfo() {
        if (otaInfo != null){
            checkVersion(otaInfo);
        } else {
            Subscription subscription = SteamRepository.newInstance()
                    .getOtaUpdateInfo()
                    .subscribe(new Action1<List<OtaInfo>>() {
                        @Override
                        public void call(List<OtaInfo> otaInfos) {
                            if (otaInfos.size() > 0) {
                                for (int index = 0; index < otaInfos.size(); index++) {
                                    if (otaInfos.get(index).getHardword_version().equals(hardwareVersion)) {
                                        checkVersion(otaInfos.get(index));
                                    }
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("jdoe", "vew 1111111111");
                            showPage(5);
                        }
                    });

            // Hands the subscription to RetrofitManager together with the context.
            RetrofitManager.bindSubscription(context, subscription);
        }
    }

    /**
     * When isVersionGreater(currentVersion, server version) holds, the notes page is shown and the
     * download starts; otherwise page 6 is shown.
     */
    private void checkVersion(OtaInfo otaInfo) {
        if (SteamModeHelper.isVersionGreater(currentVersion, otaInfo.getSoftword_version())) {
            showUpdatePrompt(otaInfo);
        } else {
            showPage(6);
        }
    }

    /**
     * The download starts as soon as the notes appear, so it runs while the user reads; the start
     * button refuses until firmwareData is filled.
     */
    private void showUpdatePrompt(OtaInfo otaInfo) {
        fileName = "skin_miniversion" + otaInfo.getSoftword_version() + ".bin";
        showPage(1);
        updateContent.setText(otaInfo.getUpdate_info());
        downloadFirmware(otaInfo.getDown_url());
    }

    private void downloadFirmware(String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloader = new DownloadStatusQuery(manager);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Saved under the public external "mushu" directory, the same path the receiver rebuilds
        // to read the file back.
        request.setDestinationInExternalPublicDir("mushu", fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        downloadId = manager.enqueue(request);
    }

    /**
     * Acts only on our download id with a successful status; on failure firmwareData stays empty
     * and the start button keeps showing the download tip.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("InlinedApi")
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                if (downloader.getStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    String fileName = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append("mushu").append(File.separator).append(OtaUpdateDialog.this.fileName).toString();
                    filePath = fileName;
                    // Converts the file bytes to hex so all later slicing counts two characters
                    // per byte.
                    firmwareData = HexUtils.bytesToHex(VersionUtils.readFileBytes(filePath));
                    LogUtils.log("SteamedFaceOtaDialog", "file path = " + fileName);
                }
            }
        }
    }

    private void deleteFirmwareFile() {
        if (!TextUtils.isEmpty(filePath)) {
            StorageUtils.deleteFile(filePath);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update_exit:
            case R.id.btn_nonew_update_exit:
            case R.id.btn_process_update_exit:
            case R.id.btn_fail_cancle_update:
            case R.id.btn_network_cancle_update:
                dismiss();
                break;
            // Refuses to start before the firmware is read; otherwise it sends the start command
            // and switches to the progress page.
            case R.id.btn_start_update:
                if (TextUtils.isEmpty(firmwareData)) {
                    ToastUtils.showToast(context.getResources().getString(R.string.download_tips));
                    return;
                }
                startUpdate();
                showPage(2);
                SteamPlanActions.activatePlan(context, "1");
                break;
            // No break, so this case falls through into the network retry: both show page 0 and
            // reload the OTA info.
            case R.id.btn_restart_update:
                showPage(0);
            case R.id.btn_network_restart_update:
                showPage(0);
                loadOtaInfo();
                break;
            case R.id.btn_update_finish:
                dismiss();
                break;
        }
    }

    /**
     * Resets progress and sets the bar maximum to one step per 96 hex characters, for example 2000
     * characters give 20 steps. It then sends the start command whose reply begins the handshake
     * in onDataReceived.
     */
    private void startUpdate() {
        updating = true;
        packetProgress = 0;
        progressBar.setMax(firmwareData.length() / 96);
        String command = SteamModeHelper.appendChecksum("05052" + "1");
        writeCharacteristic(command);
    }

    /**
     * Reads the reply type from hex characters 4 to 6 and a status from 6 to 8. The flow runs 22
     * (status 01 answers with mode 0, anything else is rejected), 24 (start command resent), 26
     * (address received, verify sent), 28 (status 01 sends the first packet), then 30 for each
     * packet acknowledgement.
     */
    public void onDataReceived(String value) {
        if (updating) {
            String identifyFlag = String.valueOf(value.substring(4, 6));
            if (identifyFlag.equals("22")) {
                String mode = String.valueOf(value.substring(6, 8));
                LogUtils.d("SteamedFaceOtaDialog", "mode = " + mode + " softVersion = " + SteamModeHelper.decodeDeviceName(value) +
                        " hardVersion = " + SteamModeHelper.decodeDeviceSerial(value));
                if (mode.equals("01")) {
                    sendModeZeroCommand();
                } else {
                    sendRejectCommand();
                }
            } else if (identifyFlag.equals("24")) {
                String command = SteamModeHelper.appendChecksum("05052" + "1");
                writeCharacteristic(command);
            } else if (identifyFlag.equals("26")) {
                // Takes the six hex digits that end six characters before the reply's end, as
                // written, and adds 4. For example 001000 becomes 0x1004, so data starts there and
                // 0x1000 to 0x1003 stay free for the header packet sent last.
                startAddress = value.substring(value.length() - 12, value.length() - 6);
                startAddress = HexUtils.intToHex(HexUtils.hexToInt(startAddress) + 4);
                // Only logged; the verify command computes its own end address.
                String end = computeEndAddress();
                LogUtils.d("SteamedFaceOtaDialog", "start = " + startAddress + " end = " + end);
                sendVerifyCommand();
            } else if (identifyFlag.equals("28")) {
                LogUtils.d("SteamedFaceOtaDialog", "插空页返回 = " + value);
                String mode = String.valueOf(value.substring(6, 8));
                if (mode.equals("01")) {
                    sendFirmwareChunk();
                }
            } else if (identifyFlag.equals("30")) {
                // Cancels the 500 ms resend timeout of the acknowledged packet.
                handler.removeCallbacksAndMessages(null);
                String mode = String.valueOf(value.substring(6, 8));
                // Status 01 advances to the next packet; any other status leaves packetProgress
                // unchanged, so continueUpdate resends the same packet.
                if (mode.equals("01")) {
                    packetProgress++;
                    progressBar.setProgress(packetProgress);
                    continueUpdate();
                } else {
                    continueUpdate();
                }
            }
        }
    }

    private void sendModeZeroCommand() {
        String command = SteamModeHelper.appendChecksum("0506" + "2300");
        writeCharacteristic(command);
    }

    private void sendModeOneCommand() {
        String command = SteamModeHelper.appendChecksum("0506" + "2301");
        writeCharacteristic(command);
    }

    private void sendRejectCommand() {
        String command = SteamModeHelper.appendChecksum("0505" + "25");
        writeCharacteristic(command);

    }

    /**
     * Does nothing without a characteristic or with an empty value; otherwise the hex text becomes
     * bytes on the characteristic before it is handed to the writer.
     */
    private void writeCharacteristic(String value) {
        if (characteristic == null || TextUtils.isEmpty(value)) return;
        LogUtils.d("rroe", "value === " + value);
        byte[] val = HexUtils.hexToBytes(value);
        characteristic.setValue(val);
        writer.matchCharacteristic(characteristic);
    }

    /**
     * Sends the next data packet while any remain, then the header once. A further acknowledgement
     * after the header ends the transfer with the success page, the mode 1 command and plan
     * activation "2".
     */
    private void continueUpdate() {
        if (!isFirmwareSent()) {
            chunkIndex = 0;
            sendFirmwareChunk();
        } else if (!headerSent) {
            sendHeaderPacket();
        } else {
            updating = false;
            updateSuccess = true;
            showPage(3);
            sendModeOneCommand();
            SteamPlanActions.activatePlan(context, "2");
        }
    }

    /**
     * Posts a 500 ms timeout first that resends the current packet through continueUpdate; an
     * acknowledgement of type 30 cancels it.
     */
    private void sendFirmwareChunk() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("SteamedFaceOtaDialog", "超时重发");
                continueUpdate();
            }
        }, 500);
        // Each packet covers 48 bytes: with startAddress 0x1004 and packetProgress 1, start is
        // 0x1034 and end 0x1063.
        String start = HexUtils.longToHex(HexUtils.hexToLong(startAddress) + packetProgress * 48);
        String end = HexUtils.longToHex(HexUtils.hexToLong(start) + 48 - 1);
        // Length byte is data bytes plus 12, for example 48 + 12 = 60.
        String length = HexUtils.intToHex(nextBlockData().length() / 2 + 12);
        Log.i("SteamedFaceOtaDialog", "start = " + start + " end = " + end + "length = " + length);
        // Addresses go little-endian through reverseHexBytes, followed by the padded data block
        // and the checksum.
        final String va = SteamModeHelper.appendChecksum("05" + length + "2901" + reverseHexBytes(start) + reverseHexBytes(end) + nextBlockData());
        Log.i("SteamedFaceOtaDialog", "va == " + va);
        // The packet is written in 40-character pieces, one piece per run
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Writes at most three pieces, characters 0 to 40, 40 to 80 and 80 to 120, posting
                // itself again after 5 ms only while more characters remain.
                if (chunkIndex == 0) {
                    if (va.length() < 40) {
                        writeCharacteristic(va.substring(0, va.length()));
                    } else {
                        writeCharacteristic(va.substring(0, 40));
                        handler.postDelayed(this, 5);
                    }
                } else if (chunkIndex == 1) {
                    if (va.length() == 40) {

                    } else {
                        if (va.length() < 80) {
                            writeCharacteristic(va.substring(40, va.length()));
                        } else {
                            writeCharacteristic(va.substring(40, 80));
                            handler.postDelayed(this, 5);
                        }
                    }
                } else if (chunkIndex == 2) {
                    if (va.length() == 80) {

                    } else {
                        if (va.length() < 120) {
                            writeCharacteristic(va.substring(80, va.length()));
                        } else {
                            writeCharacteristic(va.substring(80, 120));
                        }
                    }
                }
                chunkIndex++;
            }
        });
    }

    /**
     * Writes the first 4 firmware bytes (8 hex characters) to the 4 addresses just below
     * startAddress; length 0x10 is 4 data bytes plus 12, matching the data-packet rule. No timeout
     * is posted for this packet.
     */
    private void sendHeaderPacket() {
        String low = HexUtils.intToHex(HexUtils.hexToInt(startAddress) - 4);
        String end = HexUtils.intToHex(HexUtils.hexToInt(startAddress) - 1);
        String data = "05102901" + reverseHexBytes(low) + reverseHexBytes(end) + firmwareData.substring(0, 8);
        String value = SteamModeHelper.appendChecksum(data);
        writeCharacteristic(value);
        headerSent = true;

    }

    /**
     * True when nothing remains after the 8 held-back characters and packetProgress full
     * 96-character blocks. For example a 200-character file is done once packetProgress reaches 2,
     * since 8 + 192 = 200.
     */
    private boolean isFirmwareSent() {
        if (TextUtils.isEmpty(firmwareData) || firmwareData.length() <= 8 + packetProgress * 96) {
            return true;
        }
        return false;
    }

    /**
     * Hex characters not yet sent beyond the header and acknowledged packets; may be negative once
     * everything is sent.
     */
    private int remainingLength() {
        return firmwareData.length() - (packetProgress * 96 + 8);
    }

    /**
     * A short final block is padded with '0' to a multiple of 8 hex characters. For example 20
     * remaining characters get (8 - 4) % 8 = 4 zeros, giving 24.
     */
    private String nextBlockData() {
        String chunk;
        if (remainingLength() < 96) {
            chunk = firmwareData.substring(8 + packetProgress * 96, firmwareData.length());
            int length = (8 - chunk.length() % 8) % 8;
            for (int index = 0; index < length; index++) {
                chunk += "0";
            }
        } else {
            chunk = firmwareData.substring(8 + packetProgress * 96, 8 + (packetProgress + 1) * 96);
        }
        return chunk;
    }

    /**
     * Restores the reported address by subtracting 4 and asks the device to verify from there to
     * the last byte of the whole image, header included. The literal int 0 concatenates, so the
     * prefix reads "050b27".
     */
    private void sendVerifyCommand() {
        String start = HexUtils.intToHex(HexUtils.hexToInt(startAddress) - 4);
        String command = SteamModeHelper.appendChecksum("05" + 0 + "b27" + reverseHexBytes(start) + computeEndAddressFrom(start));
        writeCharacteristic(command);
        Log.e("SteamedFaceOtaDialog", "start = " + HexUtils.intToHex(HexUtils.hexToInt(startAddress) - 4));
    }

    /**
     * Last byte address is start plus byte count minus 1: for 0x1004 and 200 hex characters (100
     * bytes), it is 0x1067.
     */
    private String computeEndAddress() {
        return reverseHexBytes(HexUtils.longToHex(HexUtils.hexToLong(startAddress) + firmwareData.length() / 2 - 1));
    }

    private String computeEndAddressFrom(String startAddress) {
        return reverseHexBytes(HexUtils.longToHex(HexUtils.hexToLong(startAddress) + firmwareData.length() / 2 - 1));
    }

    /**
     * Expects 3 to 6 hex digits: pads to six, then swaps the byte order, so "12345" becomes
     * "012345" and then "452301". Digits past the sixth are dropped.
     */
    private String reverseHexBytes(String hex) {
        if (hex.length() == 3) {
            hex = "000" + hex;
        } else if (hex.length() == 4) {
            hex = "00" + hex;
        } else if (hex.length() == 5) {
            hex = "0" + hex;
        }
        String changeLow = hex.substring(4, 6) + hex.substring(2, 4) + hex.substring(0, 2);
        Log.i("SteamedFaceOtaDialog", "changeLow =" + changeLow);
        return changeLow;
    }

    /**
     * Deletes the downloaded file and drops pending timeouts and piece writes; the owner calls
     * this when the dialog is no longer needed.
     */
    public void release() {
        deleteFirmwareFile();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
