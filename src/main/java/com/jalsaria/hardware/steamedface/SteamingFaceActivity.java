/*
 * Runs one steaming session for the model passed in the intent. The presenter loads the model
 * details, and only after they arrive are the progress maximum set, saved progress restored and
 * the BLE link taken over from the home screen or started anew. The device then gets power-on and
 * mode commands, and its status notifications start, pause or end the session while the progress
 * bar counts the time. The exit dialog and device events leave through saveAndExit, which saves
 * accrued progress so that onSaved finishes the screen; the stopped and deviceClosed flags keep
 * late data or the device's own shutdown report from ending a session twice.
 */
package com.jalsaria.hardware.steamedface;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.library.ble.GattCharacteristicFinder;
import com.library.ble.HexUtils;
import com.library.ble.callback.GattCallbacks;
import com.library.ble.model.BleModel;
import com.library.view.com.recyclerview.CostomRecyclerView;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.CosmeticExpireAdapter;
import com.jalsaria.hardware.entity.steamedface.ModelDetails;
import com.jalsaria.hardware.entity.steamedface.ModelInfo;
import com.jalsaria.hardware.entity.steamedface.RecomendCosmetic;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;
import com.jalsaria.hardware.entity.steamedface.SteamedModeInfo;
import com.jalsaria.hardware.helper.ShareMenu;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;
import com.jalsaria.hardware.steamedface.presenter.PlanEditPresenter;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.view.SteamHorizontalProgressBar;

import java.util.List;

/**
 * @Describe: 蒸脸中
 */
@SuppressLint("NewApi")
public class SteamingFaceActivity extends BaseRxActivity implements GattCallbacks.ServiceDiscoveryListener, SteamPlanContract.PlanEditView, SteamHorizontalProgressBar.FinishListener {

    @Bind(R.id.iv_plan_icon)
    ImageView mIvPlan;
    @Bind(R.id.tv_plan_name)
    TextView mTvPlanName;
    @Bind(R.id.btn_stop)
    Button mBtnStopOrStart;
    @Bind(R.id.tv_model_content)
    TextView mTvModelContent;
    @Bind(R.id.recycler_view)
    CostomRecyclerView mRecyclerView;
    @Bind(R.id.ll_top_bg)
    LinearLayout mLlTopBg;
    @Bind(R.id.tv_cosmetic_tip)
    TextView mTvCosmeticTip;
    /**
     * Looked up by id in initProgressBar rather than bound; it holds the elapsed process value
     * that is saved.
     */
    private SteamHorizontalProgressBar progressBar;
    private CosmeticExpireAdapter adapter;
    private ModelInfo modelInfo;
    /**
     * Two-character code sent in the mode command and compared with the mode in status reports by
     * checkModeChanged.
     */
    private String modeCode;
    private PlanEditPresenter presenter;
    private GattCallbacks.BleEventListener bleManager;
    /**
     * Taken from UIApplication or found in onServicesDiscovered; while null, commands are dropped
     * and the stop button only toasts.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private Handler handler = new Handler();
    /**
     * Changed only by setRunning from device reports; it decides whether an on report starts the
     * session or checks the mode.
     */
    private boolean running = false;
    /**
     * 已停止处理设备数据
     */
    private boolean stopped;

    /**
     * 已提示过进度已满
     */
    private boolean unfinishedWarned;

    /**
     * 已发送关闭命令
     */
    private boolean deviceClosed;

    private PowerManager.WakeLock wakeLock = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_steamingface;
    }

    @Override
    public void initData(Bundle bundle) {
        // The "model" extra must be present, since modelInfo is dereferenced on the next line.
        modelInfo = (ModelInfo) getIntent().getSerializableExtra("model");
        modeCode = SteamModeHelper.toModeCode(modelInfo.getModelId());
        initToolBarBacClick(res.getString(R.string.mushu_steamface), R.drawable.icon_menu_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, new BaseFragmentActivity.ActionListener() {
            @Override
            public void onMenuClick() {
                new ShareMenu(SteamingFaceActivity.this, null).show(true, findViewById(R.id.main));
            }
        });
        initLoadingView();
        // Runs before initPresenter because showDetails, reached from the presenter's result, uses
        // the progress bar and adapter.
        initProgressBar();
        initPresenter();
        // Held until onDestroy releases it.
        acquireWakeLock();

    }

    /**
     * 还原进度
     * 如果进度过了，充满
     * 提示标志变
     */
    private void restoreProgress() {
        if (hasUnexpectedTime()) {
            // The unexpected time must be numeric epoch seconds; otherwise Long.valueOf throws
            // NumberFormatException.
            long unexpectedTime = Long.valueOf(modelInfo.getUnexpectedTime());
            int diff = (int) (System.currentTimeMillis() / 1000 - unexpectedTime);
            // Example with a maximum of 600: a time 200 seconds ago sets the bar to 200; a time
            // 1000 seconds ago is capped to 600, the bar is full and the warning dialog opens. A
            // difference of zero or less leaves the bar unchanged.
            if (diff > 0) {
                if (diff >= progressBar.getMaxProcess()) {
                    diff = progressBar.getMaxProcess();
                    showUnfinishDialog();
                }
                progressBar.setmProcess(diff);
            }
        }
    }

    private void showUnfinishDialog() {
        // Set before the dialog opens, so showDetails, which calls this synchronously through
        // restoreProgress, skips initBle.
        unfinishedWarned = true;
        SteamDialogs.createOneButtonTipDialog(this, res.getString(R.string.unfinish_steam), res.getString(R.string.sure), new SteamDialogs.OnPlanConfirmListener() {
            @Override
            public void onPlanConfirm(SteamedModeInfo steamedModeInfo, Dialog dialog) {
                // The dialog's button finishes the screen without saving or sending any command.
                finish();
            }
        });
    }

    private void initProgressBar() {
        progressBar = (SteamHorizontalProgressBar) findViewById(R.id.shp_time);
        adapter = new CosmeticExpireAdapter(this);
        mRecyclerView.setAdapter(adapter);
        String color = modelInfo.getColor();
        // The model color must be hex digits without '#'; Color.parseColor throws
        // IllegalArgumentException otherwise.
        mLlTopBg.setBackgroundColor(Color.parseColor("#" + color));
        progressBar.setFinishListener(this);
    }

    private void initPresenter() {
        String planId = modelInfo.getPlanId();
        // The presenter answers through onModelLoaded after start() and through onSaved after
        // savePlan.
        presenter = new PlanEditPresenter(this, planId, modelInfo.getModelId());
        presenter.setView(this);
        presenter.start();
    }


    private void initBle() {
        bleManager = UIApplication.bleManager;
        if (bleManager == null) {
            bleManager = new BleModel(this);
        } else {
            // Takes the shared manager's callbacks from the home screen; the home screen's
            // onResume takes them back.
            bleManager.setServiceListener(this);
        }
        writeCharacteristic= UIApplication.writeCharacteristic;
        if (writeCharacteristic == null) {
            String address = DeviceStore.getAddressById(this, 6);
            if (!TextUtils.isEmpty(address)) {
                // No write happens here; the characteristic arrives in onServicesDiscovered, which
                // sends the start commands. With no stored address nothing starts.
                bleManager.onConnectStart();
            }
        } else {
            // Already connected, so the start commands go out at once.
            sendStartCommands();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so notifications arriving after destruction are ignored.
        stopped = true;
        if (progressBar != null) {
            progressBar.stop();
        }
        // Drops pending delayed writes and the delayed saveAndExit so they cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        DeviceStore.clearModelInfo(this);
        releaseWakeLock();
    }

    @Override
    public void onNameResolved(String deviceName) {

    }

    @Override
    public void onComplete() {
        // Treated as a disconnect: the tip shows and the session is saved and closed.
        showTipAndFinish(R.string.ble_disconnect);
    }

    @Override
    public void onDataWritten(byte[] value, String deviceAddress) {
        if (!stopped) {
            handleResponse(HexUtils.bytesToHex(value));
        }
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> gattServices) {
        // Replaces any shared characteristic with the one from this discovery before the start
        // commands are sent.
        writeCharacteristic = GattCharacteristicFinder.findCharacteristic(gattServices, "0000ffe5", "0000ffe9");
        bleManager.readCharacteristic(GattCharacteristicFinder.findCharacteristic(gattServices, "0000ffe0", "0000ffe4"));
        sendStartCommands();
    }

    /**
     * 蒸脸过程中的通信
     * 1.设备的开关状态变化
     * 2.设备的状态，水不足了
     * 3.设备的当前模式变的时候，结束
     * 4.设备自动关闭，结束
     */
    private void handleResponse(String value) {
        LogUtils.debug("SteamingFaceActivity", "value--------- = " + value);
        if (TextUtils.isEmpty(value)) return;

        // Prefixes are checked in this order and at most one branch runs; a value matching none is
        // ignored. In the first branch the two characters ending four before the end decide: for a
        // 20-character value that is substring(14, 16). Ending in "01" pauses; otherwise the first
        // report starts the session and later ones check the mode.
        if (value.startsWith("050b040100")) {
            String onOrOff = value.substring(value.length() - 6, value.length() - 4);
            if (!TextUtils.isEmpty(onOrOff) && onOrOff.endsWith("01")) {
                setRunning(false);
            } else {
                if (!running) {
                    setRunning(true);
                } else {
                    checkModeChanged(value);
                }
            }
        } else if (value.startsWith("050b040001")) {
            showTipAndFinish(R.string.mos_insufficient);
        } else if (value.startsWith("050b040101")) {
            handleInsufficientWater();
        } else if (value.startsWith("050b04000000000000")) {
            // Skipped when this screen itself sent the close command, so only a shutdown started
            // by the device ends the session here.
            if (!deviceClosed) {//设备自动关闭
                showTipAndFinish(R.string.device_close_tip);
            }
        }
    }

    /**
     * 水不足，暂停蒸脸
     */
    private void handleInsufficientWater() {
        ToastUtils.showToast(res.getString(R.string.mos_insufficient));
        // Only pauses; the session stays open and a later on report resumes it.
        setRunning(false);
    }

    private void checkModeChanged(String value) {
        // The mode sits twelve characters from the end: for a 20-character value that is
        // substring(8, 10). Any code other than modeCode ends the session.
        int start = value.length() - 12;
        String mode = value.substring(start, start + 2);
        if (!mode.equals(modeCode)) {//模式不匹配，结束蒸脸
            showTipAndFinish(R.string.switch_mode);
        }
    }

    private void showTipAndFinish(int resId) {
        ToastUtils.showToast(res.getString(resId));
        // Set before the delay, so device reports during the 1000 ms are ignored and onFinish no
        // longer saves.
        stopped = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveAndExit();
            }
        }, 1000);
    }

    /**
     * 发送开机及模式命令
     */
    private void sendStartCommands() {
        // Raw commands without checksum, since this screen's writeCommand appends it; the mode
        // command follows 500 ms later.
        String open = "050801010000";
        writeCommand(open);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String command = "050801ff" + modeCode + "00";
                writeCommand(command);
            }
        }, 500);

    }

    private void writeCommand(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Matched on the raw command, before the checksum is appended.
            if (value.equals("050801000000")) {//关闭命令
                deviceClosed = true;
            }
        }
        if (writeCharacteristic != null) {
            // Writes at once, with no delay, unlike the home screen's writeCommand.
            value = SteamModeHelper.appendChecksum(value);
            byte[] bytes = HexUtils.hexToBytes(value);
            writeCharacteristic.setValue(bytes);
            bleManager.matchCharacteristic(writeCharacteristic);
        }
    }


    /**
     * 退出前确认并保存进度，已提示过进度已满时直接退出
     */
    private void confirmExit() {
        // After the unfinished warning the screen closes without a dialog, a close command or a
        // save.
        if (unfinishedWarned) {
            finish();
        } else {
            SteamDialogs.createTipDialog(this, res.getString(R.string.exit_steaming_tip), new String[]{res.getString(R.string.no), res.getString(R.string.yes)}, new SteamDialogs.OnPlanConfirmListener() {
                @Override
                public void onPlanConfirm(SteamedModeInfo steamedModeInfo,Dialog dialog) {
                    dialog.dismiss();
                    // The close command is written before saving, which also sets deviceClosed so
                    // the device's shutdown report does not toast.
                    writeCommand("050801000000");
                    saveAndExit();
                }
            });
        }

    }

    private void saveAndExit() {
        // With no elapsed progress the screen closes at once; otherwise closing waits for onSaved.
        if (progressBar != null && progressBar.getmProcess() > 0) {
            presenter.savePlan(String.valueOf(progressBar.getmProcess()));
        } else {
            finish();
        }
    }

    /**
     * 设置开始和暂停
     *
     * @param start true:开始，false:暂停
     */
    private void setRunning(boolean start) {
        // The state follows device reports only; the stop button sends commands but never changes
        // running itself.
        running = start;
        if (start) {
            progressBar.start();
            mBtnStopOrStart.setBackgroundResource(R.drawable.icon_zly_start);
            // Stores the current process with the model each time the session starts or resumes;
            // onDestroy clears it.
            DeviceStore.saveModelInfo(this, progressBar.getmProcess(), modelInfo);
        } else {
            progressBar.setFinished();
            mBtnStopOrStart.setBackgroundResource(R.drawable.icon_zly_pause);
        }
    }

    private void updateMaxProcess() {
        if (modelInfo != null && !TextUtils.isEmpty(modelInfo.getTotalTime())) {
            // The total time must be numeric; Integer.valueOf throws NumberFormatException
            // otherwise.
            progressBar.setMaxProcess(Integer.valueOf(modelInfo.getTotalTime()));
        }
    }

    @OnClick(R.id.btn_stop)
    void clickStopOrStart() {
        if (writeCharacteristic == null) {
            ToastUtils.showToast(res.getString(R.string.ble_connecting_two));
        } else {
            // Pausing sends its command after 500 ms while resuming sends at once; in both cases
            // the device's next report flips running and the button icon.
            if (running) {//运行中，需要停止
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeCommand("050801ffff01");
                    }
                }, 500);

            } else {//停止状态，需要开始
                writeCommand("050801ffff00");

            }
        }
    }


    @Override
    public void onModelLoaded(ModelDetails modelDetails) {
        showDetails(modelDetails);
    }

    private void showDetails(ModelDetails modelDetails) {
        stopLoading();
        ModelInfo modelInfo = modelDetails.getModelData();
        mTvPlanName.setText(modelInfo.getName());
        mTvModelContent.setText(modelInfo.getDesc());
        // The case image list must have at least three entries, because index 2 is read.
        ImageLoader.getInstance().loadUrl(this, modelDetails.getCaseImgUrl().get(2), mIvPlan);
        showCosmetics(modelDetails);
        updateMaxProcess();//更新最大值
        // Runs after updateMaxProcess so the restored progress is capped by the model's total
        // time, not the bar's earlier maximum.
        restoreProgress();
        // The BLE link is started only when the session was not found already over.
        if (!unfinishedWarned) {
            initBle();
        }

    }

    private boolean hasUnexpectedTime() {
        return !TextUtils.isEmpty(modelInfo.getUnexpectedTime());
    }

    @Override
    public void onSaved(boolean success, SaveSucessInfo saveSucessInfo) {
        // The screen finishes whether or not saving worked; a failure only adds a toast.
        if (!success) {
            ToastUtils.showToast(res.getString(R.string.save_fail));
        }
        finish();
    }

    private void showCosmetics(ModelDetails modelDetails) {
        // The cosmetic list is hidden in English or when there is no data; otherwise only the
        // first group is shown.
        if (CommonUtils.isEnglish(this) || modelDetails.getCosmeticData() == null || modelDetails.getCosmeticData().size() <= 0) {
            mTvCosmeticTip.setVisibility(View.GONE);
        } else {
            RecomendCosmetic recomendCosmetic = modelDetails.getCosmeticData().get(0);
            adapter.setData(recomendCosmetic.getDatalist());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onFinish() {
        ToastUtils.showToast(res.getString(R.string.finish_steam));
        // Skipped once the session is already ending. Otherwise the close command goes out and the
        // full maximum is saved, and onSaved then finishes the screen.
        if (!stopped) {
            writeCommand("050801000000");
            if (presenter != null&&progressBar != null) {
                presenter.savePlan(String.valueOf(progressBar.getMaxProcess()));
            }
        }
    }


    /**
     * 获取唤醒锁，保持CPU运行
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may be off, so the
            // session's timing continues.
            wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "PostLocationService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Nulled after release so a second call does nothing.
            wakeLock = null;
        }
    }
}
