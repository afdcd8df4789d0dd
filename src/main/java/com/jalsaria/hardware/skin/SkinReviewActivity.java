/*
 * Runs a before-and-after skin moisture review for one selected cosmetic product using a BLE
 * measuring device. onResume checks the Bluetooth adapter through startBleHandler and starts
 * SkinBluetoothService, whose broadcasts reach BleSuccessReceiver and are parsed by testProcess
 * into a moisture reading. An accepted reading starts a counter animation driven by updateThread
 * and updateBarHandler, which ends in testFinish. The user then saves: saveTestData posts the
 * result, and saveSuccess moves the screen from the before phase to the after phase. Between the
 * two saves the before value is kept in UIApplication.mSkinReviewBeforeMos, so a reopened screen
 * resumes in the after phase.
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
import com.jalsaria.hardware.skin.ble.SkinBluetoothService;
import com.jalsaria.hardware.skin.view.SkinMenuPopubWindow;
import com.jalsaria.hardware.skin.view.WaveViewTwo;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.SkinBluetoothUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SkinReviewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private BleSuccessReceiver bleReceiver;
    private TextView mSkinHintTv;
    private TextView mMoistureTv;
    private WaveViewTwo waveView;
    /**
     * Delay in milliseconds between counter steps. testProcess recomputes it from the reading so
     * the whole count takes about one second, e.g. 1000 / 35 = 28 ms for a reading of 35.4.
     */
    private int sleepTime = 100;
    private TextView  productTv, beforeMos,afterMos, changeMos;
    private TextView resetBut, saveBut;
    private RequestQueue queue;
    private ImageView hufuCheck;
    private TextView hufuTitle;
    private String productId,cosmeticsId;
    private LoadDialog mLoadDialog;
    private String productName;

    /**
     * Set by testFinish. The save button only acts while it is true, and while it is true kailu
     * "1" packets do not replace the result hint.
     */
    private boolean isTestFinish = false;

    // 模拟数据，随机取
    private double[] mositureValues = {35.1, 35.2, 35.3, 35.4, 35.5, 35.6, 35.7, 35.8, 35.9, 35.1};
    /**
     * Paired by index with mositureValues: testProcess picks one random index and reads both
     * arrays with it when the reading is above 99.
     */
    private int[] imedanceArray = {242, 242, 243, 244, 245, 246, 247, 248, 249, 250};

    private boolean isWaveRunning = false;
    private boolean isHuFuBefore = true;


    /**
     * Sent as tag_ids: 4 while measuring before the product, 7 after it.
     */
    private int hufuTagId = 4;
    /**
     * Becomes true after the after-phase save, and from then on BleSuccessReceiver ignores every
     * broadcast.
     */
    private boolean isFinish =false;
    Intent bleService;
    /**
     * Posted from onResume onto startBleHandler. It does nothing when the device lacks BLE or has
     * no adapter; otherwise it reports arg1 0 for an enabled adapter and 1 for a disabled one.
     */
    @SuppressLint("NewApi")
	Runnable startBleThread = new Runnable() {

        @Override
        public void run() {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null) {
                    Message msg = updateBarHandler.obtainMessage();
                    if (mBluetoothAdapter.isEnabled()) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    // The message is obtained from updateBarHandler, but sending it through
                    // startBleHandler delivers it to startBleHandler.handleMessage.
                    startBleHandler.sendMessage(msg);

                }
            }

        }
    };

    /**
     * Latest in-range moisture from testing. It is copied into showTestValue only when a counter
     * run starts.
     */
    private double mTestValue;
    private int impedanceValue;

    Handler startBleHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.arg1) {
                case 0:
                    // The service is started only once the adapter is on. onStop stops it, and the
                    // next onResume starts it again through this path.
                    startBleService();
                    mSkinHintTv.setText(res.getString(R.string.open_shebei));
                    break;
                case 1:
                    mSkinHintTv.setText(res.getString(R.string.open_ble));
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * One counter step: it raises testNum by one, sleeps sleepTime on the handler's thread and
     * sends the new count to updateBarHandler, which posts this runnable again. Once testNum
     * reaches the integer part of showTestValue, it sends nothing.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            // sendMessage( )方法是将message发送到对立的消息队列;
            // 而post( Runnable )同样是插入消息队列的，
            // 由于最后运行的还是线程本身所以runnable中的run方法内可以作UI更新的操作，
            // 可最终该方法还是执行在本线程中。
            Message msg = updateBarHandler.obtainMessage();
            if (testNum < (int) showTestValue) {
                testNum++;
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
     * Read by updateThread, updateBarHandler, testFinish and saveTestData. Zero means no reading
     * has been accepted since the last reset.
     */
    private volatile double showTestValue;
    private volatile int testNum;

    Handler updateBarHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Example: for 35.4 the count runs from 1 to 35, and the message carrying 35 ends the
            // test; testFinish then shows the full 35.4%.
            if (msg.arg1 >= (int) showTestValue) {
                testFinish();
            } else if (msg.arg1 < 80) {
                mMoistureTv.setText(msg.arg1 + "%");
                updateBarHandler.post(updateThread);

            } else {
                testFinish();
            }

            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Impedance captured together with showTestValue and sent on save.
     */
    private int mImpedanceValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_two_review);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        queue = VolleyDao.getRequestQueue();
        initView();
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the screen.
        initBroReceiver();
    }



    @Override
    protected void onStop() {
        super.onStop();
        if (bleService != null) {
            stopService(bleService);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the adapter each time the screen returns, because onStop stopped the service.
        startBleHandler.post(startBleThread);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleReceiver!=null) {
            unregisterReceiver(bleReceiver);
        }
        if (startBleHandler != null){
            startBleHandler.removeCallbacks(startBleThread);
        }
        if (updateBarHandler != null) {
            updateBarHandler.removeCallbacks(updateThread);
        }
        System.runFinalization();
        System.gc();

    }

    /**
     * Listens for the two actions the BLE service broadcasts: connection status changes and
     * received data.
     */
    private void initBroReceiver() {
        bleReceiver = new BleSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalsaria.cosmetic.ble.status.change");
        filter.addAction("com.jalsaria.cosmetic.ble.getdata_sucess");
        registerReceiver(bleReceiver, filter);

    }



    private void startBleService() {
        LogUtil.i("devlog", "startBleService");
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bleService = new Intent(this, SkinBluetoothService.class);
            startService(bleService);
        }
    }

    /**
     * Binds views and restores state. The first product from UIApplication.getmSkinSelectGoods
     * supplies productId, cosmeticsId and the shown name; they stay null when the list is empty. A
     * non-empty stored before value puts the screen straight into the after phase with tag 7.
     */
    private void initView() {
        initTitleViewForNoRight(res.getString(R.string.review_test));
        mLoadDialog = new LoadDialog(this);
        mSkinHintTv = (TextView) findViewById(R.id.skin_test_hint);
        mMoistureTv = (TextView) findViewById(R.id.skin_text_number);
        waveView = (WaveViewTwo) findViewById(R.id.wave_view);
        waveView.setmSolidRadio(4);
        waveView.setWareLeft(13);
        waveView.setWareRight(12);
        productTv = (TextView) findViewById(R.id.review_product);
        beforeMos = (TextView) findViewById(R.id.skin_bofore_mos);
        afterMos = (TextView) findViewById(R.id.skin_after_mos);
        changeMos = (TextView) findViewById(R.id.skin_change_mos);
        hufuCheck = (ImageView) findViewById(R.id.skin_hufu_check);
        hufuTitle = (TextView) findViewById(R.id.skin_hufu_title);
        hufuCheck.setOnClickListener(this);
        hufuTitle.setOnClickListener(this);
        resetBut = (TextView) findViewById(R.id.skin_retest_btn);
        resetBut.setOnClickListener(this);
        saveBut = (TextView) findViewById(R.id.skin_save_btn);
        saveBut.setOnClickListener(this);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mSkinHintTv.setText(res.getString(R.string.open_ble));
        } else {
            mSkinHintTv.setText(res.getString(R.string.notuse_ble));
            mSkinHintTv.setTextColor(getResources().getColor(R.color.red));
        }
        List<CosmeticsPruductsEntity> goodList = UIApplication.getmSkinSelectGoods();
        if(goodList.size()>0){
            this.productId = goodList.get(0).getProduct_id();
            this.cosmeticsId = goodList.get(0).getCosmetic_id();
            LogUtil.i("devlog", "productId = " + productId);
            productName=goodList.get(0).getProduct_name();
            productTv.setText(productName);
        }
        String beforeValue = UIApplication.mSkinReviewBeforeMos;
        if (!TextUtils.isEmpty(beforeValue)) {
            hufuTagId = 7;
            isHuFuBefore = false;
            hufuTitle.setText(res.getString(R.string.hufu_after));
            hufuCheck.setBackgroundResource(R.drawable.btn_after);
            if (!TextUtils.isEmpty(beforeValue)) {
                // The stored value has the form "moisture,0" as written by saveSuccess, so the
                // first field is the before moisture.
                String[] va = beforeValue.split(",");
                beforeMos.setText(va[0] + "%");
            }
        }
    }

    private void startWave() {
        // The flag keeps repeated testing packets from restarting the wave animation.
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
     * Shows the exact reading rather than the integer count, and colours the save and retest
     * buttons as active.
     */
    private void testFinish() {
        isTestFinish = true;
        saveBut.setTextColor(0xffff4666);
        resetBut.setTextColor(0xffff4666);
        mMoistureTv.setText(showTestValue + "%");
        mSkinHintTv.setText(res.getString(R.string.test_finish_tips));
        stopWave();
    }

    /**
     * Posts the reading. Only a response that is non-empty and not "[]" or "null" counts as saved;
     * any other successful response just closes the dialog.
     */
    private void saveTestData() {
        mLoadDialog.show();
        String url = "https://skin-api.example/api/skin/add/";
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadDialog.dismiss();
                if (!TextUtils.isEmpty(response) && !response.equals("[]")
                        && !response.equals("null")) {
                    saveSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                String message;
                if (error != null
                        && !TextUtils.isEmpty(error.getErrMsg())) {
                    message = error.getErrMsg();
                } else {
                    message = res.getString(R.string.save_fail);
                }
                ToastUtil.show(message);
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Falls back to the shown text without its percent sign when no reading is held.
                if (showTestValue > 0) {
                    params.put("moisture", String.valueOf(showTestValue));
                } else {
                    params.put("moisture", mMoistureTv.getText().toString().replace("%", ""));
                }
                params.put("impedance", String.valueOf(mImpedanceValue));
                params.put("tag_ids", String.valueOf(hufuTagId));
                LogUtil.i("pba","productId = "+productId);
                // zp_id and cosmetic_id come from the first selected product read in initView.
                params.put("zp_id", productId);
                params.put("cosmetic_id", cosmeticsId);
                params.put("generation", "1");
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * A before-phase save stores the reading as "value,0" for the after phase. An after-phase save
     * shows the change, clears the stored value and posts SkinReviewSucess on EventBus. Both paths
     * end by clearing the reading so a new measurement can start.
     */
    private void saveSuccess() {
        if (isHuFuBefore) {
            hufuTagId = 7;
            isHuFuBefore = false;
            hufuTitle.setText(res.getString(R.string.hufu_after));
            hufuCheck.setBackgroundResource(R.drawable.btn_after);
            String beforeValue = showTestValue + ",0";
            UIApplication.mSkinReviewBeforeMos = beforeValue;
            beforeMos.setText(showTestValue + "%");
            mSkinHintTv.setText(res.getString(R.string.ble_connecting_two));

        } else {
            afterMos.setText(showTestValue + "%");
            // Must run before mSkinReviewBeforeMos is cleared below, because it reads the before
            // value from there.
            setChangeValueShow();
            isFinish = true;
            mSkinHintTv.setText(res.getString(R.string.test_finish_tips_two));
            UIApplication.mSkinReviewBeforeMos = null;

            EventBus.getDefault().post(new SkinReviewSucess());

        }
        showTestValue = 0;
        testNum = 0;
        mTestValue = 0;
        isTestFinish = false;
        mMoistureTv.setText("0%");
        saveBut.setTextColor(0xffe2e2e2);
        resetBut.setTextColor(0xffe2e2e2);
    }

    /**
     * Subtracts the smaller value from the larger and adds the sign. Example: before 35.4 and
     * after 40.1 give 40.1 - 35.4, passed through saveOneNumber with a plus sign. An empty stored
     * value counts as 0, and equal values get a plus sign.
     */
    private void setChangeValueShow() {
        double beforeMos = 0;
        String beforeString = UIApplication.mSkinReviewBeforeMos;
        if (!TextUtils.isEmpty(beforeString)) {
            beforeMos = Utility.stringToDouble((beforeString.split(",")[0]));
        }
        double changeMosVa;
        if (beforeMos > showTestValue) {
            changeMosVa = beforeMos - showTestValue;
            changeMos.setText("-" + SkinBluetoothUtil.saveOneNumber(changeMosVa) + "%");
        } else {
            changeMosVa = showTestValue - beforeMos;
            changeMos.setText("+" + SkinBluetoothUtil.saveOneNumber(changeMosVa) + "%");
        }

    }

    private void reTest() {
        // Drops pending counter steps and messages, so a count in progress stops before the
        // reading is cleared.
        updateBarHandler.removeCallbacksAndMessages(null);
        showTestValue = 0;
        testNum = 0;
        mTestValue = 0;
        isTestFinish = false;

        mMoistureTv.setText("0%");
        saveBut.setTextColor(0xffe2e2e2);
        resetBut.setTextColor(0xffe2e2e2);
        mSkinHintTv.setText(res.getString(R.string.saohou));
    }

    /**
     * Converts the raw value with getMoistureValue and saveOneNumber and keeps it only when it is
     * strictly between 0 and 100. The raw value, truncated to int, is kept as impedance.
     */
    private void testing(double value, String getData) {
        if (SkinBluetoothUtil.saveOneNumber(SkinBluetoothUtil.getMoistureValue(value)) > 0 && SkinBluetoothUtil.saveOneNumber(SkinBluetoothUtil.getMoistureValue(value)) < 100) {
            mTestValue = SkinBluetoothUtil.saveOneNumber(SkinBluetoothUtil.getMoistureValue(value));
            impedanceValue = (int) value;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right_image:
                SkinMenuPopubWindow popubWindow = new SkinMenuPopubWindow(this, 1);
                popubWindow.show(v);
                break;
            case R.id.skin_retest_btn:
                reTest();
                break;
            case R.id.skin_save_btn:
                // Saving needs a finished test with a positive reading, and also isAlreadyLogined
                // returning true.
                if (isTestFinish) {
                    if (showTestValue > 0) {
                        if (isAlreadyLogined()){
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
/**
 * Parses one BLE packet. Three single characters are taken from the end of the getJiaoyanDate
 * string: the last is dianliang, the second to last is kailu and the fifth from last is getData.
 * Each stays empty when the string is too short for it.
 */
private void testProcess(String value){
	  Log.i("jifu", "原始数据：" + value);
      double getValue = SkinBluetoothUtil.getBleData(value);
      String jiaoyan = SkinBluetoothUtil.getJiaoyanDate(value);
      String kailu = "", getData = "", dianliang = "";
      if (jiaoyan.length() > 1) {
          kailu = jiaoyan.substring(jiaoyan.length() - 2, jiaoyan.length() - 1);
      }
      if (jiaoyan.length() > 5) {
          getData = jiaoyan.substring(jiaoyan.length() - 5, jiaoyan.length() - 4);
      }
      if (jiaoyan.length() > 0) {
          dianliang = jiaoyan.substring(jiaoyan.length() - 1);
      }

      // A last character of "1" shows the light_low hint. The kailu checks below may then
      // overwrite it in the same call.
      if (dianliang.equals("1")) {
          mSkinHintTv.setText(res.getString(R.string.light_low));
      }

      // kailu "1" stops the wave and shows the preparation hint unless a result is already on
      // screen. Only kailu "0" can lead to a reading.
      if (kailu.equals("1")) {
          if (!isTestFinish){
              stopWave();
              mSkinHintTv.setText(res.getString(R.string.prepare_test_tips));
          }
      } else if (kailu.equals("0")) {

          if (getData.equals("0")) {
              if (mTestValue > 0) {

                  // A counter run starts only once per measurement, because showTestValue stays
                  // nonzero until reTest or saveSuccess clears it.
                  if (showTestValue == 0) {
                      // Readings above 99 are replaced by a random sample pair. idx ranges over 0
                      // to 9 for the ten-element arrays.
                      if (mTestValue > 99) {
                          int idx = (int) (Math.random() * (mositureValues.length));
                          mTestValue = mositureValues[idx];
                          impedanceValue = imedanceArray[idx];
                      }
                      if (mTestValue > 1) {
                          sleepTime = 1000 / (int) mTestValue;
                      }
                      // post only queues updateThread, so showTestValue is set below before the
                      // first step runs on this same thread.
                      updateBarHandler.post(updateThread);
                      showTestValue = mTestValue;
                      mImpedanceValue = impedanceValue;
                  }

              } else {
                  // While no reading is held yet, the wave animation and the testing hint show
                  // progress.
                  if (!isTestFinish){
                      startWave();
                      mSkinHintTv.setText(res.getString(R.string.testing));
                  }
              }

          }
          // Runs after the checks above, so a reading taken from this packet starts the counter
          // only on a later packet with getData "0".
          testing(getValue, getData);
      }
}
    private class BleSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After the final save every broadcast is ignored, so the results stay on screen.
            if (!isFinish){
            if (intent.getAction().equals("com.jalsaria.cosmetic.ble.getdata_sucess")) {
                String value = intent.getExtras().getString("value");
                testProcess(value);
            } else if (intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change")) {
                // A missing status extra defaults to 1, BluetoothProfile.STATE_CONNECTING, and so
                // falls through to the connecting hint.
                int status = intent.getIntExtra("status", 1);
                if (status == BluetoothProfile.STATE_CONNECTED) {
                    mSkinHintTv.setText(res.getString(R.string.ble_connect_sucess));
                } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
                    mSkinHintTv.setText(res.getString(R.string.open_shebei));
                } else {
                    mSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
                }
            }
        }
        }

    }

}
