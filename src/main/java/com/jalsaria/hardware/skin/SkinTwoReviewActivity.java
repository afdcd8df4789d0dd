/*
 * Runs a two-stage skin moisture comparison: one reading before a skincare product is applied and
 * one after, each taken from a Bluetooth LE device and uploaded to a server. onResume checks the
 * adapter and starts SkinTwoBluetoothService2, whose broadcasts reach BleSuccessReceiver.
 * testProcessForTwo reads the status bits of each packet, and on a finished reading
 * changeTestDataForTwo decodes the values and starts a count-up run by updateThread and
 * updateBarHandler on the main thread. When the count stops, testFinish enables saving,
 * saveTestData posts the reading, and saveSuccess either moves to the after stage or shows the
 * before/after differences. The before reading is kept in UIApplication.mSkinTwoReviewBeforeValue
 * as "moisture,temperature", so a recreated screen resumes in the after stage.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.SkinReviewSucess;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.skin.ble.SkinTwoBluetoothService2;
import com.jalsaria.hardware.skin.view.WaveViewTwo;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SkinBluetoothUtil;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SkinTwoReviewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private WaveViewTwo waveView;
    private TextView mSkinHintTv;//测量水分过程提示文字
    /**
     * Delay in milliseconds slept before each progress step; changeTestDataForTwo recomputes it
     * from the reading so the whole count-up takes about one second.
     */
    private int sleepTime = 100;// 进度条移动时间
    /**
     * Set by testFinish and cleared by saveSuccess and reTest; while true, status packets no
     * longer change the wave or hint, new readings are ignored, and the save button is accepted.
     */
    private boolean isTestFinish = false;
    private LoadDialog mLoadDialog;//加载框
    private BleSuccessReceiver bleReceiver;
    private Intent bleService;  //蓝牙连接服务service
    /**
     * Pool from which a random value replaces a first reading above 99.
     */
    private double[] mositureValues = {35.1, 35.2, 35.3, 35.4, 35.5, 35.6, 35.7, 35.8, 35.9, 35.1};
    private RequestQueue queue;
    private TextView mMoistureTv;
    private TextView beforeTem, beforeMos, afterMos, afterTem, changeMos, changeTem;
    private ImageView hufuCheck;
    private TextView hufuTitle;
    private TextView saveBut;
    private TextView resetBut;
    private boolean isWaveRunning = false;
    private boolean isHuFuBefore = true;  //true  状态为护肤前    false 状态为护肤后
    /**
     * Sent to the server as tag_ids: 4 while measuring before skincare, 7 after; it is always
     * switched together with isHuFuBefore.
     */
    private int hufuTagId = 4;
    private TextView productTv;// 产品名称
    private String productId;// 产品Id
    private String cosmeticsId;// 美容仪Id
    /**
     * Set once the after-stage reading is saved; from then on BleSuccessReceiver ignores every
     * broadcast.
     */
    private boolean isFinish = false;
    private int mImpedanceValue;  //阻抗
    /**
     * Current value of the count-up, compared against the whole part of showTestValue.
     */
    private volatile int testNum;// 进度条值
    /**
     * Rounded moisture of the current reading, or 0 when none is pending; a zero value marks the
     * first finished packet of a run in changeTestDataForTwo.
     */
    private volatile double showTestValue;// 当前显示的测量值
    private double mTemValue;  //温度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_two_review);
        ViewGroup view = findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        queue = VolleyDao.getRequestQueue();
        initView();
        // The receiver lives from here until onDestroy, while the Bluetooth service only runs
        // between onResume and onStop.
        initBroReceiver();
    }

    @Override
    protected void onStop() {
        // Stops the Bluetooth service whenever the screen is hidden; onResume starts it again
        // through startBleThread.
        super.onStop();
        if (bleService != null){
            stopService(bleService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is re-checked on every resume, so coming back after turning Bluetooth on
        // starts the service.
        startBleHandler.post(startBleThread);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleReceiver != null){
            unregisterReceiver(bleReceiver);
        }
        // Pending runnables are removed so neither handler touches the views after destruction.
        if (startBleHandler != null){
            startBleHandler.removeCallbacks(startBleThread);
        }
        if (updateBarHandler != null){
            updateBarHandler.removeCallbacks(updateThread);
        }
        System.runFinalization();
        System.gc();
    }


    private void initBroReceiver(){
        bleReceiver = new BleSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        // Two custom actions for connection status and data, plus the system adapter state change;
        // the action strings must match what the sending side broadcasts.
        filter.addAction("com.jalsaria.cosmetic.ble.status.change");
        filter.addAction("com.jalsaria.cosmetic.ble.getdata_sucess");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(bleReceiver,filter);
    }

    /**
     *   连接蓝牙
     */
    private void startBleService(){
        // Without BLE support no service is started, and initView has already shown the
        // unsupported hint in red.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bleService = new Intent(this, SkinTwoBluetoothService2.class);
            startService(bleService);
        }
    }

    private void initView() {
        initTitleViewForNoRight(res.getString(R.string.product_test));
        mLoadDialog = new LoadDialog(this);
        mSkinHintTv = findViewById(R.id.skin_test_hint);
        mMoistureTv = findViewById(R.id.skin_text_number);
        waveView = findViewById(R.id.wave_view);
        waveView.setmSolidRadio(4);
        waveView.setWareLeft(13);
        waveView.setWareRight(12);

        productTv = findViewById(R.id.review_product);  //产品名称 赋值
        beforeMos = findViewById(R.id.skin_bofore_mos);
        afterMos = findViewById(R.id.skin_after_mos);
        changeMos = findViewById(R.id.skin_change_mos);
        beforeTem = findViewById(R.id.skin_before_tem);
        afterTem = findViewById(R.id.skin_after_tem);
        changeTem = findViewById(R.id.skin_change_tem);
        hufuCheck = findViewById(R.id.skin_hufu_check);
        hufuTitle = findViewById(R.id.skin_hufu_title);
        hufuCheck.setOnClickListener(this);
        hufuTitle.setOnClickListener(this);
        resetBut = findViewById(R.id.skin_retest_btn);
        resetBut.setOnClickListener(this);
        saveBut = findViewById(R.id.skin_save_btn);
        saveBut.setOnClickListener(this);

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mSkinHintTv.setText(res.getString(R.string.open_ble));
        } else {
            mSkinHintTv.setText(res.getString(R.string.nouser_ble));
            mSkinHintTv.setTextColor(getResources().getColor(R.color.red));
        }
        // Only the first selected product is used; with no selection, productId and cosmeticsId
        // stay null and are still sent on save.
        List<CosmeticsPruductsEntity> goodList = UIApplication.getmSkinSelectGoods();
        if (goodList != null && goodList.size() > 0) {
            productTv.setText("" + goodList.get(0).getProduct_name());
            productId = goodList.get(0).getProduct_id();
            cosmeticsId = goodList.get(0).getCosmetic_id();
            LogUtil.i("dev","productId = "+productId);
        }
        // A stored before reading means the before stage was already saved, so the screen opens in
        // the after stage; the string is split into moisture at index 0 and temperature at index
        // 1, the format saveSuccess writes.
        String beforeValue = UIApplication.mSkinTwoReviewBeforeValue;
        if (!TextUtils.isEmpty(beforeValue)){
            hufuTagId = 7;
            isHuFuBefore = false;
            hufuTitle.setText(res.getString(R.string.hufu_after));
            hufuCheck.setBackgroundResource(R.drawable.btn_after);
            if (!TextUtils.isEmpty(beforeValue)) {
                String[] va = beforeValue.split(",");
                beforeMos.setText(va[0] + "%");
                beforeTem.setText(va[1] + "℃");
            }
        }
    }

    private void startWave() {
        // Repeated testing packets call this each time; the flag keeps the animation from being
        // restarted.
        if (!isWaveRunning) {
            waveView.startWave();
        }
        isWaveRunning = true;
    }

    private void stopWave() {
        if (waveView != null) {
            waveView.stopWave();
            isWaveRunning = false;
        }
    }

    /**
     * 测量完成
     */
    private void testFinish() {
        // Shows the exact rounded reading rather than the whole-number count, e.g. 40.3% after
        // counting to 40.
        isTestFinish = true;
        saveBut.setTextColor(0xFFFF4666);
        resetBut.setTextColor(0xFFFF4666);
        mMoistureTv.setText(showTestValue + "%");
        mSkinHintTv.setText(res.getString(R.string.test_finish_tips));
        stopWave();
    }


    //  保存数据
    private void saveTestData() {
        // Both response callbacks dismiss the dialog.
        mLoadDialog.show();
        String url = "https://service.example/api/skin/add/";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadDialog.dismiss();
                        // Any other non-empty body counts as success; an empty body, "[]" or
                        // "null" only closes the dialog, with no message.
                        if (!TextUtils.isEmpty(response) && !response.equals("[]") && !response.equals("null")) {
                            saveSuccess();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                String message;
                if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                    message = error.getErrMsg();
                } else {
                    message = res.getString(R.string.save_fail);
                }
                ToastUtil.show(message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Falls back to the displayed text without its percent sign when no value is held;
                // onClick already requires a positive value before saving.
                if (showTestValue > 0) {
                    params.put("moisture", String.valueOf(showTestValue));  // 水分
                } else {
                    params.put("moisture", mMoistureTv.getText().toString().replace("%", ""));  // 水分
                }
                params.put("impedance", String.valueOf(mImpedanceValue)); // 阻抗
                params.put("tag_ids", String.valueOf(hufuTagId));  //  4 护肤前  7 护肤后
                LogUtil.i("pba","productId = "+productId+"   cosmeticsId == "+cosmeticsId);
                params.put("zp_id", productId);
                params.put("cosmetic_id", cosmeticsId);
                params.put("temperature", String.valueOf(mTemValue));
                params.put("generation", "2");
                return params;
            }
        };
        queue.add(request);
    }

    // 上传数据之后处理
    private void saveSuccess() {
        if (isHuFuBefore) {  //护肤状态为护肤前,更换为护肤后状态 - 保存护肤前的数据
            hufuTagId = 7;
            isHuFuBefore = false;
            hufuTitle.setText(res.getString(R.string.hufu_after));
            hufuCheck.setBackgroundResource(R.drawable.btn_after);
            // Written as "moisture,temperature", e.g. "40.3,31.5", which initView and
            // setChangeValueShow split on the comma.
            String beforeValue = showTestValue + "," + mTemValue;
            UIApplication.mSkinTwoReviewBeforeValue = beforeValue;
            beforeMos.setText(showTestValue + "%");
            beforeTem.setText(mTemValue + "℃");
            mSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
        } else {  // 护肤状态为护肤后 - 保存护肤后的数据
            afterMos.setText(showTestValue + "%");
            afterTem.setText(mTemValue + "℃");
            // Must run before the stored before value is cleared below, because it reads that
            // value.
            setChangeValueShow();
            isFinish = true;
            mSkinHintTv.setText(res.getString(R.string.test_finish_tips_two));
            UIApplication.mSkinTwoReviewBeforeValue = null;
            EventBus.getDefault().post(new SkinReviewSucess());
        }
        // Both branches reset the reading and grey the buttons so the next measurement starts from
        // zero.
        showTestValue = 0;
        testNum = 0;
        isTestFinish = false;
        mMoistureTv.setText("0%");
        saveBut.setTextColor(0xFFE2E2E2);
        resetBut.setTextColor(0xFFE2E2E2);
    }

    /**
     * Shows after minus before with an explicit sign: the magnitude is computed as a non-negative
     * difference and the sign is chosen by comparison. For example, before 40.3 and after 45.5
     * give "+" followed by saveOneNumber of 5.2. Equal values get "+", and a missing stored value
     * counts as 0.
     */
    private void setChangeValueShow(){
        double beforeMos = 0.0;
        double beforeTem = 0.0;
        String beforeString = UIApplication.mSkinTwoReviewBeforeValue;
        if (!TextUtils.isEmpty(beforeString)){
            String[] va = beforeString.split(",");
            beforeMos = Utility.stringToDouble(va[0]);
            beforeTem = Utility.stringToDouble(va[1]);
        }
        double changeMosVa;
        if (beforeMos > showTestValue){
            changeMosVa = beforeMos - showTestValue;
            changeMos.setText("-" + SkinBluetoothUtil.saveOneNumber(changeMosVa) + "%");
        }else{
            changeMosVa = showTestValue - beforeMos;
            changeMos.setText("+" + SkinBluetoothUtil.saveOneNumber(changeMosVa) + "%");
        }

        double changeTemVa;
        if (beforeTem > mTemValue){
            changeTemVa = beforeTem - mTemValue;
            changeTem.setText("-" + SkinBluetoothUtil.saveOneNumber(changeTemVa) + "ºC");
        }else{
            changeTemVa = mTemValue - beforeTem;
            changeTem.setText("+" + SkinBluetoothUtil.saveOneNumber(changeTemVa) + "ºC");
        }

    }

    // 重新测试
    private void reTest() {
        // Drops pending updateThread posts and progress messages so the count-up stops before the
        // values are reset.
        updateBarHandler.removeCallbacksAndMessages(null);
        showTestValue = 0;
        testNum = 0;
        isTestFinish = false;
        mMoistureTv.setText("0%");
        saveBut.setTextColor(0xFFE2E2E2);
        resetBut.setTextColor(0xFFE2E2E2);
        mSkinHintTv.setText(res.getString(R.string.ble_retest_tip));
    }

    //监听事件
    @Override
    public void onClick(View v) {
        // Only retest and save are handled; saving needs a finished test, a positive value and a
        // logged-in user.
        switch (v.getId()) {
            case R.id.skin_retest_btn:
                reTest();
                break;
            case R.id.skin_save_btn:
                if (isTestFinish) {
                    if (showTestValue > 0) {
                        if (isAlreadyLogined()) {
                            saveTestData();
                        }
                    } else {
                        ToastUtil.show(res.getString(R.string.data_error_retest));
                    }
                } else {
                    ToastUtil.show(res.getString(R.string.no_test_finish));
                }
                break;
        }
    }

    // ---------------------------------- 测量过程处理 ----------------------------------------------
    private class BleSuccessReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinish){
                if (intent.getAction().equals("com.jalsaria.cosmetic.ble.getdata_sucess")) {
                    // The value extra is a hex string: two status characters, then four for
                    // temperature, four for moisture and two more, read by testProcessForTwo and
                    // changeTestDataForTwo.
                    String value = intent.getExtras().getString("value");
                    testProcessForTwo(value);
                }else if (intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change")){
                    // With the default 1, or any value other than STATE_DISCONNECTED or STATE_CONNECTED,
                    // the hint changes to connecting. Those two leave the hint unchanged.
                    int status = intent.getIntExtra("status",1);
                    if (status != BluetoothProfile.STATE_CONNECTED && status != BluetoothProfile.STATE_DISCONNECTED){
                        mSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
                    }
                }else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                    // Any adapter state except STATE_ON, including the turning-on and turning-off
                    // transitions and the default 1, asks the user to enable Bluetooth.
                    int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1);
                    if (status ==  BluetoothAdapter.STATE_ON){
                        mSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
                    }else {
                        mSkinHintTv.setText(res.getString(R.string.open_ble));
                    }
                }
            }
        }
    }


    @SuppressLint("NewApi")
    Runnable startBleThread = new Runnable() {
        @Override
        public void run() {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null){
                    Message msg = updateBarHandler.obtainMessage();
                    if (mBluetoothAdapter.isEnabled()) { // 蓝牙可用
                        msg.arg1 =0;
                    } else {  // 蓝牙不可用
                        msg.arg1 =1;
                    }
                    // The message comes from updateBarHandler, but sendMessage sets its target to
                    // startBleHandler, so startBleHandler handles it.
                    startBleHandler.sendMessage(msg);
                }
            }
        }
    };

    Handler startBleHandler = new Handler()   {
        @Override
        public void handleMessage(Message msg) {
            if(msg.arg1==0){
                startBleService();
                mSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
            }else{
                mSkinHintTv.setText(res.getString(R.string.open_ble));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The first two hex characters are converted to a binary string; characters 3 and 4 give 00
     * for prepare, 01 for testing and 10 for finished, and other patterns are ignored. After
     * testFinish every status is ignored until saveSuccess or reTest clears isTestFinish.
     */
    private void testProcessForTwo(String value) {
        Log.i("jifu", "原始数据：" + value);
        // value must hold at least two characters, and twelve for a finished packet, or substring
        // throws.
        String symbolValue = value.substring(0, 2);
        String symbolValueHex = SkinDataUtils.hexToBinary(symbolValue);
        Log.i("test", "标志位二进制数 = " + symbolValueHex);
        String waterTestQingk = symbolValueHex.substring(3, 5);  //获取测试情况
        if (waterTestQingk.equals("00")) {  // 准备测试
            if (!isTestFinish) {
                stopWave();
                mSkinHintTv.setText(res.getString(R.string.prepare_test_tips));
            }
        } else if (waterTestQingk.equals("01")) { // 正在测试
            if (!isTestFinish) {
                startWave();
                mSkinHintTv.setText(res.getString(R.string.testing));
            }
        } else if (waterTestQingk.equals("10")) { //测试完成
            Log.i("test", "测试完成");
            if (!isTestFinish) {
                changeTestDataForTwo(value);
            }
        }
    }

    private void changeTestDataForTwo(String value) {
        String temperatureValue = value.substring(2, 6);
        mTemValue = SkinDataUtils.parseHexTenthsAsDouble(temperatureValue);
        String moistureValue = value.substring(6, 10);
        double moisture = SkinDataUtils.parseHexTenthsAsDouble(moistureValue);
        // Parsed only for logging.
        int ziwaixian = Integer.parseInt(value.substring(10, 12), 16);
        Log.i("test", "水分 " + moisture);
        Log.i("test", "紫外线 " + ziwaixian);
        // Only the first finished packet of a run, while showTestValue is still 0, may substitute
        // an out-of-range value and set the step delay; later packets just update the value.
        if (showTestValue == 0) {
            if (moisture > 99) {
                // Math.random() is below 1, so the index always falls within the pool, 0 to 9.
                int idx = (int) (Math.random() * mositureValues.length);
                moisture = mositureValues[idx];
            }
            if (moisture>1){
                // The cast truncates, e.g. 40.3 gives 1000 / 40 = 25 ms per step; values of 1 or
                // less keep the previous delay.
                sleepTime = 1000 / (int)moisture;
            }
        }
        // Posting before showTestValue is set works because the receiver and the handler share the
        // main thread, so the runnable runs only after this method returns.
        updateBarHandler.post(updateThread);
        // Locale.US forces a dot separator so Double.valueOf can parse the result, and ".0" keeps
        // one decimal, e.g. 40.26 becomes 40.3.
        DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
        showTestValue = Double.valueOf(df.format(moisture));
    }

    /**
     * One count-up step: while testNum is below the whole part of showTestValue, it advances by
     * one, sleeps sleepTime on the handler's main thread, then sends the new count. At the target
     * nothing is sent, so a reading below 1 sends nothing and never reaches testFinish.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            Message msg = updateBarHandler.obtainMessage();
            if (testNum < (int)showTestValue) {
                ++testNum;
                msg.arg1 = testNum;
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                updateBarHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Ends the run when the count reaches the whole moisture value or 80, and otherwise shows the
     * count and schedules the next step; e.g. 85.3 stops at 80, and testFinish then shows 85.3%.
     */
    Handler updateBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 >= (int)showTestValue) {   // 测量完成
                testFinish();
            }else if (msg.arg1 < 80){  // 测量进度小于80时，继续增长进度条
                mMoistureTv.setText(msg.arg1 + "%");
                updateBarHandler.post(updateThread);
            }else{  //测量进度 >= 80;测量完成
                testFinish();
            }
            super.handleMessage(msg);
        }
    };

}
