/*
 * Drives a skin-test device over BLE. onCreate reads the device type and an optional product from
 * the intent, connects to the MAC address stored for that type, and shows one of three fragments.
 * Service discovery stores characteristics in fields that the later write paths and public methods
 * depend on, so those methods return false or do nothing until discovery has run. Data from the
 * BLE callbacks is formatted as hex and handed to whichever fragment exists, chosen by device type
 * and UUID prefix. Battery and firmware data arrive through a separate callback, and the toolbar
 * items open the share, firmware update, battery and UV actions.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.library.ble.callback.GattCallbacks;
import com.library.ble.model.BleModel;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.TipDialog;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.helper.ShareMenu;
import com.jalsaria.hardware.skin.ota.OtaDeviceActivity;
import com.jalsaria.hardware.skin.ota.upgrade.SkinMiniOtaDialog;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ToastUtils;

import java.util.List;

/**
 * @category 皮肤测试设备 主控制界面
 */
@SuppressLint("NewApi")
public class SkinTestActivity extends BaseFragmentActivity implements Toolbar.OnMenuItemClickListener,
        GattCallbacks.ConnectionListener, GattCallbacks.DataTransferListener, GattCallbacks.ServiceDiscoveryListener {

    /**
     * Set only in handleMainCharacteristic, which runs only for device type 1; triggerMoistureTest
     * uses it as its readiness check.
     */
    private BluetoothGattCharacteristic testCharacteristic;
    /**
     * Target of writeData and of the timestamp and command writes; set for type 1 together with
     * the other two fields and for type 5 by handleDataCharacteristic, and handed to the type-5
     * OTA dialog.
     */
    private BluetoothGattCharacteristic dataCharacteristic;
    /**
     * Only handleMainCharacteristic assigns it, so it stays null for any type but 1, and
     * startCosmeticTest then returns false.
     */
    public BluetoothGattCharacteristic mainCharacteristic;
    /**
     * Connect, read, match and write calls all go through this BleModel, which was given this
     * activity for each of its three listener arguments.
     */
    private GattCallbacks.BleEventListener bleManager;
    /**
     * Runs the delayed writes; onDestroy clears every runnable still pending on it.
     */
    private Handler handler = new Handler();

    private SkinTestCosmeticFragment cosmeticFragment;
    private SkinTestMoistureFragment moistureFragment;
    private SkinTestEnvironmentFragment environmentFragment;
    /**
     * Values 1, 2 and 5 select their own branches for address lookup, toolbar menu, characteristic
     * handling and data dispatch; other values fall into the else branches.
     */
    private int skinType;//设备类型
    private BluetoothGattCharacteristic extraCharacteristic;
    /**
     * Filled from the device's reply in onElectricityData; while it is empty, checkFirmwareUpdate
     * refuses to open the type-5 OTA dialog.
     */
    private String firmwareVersion;//固件版本号
    /**
     * When non-null, initFragment shows the cosmetic screen whatever the environment flag says.
     */
    private CosmeticsPruductsEntity product;//美妆产品实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_test_new);
        // Defaults to 0 when the extra is absent, which leads into the else branches of every type
        // switch.
        skinType = getIntent().getIntExtra("", 0);
        product = (CosmeticsPruductsEntity) getIntent().getSerializableExtra("");
        bleManager = new BleModel(this, this, this);
        // getTitleForType returns the stored MAC address for this type, not a title.
        bleManager.connectDevice(this, getTitleForType(), skinType);
        initFragment();
    }

    //获取保存的皮肤设备对应的MacAddress
    private String getTitleForType() {
        String macAddress = "";
        // Types 1 and 2 look up stored ids 1 and 2; every other type, including the default 0,
        // looks up id 5.
        if (skinType == 1) {
            macAddress = DeviceStore.getAddressById(this, 1);
        } else if (skinType == 2) {
            macAddress = DeviceStore.getAddressById(this, 2);
        } else {
            macAddress = DeviceStore.getAddressById(this, 5);
        }
        return macAddress;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed writes, so none of them runs against the BLE model after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bleManager != null) {
            bleManager.connect(this);
        }
    }

    /**
     * 初始化界面
     */
    private void initFragment() {
        setupToolbar();
        // Only consulted when no product was passed, because the product check comes first.
        boolean environment = getIntent().getBooleanExtra("", false);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        // One fragment is created and the other two fields stay null; the null checks in the data
        // dispatch rely on this to reach only the shown screen.
        if (product != null) {//美妆产品界面
            cosmeticFragment = SkinTestCosmeticFragment.newInstance(product);
            ft.replace(R.id.realtabcontent, cosmeticFragment);
        } else if (environment) {//环境检测
            environmentFragment = SkinTestEnvironmentFragment.newInstance();
            ft.replace(R.id.realtabcontent, environmentFragment);
        } else {//水分检测
            moistureFragment = SkinTestMoistureFragment.newInstance(skinType);
            ft.replace(R.id.realtabcontent, moistureFragment);
        }
        // Commits even if instance state was already saved, rather than throwing; the transaction
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void setupToolbar() {
        // Types 1 and 5 get their own menus; type 2 and any other value share the skin_one menu.
        if (skinType == 1) {
            initToolBar(R.string.skin, R.menu.toobar_menu_skin_two).setOnMenuItemClickListener(this);
        } else if (skinType == 5) {
            initToolBar(R.string.mushu_skin_mini, R.menu.toobar_menu_skin_mini).setOnMenuItemClickListener(this);
        } else {
            initToolBar(R.string.skin, R.menu.toobar_menu_skin_one).setOnMenuItemClickListener(this);
        }
    }

    /**
     * Services are matched by UUID prefix in an else-if chain, so each service falls into the
     * first group it matches. Characteristics of the first group go to a type-specific handler,
     * the next two groups schedule delayed writes for type 5, and the last only records a
     * characteristic.
     */
    private void handleServices(List<BluetoothGattService> supportedGattServices) {
        for (BluetoothGattService gattService : supportedGattServices) {
            LogUtils.log("", "" + gattService.getUuid());
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            if (gattService.getUuid().toString().startsWith("")) {
                for (BluetoothGattCharacteristic c : gattCharacteristics) {
                    // Type 1 stores its command characteristic and starts a test, type 2 only
                    // reads, and type 5 stores the data characteristic.
                    if (skinType == 1) {
                        handleMainCharacteristic(c);
                    } else if (skinType == 2) {
                        readCharacteristic(c);
                    } else if (skinType == 5) {
                        handleDataCharacteristic(c);
                    }
                }

            } else if (gattService.getUuid().toString().startsWith("")) {
                for (BluetoothGattCharacteristic c : gattCharacteristics) {
                    if (c.getUuid().toString().startsWith("")) {
                        // Despite its name, scheduleRead posts a write 2000 ms later, and only for
                        // type 5.
                        scheduleRead(c);
                    }
                }
            } else if (gattService.getUuid().toString().startsWith("")) {
                for (BluetoothGattCharacteristic c : gattCharacteristics) {
                    if (c.getUuid().toString().startsWith("")) {
                        // Same 2000 ms delayed write as scheduleRead, for characteristics of the
                        // next service group.
                        scheduleReadAlt(c);
                    }
                }
            } else if (gattService.getUuid().toString().startsWith("")) {
                for (BluetoothGattCharacteristic c : gattCharacteristics) {
                    if (c.getUuid().toString().startsWith("")) {
                        extraCharacteristic = c;
                    }
                }
            }
        }
    }

    /**
     * 处理characteristic
     *
     * @param c
     */
    private void handleMainCharacteristic(BluetoothGattCharacteristic c) {
        // The two prefix checks are independent, so one characteristic can be both read and
        // stored.
        if (c.getUuid().toString().startsWith("")) {
            bleManager.readCharacteristic(c);
        }
        if (c.getUuid().toString().startsWith("")) {
            // The same characteristic becomes the test, main and data target; this is what lets
            // triggerMoistureTest, startCosmeticTest and writeData work for type 1.
            testCharacteristic = c;
            mainCharacteristic = c;
            dataCharacteristic = c;
            // A moisture test starts as soon as the characteristic is known, and then an existing
            // environment fragment is told to start syncing.
            sendMoistureStart();
            notifyEnvironmentReady();//环境测试
        }
    }

    /**
     * 处理data测试
     *
     * @param c
     */
    private void handleDataCharacteristic(BluetoothGattCharacteristic c) {
        if (c.getUuid().toString().startsWith("")) {
            Log.i("", "");
            bleManager.readCharacteristic(c);
        }
        // Only dataCharacteristic is set here, so for type 5 writeData and the OTA dialog work,
        // while triggerMoistureTest and startCosmeticTest still return false.
        if (c.getUuid().toString().startsWith("")) {
            dataCharacteristic = c;
        }
    }

    /**
     * Type 2 path: reads a matching characteristic and stores nothing, so this type never gets a
     * write target and writeData does nothing.
     */
    private void readCharacteristic(BluetoothGattCharacteristic c) {
        if (c.getUuid().toString().startsWith("")) {
            bleManager.readCharacteristic(c);
        }
    }

    /**
     * 开始水分测试
     */
    private void sendMoistureStart() {
        // The payload is set and passed to matchCharacteristic at once, and the write itself goes
        // out 1000 ms later.
        testCharacteristic.setValue(new byte[]{});
        bleManager.matchCharacteristic(testCharacteristic);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.writeCharacteristic(testCharacteristic);
            }
        }, 1000);
    }

    /**
     * 从外部触发水分测试
     */
    public boolean triggerMoistureTest() {
        // Returns false until discovery has stored a characteristic, which happens only for type
        // 1; the toolbar callers show the connecting toast when it returns false.
        if (testCharacteristic == null) {
            return false;
        }
        testCharacteristic.setValue(new byte[]{});
        bleManager.matchCharacteristic(testCharacteristic);
        // Same sequence as sendMoistureStart, but with a 3000 ms wait before the write.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.writeCharacteristic(testCharacteristic);
            }
        }, 3000);
        return true;
    }

    private void scheduleRead(final BluetoothGattCharacteristic c) {
        if (skinType == 5) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleManager.writeCharacteristic(c);
                }
            }, 2000);
        }
    }

    private void scheduleReadAlt(final BluetoothGattCharacteristic c) {
        if (skinType == 5) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleManager.writeCharacteristic(c);
                }
            }, 2000);
        }
    }

    private void notifyEnvironmentReady() {
        // Only the environment screen reacts; with the other screens this call does nothing.
        if (environmentFragment != null) {
            environmentFragment.startSync();
        }
    }

    /**
     * 美妆检测
     */
    public boolean startCosmeticTest() {
        // Needs the type-1 characteristic. The read and the two commands below go out at once, and
        // the writeData runnable runs 3000 ms later.
        if (mainCharacteristic == null) {
            return false;
        }
        bleManager.readCharacteristic(mainCharacteristic);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeData(new byte[]{});
            }
        }, 3000);
        // Both calls use dataCharacteristic without a null check; they rely on type 1 setting it
        // together with mainCharacteristic.
        sendCurrentTimestamp();
        sendEmptyCommand();
        return true;
    }

    private void sendCurrentTimestamp() {
        // Milliseconds are cut to whole seconds before hex encoding, so 1234567 ms becomes 1234 s;
        // the hex text is appended to a prefix and converted to bytes.
        String msg = "" + SkinDataUtils.longToHex((System.currentTimeMillis() / 1000));
        byte[] cmd = SkinDataUtils.hexStringToBytes(msg);
        dataCharacteristic.setValue(cmd);
        bleManager.matchCharacteristic(dataCharacteristic);
    }

    private void sendEmptyCommand() {
        String cmdstr = "";
        byte[] cmd = SkinDataUtils.hexStringToBytes(cmdstr);
        dataCharacteristic.setValue(cmd);
        bleManager.matchCharacteristic(dataCharacteristic);
    }

    /**
     * Public entry used by the UV dialog; it does nothing while no data characteristic is known,
     * as with type 2.
     */
    public void writeData(byte[] cmd) {
        if (dataCharacteristic != null) {
            dataCharacteristic.setValue(cmd);
            bleManager.matchCharacteristic(dataCharacteristic);
        }
    }

    /**
     * 数据处理(消息分发)
     *
     * @param data
     * @param iUUID
     */
    private void onDataReceived(byte[] data, String iUUID) {
        // Callbacks with a missing UUID or payload are dropped before any formatting.
        if (TextUtils.isEmpty(iUUID) || data == null) return;

        StringBuilder sb = new StringBuilder(data.length);
        // Each byte is formatted on its own and the results concatenated; the builder size is only
        // an initial capacity.
        for (byte byteChar : data)
            sb.append(String.format("", byteChar));
        String hexString = sb.toString();
        // Type 1 routes by UUID either to the moisture and cosmetic pair or to the environment
        // screen. Type 2 and every other type feed the moisture and cosmetic screens, each through
        // a different display method and a different cosmetic feed.
        if (skinType == 1) {
            if (iUUID.startsWith("")) {
                if (moistureFragment != null) {
                    moistureFragment.showTipBottom(hexString);
                }
                if (cosmeticFragment != null) {
                    cosmeticFragment.feedSecondReading(hexString);
                }
            } else if (iUUID.startsWith("")) {
                if (environmentFragment != null) {
                    // The environment screen gets the raw bytes, not the hex string.
                    environmentFragment.onDeviceData(data);
                }
            }

        } else if (skinType == 2) {
            if (iUUID.startsWith("")) {
                if (moistureFragment != null) {
                    moistureFragment.showTipTop(hexString);
                }
                if (cosmeticFragment != null) {
                    cosmeticFragment.feedFirstReading(hexString);
                }
            }
        } else {
            if (iUUID.startsWith("")) {
                if (moistureFragment != null) {
                    moistureFragment.showTipCenter(hexString);
                }
                if (cosmeticFragment != null) {
                    cosmeticFragment.feedThirdReading(hexString);
                }
            }
        }
    }

    /**
     * <b>功能描述：电量检测以及接收固件版本号</b>
     *
     * @param data
     * @param iUUID
     */
    private void onElectricityData(byte[] data, String iUUID) {
        // Only type 5 handles battery and version data here; for other types the callback is
        // ignored.
        if (skinType == 5) {
            if (iUUID.startsWith("")) {
                String power = SkinDataUtils.bytesToHex(data);
                // The hex text is parsed as base 16 and passed on as a decimal string, so "1e"
                // becomes "30". A non-hex string makes parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(power) && SkinDataUtils.isBelowFivePercent(Integer.parseInt(power, 16) + "")) {//电量过低，弹出提醒框
                    showMessageDialog(res.getString(R.string.prower_low_tip));
                }
            } else if (iUUID.startsWith("")) {
                // Decoded with the platform default charset; any non-empty result unlocks the
                // type-5 OTA dialog.
                firmwareVersion = new String(data);
            }
        }
    }

    /**
     * 设置提示框
     *
     * @param value
     */
    private void showTips(String value) {
        // Both screens get the same text, and whichever fragment is null is skipped.
        if (moistureFragment != null) {
            moistureFragment.setTipsValue(value);
        }

        if (cosmeticFragment != null) {
            cosmeticFragment.setTips(value);
        }
    }

    /**
     * 展示提示弹框
     *
     * @param message
     */
    private void showMessageDialog(String message) {
        TipDialog dialog = new TipDialog(this);
        dialog.setTipText(message);
        dialog.show();
    }

    @Override
    public void onConnected() {
        // Marks BLE as open on the moisture screen, then shows the connecting text on whichever
        // screen exists.
        if (moistureFragment != null) {
            moistureFragment.setBleOpen(true);
        }
        showTips(res.getString(R.string.ble_connecting_two));
    }

    @Override
    public void onDisconnected() {
        if (moistureFragment != null) {
            moistureFragment.setBleOpen(false);
        }
        showTips(res.getString(R.string.open_ble));
    }

    @Override
    public void onNameResolved(String entity) {
    }

    @Override
    public void onComplete() {
        // Only types 2 and 5 prompt the user to switch the device on; type 1 starts its test from
        // service discovery.
        if (skinType == 2 || skinType == 5) {
            if (moistureFragment != null) {
                moistureFragment.showOpenBleTip();
            }
            if (cosmeticFragment != null) {
                cosmeticFragment.showDeviceOpening();
            }
        }
    }

    @Override
    public void onDataWritten(byte[] data, String uuid) {
        // Data reported through this callback goes to the fragment dispatcher, while onDataSent
        // below feeds the battery and version handler.
        onDataReceived(data, uuid);
    }

    @Override
    public void onDataSent(byte[] data, String iUUID) {
        onElectricityData(data, iUUID);
    }


    /**
     * This variant is left empty; fragment data arrives through onDataWritten.
     */
    @Override
    public void onDataReceived(int state, byte[] data, String iUUID) {
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> supportedGattServices) {
        handleServices(supportedGattServices);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each case runs one action, and returning true marks every click as handled, including
        // unmatched items.
        switch (item.getItemId()) {
            case R.id.toolbar_share_img:
                new ShareMenu(this, null).show(true, findViewById(R.id.main));
                break;
            case R.id.toolbar_update://版本更新
                checkFirmwareUpdate();
                break;
            case R.id.toolbar_electricity://电量检测
                openElectricityPage();
                break;
            case R.id.toolbar_uv://紫外线提醒
                showUvInputDialog();
                break;
        }
        return true;
    }

    /**
     * 开启版本更新功能
     */
    private void checkFirmwareUpdate() {
        // Without the checked system feature, only the notuse_ble toast appears.
        boolean hasFeature = getPackageManager().hasSystemFeature("");
        if (hasFeature) {
            // Type 5 updates in place through a dialog that needs both the data characteristic and
            // the reported firmware version; every other type opens OtaDeviceActivity.
            if (skinType == 5) {
                if (dataCharacteristic == null) {
                    ToastUtils.showToast(getString(R.string.ble_connecting_two));
                } else if (TextUtils.isEmpty(firmwareVersion)) {
                    ToastUtils.showToast(getString(R.string.get_version_tip));
                } else {
                    new SkinMiniOtaDialog(this, dataCharacteristic, bleManager, firmwareVersion).show();
                }
            } else {
                ActivityLauncher.startActivity(this, OtaDeviceActivity.class);
            }
        } else {
            ToastUtils.showToast(getResources().getString(R.string.notuse_ble));
        }
    }

    /**
     * 显示紫外线提醒输入框
     */
    private void showUvInputDialog() {
        // triggerMoistureTest serves as the readiness check, and when it passes it also queues a
        // moisture write 3000 ms later before the dialog opens; false means there is no type-1
        // characteristic, so only the toast shows.
        if (triggerMoistureTest()) {
            CommonDialogs.showUvRemindDialog(this, new CommonDialogs.DialogCallback() {
                @Override
                public void onItemClick(String item, Dialog dialog) {
                    dialog.dismiss();
                    // The chosen item must parse as a long, or Long.valueOf throws
                    // NumberFormatException. Its hex form is prefixed and written to the device,
                    // and the raw item is stored as the UV remind setting.
                    String msg = "" + SkinDataUtils.longToHex(Long.valueOf(item));
                    SkinTestActivity.this.writeData(SkinDataUtils.hexStringToBytes(msg + ""));
                    DiskCache.open(SkinTestActivity.this).put(PreferenceKeys.skinUvRemindSetting, item);
                    Log.i("", "" + msg);
                }

                @Override
                public void onButtonClick() {
                }
            });
        } else {
            ToastUtils.showToast(getString(R.string.ble_connecting_two));
        }
    }

    /**
     * 电量检测Activity
     */
    private void openElectricityPage() {
        boolean hasFeature = getPackageManager().hasSystemFeature("");
        if (hasFeature) {
            // Same gate as the UV dialog: the battery page opens only once a type-1 characteristic
            // is known, and a moisture write is queued as a side effect.
            if (triggerMoistureTest()) {
                ActivityLauncher.startActivity(this, SkinTwoBleElectricityActivity.class);
            } else {
                ToastUtils.showToast(getString(R.string.ble_connecting_two));
            }
        } else {
            ToastUtils.showToast(getResources().getString(R.string.notuse_ble));
        }
    }

}
