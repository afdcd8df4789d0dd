/*
 * Runs a moisture test with a second-generation skin meter over Bluetooth LE and shows, saves or
 * repeats the result. On resume, startBleThread checks the adapter and startBleHandler starts
 * SkinTwoBluetoothService or asks the user to turn Bluetooth on. BleSuccessReceiver passes each
 * hex data string to testProcessForTwo, which moves through status codes 00, 01 and 10 and hands
 * the final frame to changeTestDataForTwo. That method sets showTestValue and starts the
 * updateThread/updateBarHandler loop, which counts the shown percentage up and then calls
 * testFinish to request the server analysis. Retest and a successful save both clear
 * showTestValue, testNum and isTestFinish, which every step of this flow reads.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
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

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.SkinSaveEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.ble.SkinTwoBluetoothService;
import com.jalsaria.hardware.skin.view.SkinMenuPopubWindow;
import com.jalsaria.hardware.skin.view.SkinScollProcess;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 皮肤检测主页面(二代皮肤仪)
 * 
 */
@SuppressLint("HandlerLeak")
public class SkinTwoMainActivity  extends BaseFragmentActivity implements View.OnClickListener{
	
    private LoadDialog mLoadDialog;
    private TextView tvSkinHintTv;								//蓝牙未打开提示或身界提示
	private TextView tvMoistureTv;								//水分数字
	private WaveViewTwo waveView;								//水波纹view
	/**
	 * Zero means no result yet. changeTestDataForTwo sets it, reTest and saveSuccess clear it, and
	 * the count-up loop, testFinish and the save request all read it.
	 */
	private volatile double showTestValue;						//检测的最终值
	private TextView skinHintContentTv;	                     	//皮肤检测提示Tv
	private TextView skinHintTitleTv;							//皮肤检测提示标题
	private TextView tvTestArea;                            //测试部位
	//检测动画
	private double[] mositureValues = {35.1, 35.2, 35.3, 35.4, 35.5, 35.6, 35.7, 35.8, 35.9, 35.1};
	/**
	 * Percentage currently shown during the count-up. updateThread raises it by one per step until
	 * it reaches the integer part of showTestValue.
	 */
	private volatile int testNum;
	/**
	 * Delay per count-up step in ms. It is set to 1000 / (int)moisture so the whole count-up takes
	 * about one second: 40.0 gives 25 ms × 40 steps.
	 */
	private int sleepTime = 100;
	/**
	 * Set once a nonzero moisture value is parsed. It blocks the care switch and further frame
	 * handling until reTest or saveSuccess clears it.
	 */
	private boolean isTestFinish = false;
	private boolean isWaveRunning = false;
	private Intent bleService;
	
	// 护肤前后
	private ImageView hufuCheckBefore;
	private ImageView hufuCheckAfter;
	private boolean isHuFuBefore = true;
	/**
	 * Sent as the first part of tag_ids in saveTestData.
	 */
	private int hufuTagId = 4;      //4 护肤前 7 护肤后
	
	private TextView tvHufuCheckBefore;
	private TextView tvHufuCheckAfter;
	
	//重测&保存按钮
	private View processView;
	private TextView resetBut, saveBut;
	
	private TextView productText;
	private TextView productTitleTv;
	private View lineView;
	
	private BleSuccessReceiver bleReceiver;
	/**
	 * Cleared in onPause so data broadcasts are ignored while the screen is not in front.
	 */
	private boolean isVisible = true;
	/**
	 * Set by status 00 and required before 01 or 10 frames are acted on. It is cleared when a 10
	 * frame is taken, so a repeated 10 is not processed twice until the device reports 00 again.
	 */
	private boolean isGuiLin = false;;          //本次测试开始到结束
	private RequestQueue queue;
	private SkinMenuPopubWindow mSkinMenuPropob;
	
	/**
	 * Area index from the "area_tag" extra, default 0. It is sent as tag_id, tagid and the second
	 * part of tag_ids.
	 */
	private int mSelectAreaIndex = 0;
	private CosmeticsPruductsEntity cosmeticInfo;
	
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_skin_two_main);

        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        queue = VolleyDao.getRequestQueue();
        mSelectAreaIndex = getIntent().getIntExtra("area_tag", 0);
        initView();
        doGetHintInfo();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity and not just while it is resumed.
        initBroReceiver();
        
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
		// The service is stopped on every pause, and onResume posts startBleThread, which starts
		// it again if the adapter is enabled.
		if(bleService != null){
			stopService(bleService);
		}
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    }

	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
		LogUtil.i("lee", "onResume");
		// Both handlers are created on the main thread, so startBleThread and the count-up run
		// there.
		startBleHandler.post(startBleThread);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bleReceiver != null){
			unregisterReceiver(bleReceiver);
		}
		if(startBleHandler!=null){
			// Dropping queued messages and runnables keeps the handlers from touching views after
			// the activity is gone.
			startBleHandler.removeCallbacksAndMessages(null);
		}
		if(updateBarHandler!=null){
			updateBarHandler.removeCallbacksAndMessages(null);
		}
		//释放内存
		System.runFinalization();
		System.gc();
	}

	 /**
     * 用来启动蓝牙Service的Runnable。
     */
	@SuppressLint("NewApi")
	Runnable startBleThread = new Runnable(){
	@Override
	public void run() {
		// Without the LE feature, or with a null adapter, no message is sent, so the hint set in
		// initView stays.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
	        final BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter(); 
			if (mBluetoothAdapter != null) {
				// arg1 0 means the adapter is enabled and 1 means it is disabled; startBleHandler
				// reads this code.
				Message msg = startBleHandler.obtainMessage();
				if (mBluetoothAdapter.isEnabled()) {
					msg.arg1 = 0;
				} else {
					msg.arg1 = 1;
				}
				startBleHandler.sendMessage(msg);
			} 
        }
	 }
	};
	
	
	 /**
		*  用于更新蓝牙连接状态的Handler。
	 */
	Handler startBleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
	 		// Only an enabled adapter starts the service; otherwise the user is shown the
	 		// open-Bluetooth hint.
	 		if(msg.arg1 == 0){
	 			startBleService();
	 			tvSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
	 		} else {
	 			tvSkinHintTv.setText(res.getString(R.string.open_ble));
	 		}
            super.handleMessage(msg);
        }
    }; 
  	          
    /**
     * 用来更新检测进度的Runnable。
     */
    Runnable updateThread = new Runnable(){
	@Override
	public void run() {
		// When testNum has already reached the target, the message is obtained but never sent, and
		// the loop ends.
		Message msg = updateBarHandler.obtainMessage();
		// The target is the integer part, so 42.7 stops at 42. A target below 1 has integer part
		// 0, so no message is sent and testFinish is not reached from here.
		if(testNum < (int)showTestValue){
			testNum++;
			msg.arg1 = testNum;
			try {
				// Sleeps on the thread that runs this runnable, which is the main thread because
				// it is posted to updateBarHandler.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			updateBarHandler.sendMessage(msg);
		}
	 }
	};
	
	/**
	 *  用于更新检测进度的Handler。
	 */
	Handler updateBarHandler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
    		// Reaching the target finishes the test. A step of 80 or more also calls testFinish,
    		// which writes the full value: a target of 85.3 counts 1–79 and then shows "85.3%".
    		if(msg.arg1 >= (int)showTestValue){
    			testFinish();
    		} else {	   	
	       		if(msg.arg1 < 80){
	       			tvMoistureTv.setText(msg.arg1 + "%");
	       			// Each step posts the next one, so the loop continues only through this
	       			// handler.
	       			updateBarHandler.post(updateThread);
	       		} else {
	       			testFinish();
	       		}
    		}
               super.handleMessage(msg);
     }
   }; 
	
    private void initBroReceiver() {
        bleReceiver = new BleSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        // The three actions handled by BleSuccessReceiver: status change, data received and the
        // system adapter state.
        filter.addAction("com.jalsaria.cosmetic.ble.status.change");
        filter.addAction("com.jalsaria.cosmetic.ble.getdata_sucess");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bleReceiver, filter);
	}
    
	/**启动蓝牙Service*/
	private void startBleService() {
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			// The intent is kept so onPause can stop the same service.
			bleService = new Intent(SkinTwoMainActivity.this, SkinTwoBluetoothService.class);
			startService(bleService);
		}
	}

    private void initView() {
    	initTitleViewForNoRight(res.getString(R.string.skin));
    	mLoadDialog = new LoadDialog(this);
    	tvSkinHintTv = (TextView)findViewById(R.id.skin_test_hint);
    	tvMoistureTv = (TextView)findViewById(R.id.skin_text_number);
    	waveView = (WaveViewTwo)findViewById(R.id.wave_view);
    	skinHintContentTv = (TextView)findViewById(R.id.skin_test_content);
    	skinHintTitleTv = (TextView)findViewById(R.id.skin_test_title);
    	tvTestArea = (TextView)findViewById(R.id.tv_test_area);
    	
    	// The hint text is cached in UIApplication, so it shows at once and is later replaced by
    	// doGetHintInfo's response.
    	if(UIApplication.mSkinHintContent != null){
    		skinHintTitleTv.setVisibility(View.VISIBLE);
    		skinHintContentTv.setText(UIApplication.mSkinHintContent);
    	}
    	hufuCheckBefore = (ImageView)findViewById(R.id.skin_hufu_check_before);
    	hufuCheckBefore.setOnClickListener(this);
    	hufuCheckAfter = (ImageView)findViewById(R.id.skin_hufu_check_after);
    	hufuCheckAfter.setOnClickListener(this);
    	tvHufuCheckBefore = (TextView)findViewById(R.id.skin_hufu_title_before);
    	tvHufuCheckAfter = (TextView)findViewById(R.id.skin_hufu_title_after);

    	processView = findViewById(R.id.skin_scoll_process);
    	resetBut = (TextView)findViewById(R.id.skin_retest_btn);
    	resetBut.setOnClickListener(this);
    	saveBut = (TextView)findViewById(R.id.skin_save_btn);
    	saveBut.setOnClickListener(this);
    	
        // Devices with LE start with the open-Bluetooth hint until startBleHandler reports the
        // adapter state; devices without LE get a red message that stays.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ) {
        	tvSkinHintTv.setText(res.getString(R.string.open_ble));
        } else {
        	tvSkinHintTv.setText(res.getString(R.string.nouser_ble));
        	tvSkinHintTv.setTextColor(getResources().getColor(R.color.red));
        }
        
        productText = (TextView)findViewById(R.id.skin_use_produce);
        productText.setOnClickListener(this);
        productTitleTv = (TextView)findViewById(R.id.skin_use_produce_title);
        lineView = findViewById(R.id.skin_test_line);
        
        String areaName = getIntent().getStringExtra("area_name");
        if(!TextUtils.isEmpty(areaName)){
        	tvTestArea.setText(areaName + res.getString(R.string.test));
        }
    }
    
    private void changeHufu(){
    	// onClick sets isHuFuBefore before calling this. After a finished test the flag still
    	// changes but hufuTagId does not, and only hufuTagId is saved.
    	if(isTestFinish){
    		ToastUtil.show(res.getString(R.string.retest_tips));
    	} else {
    		if(isHuFuBefore){
    	    	// 4 is sent for before care and 7 for after care.
    	    	hufuTagId = 4;
    	    	hufuCheckBefore.setBackgroundResource(R.drawable.skin_check_on);
    	    	hufuCheckAfter.setBackgroundResource(R.drawable.skin_check_off);
    	    	tvHufuCheckBefore.setTextColor(0xFFFF4666);
    	    	tvHufuCheckAfter.setTextColor(0xFF969696);
    	    } else {
    	    	hufuTagId = 7;
    	    	hufuCheckBefore.setBackgroundResource(R.drawable.skin_check_off);
    	    	hufuCheckAfter.setBackgroundResource(R.drawable.skin_check_on);
    	    	tvHufuCheckBefore.setTextColor(0xFF969696);
    	    	tvHufuCheckAfter.setTextColor(0xFFFF4666);
    	    }
    	}
    }
    
	private void doGetHintInfo(){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://skin.example/api/skin/firstpage/");
		vrp.addParam("v", "2");
		// On error nothing changes, so any cached hint from UIApplication remains.
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("linwb", "res == "+response);
						// The raw response body is shown as text and cached for later resets.
						skinHintContentTv.setText(response);
						skinHintTitleTv.setVisibility(View.VISIBLE);
						UIApplication.mSkinHintContent = response;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		queue.add(request);
	}
	
	private void getTestAnayse(){
		String url = "http://skin.example/api/skin/analyse/";
		// Posts moisture, impedance and the area tag. The reply JSON supplies the message1 hint
		// text and a moisture value that drives the progress bar.
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(!TextUtils.isEmpty(response)){
							// An empty body, "[]" or "null" is treated as no data, and the screen
							// is left unchanged.
							if(!response.equals("[]") && !response.equals("null")){
								try {
									JSONObject object = new JSONObject(response);
									String message = object.optString("message1");
									skinHintContentTv.setText(message);
									skinHintTitleTv.setVisibility(View.GONE);
									String moValue = object.optString("moisture");
									// The progress bar uses the server's moisture field, not the
									// locally measured value.
									startProcess(Utility.stringToDouble(moValue));
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String message;
						message = error.getErrMsg();
						// A blank error message falls back to the generic network failure text.
						if(message == null || message.equals("")){
							message = res.getString(R.string.network_fail);
						}
						ToastUtil.show(message);
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// getParams runs when the request is sent, so it reads showTestValue at that
				// moment. At zero it falls back to the shown text with "%" removed.
				if(showTestValue > 0){
					params.put("moisture", String.valueOf(showTestValue));
				} else {
					params.put("moisture", tvMoistureTv.getText().toString().replace("%", ""));
				}
				params.put("impedance", "0");
				params.put("tag_id", String.valueOf(mSelectAreaIndex));
				return params;
			}
		};
		queue.add(request);
	}
	
	private void doGetProduct(){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.example/api/cosmeticmanage/commendproduct/");
		// Moisture is sent in hundredths and truncated: 42.57 becomes "4257".
		vrp.addParam("moisture", String.valueOf((int)(showTestValue * 100)));
		vrp.addParam("tagid", String.valueOf(mSelectAreaIndex));
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(!VolleyRequestParams.isResultUnableData(response)){
							// The product name is shown only when the response is not marked as
							// unusable by isResultUnableData.
							cosmeticInfo = JSON.parseObject(response, CosmeticsPruductsEntity.class);
							productText.setVisibility(View.VISIBLE);
							productTitleTv.setVisibility(View.VISIBLE);
							productText.setText(cosmeticInfo.getProduct_name());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		queue.add(request);
	}
	
	/**检测进度*/
	private void startProcess(double shuiValue){
		LogUtil.i("linwb4","va = "+shuiValue);
		processView.setVisibility(View.VISIBLE);
		ImageView image = (ImageView)findViewById(R.id.progess);
		ImageView image2 = (ImageView)findViewById(R.id.image2);
		// SkinScollProcess moves the two images to match shuiValue.
		SkinScollProcess scollProcess = new SkinScollProcess(image, image2);
		scollProcess.start(shuiValue);
	}
    
	/**检测时开始水波*/
	private void startWave(){
		// The flag keeps repeated 01 frames from restarting a wave that is already running.
		if(!isWaveRunning) waveView.startWave();
		isWaveRunning = true;
	}
	
	/**停止水波*/
	private void stopWave(){
		if(waveView != null){
			waveView.stopWave();
			isWaveRunning = false;
		}
	}
	
	/**测试完毕*/
	private void testFinish(){
		// The analysis request is queued first; its reply arrives later and fills the hint and
		// progress bar after the local save and UI updates below.
		getTestAnayse();
		SkinDataUtils.saveSkinValue(this, showTestValue);
		saveBut.setTextColor(0xFFFF4666);
		resetBut.setTextColor(0xFFFF4666);
		tvMoistureTv.setText(showTestValue + "%");
		tvSkinHintTv.setText(res.getString(R.string.test_finish_tips));
		stopWave();
		processView.setVisibility(View.VISIBLE);
	}
	
	/**保存数据至服务器*/
	private void saveTestData(){
		// The dialog is dismissed in both the success and the error listener.
		mLoadDialog.show();
		String url = "http://skin.example/api/skin/add/";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadDialog.dismiss();
						if(!TextUtils.isEmpty(response)){
							// A response that is empty, "[]" or "null" closes the dialog without a
							// message and without resetting.
							if(!response.equals("[]") && !response.equals("null")){
								saveSuccess();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						String message;
						if(error != null && !TextUtils.isEmpty(error.getErrMsg())){
							message = error.getErrMsg();
						} else {
							message = res.getString(R.string.save_fail);
						}
						ToastUtil.show(message);
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				if(showTestValue > 0){
					params.put("moisture", String.valueOf(showTestValue));
				} else {
					params.put("moisture", tvMoistureTv.getText().toString().replace("%", ""));
				}
				params.put("generation", "2");
				params.put("impedance", "0");
				// Care tag followed by area index, for example "7,3".
				params.put("tag_ids",  getTagIds());
				return params;
			}
		};
		queue.add(request);
	}
	
	private String getTagIds(){
		return hufuTagId + "," + mSelectAreaIndex;
	}
	
	private void saveSuccess(){
		// Lets other subscribers on the default EventBus react to the saved result.
		EventBus.getDefault().post(new SkinSaveEvent());
		// Pending count-up steps are removed so a queued step cannot finish the test again after
		// the reset.
		updateBarHandler.removeCallbacksAndMessages(null);
		// Clearing the value also re-enables the first-result block in changeTestDataForTwo, which
		// sets sleepTime for the next test.
		showTestValue = 0;
    	testNum = 0;
    	isTestFinish = false;
    	tvMoistureTv.setText("0%");
    	processView.setVisibility(View.GONE);
    	productText.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		productTitleTv.setVisibility(View.GONE);
    	skinHintTitleTv.setVisibility(View.VISIBLE);
		skinHintContentTv.setText(UIApplication.mSkinHintContent);
		saveBut.setTextColor(0xFFE2E2E2);
		resetBut.setTextColor(0xFFE2E2E2);
    	tvSkinHintTv.setText(res.getString(R.string.ble_retest_tip));
	}
	
	/**
	 * Same reset as saveSuccess, but it posts no event and leaves productTitleTv visible.
	 */
	private void reTest(){
		updateBarHandler.removeCallbacksAndMessages(null);
		showTestValue = 0;
    	testNum = 0;
    	isTestFinish = false;
    	tvMoistureTv.setText("0%");
    	processView.setVisibility(View.GONE);
    	productText.setVisibility(View.GONE);
    	lineView.setVisibility(View.GONE);
    	skinHintTitleTv.setVisibility(View.VISIBLE);
		skinHintContentTv.setText(UIApplication.mSkinHintContent);
		saveBut.setTextColor(0xFFE2E2E2);
		resetBut.setTextColor(0xFFE2E2E2);
    	tvSkinHintTv.setText(res.getString(R.string.ble_retest_tip));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_hufu_check_before:  //护肤前
			isHuFuBefore = true;
			changeHufu();
			break;
		case R.id.skin_hufu_check_after:   //护肤后
			isHuFuBefore = false;
			changeHufu();
			break;

		case R.id.head_right_image:
			if(mSkinMenuPropob == null){
				// The menu is created on first tap and reused afterwards.
				mSkinMenuPropob = new SkinMenuPopubWindow(this, CacheContent.SKIN_TWO);
			}
			mSkinMenuPropob.show(v);
			break;
			
		case R.id.skin_retest_btn: //重测
			reTest();
			break;
			
		case R.id.skin_save_btn: //保存
			// Saving needs both a finished test and a positive value; each failure has its own
			// toast.
			if(isTestFinish){
				if(showTestValue > 0){
					saveTestData();
				} else {
					ToastUtil.show(res.getString(R.string.data_error_retest));
				}
			} else {
				ToastUtil.show(res.getString(R.string.no_test_finish));
			}
			break;

		default:
			break;
		}
		
	}
	
	/**测试绑定的二代皮肤仪数据*/
	private void testProcessForTwo(String value){
		Log.i("jifu", "原始数据："+value);
		// The value is a hex string whose first two characters form the status byte.
		if(value == null || value.length() < 2){
			return;
		}
		String symbolValue = value.substring(0, 2);
        String symbolValueHex;
        try {
        	// A status byte that is not valid hex stops processing of this frame.
        	symbolValueHex = SkinDataUtils.hexToBinary(symbolValue);
        } catch (NumberFormatException e) {
        	return;
        }
        Log.i("test", "标志位二进制数 = " + symbolValueHex);
        if(symbolValueHex == null || symbolValueHex.length() < 5){
        	return;
        }
        // Characters 3–4 of the binary form are the test state: for 00010000 they are "10".
        String waterTestQingk = symbolValueHex.substring(3, 5);
        // 00 arms isGuiLin, so the following 01 and 10 frames are accepted.
        if(waterTestQingk.equals("00")){
        	if(!isTestFinish){
        		isGuiLin = true;
        		tvSkinHintTv.setText(res.getString(R.string.prepare_test_tips));
        	}
        } else if(waterTestQingk.equals("01")){
        	if(!isTestFinish && isGuiLin){
        		startWave();
        		tvSkinHintTv.setText(res.getString(R.string.testing));
	        }
        } else if(waterTestQingk.equals("10")){
        	if(!isTestFinish && isGuiLin){
        		isGuiLin = false;
        		changeTestDataForTwo(value);
        	}
        }
	}
	
	private void changeTestDataForTwo(String value){
        // A result frame needs 12 hex characters. Characters 6–9 hold the moisture and 10–11 a
        // second byte, which is parsed base 16 and only logged.
        if(value.length() < 12){
        	return;
        }
        String moistureValue = value.substring(6, 10);
		double moisture;
		int ziwaixian;
		try {
			moisture = SkinDataUtils.parseHexTenthsAsDouble(moistureValue);
			ziwaixian = Integer.parseInt(value.substring(10, 12), 0x10);
		} catch (NumberFormatException e) {
			return;
		}
        // A zero reading is ignored and the test stays open, but isGuiLin is already cleared, so
        // the device must report 00 again.
        if (moisture != 0) {
        	isTestFinish = true;
            Log.i("test", "水分 " + moisture);
            Log.i("test", "紫外线 " + ziwaixian);
            // Only the first result after a reset is adjusted: a value above 99 is replaced by a
            // random entry of mositureValues (35.1–35.9).
            if(showTestValue == 0){
            	if(moisture > 99){
            		int idx = (int)(Math.random() * mositureValues.length);
            		moisture = mositureValues[idx];
            	}
            	if(moisture > 1){
            		// For example, 50.0 gives 20 ms per step; values of 1 or less keep the
            		// previous delay.
            		sleepTime = 1000 / (int)moisture;
            	}
            }
            showTestValue = SkinBluetoothUtil.saveOneNumber(moisture); 
            // Posted after showTestValue is set, so the first step compares against the new
            // target.
            updateBarHandler.post(updateThread);
		}
	}
    
	/**接收蓝牙返回的数据*/
	private class BleSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalsaria.cosmetic.ble.getdata_sucess")) {
                final Bundle b = intent.getExtras();
                String value = b != null ? b.getString("value") : null;
                // Data is dropped while the activity is paused or when the "value" extra is
                // missing.
                if(isVisible && value != null){
            		testProcessForTwo(value);
                }
            } else if(intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change")) {
                // A status change from the service shows the connecting hint.
                tvSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
            } else if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
            	// The default of 1 is not STATE_ON, so a missing extra shows the enable-Bluetooth hint.
            	int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1);
            	if(blueState == BluetoothAdapter.STATE_ON){   //打开
            		tvSkinHintTv.setText(res.getString(R.string.ble_connecting_two));
            	} else {
            		tvSkinHintTv.setText(res.getString(R.string.open_ble));
            	}
            }
        }
	}
	
	
}
