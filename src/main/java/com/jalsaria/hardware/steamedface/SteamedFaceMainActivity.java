/*
 * Drives the steamer's home screen: the presenter fills the plan list, while a BleModel connects
 * to the stored device address and, once services are found, syncs the clock and asks for status.
 * The manager and write characteristic are published in UIApplication so the steaming screen can
 * reuse the link, and onResume takes the callbacks back. Status replies carry the software and
 * hardware versions, which are matched against the OTA list the presenter delivers to decide
 * whether to open the upgrade dialog. EventBus plan and save events reload the plans.
 */
package com.jalsaria.hardware.steamedface;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import de.greenrobot.event.EventBus;

import com.library.ble.GattCharacteristicFinder;
import com.library.ble.HexUtils;
import com.library.ble.callback.GattCallbacks;
import com.library.ble.model.BleModel;
import com.library.view.com.customview.shimmer.ShimmerTextView;
import com.library.view.com.recyclerview.CostomRecyclerView;
import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.PlanMainAdapter;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SteamPlanEvent;
import com.jalsaria.hardware.entity.event.SteamSaveEvent;
import com.jalsaria.hardware.entity.steamedface.OtaInfo;
import com.jalsaria.hardware.entity.steamedface.PlanInfo;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;
import com.jalsaria.hardware.entity.steamedface.SteamedModeInfo;
import com.jalsaria.hardware.steamedface.contract.SteamPlanContract;
import com.jalsaria.hardware.steamedface.ota.OtaUpdateDialog;
import com.jalsaria.hardware.steamedface.presenter.SteamMainPresenter;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;

import java.util.List;

/**
 * @Describe: 蒸脸仪首页
 */
@SuppressLint("NewApi")
public class SteamedFaceMainActivity extends BaseRxActivity implements GattCallbacks.ServiceDiscoveryListener, SteamPlanContract.SteamMainView {

    @Bind(R.id.recycler_view)
    CostomRecyclerView mRecyclerView;
    @Bind(R.id.tv_ble_connect_tips)
    ShimmerTextView mTipTv;
    private PlanMainAdapter adapter;
    /**
     * Also published as UIApplication.bleManager from initBle until onDestroy.
     */
    private GattCallbacks.BleEventListener bleManager;
    /**
     * Null until onServicesDiscovered; writeCommand drops commands while it is null, and the
     * first-run confirm and showUpgradeDialog only toast.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * 已连接过体验机了
     */
    private boolean comeFromExperience;
    private SteamPlanContract.SteamPresenter presenter;
    /**
     * Created with the activity, so delayed writes run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Both versions come from each status reply; checkOtaUpdate does nothing until softVersion is
     * set.
     */
    private String softVersion;
    private String hardVersion;
    private OtaUpdateDialog upgradeDialog;
    /**
     * Null until the presenter calls showOtaList.
     */
    private List<OtaInfo> otaInfos;
    /**
     * Set by checkOtaUpdate and handed to every later upgrade dialog; it stays null while no OTA
     * entry has matched, for example when the dialog is opened from the menu or for status "00"
     * first.
     */
    private OtaInfo matchedOta;

    @Override
    public int getLayoutId() {
        return R.layout.activity_steamedface_main;
    }

    @Override
    public void initData(Bundle bundle) {
        // Read before setupViews, because both the experience tip and the first-run dialog branch
        // on it.
        comeFromExperience = getIntent().getBooleanExtra("come_experitence", false);
        setupViews();
        initPresenter();
        // Registered after initPresenter, since both event branches call presenter.start().
        EventBus.getDefault().register(this);
        initBle();
    }

    private void setupViews() {
        initTitleBar();
        initLoadingView();
        showModeSelectDialog();
        adapter = new PlanMainAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // Never shown together with the first-run mode dialog, because showModeSelectDialog skips
        // when comeFromExperience is true.
        if (comeFromExperience) {
            CommonDialogs.showExperienceTipDialog(this);
        }
    }

    private void initTitleBar() {
        initTitleViewForImageRight(res.getString(R.string.mushu_steamface), R.drawable.btn_skin_menu_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    private void showMenu(View v) {
        // A new popup is built on each click; its OTA entry uses the version from the last status
        // reply, so before any reply it only gives the connecting toast.
        new SprayMenuPopup(this, comeFromExperience, new SprayMenuPopup.OnOtaClickListener() {
            @Override
            public void onOtaClick() {
                showUpgradeDialog(softVersion);
            }
        }).showAtView(v);
    }

    /**
     * 第一次使用时
     * 需要显示模式选择
     */
    private void showModeSelectDialog() {
        if (DeviceStore.isFirstRun(this) && !comeFromExperience) {
            SteamDialogs.createPlanConfirmDialog(this, new SteamDialogs.OnPlanConfirmListener() {
                @Override
                public void onPlanConfirm(SteamedModeInfo steamedModeInfo,final Dialog dialog) {
                    // Confirming before services are found only toasts and leaves the dialog open,
                    // so the user can confirm again once connected.
                    if(writeCharacteristic==null){
                        ToastUtils.showToast(res.getString(R.string.ble_connecting_two));
                    }else {
                        dialog.dismiss();
                        SteamDialogs.createFirstStartDialog(SteamedFaceMainActivity.this,steamedModeInfo.getModeTitle());
                        sendModeCommand(steamedModeInfo);
                    }
                }
            });
            // Marked done as soon as the dialog is built, so the dialog is offered once even if
            // the user never confirms.
            DeviceStore.setFirstRunDone(this);
        }
    }

    /**
     * EventBus delivers onEventMainThread on the main thread. A SteamPlanEvent always reloads the
     * plans, a SteamSaveEvent only when its info's is_done is "1", and null or other events are
     * ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event instanceof SteamPlanEvent) {
                presenter.start();
            } else if (event instanceof SteamSaveEvent) {
                SaveSucessInfo saveSucessInfo = ((SteamSaveEvent) event).getSaveSucessInfo();
                if (saveSucessInfo != null && !TextUtils.isEmpty(saveSucessInfo.getIs_done()) &&
                        saveSucessInfo.getIs_done().equals("1")) {
                    presenter.start();
                }
            }
        }
    }

    private void initPresenter() {
        presenter = new SteamMainPresenter(this);
        presenter.setView(this);
        presenter.start();
    }

    private void initBle() {
        bleManager = new BleModel(this);
        // A connection starts only when an address is stored for id 6; otherwise
        // writeCharacteristic stays null and every command is dropped.
        String address = DeviceStore.getAddressById(this, 6);
        if (!TextUtils.isEmpty(address)) {
            bleManager.connectDevice(this, address, 6);
        }
        // Published so SteamingFaceActivity can take over this connection instead of opening its
        // own.
        UIApplication.bleManager=bleManager;
        SteamModeHelper.openSteamingFace(this);
    }


    /**
     *第一次使用时发送所选模式
     */
    private void sendModeCommand(final SteamedModeInfo steamedModeInfo) {
        // writeCommand adds its own 500 ms delay, so the power-on write reaches the device about
        // 500 ms after this call and the mode write about 1000 ms after.
        String open = SteamModeHelper.appendChecksum("050801010000");
        writeCommand(open);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The mode id is inserted between the fixed hex pieces as given, and the checksum
                // is appended afterwards.
                String cmd = "050801ff" + steamedModeInfo.getModeId() + "00";
                writeCommand(SteamModeHelper.appendChecksum(cmd));
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the shared manager's callbacks back from a steaming screen that has closed.
        bleManager.setServiceListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bleManager.connect(this);
        EventBus.getDefault().unregister(this);
        // Clearing the shared references makes SteamingFaceActivity.initBle build its own manager
        // instead of reusing this one after the home screen is gone.
        UIApplication.bleManager=null;
        UIApplication.writeCharacteristic=null;
    }

    @Override
    public void onNameResolved(String deviceName) {

    }

    @Override
    public void onComplete() {
        mTipTv.setText(res.getString(R.string.ble_connecting_two));
    }

    @Override
    public void onDataWritten(byte[] value, String deviceAddress) {
        // Each notified value is hex-encoded; handleResponse both reads status replies and relays
        // data to a running upgrade.
        handleResponse(HexUtils.bytesToHex(value));
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> gattServices) {
        Log.i("BaseBalanceTwoActivity", "-------发现服务----------");
        mTipTv.setText(res.getString(R.string.connected_sucess));
        // Notifications are read from the ffe0/ffe4 pair and commands go to the ffe5/ffe9 pair;
        // the write characteristic is published for the steaming screen as well.
        bleManager.readCharacteristic(GattCharacteristicFinder.findCharacteristic(gattServices, "0000ffe0", "0000ffe4"));
        writeCharacteristic = GattCharacteristicFinder.findCharacteristic(gattServices, "0000ffe5", "0000ffe9");
        UIApplication.writeCharacteristic=writeCharacteristic;
        // Both commands are posted for about 500 ms later, so the time sync goes out first and the
        // status query right after it.
        sendTimeSync();
        sendStatusQuery();
    }


    /**
     * 检查更新
     * 连接上之后
     * 1.先查询当前机器状态
     * 2.如果返回的机器状态00，没升级，则先升级
     */
    private void handleResponse(String value) {
        // Values shorter than 6 characters are ignored. A reply whose characters 4–5 are "22" is
        // the status reply; its characters 6–7 are the status. Status "00" with no dialog showing
        // opens the dialog with the fixed version "S0000"; any other status, or a dialog already
        // showing, goes to checkOtaUpdate.
        if (!TextUtils.isEmpty(value) && value.length() >= 6) {
            if (value.substring(4, 6).equals("22")) {
                String status = value.substring(6, 8);
                softVersion = SteamModeHelper.decodeDeviceName(value);
                hardVersion = SteamModeHelper.decodeDeviceSerial(value);
                if (status.equals("00") && (upgradeDialog == null || !upgradeDialog.isShowing())) {//需要升级
                    showUpgradeDialog("S0000");
                } else {//不需要升级,查询有无升级
                    checkOtaUpdate();
                }
            }
            // Runs for every reply, not only status replies, so the OTA transfer sees all device
            // responses while the dialog is showing and updating.
            if (isUpgradeDialogShowing()) {
                sendToUpgradeDialog(value);
            }
        }
    }

    private void sendToUpgradeDialog(String value) {
        upgradeDialog.onDataReceived(value);
    }

    private boolean isUpgradeDialogShowing() {
        return upgradeDialog != null && upgradeDialog.isShowing() && upgradeDialog.isUpdating();
    }

    /**
     * 同步设备时间
     */
    private void sendTimeSync() {
        // Seconds since the epoch, hex-encoded by the helper, followed by the time zone code; the
        // checksum is appended last.
        String command = SteamModeHelper.encodeTimestampHex(System.currentTimeMillis() / 1000);
        String cmd = "050b07" + command + SteamModeHelper.getTimeZoneCode();
        writeCommand(SteamModeHelper.appendChecksum(cmd));
    }

    /**
     * 查询当前状态
     */
    private void sendStatusQuery() {
        String cmd = "050521";
        writeCommand(SteamModeHelper.appendChecksum(cmd));
    }

    private void writeCommand(String value) {
        // Commands issued before services are discovered are dropped, not queued.
        if (writeCharacteristic != null) {
            LogUtils.info("BaseBalanceTwoActivity", "value = " + value);
            final byte[] bytes = HexUtils.hexToBytes(value);
            // The value is set when the write happens, 500 ms later, so commands sent back to
            // back each reach the device.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCharacteristic.setValue(bytes);
                    bleManager.matchCharacteristic(writeCharacteristic);
                }
            }, 500);
        }
    }

    @Override
    public void showPlans(List<PlanInfo> planList) {
        adapter.setData(planList);
        adapter.notifyDataSetChanged();
        // Hides the loading layout once the first plan list arrives.
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOtaList(List<OtaInfo> otaList) {
        // checkOtaUpdate also runs on every status reply, so whichever of the OTA list and the
        // status reply arrives second performs the comparison.
        this.otaInfos = otaList;
        checkOtaUpdate();
    }

    /**
     * 检查当前版本是否有可用升级
     */
    private void checkOtaUpdate() {
        // Returns without a dialog while either input is missing or the list is empty.
        if (otaInfos == null || TextUtils.isEmpty(softVersion) || otaInfos.size() <= 0) {
            return;
        }
        for (int i = 0; i < otaInfos.size(); i++) {
            // Only entries for the device's hardware version are compared; the first qualifying
            // entry sets matchedOta while no upgrade dialog is showing.
            if (otaInfos.get(i).getHardword_version().equals(hardVersion)) {
                //对比版本号
                boolean newVersion = SteamModeHelper.isVersionGreater(softVersion, otaInfos.get(i).getSoftword_version());
                // The comparison is skipped for entries whose hardware version differs from the
                // device's.
                if (newVersion && (upgradeDialog == null || !upgradeDialog.isShowing())) {
                    matchedOta = otaInfos.get(i);
                    showUpgradeDialog(softVersion);
                }
            }
        }
    }

    /**
     * 显示升级弹窗
     */
    private void showUpgradeDialog(String softwareVersion) {
        LogUtils.debug("BaseBalanceTwoActivity", "version = " + softwareVersion);
        // Without a connection or a version the user only gets the connecting toast. Otherwise
        // each call builds a new dialog and replaces the stored reference.
        if (writeCharacteristic == null || TextUtils.isEmpty(softwareVersion)) {
            ToastUtils.showToast(res.getString(R.string.ble_connecting_two));
        } else {
            upgradeDialog = new OtaUpdateDialog(this, writeCharacteristic, bleManager, softwareVersion, hardVersion, matchedOta);
            upgradeDialog.show();
            upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On dismiss the dialog is released; after a successful update the status is
                    // queried again, so the new versions flow back through handleResponse and
                    // checkOtaUpdate.
                    upgradeDialog.release();
                    if (upgradeDialog.isUpdateSuccess()) {
                        sendStatusQuery();
                    }
                }
            });
        }
    }
}
