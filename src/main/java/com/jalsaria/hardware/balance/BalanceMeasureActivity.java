/*
 * Drives a Bluetooth LE body-composition scale screen: it connects to a stored device address,
 * turns on notifications for a matching characteristic, and receives raw frames through a
 * broadcast receiver that passes them to parseMeasureData. Each frame is checked for its header
 * and decoded into status bits, weight and resistance. When the status reports a finished
 * measurement for a selected person, BodyCompositionCalculator turns it into a
 * BalanceMeasureEntity, which is shown in the measure fragment and posted for analysis. EventBus
 * events keep peopleList and the current person up to date, and the save button uploads the last
 * result. Per-measurement flags let each warning dialog appear once until restartMeasure calls
 * resetState.
 */
package com.jalsaria.hardware.balance;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.library.ble.BleScanner;
import com.library.ble.GattConnectionManager;
import com.library.view.com.customview.shimmer.Shimmer;
import com.library.view.com.customview.shimmer.ShimmerTextView;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.dialog.TipDialog;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.BalanceUserList;
import com.jalsaria.hardware.entity.event.BlanceSaveEvent;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.view.DashView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BalanceMeasureActivity extends BaseBalanceMeasureActivity implements View.OnClickListener {

    /**
     * Status line that shows connection and measurement progress; shimmerHelper animates it from
     * initViews until onDestroy cancels it.
     */
    private ShimmerTextView statusView;

    private TextView weightView;
    private TextView fatView;
    private TextView targetView;
    private DashView dashView;
    private TextView againButton;
    private TextView saveButton;
    private BalanceMeasureFragment measureFragment;
    private BalanceBeatFragment beatFragment;
    /**
     * Wraps the GATT connection; stays null when the adapter is missing or the BLE feature is
     * absent, so onDestroy checks it before use.
     */
    private GattConnectionManager bleHelper;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Collects every characteristic of each matching service found in enableNotifications; it is
     * only ever appended to.
     */
    private List<BluetoothGattCharacteristic> characteristicList;
    private BluetoothAdapter bluetoothAdapter;
    private StatusReceiver statusReceiver;
    /**
     * Starts at -1; restartMeasure only resets it and the status text when it is not 3. Marked
     * volatile so a value written on one thread is seen by the others.
     */
    private volatile int measureState = -1;
    private boolean resetFlag = true;
    private Shimmer shimmerHelper;
    /**
     * Age fed to the calculator; taken from the measure fragment and, when that gives 0, from the
     * person's birthday.
     */
    private int currentAge = 0;
    private float storedWeight = 0;
    /**
     * False while status bit 1 of the last frame is set; it then limits the display to BMI and
     * zeroes the body-composition fields in saveRecord.
     */
    private boolean dataValid = true;
    /**
     * 目标体重
     */
    private int targetWeight = 0;
    /**
     * Last computed result; the save button needs it together with currentPerson.
     */
    private BalanceMeasureEntity measureResult;
    private BalancePeopleListEntity currentPerson;
    private Handler delayHandler;
    private Handler taskHandler;
    /**
     * Target address for both the direct connect and the scan match, read from DeviceStore in
     * onCreate.
     */
    private String deviceAddress;
    /**
     * Set from the launching intent; in this mode save, target editing, the analysis upload and
     * the load-failure dialog are all suppressed.
     */
    private boolean experienceMode;

    /**
     * While true, the empty-scale text is held back; the first frame with non-zero status bits
     * clears it, so the hint only appears after something has been on the scale.
     */
    private boolean emptyHintShown = true;
    /**
     * This flag and the next two let each warning dialog open once per measurement;
     * parseMeasureData clears them after showing and resetState sets them again.
     */
    private boolean batteryTipPending = true;
    private boolean overweightTipPending = true;
    private boolean guangjiaoTipPending = true;
    /**
     * Set once a finished frame at or below 150 is processed, so later finished frames don't
     * recompute, re-upload or overwrite the status text.
     */
    private boolean measureFinished = false;

    /**
     * Returns the per-measurement flags to their start values so the next weighing shows its
     * warnings and results again.
     */
    private void resetState() {
        resetFlag = true;
        emptyHintShown = true;
        batteryTipPending = true;
        overweightTipPending = true;
        guangjiaoTipPending = true;
        measureFinished = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up its views; initViews also starts
        // the shimmer, so shimmerHelper is created before it is called.
        setContentView(R.layout.balance_acvitity_measure);

        deviceAddress = DeviceStore.getAddressById(this, 3);
        shimmerHelper = new Shimmer();
        delayHandler = new Handler();
        taskHandler = new Handler();
        characteristicList = new ArrayList<>();

        initViews();
        bindClickListeners();

        // Read before loadPeopleList so the experience-mode check in showLoadFailure sees the
        // right value.
        experienceMode = getIntent().getBooleanExtra("come_experitence", false);
        loadPeopleList();
        // Registration is needed for the onEventMainThread handler to receive BalanceEvent posts;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Without the BLE feature, neither the connection nor the receiver is set up, and the
        // status line only shows the not-supported text.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            initBluetooth();
            registerStatusReceiver();
        } else {
            statusView.setText(res.getString(R.string.notuse_ble));
        }
    }

    /**
     * Listens for the two actions that carry connection-state changes and notification data as
     * intent extras.
     */
    private void registerStatusReceiver() {
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalsaria.cosmetic.ble.status.change");
        filter.addAction("com.jalsaria.cosmetic.ble.getdata_sucess");
        // From API 33, a receiver registered at runtime must declare whether other apps may reach
        // it; NOT_EXPORTED limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
    }

    private void initViews() {

        // The right-hand title image uses this activity as its click listener, which onClick
        // handles as head_right_image.
        initTitleViewForImageRight(res.getString(R.string.mushu_blance), R.drawable.button_side_no_login, this);

        statusView = (ShimmerTextView) findViewById(R.id.ble_status);
        statusView.setReflectionColor(0xFF535353);
        shimmerHelper.setDuration(2000L);
        shimmerHelper.start(statusView);
        weightView = (TextView) findViewById(R.id.ble_weight);
        fatView = (TextView) findViewById(R.id.ble_fat);
        dashView = (DashView) findViewById(R.id.ble_dash);
        againButton = (TextView) findViewById(R.id.again_button);
        saveButton = (TextView) findViewById(R.id.save_button);
        targetView = (TextView) findViewById(R.id.ble_);
        // Kept hidden until setTargetWeight makes it visible.
        targetView.setVisibility(View.GONE);

        measureFragment = BalanceMeasureFragment.newInstance("measure");
        FragmentTransaction fragmentTransc = getSupportFragmentManager().beginTransaction();
        fragmentTransc.replace(R.id.weight_values_layout, measureFragment, "measure");
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved, at the cost of losing it on restore.
        fragmentTransc.commitAllowingStateLoss();

        beatFragment = BalanceBeatFragment.newInstance("record");
        FragmentTransaction beatTransaction = getSupportFragmentManager().beginTransaction();
        beatTransaction.replace(R.id.weight_record_layout, beatFragment, "record");
        beatTransaction.commitAllowingStateLoss();

    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void initBluetooth() {

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter != null) {

            boolean firstEnable = bluetoothAdapter.isEnabled();
            bleHelper = new GattConnectionManager(BalanceMeasureActivity.this);
            if (!bleHelper.initialize()) {
                Toast.makeText(this, res.getString(R.string.ble_init_fail), Toast.LENGTH_SHORT).show();
            } else {

                if (firstEnable) {
                    statusView.setText(res.getString(R.string.ble_connecting_two));
                } else {
                    statusView.setText(res.getString(R.string.open_ble));
                }

                // The services listener must be set before connecting so that discovery after the
                // connect reaches enableNotifications.
                bleHelper.setServicesListener(connectCallback);
                startBleConnect();
            }
        }
    }

    /**
     * On API 18 (JELLY_BEAN_MR2) the device is first found by scanning and then connected to; on
     * every other level it connects straight to the stored address. A disconnect broadcast also
     * comes back here to reconnect.
     */
    private void startBleConnect() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            scanForDevice();
        } else {
            connectToDevice();
        }
    }
    /**
     * Called by bleHelper once GATT services are discovered; it hands the discovered service list
     * to enableNotifications.
     */
    private GattConnectionManager.ServicesListener connectCallback = new GattConnectionManager.ServicesListener() {

        @Override
        public void onServicesDiscovered(BluetoothGatt bGatt) {
            enableNotifications(bleHelper.getServices());
        }

    };

    /**
     * Returns without scanning when BleScanner reports that Bluetooth could not be enabled;
     * otherwise it scans until a device with the stored address is seen.
     */
    private void scanForDevice() {
        final boolean enabled = BleScanner.getInstance().enableBluetooth(this);
        if (!enabled) {
            return;
        }
        BleScanner.getInstance().setListener(new BleScanner.ScanListener() {

            @Override
            public void onScanError(int error) {
            }

            @Override
            public void onScanStopped() {
            }

            @Override
            public void onScanStarted() {
            }

            @Override
            public void onDeviceFound(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (device != null) {
                            if (device.getName() == null) {
                                return;
                            }
                            LogUtils.info("BalanceTwoMeasureActivity", "扫描到的设备名称 " + device.getName());
                            if (device.getAddress().equals(deviceAddress)) {
                                connectToDevice();
                                BleScanner.getInstance().stopScan();
                            }
                        }
                    }
                });
            }
        });
        BleScanner.getInstance().startScan();
    }

    /**
     * bleHelper.connect runs 500 ms later on the main looper; onDestroy clears delayHandler so a
     * pending connect doesn't run after teardown.
     */
    private void connectToDevice() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleHelper.connect(deviceAddress);
            }
        }, 500);
    }

    private void bindClickListeners() {
        againButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        targetView.setOnClickListener(this);
    }

    /**
     * Clears the flags, the dial, the weight and fat text and the fragment's results for a new
     * weighing when Bluetooth is on; when it is off, only the flags and measureState are reset and
     * the display is left as it was.
     */
    private void restartMeasure() {
        resetState();
        if (isBluetoothEnabled()) {
            if (measureState != 3) {
                statusView.setText(res.getString(R.string.device_searching));
                measureState = -1;
            }
            dashView.resetProgress();
            weightView.setText("0.0");
            fatView.setText(res.getString(R.string.zhifanlv) + "0.0% --");

            measureFragment.setMeasure(null);
            measureFragment.refreshResults();
        } else {

            measureState = -1;
        }
    }

    @SuppressLint({"NewApi"})
    private void enableNotifications(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattcharactieristics = gattService.getCharacteristics();
            if (gattService.getUuid().toString().startsWith("0000fff0")) {
                Log.i("bledebug", "uuid1 = " + gattService.getUuid());

                for (BluetoothGattCharacteristic characteristic : gattcharactieristics) {
                    characteristicList.add(characteristic);
                    if (characteristic.getUuid().toString()
                            .startsWith("0000fff4")) {
                        notifyCharacteristic = characteristic;
                        bleHelper.setNotification(notifyCharacteristic, true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens the user list only when people are loaded, passing the whole list as a
            // JSON-serialised BalanceUserList.
            case R.id.head_right_image:
                if (!peopleList.isEmpty()) {
                    BalanceUserList userList = new BalanceUserList();
                    userList.setPeopleList(peopleList);
                    Intent it = new Intent(this, BalanceUsersActivity.class);
                    it.putExtra("Balance_Users_Intent", JSON.toJSONString(userList));
                    startActivity(it);
                }
                break;

            case R.id.again_button:
                restartMeasure();
                break;

            // The checks run in order: experience mode, then network, then the presence of both a
            // selected person and a computed result.
            case R.id.save_button:
                if (experienceMode) {
                    ToastUtils.showToast(res.getString(R.string.experience_save_test_tips));
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable(this)) {
                    ToastUtils.showToast(res.getString(R.string.black_content));
                    return;
                }
                if (currentPerson != null && measureResult != null) {
                    saveRecord(currentPerson.getPeople_id(), measureResult);
                } else {
                    ToastUtils.showToast(res.getString(R.string.please_test));
                }
                break;

            // Opens the target editor with the current target, where 0 means none is set yet; with
            // no selected person, nothing happens.
            case R.id.ble_:
                if (experienceMode) {
                    ToastUtils.showToast(res.getString(R.string.experience_save_use_tips));
                    return;
                }
                if (currentPerson != null) {
                    Intent it = new Intent(BalanceMeasureActivity.this, BalanceTargetActivity.class);
                    it.putExtra("Balance_People_Intent", JSON.toJSONString(currentPerson));
                    it.putExtra("Balance_Weight_Intent", targetWeight);
                    startActivity(it);
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private boolean isBluetoothEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (!bluetoothManager.getAdapter().isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread for each broadcast, so it can update views directly; it either
     * reconnects or passes notification bytes on for decoding.
     */
    private class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change")) {
                // A missing extra defaults to 1, which is not STATE_DISCONNECTED, so such a
                // broadcast only sets the connecting text.
                int status = intent.getIntExtra("status", 1);
                LogUtils.info("bledebug", "---------------------" + status);
                // STATE_DISCONNECTED: connection lost, reconnect
                if (status == BluetoothProfile.STATE_DISCONNECTED) {
                    startBleConnect();
                } else {
                    statusView.setText(res.getString(R.string.ble_connecting_two));
                }

            } else if (intent.getAction().equals("com.jalsaria.cosmetic.ble.getdata_sucess")) {
                // Every data broadcast sets this prompt first; parseMeasureData may then replace
                // it with the empty, measuring or finished text.
                statusView.setText(res.getString(R.string.please_start_test));
                Bundle bundle = intent.getExtras();
                byte[] bytes = bundle.getByteArray("bytes");
                LogUtils.info("bledebug", "---------------------");
                parseMeasureData(bytes);
            }
        }
    }

    private void showTip(String s) {
        final TipDialog tipDialog = new TipDialog(this);
        tipDialog.setTipText(s);
        tipDialog.show();
    }

    /**
     * The confirm button retries loadPeopleList. In experience mode the dialog is built but never
     * shown.
     */
    private void showLoadFailure() {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setTipText(res.getString(R.string.load_list_failure));
        tipDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPeopleList();
            }
        });

        if (!experienceMode) {
            tipDialog.show();
        }
    }

    /**
     * Decodes one notification frame. The fixed part is: bytes 0 to 2 equal 0x5a and byte 3 is
     * 0x01 or 0x02; byte 5 holds status bits; bytes 6 and 7 hold the weight and bytes 8 and 9 the
     * resistance, each as unsigned big-endian 16-bit values. Shorter frames or a wrong header are
     * dropped with no effect.
     */
    private void parseMeasureData(byte[] bytes) {

        if (bytes.length < 10) {
            LogUtils.debug("BalanceTwoMeasureActivity", "lenght < 10");
            return;
        }
        if (bytes[0] != 0x5a || bytes[1] != 0x5a ||
                bytes[2] != 0x5a || (bytes[3] != 0x01 && bytes[3] != 0x02)) {
            return;
        }

        // Each mask keeps the bit at its own place value, so the tests below compare against 1, 2
        // and 4 and not against 1. Bits 4 and 5 are kept together as a two-bit state: 0x00 empty,
        // 0x20 measuring, 0x30 finished; 0x10 matches no branch.
        int byte2_b0 = bytes[5] & 0x01;
        int byte2_b1 = bytes[5] & 0x02;
        int byte2_b2 = bytes[5] & 0x04;
        int byte2_b3 = bytes[5] & 0x08;
        int statusBits45 = bytes[5] & 0x30;
        if (byte2_b0 == 1) {
            LogUtils.debug("BalanceTwoMeasureActivity", "Byte2 bit0 － battery low");
            if (batteryTipPending) {
                showTip(res.getString(R.string.prower_low_tip));
                batteryTipPending = false;
            }
        }
        if (byte2_b2 == 4) {
            LogUtils.debug("BalanceTwoMeasureActivity", "Byte2 bit2 －weight overflow");
            if (overweightTipPending) {
                showTip(res.getString(R.string.overweight_tip));
                overweightTipPending = false;
            }
        }
        // Bit 1 is checked on every frame, so dataValid follows the latest frame, while its dialog
        // only appears once per measurement.
        if (byte2_b1 == 2) {
            dataValid = false;
            if (guangjiaoTipPending) {
                showTip(res.getString(R.string.no_guangjiao));
                guangjiaoTipPending = false;
            }
        } else {
            dataValid = true;
        }
        // Weight is in tenths: bytes 0x02 and 0x8A give 0x028A = 650, so weight_value is 65.0 and
        // realweight is "65.0" (Locale.US keeps the dot as the decimal separator).
        int weight_h = (((bytes[6] & 0xFF & 0xFF) << 8) & 0XFF00);
        LogUtils.debug("BalanceTwoMeasureActivity", "weight_h =" + weight_h);
        int weight = (((weight_h) | (bytes[7] & 0XFF)) & 0XFFFF);
        LogUtils.debug("BalanceTwoMeasureActivity", "weight =" + weight);
        final double weight_value = ((weight * 1.0f) / 10);
        String realweight = String.format(Locale.US, "%03.1f", weight_value);
        LogUtils.debug("BalanceTwoMeasureActivity", "realweight =" + realweight);

        int resistance16 = 0;
        // Same big-endian assembly as the weight, without scaling: bytes 0x01 and 0xF4 give 500,
        // passed on as a double.
        resistance16 = (((bytes[8] & 0XFF) << 8) & 0XFF00);
        resistance16 = (resistance16) | (bytes[9] & 0XFF);
        resistance16 = resistance16 & 0XFFFF;
        LogUtils.debug("BalanceTwoMeasureActivity", "resistance=  "
                + String.format("%#4x", resistance16) + "  dec: " + resistance16);

        // Status 0 shows the empty-scale text only after a loaded frame has been seen; any
        // non-zero status clears emptyHintShown for the rest of the measurement.
        if (statusBits45 == 0) {
            LogUtils.warn("BalanceTwoMeasureActivity", "---这是个空称---");
            if (!emptyHintShown) {
                statusView.setText(res.getString(R.string.blance_kong));
            }
        } else {
            emptyHintShown = false;
        }
        Log.i("bledebug", "statusBit45 = " + statusBits45);
        Log.i("bledebug", "weight = " + weight);
        // The measuring text is held back once a result is final, so late frames don't overwrite
        // the finished state.
        if (statusBits45 == 0x20) {
            if (!measureFinished) {
                statusView.setText(res.getString(R.string.blance_ing));
            }
        } else if (statusBits45 == 0x30) {
            LogUtils.verbose("BalanceTwoMeasureActivity", "---- 测量完成 ----");
            if (!measureFinished) {
                for (int i = 0, length = bytes.length; i < length; i++) {
                    Log.i("bledebug55", "byte = " + bytes[i]);
                }
                statusView.setText(res.getString(R.string.blance_test_finish));
                // A finished reading above 150 returns before measureFinished is set, so later
                // finished frames are still processed and the screen keeps showing the finished
                // text with no result.
                if (Double.valueOf(realweight) > 150) {
                    return;
                }

                measureFinished = true;
                // The weight is animated whether or not a person is selected; the body-composition
                // steps below need currentPerson.
                BodyCompositionCalculator.animateWeight(realweight, weightView, dashView);
                if (this.currentPerson == null) {
                    LogUtils.verbose("BalanceTwoMeasureActivity", "---- peopleEntity null---");
                    // With no person selected, the reload dialog appears only when the network is
                    // up, because a failed list load is the likely reason.
                    if (NetworkChecker.isNetworkAvailable(this)) {
                        showLoadFailure();
                    }
                } else {
                    // Sex and height are stored as strings on the person and parsed to ints for
                    // the calculator.
                    int sex = Integer.parseInt(currentPerson.getPeople_sex());
                    int height = Integer.parseInt(currentPerson.getPeople_height());

                    if (this.measureFragment != null) {
                        currentAge = measureFragment.getAge();
                    }
                    // 0 from the fragment means no age is known there, so the age is worked out
                    // from the birthday instead.
                    currentAge = (currentAge == 0) ? calculateAge() : currentAge;

                    this.measureResult = BodyCompositionCalculator.calculate(sex, height,
                            weight_value, currentAge, resistance16 * 1.0);

                    // The fat text joins the computed percentage with the evaluator's label for
                    // this sex and age.
                    fatView.setText(res.getString(R.string.zhifanlv) + measureResult.getFat() + "% " +
                            BalanceEvaluator.evaluateFat(this, measureResult, sex, currentAge).getTxt());

                    // With bit 1 set, only the weight and BMI are shown and nothing is uploaded;
                    // otherwise the full result is shown and posted for analysis.
                    if (!dataValid) {
                        this.weightView.setText(measureResult.getWeight());

                        showRecord(measureResult);

                    } else {
                        showMeasure(measureResult);
                        postAnalysis(currentPerson.getPeople_id(), measureResult);
                        storedWeight = getStoredWeight();

                        // A tip appears only when a stored weight above 10 exists and the new
                        // reading differs from it by more than 2 in either direction.
                        if (storedWeight > 10 && Math.abs(weight_value - storedWeight) > 2) {
                            showTip(res.getString(R.string.blance_testfinish_tip));
                        }
                    }
                }
            }
        }
    }


    /**
     * Age is the difference between calendar years only: birth year Y against current year Y+30
     * gives 30, whatever the month and day. A birthday that doesn't parse as yyyy-MM-dd leaves the
     * result at 0.
     */
    private int calculateAge() {
        String birthday = this.currentPerson.getPeople_birthday();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int age = 0;
        try {
            Date birth = dateFormat.parse(birthday);
            Calendar cal = new GregorianCalendar();
            cal.clear();
            cal.setTime(birth);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int birthYear = cal.get(Calendar.YEAR);
            age = currentYear - birthYear;
            LogUtils.debug("BalanceTwoMeasureActivity", "---------" + age);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return age;
    }

    /**
     * Sets the field to 0.0 and returns that value.
     */
    public float getStoredWeight() {
        PreferenceManager.getDefaultSharedPreferences(this);
        this.storedWeight = 0.0f;
        return this.storedWeight;
    }

    /**
     * 选中当前用户
     */
    @Override
    public void selectPerson(int index) {
        BalancePeopleListEntity personEntity = null;

        if (peopleList.size() >= index && peopleList.size() != index && index >= 0) {
            personEntity = peopleList.get(index);
            currentPerson = personEntity;
            measureFragment.setPeople(personEntity);
            // The target weight is loaded for the newly selected person; emptyIfNull guards
            // against a null id.
            loadTargetWeight(BodyCompositionCalculator.emptyIfNull(personEntity.getPeople_id()));
            if (currentPerson != null) {
            }
        } else {
            LogUtils.warn("BalanceTwoMeasureActivity", "--- 设置当前的用户越界 ---" + peopleList.size() + "po == " + index);
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread naming, so views can
     * be changed here. The numeric types come from BalanceEvent; unknown types are ignored.
     */
    public void onEventMainThread(BalanceEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            // current user loaded
            case 1:

                // A null person for type 1 closes the screen, since nothing can be measured
                // against.
                if (event.getBalance() != null) {
                    currentPerson = event.getBalance();
                    peopleList.add(event.getBalance());
                    measureFragment.setPeople(currentPerson);

                } else {
                    finish();
                }
                break;
            // user added
            case 6:
                if (event.getBalance() != null) {
                    peopleList.add(event.getBalance());
                }
                break;
            // user selected
            case 8:
                selectPerson(event.getBalance());
                break;
            // user deleted
            case 5:
                updateUserList(event.getBalance(), false);
                break;
            // user updated
            case 7:
                updateUserList(event.getBalance(), true);
                break;
            // target weight set
            case 2:
                // A target of 0 is ignored, so the displayed target is never cleared through this
                // event.
                if (event.getTarget() != 0) {
                    this.targetWeight = event.getTarget();
                    targetView.setText(this.targetWeight + "kg");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the list position by people_id and selects through the index overload; a person not in
     * the list is ignored.
     */
    private void selectPerson(BalancePeopleListEntity person) {

        if (person == null) {
            return;
        }

        int index = -1;
        for (int i = 0, size = peopleList.size(); i < size; i++) {
            if (person.getPeople_id().equals(peopleList.get(i).getPeople_id())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            selectPerson(index);
        }
    }

    /**
     * Finds the entry with the same people_id and removes it; on update the new object goes back
     * at the same index, so order is kept. currentPerson is not touched, so it may still refer to
     * the old object.
     */
    private void updateUserList(BalancePeopleListEntity person, boolean update) {

        if (person == null) {
            return;
        }

        int index = -1;
        for (int i = 0, size = peopleList.size(); i < size; i++) {
            if (person.getPeople_id().equals(peopleList.get(i).getPeople_id())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            peopleList.remove(index);
            if (update) {
                peopleList.add(index, person);
            }
        }
    }

    @Override
    public void reload() {
    }

    @Override
    public void setTargetWeight(int tartgetWeight) {
        this.targetWeight = tartgetWeight;
        LogUtils.verbose("BalanceTwoMeasureActivity", "--- tartgetWeight --- " + tartgetWeight);
        targetView.setVisibility(View.VISIBLE);
        if (this.targetWeight > 0) {
            targetView.setText(this.targetWeight + "kg");
        } else {
            targetView.setText(res.getString(R.string.target));
        }
    }

    /**
     * Hands the full result to the fragment and makes it redraw, unlike showRecord, which only
     * passes it to showBmi.
     */
    private void showMeasure(BalanceMeasureEntity item) {
        this.measureFragment.setMeasure(item);
        this.measureFragment.refreshResults();
    }

    private void showRecord(BalanceMeasureEntity item) {
        this.measureFragment.showBmi(item);
    }

    /**
     * Sends the result strings as they are, unconverted, with type "2"; success is only logged and
     * failure shows the server message or a default text. Experience mode sends nothing.
     */
    public void postAnalysis(final String people_id, final BalanceMeasureEntity item) {
        if (experienceMode) {
            return;
        }
        StringRequest chooseSingleRequest = new StringRequest(Request.Method.POST, "http://forwarded.vendor.example:8005/api/record/analyse/", //
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.verbose("BalanceTwoMeasureActivity", "analsyString -- >" + response);
                    }
                }, //
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg()
                                : res.getString(R.string.get_analay_fail));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("people_id", people_id);
                params.put("record_weight", item.getWeight());//体重
                params.put("record_bmi", item.getBmi());//bmi
                params.put("record_bmr", item.getBmr());//bmr基础代谢（kcal）
                params.put("record_water", item.getWater());//体水分(%)
                params.put("record_fat", item.getFat());//体脂率（%）
                params.put("record_age", item.getAge());//身体年龄
                params.put("record_muscle", item.getMuscle());//肌肉量
                params.put("record_bone", item.getBone());//骨量
                params.put("type", "2");
                return params;
            }
        };
        addRequest("BalanceMeasureActivity_postDataMesureAnalsy", chooseSingleRequest);
    }

    /**
     * Shows progressDialog until either listener dismisses it. On success, a non-empty response is
     * given to beatFragment, a BlanceSaveEvent is posted, and a person whose type is "1" with no
     * target set is sent on to the target editor.
     */
    private void saveRecord(final String people_id, final BalanceMeasureEntity item) {
        progressDialog.show();
        StringRequest chooseSingleRequest = new StringRequest(Request.Method.POST, "http://skin.vendor.example/api/balance/recordadd/", //
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!RequestParams.isEmptyValue(response)) {
                            beatFragment.setContent(response);
                        }
                        progressDialog.dismiss();
                        ToastUtils.showToast(res.getString(R.string.submit_sucess));
                        EventBus.getDefault().post(new BlanceSaveEvent());
                        if (currentPerson != null && !TextUtils.isEmpty(currentPerson.getPeople_type()) && currentPerson.getPeople_type().equals("1")) {
                            if (targetWeight == 0) {
                                if (currentPerson != null) {
                                    Intent it = new Intent(BalanceMeasureActivity.this, BalanceTargetActivity.class);
                                    it.putExtra("Balance_People_Intent", JSON.toJSONString(currentPerson));
                                    it.putExtra("Balance_Weight_Intent", targetWeight);
                                    startActivity(it);
                                }
                            }
                        }
                    }
                }, //
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        ToastUtils.showToast(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg()
                                : res.getString(R.string.black_content));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("people_id", people_id);
                params.put("record_weight", formatValue(item.getWeight()));
                params.put("record_bmi", formatValue(item.getBmi()));
                params.put("record_bmr", dataValid ? formatValue(item.getBmr()) : "0");
                params.put("record_water", dataValid ? formatValue(item.getWater()) : "0");
                params.put("record_fat", dataValid ? formatValue(item.getFat()) : "0");
                params.put("record_age", dataValid ? item.getAge() + "" : "0");
                params.put("record_muscle", dataValid ? formatValue(item.getMuscle()) : "0");
                params.put("record_bone", dataValid ? formatValue(item.getBone()) : "0");

                for (String key : params.keySet()) {
                    LogUtils.verbose("BalanceTwoMeasureActivity", "key == " + key + "  value == " + params.get(key));
                }
                return params;
            }
        };
        addRequest("BalanceMeasureActivity_postDataMesureRecord", chooseSingleRequest);
    }

    /**
     * Sends hundredths as whole numbers: "65.5" becomes 6550 and an empty or null string becomes
     * "0". The cast truncates toward zero.
     */
    private String formatValue(String value) {
        return TextUtils.isEmpty(value) ? "0" : (int) (CommonUtils.parseDoubleOrZero(value) * 100) + "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from the disconnect, close and dial teardown are swallowed so that
        // unregistering the receiver, handler and EventBus still runs.
        try {
            if (bleHelper != null) {
                bleHelper.disconnect();
                bleHelper.close();
            }
            dashView.stopUpdates();
        } catch (Exception e) {
        }

        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        if (delayHandler != null) {
            // Cancels a pending delayed connect so it cannot fire on a closed bleHelper.
            delayHandler.removeCallbacksAndMessages(null);
        }

        BleScanner.getInstance().stopScan();
        EventBus.getDefault().unregister(this);

        if (shimmerHelper != null) {
            shimmerHelper.cancel();
            shimmerHelper = null;
        }
    }

}
