/*
 * Binds a spray device in two taps of a single button. The first tap starts a scan loop that
 * restarts the scan every 3 s and starts a 20 s failure timer. onLeDeviceScanned filters results
 * by name and BindDeviceHelper.isUnbound, then records the address, shows success and stops the
 * loop. The second tap saves the device and opens the spray main screen if an address was found,
 * or just closes otherwise, and turning Bluetooth on also starts the loop.
 */
package com.jalsaria.hardware.ble.bind;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.view.com.customview.loading.AVLoadingIndicatorView;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.spray.SprayMainActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class BindSprayActivity extends BaseBindActivity implements View.OnClickListener
{
	
	private Button nextButton;
	
	private ImageView bindImage;
	private TextView tipsText;

	private AVLoadingIndicatorView loadingView;
	
	/**
	 * Starts at 0 and is raised after onNextClicked runs, so the first tap runs case 0 and the
	 * second runs case 1; later taps match no case.
	 */
	private int step = 0;
	
	
	/**
	 * Drives the scan loop, so removeCallbacksAndMessages(null) ends it; the failure timer uses
	 * its own Handler and is not cancelled here.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_spary);

		ViewGroup rootView = (ViewGroup) findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(rootView, this);
		initViews();
		registerStateReceiver();

	}

	private void initViews()
	{
		bindImage = (ImageView) findViewById(R.id.spray_image);
		loadingView = (AVLoadingIndicatorView) findViewById(R.id.spray_bind_load);
		tipsText = (TextView) findViewById(R.id.skin_tips);
		tipsText.setText(res.getString(R.string.ble_bind_spray_tips));
		
		nextButton = (Button) findViewById(R.id.skin_next_btn);
		nextButton.setOnClickListener(this);
	}

	private void registerStateReceiver()
	{
		// 设置广播信息过滤
		intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		// 注册广播接收器
		registerReceiver(stateReceiver, intentFilter);
	}
	
	/** 广播接收器 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
			{

				// The state is read from the adapter itself rather than from the intent's extras.
				switch (bluetoothAdapter.getState())
				{
					case BluetoothAdapter.STATE_OFF:

						break;
					case BluetoothAdapter.STATE_ON:
						startScanLoop();
						break;
					default:
						Log.w("BaseBalanceTwoActivity", "Action STATE CHANGED not processed ");
						break;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onLeDeviceScanned(final BluetoothDevice device, byte[] scanRecord)
	{
		if (device != null && device.getName() != null
				&& device.getName().equals("") ) {

			Log.i("","nameaa = " + device.getName());

			// Only devices whose advertisement BindDeviceHelper reports as unbound are accepted.
			if (BindDeviceHelper.isUnbound(scanRecord)) {

				deviceAddress = device.getAddress();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showBindSuccess();
					}
				});

				scanLeDevice(false);

				// Clears the pending loop post so the scan is not restarted after a match.
				handler.removeCallbacksAndMessages(null);
			}
		}
	}
	
	private void startScanLoop()
	{
		// Each run stops and restarts the scan, then reposts itself 3000 ms later, giving scans at
		// 1 s, 4 s, 7 s and so on until the handler is cleared.
		Runnable scan = new Runnable()
		{
			@Override
			public void run()
			{
				scanLeDevice(false);
				scanLeDevice(true);
				handler.postDelayed(this, 3000);
			}
		};

		// 1秒后开始扫描设备
		handler.postDelayed(scan, 1000);
	}
	

	/**
	 * 显示连接成功的提示
	 */
	private void showBindSuccess()
	{
		//Set succeed icon
		bindImage.setImageResource(R.drawable.blance_bind_sucess);
		bindImage.setVisibility(View.VISIBLE);
		tipsText.setText(res.getString(R.string.bind_sucess));
		nextButton.setClickable(true);
		loadingView.setVisibility(View.GONE);
		
		nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
	}
	
	private void scheduleFailTimeout(){
		// After 20000 ms the failure view appears only if no address was recorded; the button
		// becomes "sure", and the next tap runs case 1, which finds no address and closes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(deviceAddress)){
					tipsText.setText(res.getString(R.string.spray_bind_fail_tips));
					bindImage.setVisibility(View.VISIBLE);
					bindImage.setImageResource(R.drawable.icon_bind_fail);
					
					loadingView.setVisibility(View.GONE);
					nextButton.setClickable(true);
					nextButton.setText(res.getString(R.string.sure));
					nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
				}
			}
		}, 20000);
	}

	/**
	 * 绑定成功信息
	 */
	private void completeBind(){
		// Saved as device type 4 under the spray name string with the address found during
		// scanning.
		DeviceStore.addDevice(res, this, 4, res.getString(R.string.mushu_spray), deviceAddress);
		BindBleEvent event = new BindBleEvent();
		de.greenrobot.event.EventBus.getDefault().post(event);
		finish();
	}
	
	/**
	 * 切换步骤
	 */
	private void onNextClicked()
	{
		switch (step)
		{			
			case 0:
				startScanLoop();
				bindImage.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				tipsText.setText(res.getString(R.string.binding));
				nextButton.setClickable(false);
				nextButton.setBackgroundResource(R.drawable.cancle_btn);
				nextButton.setText(res.getString(R.string.start_test));
			
				scheduleFailTimeout();
				break;
			case 1:
				// Both branches finish this screen; the spray main screen opens only when an
				// address was found.
				if (!TextUtils.isEmpty(deviceAddress)) {
					completeBind();
					ActivityLauncher.startActivity(this, SprayMainActivity.class);
				}
				finish();
				break;
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.skin_next_btn:
				onNextClicked();
				step++;
				break;
		}
	}
}
