/*
 * Runs one weighing session against a Bluetooth body scale and shows, saves and links to the
 * result for the currently selected person. A scale service bound by the base activity delivers
 * weight readings, result codes and body-fat data through callbacks. Boolean fields shared by
 * those callbacks (bare mode, measuring, saving, finished) and a stable-reading counter decide
 * when analysis starts, when a bare-weight fallback ends it and when a save is offered. The
 * selected person is kept as JSON in preferences, rebuilt into a UserData that is sent to the
 * service with syncUser, and replaced when user-list events arrive on the event bus. Saving goes
 * through BalanceRecordRepository, whose callback stores the record id that the details screen
 * needs.
 */
package com.jalsaria.hardware.balance.two;

import zalvotia.net.cn.iweightlibrary.model.BodyFatData;
import zalvotia.net.cn.iweightlibrary.model.UserData;
import zalvotia.net.cn.iweightlibrary.model.WeightData;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.library.view.com.customview.shimmer.Shimmer;
import com.library.view.com.customview.shimmer.ShimmerTextView;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.BalanceAnalyseDetailsActivity;
import com.jalsaria.hardware.balance.BalanceBeatFragment;
import com.jalsaria.hardware.balance.BalanceRecordRepository;
import com.jalsaria.hardware.balance.BalanceTargetActivity;
import com.jalsaria.hardware.balance.BalanceUsersActivity;
import com.jalsaria.hardware.balance.BodyCompositionCalculator;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.BalanceSaveResult;
import com.jalsaria.hardware.entity.balance.BalanceUserList;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.view.DashView;

public class BalanceTwoMeasureActivity extends BaseBalanceTwoActivity implements View.OnClickListener {
    private BalanceTwoMeasureFragment measureFragment;
    private BalanceBeatFragment beatFragment;
    private ShimmerTextView bleStatusText;
    private TextView bleWeightText, bleFatText;
    private TextView againButton, saveButton, targetText;
    private TextView userNameText;
    private DashView dashView;
    private WBYService.LocalBinder weightService;
    private Shimmer shimmerAnimator;
    private BalancePeopleListEntity currentPeople;
    private UserData measureData;
    /**
     * Last known weight of the person in hundredths of a kilogram, read from the stored person and
     * replaced after each successful save; 0 turns off the large-difference check in
     * showSaveDialog.
     */
    private int savedWeight;
    /**
     * Weight of the current measurement in kilograms, set from the first stable reading in bare
     * mode or from body-fat data otherwise, and used both for display and for the saved record.
     */
    private double currentWeight;
    private Handler handler = new Handler();
    private boolean isDestroyed;
    /**
     * Set when a save starts and cleared only by the interruption reset in onGetWeightData; while
     * it is true, neither onGetFatData nor finishBareMeasure offers another save.
     */
    private boolean isSaving;
    /**
     * Guards the start branch of onGetWeightData so the loading dialog and weight animation start
     * once per measurement, until the reset clears it.
     */
    private boolean isMeasuring;
    private boolean isPaused;
    private BalanceRecordRepository dataUploader;
    private LoadingDialog loadingDialog;
    private String recordId;
    /**
     * Becomes true when a result is shown and is not set back to false, so every later unstable
     * reading resets the screen for a new measurement.
     */
    private boolean isTestFinished;
    /**
     * Counts stable readings: the bare branch finishes after more than 10, and the normal branch
     * changes its status text after more than 8. It is zeroed on reset and whenever a result is
     * shown.
     */
    private int stableCount;
    private int targetWeight = 0;
    /**
     * Last numeric value received with result code 4; finishBareMeasure may end the measurement as
     * bare weight only while this is 0.
     */
    private int lastResultCode = 0;
    private TextView recordCountText;
    private boolean isBareWeight = false;
    private String deviceAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_two_measure);
        shimmerAnimator = new Shimmer();
        dataUploader = new BalanceRecordRepository(this);
        // This address is the one every later connect call uses, both from connectDelayed and from
        // onBleConnected.
        deviceAddress = DeviceStore.getAddressById(this, 7);
        // initViews must run before loadSavedPeople, because loading writes into measureFragment
        // and userNameText, which initViews creates.
        initViews();
        loadSavedPeople();
        initData();
        // The first connection attempt is delayed through the handler; onDestroy removes it if it
        // has not run yet.
        connectDelayed();
        // This registration is paired with the unregister(this) call in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }


    /**
     * Reads the selected person from the "balance_people" preference and rebuilds savedWeight and
     * measureData from its string fields. When nothing parses, currentPeople becomes null and the
     * fragment receives null, while savedWeight and measureData keep their previous values.
     */
    private void loadSavedPeople() {
        String peopleJson = PrefsHelper.getInstance(this).getString("balance_people");
        currentPeople = com.alibaba.fastjson.JSON.parseObject(peopleJson, BalancePeopleListEntity.class);
        measureFragment.setPeople(currentPeople);
        if (currentPeople != null) {
            savedWeight = CommonUtils.parseIntegerOrZero(currentPeople.getWeight());
            // This UserData is what syncUser sends to the scale; age comes from the stored
            // birthday, and onGetResult later overwrites the weight and adc fields before
            // resyncing.
            measureData = new UserData(
                    CommonUtils.parseIntegerOrZero(currentPeople.getPeople_id()),
                    CommonUtils.parseIntegerOrZero(currentPeople.getPeople_sex()),
                    CommonUtils.getAgeFromBirthday(currentPeople.getPeople_birthday()),
                    CommonUtils.parseIntegerOrZero(currentPeople.getPeople_height()),
                    CommonUtils.parseIntegerOrZero(currentPeople.getWeight()),
                    CommonUtils.parseIntegerOrZero(currentPeople.getAdc()));
            userNameText.setText(currentPeople.getPeople_name());
        }
    }

    /**
     * Waits 500 ms, then either connects to deviceAddress when Bluetooth is on, or asks the user
     * to enable it and shows that status. It runs at start and again from onStateChanged for state
     * 0, unless the activity is destroyed.
     */
    private void connectDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBleEnabled()) {
                    connect(deviceAddress);
                    bleStatusText.setText(getResources().getString(R.string.blance_connect_tips));
                } else {
                    requestBleEnable();
                    bleStatusText.setText(getResources().getString(R.string.open_ble));
                }
            }
        }, 500);
    }

    /**
     * The loading dialog built here is shown when a bare measurement starts and is dismissed by
     * onGetFatData or finishBareMeasure, whichever ends the measurement.
     */
    private void initViews() {
        setHeadRight(context.getString(
                R.string.mushu_blance), R.drawable.button_side_no_login, this);
        initFragments();
        bleStatusText = (ShimmerTextView) findViewById(R.id.ble_status);
        bleStatusText.setReflectionColor(Color.WHITE);
        shimmerAnimator.setDuration(4000);
        shimmerAnimator.start(bleStatusText);
        bleWeightText = (TextView) findViewById(R.id.ble_weight);
        bleFatText = (TextView) findViewById(R.id.ble_fat);
        dashView = (DashView) findViewById(R.id.ble_dash);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        againButton = (TextView) findViewById(R.id.again_button);
        saveButton = (TextView) findViewById(R.id.save_button);
        targetText = (TextView) findViewById(R.id.ble_);
        saveButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        targetText.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.setTip(getResources().getString(R.string.blance_data_analyse));
    }

    /**
     * Creates the measurement and record fragments and places them into their containers under
     * tags; commitAllowingStateLoss lets the transactions commit even after the activity state has
     * been saved.
     */
    private void initFragments() {
        measureFragment = BalanceTwoMeasureFragment.newInstance("measure");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.weight_values_layout, measureFragment, "measure");
        fragmentTransaction.commitAllowingStateLoss();

        beatFragment = BalanceBeatFragment.newInstance("record");
        FragmentTransaction beatFragmentTransaction = getSupportFragmentManager().beginTransaction();
        beatFragmentTransaction.replace(R.id.weight_record_layout, beatFragment, "record");
        beatFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The binder kept here is used for syncUser and disconnect; it is null before binding and
     * after onServiceUnbound.
     */
    @Override
    protected void onServiceBound(WBYService.LocalBinder service) {
        this.weightService = service;
    }

    @Override
    protected void onServiceUnbound() {
        weightService = null;
    }

    /**
     * Handles each weight reading through four independent checks run in order, so one reading can
     * both start a measurement and count toward its end. UI work is posted with runOnUiThread,
     * while stableCount is updated directly in this callback.
     */
    @Override
    public void onGetWeightData(final WeightData weightData) {
        LogUtils.d("linwb33", "istable = " + weightData.isStable() + "we = " + weightData.getWeight());
        // A call whose stable flag is false arms bare-weight mode. This flag stays set until
        // finishBareMeasure clears it, so the start and bare-save branches below depend on it.
        if (!weightData.isStable()) {
            isBareWeight = true;
        }

        // 检测到测量过程中断，重置测量状态
        if (isTestFinished && !weightData.isStable()) {
            // The reset clears lastResultCode and the fragment's data, so the next stable bare
            // reading can start a fresh measurement and the bare fallback is allowed again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isMeasuring = false;
                    isSaving = false;
                    stableCount = 0;
                    bleStatusText.setText(getResources().getString(R.string.blance_test_tips));
                    dashView.resetProgress();
                    bleWeightText.setText("0.0");
                    lastResultCode = 0;
                    measureFragment.setWeightData((BodyFatData) null);
                    measureFragment.setWeight(0.0);
                }
            });
        }

        // 开始测量
        if (weightData.isStable() && !isMeasuring && isBareWeight) {
            // In bare mode currentWeight is fixed from this first stable reading, because
            // onGetFatData does not overwrite it while isBareWeight is set.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentWeight = weightData.getWeight();
                    bleStatusText.setText(getResources().getString(R.string.blance_analyseing));
                    loadingDialog.show();
                    BodyCompositionCalculator.animateWeight(String.valueOf(weightData.getWeight()), bleWeightText, dashView);
                    isMeasuring = true;
                }
            });
        }

        // 测量完成，存裸秤数据
        if (weightData.isStable() && !isSaving && isBareWeight) {
            stableCount++;
            // Example: the eleventh counted stable bare reading makes stableCount 11 and calls
            // finishBareMeasure. If lastResultCode is non-zero, that call returns at once, so
            // every later stable reading tries again. If it succeeds, isBareWeight is now false
            // and the check below counts the same reading as 1.
            if (stableCount > 10) {
                finishBareMeasure();
            }
        }

        // Outside bare mode, the count only changes the status text after more than 8 stable
        // readings; the measurement itself ends through onGetFatData.
        if (weightData.isStable() && !isBareWeight) {
            stableCount++;
            if (stableCount > 8) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bleStatusText.setText(getResources().getString(R.string.blance_wending_data));
                    }
                });
            }
        }
    }

    /**
     * Result code 2 ends the measurement as bare weight. Code 4 carries a numeric value that is
     * stored in lastResultCode and in measureData together with the truncated current weight, and
     * then resent with syncUser. For example, "512" with currentWeight 68.7 syncs adc 512 and
     * weight 68. A non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public void onGetResult(int resultCode, String adcValue) {
        switch (resultCode) {
            case 2:
                finishBareMeasure();
                break;
            case 4:
                Log.e("linwb4", "阻抗 = " + measureData);
                lastResultCode = Integer.valueOf(adcValue);
                measureData.setAdc(Integer.valueOf(adcValue));
                measureData.setWeight((int) currentWeight);
                weightService.syncUser(measureData);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a finished body-fat result: it dismisses the loading dialog, takes the weight from the
     * data only outside bare mode, and hands data and weight to measureFragment. It then offers
     * the save unless a save is running or the activity is paused. A result that arrives while
     * paused is displayed, but onResume does not offer it for saving later.
     */
    @Override
    public void onGetFatData(boolean isStable, final BodyFatData bodyFatData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results with a null bodyFatData, or whose getDate() is null, are ignored
                // entirely, and the loading dialog stays up.
                if (bodyFatData != null && bodyFatData.getDate() != null) {
                    loadingDialog.dismiss();
                    if (!isBareWeight) {
                        currentWeight = bodyFatData.getWeight();
                        BodyCompositionCalculator.animateWeight(String.valueOf(bodyFatData.getWeight()), bleWeightText, dashView);
                    }
                    bleStatusText.setText(getResources().getString(R.string.blance_test_finish_tips));
                    isTestFinished = true;
                    stableCount = 0;
                    measureFragment.setWeightData(bodyFatData);
                    measureFragment.setWeight(currentWeight);
                    if (!isSaving && !isPaused) {
                        showSaveDialog(bodyFatData);
                    }
                }
            }
        });
    }

    /**
     * After Bluetooth comes back on, the status text is reset and the stored address is connected
     * directly, without the delay used by connectDelayed.
     */
    @Override
    protected void onBleConnected() {
        super.onBleConnected();
        bleStatusText.setText(getResources().getString(R.string.blance_connect_tips));
        connect(deviceAddress);
    }

    @Override
    protected void onBleDisconnected() {
        super.onBleDisconnected();
        bleStatusText.setText(getResources().getString(R.string.open_ble));
    }

    /**
     * Ends a measurement that produced only a weight, and does so only while lastResultCode is 0.
     * The state flags change at once on the calling thread, the status text and save offer are
     * posted to the UI thread, and measureData is then resynced. Result code 2 or the eleventh
     * counted stable bare reading triggers it.
     */
    private void finishBareMeasure() {
        if (lastResultCode == 0) {
            stableCount = 0;
            loadingDialog.dismiss();
            isTestFinished = true;
            isBareWeight = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bleStatusText.setText(getResources().getString(R.string.blance_test_finish_bare));
                    if (!isSaving && !isPaused) {
                        ToastUtils.showToast(getResources().getString(R.string.blance_bare_tips));
                        // A freshly constructed BodyFatData is passed, so the saved record carries the
                        // weight without a body-composition result.
                        BodyFatData bodyFatData = new BodyFatData();
                        showSaveDialog(bodyFatData);
                    }
                }
            });
            weightService.syncUser(measureData);
        }
    }


    /**
     * Saves at once unless the stored and current weights differ by 10 kg or more, in which case a
     * confirmation comes first. Example: savedWeight 6000 gives 60; with currentWeight 71.5, 60 <=
     * 61.5 is true, so the dialog is shown. With 65, both 60 >= 75 and 60 <= 55 are false, so it
     * saves directly.
     */
    private void showSaveDialog(final BodyFatData bodyFatData) {
        LogUtils.d("linwb", "wei == " + currentWeight);
        // savedWeight 以 1/100 kg 为单位，与本次体重相差 10kg 及以上时先让用户确认
        boolean hasSignificantWeightDifference =
                savedWeight > 0
                        && ((savedWeight / 100 >= (currentWeight + 10))
                        || (savedWeight / 100 <= (currentWeight - 10)));
        if (hasSignificantWeightDifference) {
            CommonDialogs.showConfirmDialog(BalanceTwoMeasureActivity.this,
                    getResources().getString(R.string.blance_data_diff_tips),
                    new CommonDialogs.DialogCallback() {
                        // onButtonClick is empty, so the record is saved only through onItemClick,
                        // which closes the dialog first.
                        @Override
                        public void onButtonClick() {
                        }

                        @Override
                        public void onItemClick(String item, Dialog dialog) {
                            dialog.dismiss();
                            saveMeasureData(bodyFatData);
                        }
                    });
        } else {
            saveMeasureData(bodyFatData);
        }
    }

    /**
     * Marks the save as running before the upload, then registers the callback that parses the
     * response. isSaving is not cleared here; only the reset in onGetWeightData clears it.
     */
    private void saveMeasureData(final BodyFatData bodyFatData) {
        isSaving = true;
        // The record is keyed by the person's id and the adc value in measureData, and its body is
        // built from the fat data and currentWeight; a bare result passes an empty BodyFatData.
        dataUploader.saveRecord(currentPeople.getPeople_id(), measureData.getAdc(), dataUploader.buildMeasureEntity(bodyFatData, currentWeight));

        dataUploader.setSaveCallback(new BalanceRecordRepository.OnSaveListener() {
            @Override
            public void onSaved(String json) {
                BalanceSaveResult result = com.alibaba.fastjson.JSON.parseObject(json, BalanceSaveResult.class);
                // A response that parses to null leaves recordId unset, so the save button keeps
                // showing its hint instead of opening details.
                if (result != null) {
                    recordId = result.getRecord_id();

                    if (measureFragment != null) {
                        measureFragment.setRecordId(recordId);
                    }

                    // The cast applies before the multiplication, so 72.6 kg becomes 72 and then
                    // 7200, in the hundredths unit that showSaveDialog compares against.
                    savedWeight = (int) currentWeight * 100;
                    ToastUtils.showToast(getResources().getString(R.string.blance_save_sucess_tips));
                }
            }
        });
    }

    /**
     * Every unit falls to the default branch, so unit changes have no effect on this screen.
     */
    @Override
    public void onUnitChanged(zalvotia.net.cn.iweightlibrary.util.UnitHelper.Unit state) {
        switch (state) {
            default:
                return;
        }
    }

    @Override
    public void onStoredRecordTransfer(String lenStr, int totalSize) {
    }

    @Override
    protected void onDeviceFound(BluetoothDevice device, int record) {
    }

    /**
     * Accepts only 0 <= position < peopleList.size(); for example, with three people, position 3
     * is logged and ignored. The chosen person is shown, their target is requested, and the person
     * is stored as JSON under "balance_people" and read back through loadSavedPeople, which
     * rebuilds savedWeight and measureData.
     */
    @Override
    public void selectUser(int position) {
        if (peopleList.size() >= position && peopleList.size() != position && position >= 0) {
            currentPeople = peopleList.get(position);
            measureFragment.setPeople(currentPeople);
            loadDataTarget(BodyCompositionCalculator.emptyIfNull(currentPeople.getPeople_id()));
            PrefsHelper.getInstance(this).saveString("balance_people", com.alibaba.fastjson.JSON.toJSONString(currentPeople));
            loadSavedPeople();
        } else {
            LogUtils.d("BaseBalanceTwoActivity", "--- 设置当前的用户越界 ---" + peopleList.size() + "po == " + position);
        }
    }

    /**
     * A positive target is shown as, for example, "55kg"; 0 or a negative value shows the generic
     * target label. The stored value is passed to BalanceTargetActivity when the label is tapped.
     */
    @Override
    public void onTargetLoaded(int targetWeight) {
        this.targetWeight = targetWeight;
        targetText.setVisibility(View.VISIBLE);
        if (targetWeight > 0) {
            targetText.setText(this.targetWeight + "kg");
        } else {
            targetText.setText(context.getString(R.string.target));
        }
    }

    /**
     * State 0 schedules another delayed connect unless onDestroy has run; state 2 sends
     * measureData to the scale and shows the blance_test_tips status. Other states only reach the
     * base class.
     */
    @Override
    public void onStateChanged(String uuid, int state) {
        super.onStateChanged(uuid, state);
        switch (state) {
            case 0:
                if (!isDestroyed) {
                    connectDelayed();
                }
                break;
            case 2:
                weightService.syncUser(measureData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bleStatusText.setText(getResources().getString(R.string.blance_test_tips));
                    }
                });
                break;
        }
    }

    /**
     * isDestroyed is set first so that a state-0 callback during teardown schedules no reconnect,
     * and pending handler callbacks such as the delayed connect are dropped before the base class
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        isDestroyed = true;
        if (isServiceReady()) {
            weightService.disconnect();
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
            shimmerAnimator = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dashView.stopUpdates();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * While isPaused is true, onGetFatData and finishBareMeasure show results but offer no save
     * dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * The user-list button does nothing when peopleList is empty, the save button opens details
     * only after a save returned a record id, and the target label needs a current person. The
     * list and the person travel as JSON extras.
     */
    @Override
    public void onClick(View paramView) {
        Intent localIntent = null;
        switch (paramView.getId()) {
            case R.id.head_right_image:
                if (!peopleList.isEmpty()) {
                    BalanceUserList balanceUserList = new BalanceUserList();
                    balanceUserList.setPeopleList(peopleList);
                    localIntent = new Intent(this, BalanceUsersActivity.class);
                    localIntent.putExtra("Balance_Users_Intent", com.alibaba.fastjson.JSON.toJSONString(balanceUserList));
                    startActivity(localIntent);
                }
                break;
            case R.id.again_button:
                localIntent = new Intent(this, BalanceTwoAnalyseActivity.class);
                startActivity(localIntent);
                break;
            case R.id.save_button:
                if (!TextUtils.isEmpty(recordId)) {
                    localIntent = new Intent(this, BalanceAnalyseDetailsActivity.class);
                    localIntent.putExtra("record_id", recordId);
                    startActivity(localIntent);
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.blance_see_data_tips));
                }
                break;

            case R.id.ble_:
                if (currentPeople != null) {
                    localIntent = new Intent(this, BalanceTargetActivity.class);
                    localIntent.putExtra("Balance_People_Intent", com.alibaba.fastjson.JSON.toJSONString(currentPeople));
                    localIntent.putExtra("Balance_Weight_Intent", targetWeight);
                    startActivity(localIntent);
                }
                break;
        }
    }

    /**
     * 处理用户和目标的变更事件
     *
     * @param balanceEvent
     */
    public void onEventMainThread(BalanceEvent balanceEvent) {
        if (balanceEvent != null) {
            switch (balanceEvent.getType()) {
                // Type 8 goes through removeUserFromList, which selects the matching person rather
                // than removing it.
                case 8:
                    this.removeUserFromList(balanceEvent.getBalance());
                    break;
                case 6:
                    if (balanceEvent.getBalance() != null) {
                        this.peopleList.add(balanceEvent.getBalance());
                    }
                    break;
                case 7:
                    this.updateUserInList(balanceEvent.getBalance(), true);
                    break;
                // Type 1 makes the event's person current and adds it to the list, but unlike
                // selectUser it neither stores the person in preferences nor rebuilds measureData;
                // a null person closes the activity.
                case 1:
                    if (balanceEvent.getBalance() != null) {
                        this.currentPeople = balanceEvent.getBalance();
                        this.peopleList.add(balanceEvent.getBalance());
                        this.measureFragment.setPeople(this.currentPeople);
                        if (this.recordCountText != null) {
                            this.recordCountText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.finish();
                    }
                    break;
                // Types 5 and 7 both use updateUserInList: 5 only removes the matching entry,
                // while 7 puts the new entity at the same index.
                case 5:
                    this.updateUserInList(balanceEvent.getBalance(), false);
                    break;
                // A target of 0 is ignored, so the label keeps its previous text.
                case 2:
                    if (balanceEvent.getTarget() != 0) {
                        this.targetWeight = balanceEvent.getTarget();
                        this.targetText.setText(this.targetWeight + "kg");
                    }
                    break;
            }
        }
    }

    /**
     * Finds the first entry with the same people_id, removes it and, when isNeedAdd is true,
     * inserts the new entity at that index so the list order is kept. A null entity or an id with
     * no match leaves the list unchanged.
     */
    private void updateUserInList(BalancePeopleListEntity entity, boolean isNeedAdd) {
        if (entity != null) {
            int size = this.peopleList.size();
            int index = -1;
            for (int i = 0; i < size; ++i) {
                BalancePeopleListEntity people = peopleList.get(i);
                if (entity.getPeople_id().equals(people.getPeople_id())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                this.peopleList.remove(index);
                if (isNeedAdd) {
                    this.peopleList.add(index, entity);
                }
            }
        }
    }

    /**
     * Looks up the entity's index by people_id and passes it to selectUser, which makes that
     * person current; a null entity or no match does nothing.
     */
    private void removeUserFromList(BalancePeopleListEntity entity) {
        if (entity != null) {
            int size = this.peopleList.size();
            int index = -1;
            for (int i = 0; i < size; ++i) {
                BalancePeopleListEntity people = peopleList.get(i);
                if (entity.getPeople_id().equals(people.getPeople_id())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                this.selectUser(index);
            }
        }
    }
}
