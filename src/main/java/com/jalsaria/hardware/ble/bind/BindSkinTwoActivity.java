/*
 * Runs a numbered pairing flow for a Bluetooth LE device advertising the name SKINII. The next and
 * yes buttons raise step, then showStep updates the views and onStepAction performs the step's
 * work. Step 2 starts a scan, and the scan callback connects to the matching device.
 * GattConnectionManager reports discovered services through gattCallback, which stores a
 * characteristic and calls showConnected, while a 60 s timer shows failure if connected is still
 * false. Step 5 saves the device under the typed name and opens the main screen, and a status
 * broadcast stops scanning on connect and restarts it on disconnect.
 */
package com.jalsaria.hardware.ble.bind;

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
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.ble.GattConnectionManager;
import com.library.view.com.customview.loading.AVLoadingIndicatorView;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.List;

@SuppressLint("NewApi")
public class BindSkinTwoActivity extends BaseFragmentActivity implements View.OnClickListener
{
	
	private TextView tipsText;
	private ImageView stepImage, bindImage;
	private LinearLayout imageLayout, inputView;
	private Button nextButton;
	private LinearLayout yesOrNoView;
	private AVLoadingIndicatorView loadingView;
	private TextView inputText;
	
	/**
	 * Wizard position, starting at 1; next and yes add one, no resets it to 1, and values 2 to 5
	 * select an action in onStepAction.
	 */
	private int step = 1;
	/**
	 * Set by the scan callback when SKINII is seen and saved by finishBind; stays null until a
	 * device matches.
	 */
	private String deviceAddress;
	private GattConnectionManager bleHelper;
	private BluetoothAdapter bluetoothAdapter;
	private Handler stopScanHandler, scanHandler;
	private StatusReceiver statusReceiver;
	/**
	 * Chosen in onServicesDiscovered; stopIndicating and stopNotifying return early while it is
	 * null.
	 */
	private BluetoothGattCharacteristic characteristic;
	
	/**
	 * Set only by showConnected and read by the bind timeout and by step 3, which closes the
	 * screen when it is false.
	 */
	private boolean connected = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_skin_two);
		
		ViewGroup rootView = (ViewGroup) findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(rootView, this);
		
		initViews();
		registerStatusReceiver();
	}
	
	private void initViews()
	{
		// 初始化布局
		tipsText = (TextView) findViewById(R.id.skin_tips);
		nextButton = (Button) findViewById(R.id.skin_next_btn);
		nextButton.setOnClickListener(this);
		
		yesOrNoView = (LinearLayout) findViewById(R.id.skin_yesorno_view);
		findViewById(R.id.skin_change_no).setOnClickListener(this);
		findViewById(R.id.skin_change_yes).setOnClickListener(this);
		
		stepImage = (ImageView) findViewById(R.id.skin_image);
		inputView = (LinearLayout) findViewById(R.id.skin_input);
		inputText = (TextView) findViewById(R.id.skin_input_et);
		
		imageLayout = (LinearLayout) findViewById(R.id.skin_image_view);
		
		bindImage = (ImageView) findViewById(R.id.bind_skin_imageview);
		loadingView = (AVLoadingIndicatorView) findViewById(R.id.skin_bind_load);
		
		stopScanHandler = new Handler();
		scanHandler = new Handler();
		
		// Only BLE-capable phones get an adapter and connection manager; otherwise a tip is shown
		// and both fields stay null.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			initBluetooth();
		}
		else
		{
			tipsText.setText(res.getString(R.string.nouser_ble));
		}
	}
	
	private void registerStatusReceiver()
	{
		statusReceiver = new StatusReceiver();
		IntentFilter filter = new IntentFilter();
		// Must match the action string that StatusReceiver checks before reading the status extra.
		filter.addAction("com.jalsaria.cosmetic.ble.status.change");
		registerReceiver(statusReceiver, filter);
	}
	
	/**
	 * 初始化蓝牙
	 */
	@SuppressLint({"InlinedApi", "NewApi"})
	private void initBluetooth()
	{
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager.getAdapter();
		if (bluetoothAdapter != null)
		{
			// Turns the radio on so the scan started at step 2 can run.
			bluetoothAdapter.enable();
			bleHelper = new GattConnectionManager(this);
			if (!bleHelper.initialize())
			{
				Toast.makeText(this, res.getString(R.string.ble_init_fail), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The services listener is attached only after initialize succeeds, so a failed
				// start never delivers services here.
				bleHelper.setServicesListener(gattCallback);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bleHelper != null)
		{
			// Scanning is stopped before the GATT link is disconnected and closed.
			setScanning(false);
			bleHelper.disconnect();
			bleHelper.close();
		}
		if (statusReceiver != null)
		{
			unregisterReceiver(statusReceiver);
		}
	}
	
	/**
	 * 扫描蓝牙
	 */
	@SuppressLint("NewApi")
	private void setScanning(boolean start)
	{
		if (start)
		{
			// Stops the scan after 100000 ms (100 s) if no SKINII device has stopped it sooner;
			// this runnable is not removed when scanning stops early.
			stopScanHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					bluetoothAdapter.stopLeScan(leScanCallback);
				}
			}, 100000L);
			bluetoothAdapter.startLeScan(leScanCallback);
		}
		else
		{
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}
	
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
		{
			// Handles each result on scanHandler's thread, which is the main thread because the
			// handler was created in initViews during onCreate.
			scanHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.i("", "nameaa = " + device.getName() + "uuid = " + device.getUuids());
					if (device != null && device.getName() != null && device.getName().equals("SKINII"))
					{
						// Connecting is posted 500 ms later, after the scan has already been
						// stopped a few lines below.
						scanHandler.postDelayed(new Runnable()
						{
							
							@Override
							public void run()
							{
								bleHelper.connect(device.getAddress());
							}
						}, 500);
						
						deviceAddress = device.getAddress();
						setScanning(false);
					}
					
				}
			});
		}
	};
	
	private GattConnectionManager.ServicesListener gattCallback = new GattConnectionManager.ServicesListener()
	{
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt)
		{
			// The gatt argument is ignored; the service list is read back from bleHelper.
			BindSkinTwoActivity.this.onServicesDiscovered(bleHelper.getServices());
		}
	};
	
	/**
	 * 发现服务
	 */
	@SuppressLint("NewApi")
	private void onServicesDiscovered(List<BluetoothGattService> services)
	{
		// A null list leaves connected false, so the 60 s timer later shows the failure screen.
		if (services == null)
		{
			return;
		}
		for (BluetoothGattService service : services)
		{
			List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
			if (service.getUuid().toString().startsWith(""))
			{
				for (BluetoothGattCharacteristic item : characteristics)
				{
					Log.i("test", "uuid1 = " + item.getUuid());
					if (item.getUuid().toString().startsWith(""))
					{
						// A later matching characteristic replaces an earlier one, and
						// showConnected runs once for each match.
						characteristic = item;
						showConnected();
					}
				}
			}
		}
	}
	
	private void scheduleBindTimeout()
	{
		// After 60000 ms, a still-unconnected flow shows the fail icon and a clickable "sure"
		// button; the next tap moves to step 3, which finishes the activity because connected is
		// false.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!connected)
				{
					tipsText.setText(res.getString(R.string.bind_skin_fail_tip));
					stepImage.setVisibility(View.VISIBLE);
					stepImage.setImageResource(R.drawable.icon_bind_fail);
					nextButton.setClickable(true);
					nextButton.setText(res.getString(R.string.sure));
					loadingView.setVisibility(View.GONE);
					nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
				}
			}
		}, 60000);
	}
	
	/**
	 * 显示连接成功的提示
	 */
	private void showConnected()
	{
		// The flag is set before the UI post so the timeout sees it at once; runOnUiThread keeps
		// view changes on the main thread whichever thread delivers services.
		connected = true;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				tipsText.setText(res.getString(R.string.ble_connect_sucess));
				nextButton.setBackgroundResource(R.drawable.mushu_3_red_btn_bg);
				nextButton.setClickable(true);
				stepImage.setImageResource(R.drawable.blance_bind_sucess);
				loadingView.setVisibility(View.GONE);
				stepImage.setVisibility(View.VISIBLE);
				
			}
		});
	}
	
	/**
	 * 判断跳转到哪一步
	 */
	private void showStep(int step)
	{
		// Steps with no case, such as 5, leave this empty and clear the tip text before
		// onStepAction(5) finishes the screen.
		String text = "";
		switch (step)
		{
			case 1:
				text = res.getString(R.string.skin_test_tips);
				nextButton.setVisibility(View.VISIBLE);
				yesOrNoView.setVisibility(View.GONE);
				
				bindImage.setVisibility(View.GONE);
				imageLayout.setVisibility(View.VISIBLE);
				stepImage.setImageResource(R.drawable.bind_skin_h);
				break;
			
			case 2:
				text = res.getString(R.string.ble_connecting);
				stepImage.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				nextButton.setBackgroundResource(R.drawable.mushu_grayqian_radius3);
				nextButton.setClickable(false);
				scheduleBindTimeout();
				break;
			
			case 3:
				// When step 3 is reached after a timeout, connected is false and the activity
				// simply closes.
				if (connected)
				{
					nextButton.setVisibility(View.GONE);
					yesOrNoView.setVisibility(View.VISIBLE);
					bindImage.setVisibility(View.VISIBLE);
					imageLayout.setVisibility(View.GONE);
					stepImage.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					bindImage.setImageResource(R.drawable.icon_skin_two);
					text = res.getString(R.string.ble_is_shake);
				}
				else
				{
					finish();
				}
				
				break;
			
			case 4:
				
				// Step 4 shows the name field whose text finishBind later saves with the device.
				inputView.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
				bindImage.setVisibility(View.GONE);
				
				nextButton.setVisibility(View.VISIBLE);
				yesOrNoView.setVisibility(View.GONE);
				nextButton.setText(res.getString(R.string.start_test));
				break;
		}
		
		tipsText.setText(text);
	}
	
	private void stopIndicating()
	{
		if (characteristic == null)
		{
			return;
		}
		// Writes an empty value to the chosen characteristic through bleHelper.
		characteristic.setValue(new byte[]{});
		bleHelper.writeCharacteristic(characteristic);
	}
	
	private void stopNotifying()
	{
		if (characteristic == null)
		{
			return;
		}
		characteristic.setValue(new byte[]{});
		bleHelper.writeCharacteristic(characteristic);
	}
	
	/**
	 * 根据步骤进行不同操作
	 */
	private void onStepAction(int index)
	{
		// Step 2 starts scanning, steps 3 and 4 write the characteristic, and step 5 saves and
		// leaves; the reset to step 1 from the no button never comes here.
		switch (index)
		{
			case 2:
				setScanning(true);
				break;
			case 3:
				stopIndicating();
				break;
			case 4:
				stopNotifying();
				
				break;
			case 5:
				
				hideKeyword();
				finishBind();
				
				break;
		}
	}
	
	/**
	 * 绑定成功
	 */
	private void finishBind()
	{
		// Stores the device as type 1 under the name typed at step 4 with the scanned address,
		// then posts a BindBleEvent of type 0 for device 1 before opening the type 1 main screen.
		DeviceStore.addDevice(res, this, 1, inputText.getText().toString(), deviceAddress);
		BindBleEvent event = new BindBleEvent();
		event.setType(0);
		event.setDeviceId(1);
		de.greenrobot.event.EventBus.getDefault().post(event);
		
		ActivityLauncher.startMainByType(this, 1);
		finish();
	}
	
	/*
	 * 广播，用来接收蓝牙状态的变化
	 */
	private class StatusReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change"))
			{
				// A missing extra defaults to 1, which is BluetoothProfile.STATE_CONNECTING, so it
				// falls to the "connecting" tip branch.
				int status = intent.getIntExtra("status", 1);
				if (status == BluetoothProfile.STATE_CONNECTED)
				{
					setScanning(false);
				}
				else if (status == BluetoothProfile.STATE_DISCONNECTED)
				{
					setScanning(true);
				}
				else
				{
					tipsText.setText(res.getString(R.string.ble_connecting_two));
				}
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.skin_next_btn:
				// The views for the new step are shown before its action runs, and the yes button
				// follows the same order.
				step++;
				showStep(step);
				onStepAction(step);
				break;
			case R.id.skin_change_no:
				// No restarts the flow: it resets to step 1, drops the link and scans again.
				step = 1;
				bleHelper.disconnect();
				setScanning(true);
				showStep(step);
				break;
			case R.id.skin_change_yes:
				
				step++;
				showStep(step);
				onStepAction(step);
				break;
		}
	}
}
