/*
 * Runs a skin test screen that talks to a Bluetooth LE measuring device and passes its readings to
 * the pager's fragments. onCreate does the setup in this order: it reads the test type and launch
 * flags, builds the pages, registers bleStateReceiver and, if the adapter is on, binds
 * BleCommonService. Once the service is bound, connectAfterBind starts a connection, or a scan on
 * API 18. From then on, broadcasts from the service drive service discovery, characteristic setup,
 * notifications and reads. testType chooses the stored device address, the pages and titles, the
 * characteristics used and the fragment method that gets each reading; retryHandler and
 * delayHandler hold the pending work that onDestroy clears.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.library.ble.BleCommonService;
import com.library.ble.BleScanManager;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.ViewPageAdapter;
import com.jalsaria.hardware.config.AppConstants;
import com.jalsaria.hardware.dialog.MessageDialog;
import com.jalsaria.hardware.util.DeviceHelper;
import com.jalsaria.hardware.util.WindowUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PreferenceUtils;
import com.jalsaria.hardware.util.DataUtils;
import com.jalsaria.hardware.util.DeviceInfo;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.skin.view.SkinMenuPopup;
import com.jalsaria.hardware.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试皮肤界面
 */
@SuppressLint("NewApi")
public class SkinTestActivity_old extends BaseFragmentActivity {

	/**
	 * Pages in pager order: moisture first, then environment only for testType 1, then cosmetic
	 * unless it is hidden. The page indexes checked elsewhere in this class depend on this order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private ViewPagerIndicator titleIndicator;
	private ViewPager viewPager;
	private ViewPageAdapter pageAdapter;

	private BluetoothAdapter bluetoothAdapter = null;
	private BleCommonService bleService = null;

	/**
	 * Set only for testType 1, to the fff5 characteristic; sendInitCommand writes to it and then
	 * reads it back.
	 */
	private BluetoothGattCharacteristic configCharacteristic;

	/**
	 * The characteristic whose notifications are turned on (fff7, or fff4 for testType 2);
	 * onDestroy turns them off again.
	 */
	private BluetoothGattCharacteristic monitorCharacteristic;
	private BluetoothGattCharacteristic controlCharacteristic;

	/**
	 * Taken from the service whose UUID starts with 00010203, matching a characteristic with the
	 * same prefix.
	 */
	private BluetoothGattCharacteristic extraCharacteristic;

	/**
	 * Runs the delayed GATT reads; onDestroy clears it so no read fires after the screen is gone.
	 */
	private Handler delayHandler = new Handler();

	/**
	 * Guide dialog created by showPrompt; it is also passed with each testType 5 reading, so it is
	 * null there when the guide was never shown.
	 */
	private SkinTestDialog promptDialog;

	public BluetoothGattCharacteristic dataCharacteristic;
	/**
	 * Comes from the "type" extra and is 0 if absent. Values other than 1 and 2 use the type 5
	 * address and the last branch of onDataNotify.
	 */
	private int testType;
	/**
	 * Holds the result of bindService; onDestroy unbinds only when it is true.
	 */
	private boolean serviceBound = false;

	private String deviceAddress;
	/**
	 * Carries the repeating connect attempts; a successful GATT_CONNECTED broadcast clears it,
	 * which stops the retries.
	 */
	private Handler retryHandler = new Handler();

	private SkinTestMoistureFragment moistureFragment;
	private SkinTestEnvironmentFragment environmentFragment;
	private SkinTestCosmeticFragment cosmeticFragment;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			bleService = ((BleCommonService.LocalBinder) service).getService();
			// If the service cannot initialize, the screen closes instead of trying to connect.
			if (!bleService.initialize()) {
				Log.e("BaseFragmentActivity",
						"Unable to initialize BluetoothLeService");
				finish();
			} else {
				connectAfterBind();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Set again only by a later onServiceConnected.
			bleService = null;
			Log.i("BaseFragmentActivity", "BluetoothLeService disconnected");
		}
	};
	/**
	 * Filled from the 2a26 read in onDataRead; the menu button click checks it.
	 */
	private String firmwareVersion;
	/**
	 * When true no cosmetic page is built and cosmeticFragment stays null, which is why callers
	 * check it before use.
	 */
	private boolean cosmeticSkipped;
	private boolean cameFromCosmetic;
	private boolean cameFromEnvironment;
	private IntentFilter receiverFilter;

	private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.w("devtag4", "action = " + action);
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Reads the adapter's current state instead of the state extra carried by the
				// intent.
				switch (bluetoothAdapter.getState()) {
				case BluetoothAdapter.STATE_ON:
					moistureFragment.setBluetoothOpen(true);

					showStatus(res
							.getString(R.string.ble_connecting_two));
					// Binding also happens here, not only in initBluetooth, so turning Bluetooth
					// on after launch still starts the connection.
					bindBleService();
					break;
				case BluetoothAdapter.STATE_OFF:

					moistureFragment.setBluetoothOpen(false);

					Log.i("devtag",
							"enable2 = 请打开蓝牙");
					showStatus(res.getString(R.string.open_ble));
					break;
				default:
					Log.w("BaseFragmentActivity",
							"Action STATE CHANGED not processed ");
					break;
				}

			} else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED".equals(action)) {// 处理连接成功逻辑

				// Defaults to GATT_FAILURE, so a broadcast without a status counts as failed and
				// starts no discovery.
				int status = intent.getIntExtra(
						"com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS",
						BluetoothGatt.GATT_FAILURE);

				if (status == BluetoothGatt.GATT_SUCCESS) {

					discoverGattServices();
					if (retryHandler != null) {
						// Stops the repeating connect runnable once the link is up.
						retryHandler.removeCallbacksAndMessages(null);
					}
				}
			} else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED"
					.equals(action)) {// 处理断开连接逻辑
				// On disconnect the GATT is closed, old retries are removed and a new connect loop
				// starts. For types 2 and 5 the pages are told the device dropped.
				bleService.close();
				retryHandler.removeCallbacksAndMessages(null);
				connectToDevice();
				if (testType == 2
						|| testType == 5) {
					moistureFragment.onDeviceDisconnected();
					if (cosmeticFragment != null) {
						cosmeticFragment.onDeviceDisconnected();
					}
				}
			} else if ("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

				// Here the default is GATT_SUCCESS, so a broadcast with no status still goes on to
				// handleServices.
				int status = intent.getIntExtra(
						"com.jalsaria.hardware.skin.ble.common.EXTRA_STATUS",
						BluetoothGatt.GATT_SUCCESS);

				if (status == BluetoothGatt.GATT_SUCCESS) {
					List<BluetoothGattService> services = bleService.getSupportedGattServices();

					handleServices(services);
				}
			} else if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_NOTIFY".equals(action)) {

				// Notified bytes and the UUID of their source characteristic; onDataNotify ignores
				// the broadcast if either is missing.
				byte[] value = intent
						.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
				String uuid = intent
						.getStringExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID");

				onDataNotify(value, uuid);

			} else if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ".equals(action)) {
				byte[] value = intent
						.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
				String uuid = intent
						.getStringExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_UUID");
				onDataRead(value, uuid);
			} else {
				Log.w("BaseFragmentActivity", "Unknown action: " + action);
			}
		}
	};

	/**
	 * On failure the activity finishes. On success, setup continues in onServiceConnected.
	 */
	private void bindBleService() {
		Intent gattServiceIntent = new Intent(this, BleCommonService.class);

		serviceBound = bindService(gattServiceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		if (serviceBound) {
			Log.d("BaseFragmentActivity", "BluetoothLeService - success");
		} else {
			finish();
		}
	}

	/**
	 * testType and the flags must be read before resolveDeviceAddress and initViewPager, which
	 * branch on them. The fragments must exist before the receiver or the prompt can call into
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_test);
		WindowUtils.fitWindow((ViewGroup) findViewById(R.id.main), this);
		cosmeticSkipped = DeviceInfo.isCosmeticHidden(this);

		testType = getIntent().getIntExtra("type", 0);
		cameFromCosmetic = getIntent().getBooleanExtra("is_come_cosmetic",
				false);
		cameFromEnvironment = getIntent().getBooleanExtra(
				"is_come_environment", false);

		resolveDeviceAddress();
		initViewPager();
		registerBleReceiver();
		initBluetooth();

		if (shouldShowPrompt()) {
			showPrompt();
		}
	}

	/**
	 * True only for testType 5 when the guide-shown preference is unset and the cosmetic page is
	 * not hidden, so cosmeticFragment exists for the dialog callbacks.
	 */
	private boolean shouldShowPrompt() {
		return !PreferenceUtils.getInstance(this).getBoolean(
				AppConstants.GUIDE_SHOWN_KEY)
				&& testType == 5
				&& !DeviceInfo.isCosmeticHidden(this);
	}

	private void showPrompt() {
		promptDialog = new SkinTestDialog(this);
		promptDialog.show();
		promptDialog
				.setListener(new SkinTestDialog.SkinTestDialogListener() {

					@Override
					public void onStartMoistureTest() {
						moistureFragment.showGuideStep(0);

					}

					@Override
					public void onStartCosmeticTest() {
						// For testType 5 the cosmetic page is at index 1, because no environment
						// page is added for that type.
						viewPager.setCurrentItem(1);
						cosmeticFragment.setGuideDialog(promptDialog);

					}

					@Override
					public void onGuidePrepare() {
						cosmeticFragment.prepareGuide();

					}

					@Override
					public void onGuideApply() {
						cosmeticFragment.applyGuide();

					}

					@Override
					public void onGuideMeasure() {
						cosmeticFragment.measureGuide();
					}

					@Override
					public void onGuideResult() {
						cosmeticFragment.showGuideResult();
					}

					@Override
					public void onGuideFinish() {
						cosmeticFragment.finishGuide();
					}

				});

		// Any dismissal marks the guide as shown, so shouldShowPrompt is false on later launches,
		// and it ends the cosmetic guide.
		promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				DeviceHelper.setGuideShown(SkinTestActivity_old.this);
				cosmeticFragment.finishGuide();
			}
		});
	}

	/**
	 * Types 1 and 2 use their own stored address; every other value, including the default 0, uses
	 * the one stored for type 5.
	 */
	private void resolveDeviceAddress() {
		if (testType == 1) {
			deviceAddress = DeviceHelper.getDeviceAddress(this,
					1);
		} else if (testType == 2) {
			deviceAddress = DeviceHelper.getDeviceAddress(this,
					2);
		} else {
			deviceAddress = DeviceHelper.getDeviceAddress(this,
					5);
		}
	}

	/**
	 * A write broadcast is also registered; it falls into the final else of onReceive and is only
	 * logged.
	 */
	private void registerBleReceiver() {

		receiverFilter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		receiverFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_CONNECTED");
		receiverFilter.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_DISCONNECTED");
		receiverFilter
				.addAction("com.jalsaria.hardware.skin.ble.ACTION_GATT_SERVICES_DISCOVERED");
		receiverFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_NOTIFY");
		receiverFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_WRITE");
		receiverFilter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ");

		// From Android 13 (TIRAMISU) a runtime receiver must say whether it is exported;
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(bleStateReceiver, receiverFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bleStateReceiver, receiverFilter);
		}
	}

	/**
	 * If Bluetooth is off nothing is bound here; the STATE_ON broadcast does the binding later.
	 */
	private void initBluetooth() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		if (bluetoothAdapter.isEnabled()) {
			bindBleService();
		}
	}

	/**
	 * On API 18 (JELLY_BEAN_MR2) the device is found by scanning and connected when its address
	 * appears. Other versions connect to the stored address directly.
	 */
	private void connectAfterBind() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			scanForDevice();
		} else {
			connectToDevice();
		}
	}

	/**
	 * The first attempt runs after 500 ms. For types 2 and 5 the runnable reposts itself every
	 * 8000 ms until a successful connect or onDestroy clears retryHandler. Example: connected at
	 * 10 s means attempts at 0.5 s and 8.5 s, and the 16.5 s attempt is removed.
	 */
	private void connectToDevice() {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Log.e("BaseFragmentActivity", "正在连接 ＝ " + deviceAddress);
				bleService.connect(deviceAddress);

				// keep retrying until the connection succeeds
				if (testType == 2
						|| testType == 5) {
					retryHandler.postDelayed(this, 8000);
				}
			}
		};
		retryHandler.postDelayed(runnable, 500);
	}

	private void scanForDevice() {
		if (BleScanManager.getInstance().init(this)) {
			BleScanManager.getInstance()
					.setScanListener(new BleScanManager.OnScanListener() {

						@Override
						public void onDeviceFound(final BluetoothDevice device,
								int rssi, byte[] scanRecord) {

							// Scan results are moved to the UI thread, where the connect loop and
							// the handlers run.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (device != null
											&& device.getName() != null) {
										LogUtils.debug(
												"BaseFragmentActivity",
												"扫描到的设备名称 "
														+ device.getName());

										// Only the device whose address equals the stored one
										// starts a connect; scanning then stops.
										if (device.getAddress().equals(
												deviceAddress)) {
											connectToDevice();
											BleScanManager.getInstance().stopScan();
										}
									}
								}
							});

						}

						@Override
						public void onScanStart() {
						}

						@Override
						public void onScanStop() {
						}

                        @Override
                        public void onScanFailed(int version) {

                        }
                    });

			BleScanManager.getInstance().startScan();
		}

	}

	/**
	 * Unregisters the receiver so no further broadcast reaches the fragments. It then drops
	 * pending reads, turns off notifications, unbinds and stops any scan.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bleStateReceiver != null) {
			this.unregisterReceiver(bleStateReceiver);
		}
		if (delayHandler != null) {
			delayHandler.removeCallbacksAndMessages(null);
		}

		if (monitorCharacteristic != null) {
			bleService.setCharacteristicNotification(monitorCharacteristic, false);
		}

		if (dataCharacteristic != null) {
			bleService.setCharacteristicNotification(dataCharacteristic, false);
		}

		if (serviceBound) {
			unbindService(serviceConnection);
		}

		if (retryHandler != null) {
			retryHandler.removeCallbacksAndMessages(null);
		}

		BleScanManager.getInstance().stopScan();
	}

	private ImageView menuButton;
	private SkinMenuPopup menuPopup;

	/**
	 * Builds the fragments list, then the adapter. The indicator and the page jumps come last
	 * because setCurrentItem needs the pages in place.
	 */
	private void initViewPager() {

		titleIndicator = (ViewPagerIndicator) ViewUtils.findView(
				this, R.id.vpi_skin_title);
		initMenuButton();
		viewPager = (ViewPager) ViewUtils.findView(this, R.id.down);

		// Keeps one page on each side of the current page alive. This way a fragment that receives
		// data is still attached.
		viewPager.setOffscreenPageLimit(1);

		moistureFragment = SkinTestMoistureFragment
				.newInstance(testType);

		fragments.add(moistureFragment);

		if (testType == 1) {

			environmentFragment = SkinTestEnvironmentFragment
					.newInstance();
			fragments.add(environmentFragment);
		}

		if (!cosmeticSkipped) {
			cosmeticFragment = SkinTestCosmeticFragment
					.newInstance(testType);
			fragments.add(cosmeticFragment);

		}
		pageAdapter = new ViewPageAdapter(this);
		viewPager.requestDisallowInterceptTouchEvent(false);
		pageAdapter.setFragments(fragments);
		viewPager.setAdapter(pageAdapter);

		setupIndicator();
		applyCosmeticJump();
		applyEnvironmentJump();
	}

	private void initMenuButton() {
		menuButton = (ImageView) findViewById(R.id.iv_skin_menu);

		// The menu is hidden for testType 2.
		if (testType == 2) {
			menuButton.setVisibility(View.GONE);
		}
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is created on the first click and reused after that.
				if (menuPopup == null) {
					menuPopup = new SkinMenuPopup(
							SkinTestActivity_old.this, testType);

					if (testType == 5) {
					}
				}
				if (!TextUtils.isEmpty(firmwareVersion)) {
				}
				menuPopup.show(v);
			}
		});
	}

	/**
	 * Titles must match the fragments list. Type 1 gets skin and environment, plus cosmetic unless
	 * it is hidden. Other types get skin plus cosmetic, or only skin with a white indicator.
	 */
	private void setupIndicator() {
		if (testType == 1) {
			if (cosmeticSkipped) {
				titleIndicator.setTitles(new String[] {
						res
								.getString(R.string.test_skin),
						res
								.getString(R.string.test_environment) });
			} else {
				titleIndicator.setTitles(new String[] {
						res
								.getString(R.string.test_skin),
						res
								.getString(R.string.test_environment), res
						.getString(R.string.test_cosmetic) });
			}

		} else {
			if (cosmeticSkipped) {
				titleIndicator.setIndicatorColor(Color.WHITE);
				titleIndicator.setTitles(new String[] {
						res
								.getString(R.string.test_skin) });
			} else {
				titleIndicator.setTitles(new String[] {
						res
								.getString(R.string.test_skin),
						res
								.getString(R.string.test_cosmetic) });
			}
		}
		titleIndicator
				.setIndicatorTextSize(R.dimen.sp_fifteen);
		titleIndicator
				.setmTextColor(R.color.gray_qian_text2);
		titleIndicator.setLinePading(15);
		titleIndicator.setViewPager(viewPager, 0);
	}

	/**
	 * The cosmetic page is index 2 for type 1, after the environment page, and index 1 otherwise.
	 */
	private void applyCosmeticJump() {
		if (cameFromCosmetic) {
			if (testType == 1) {
				viewPager.setCurrentItem(2);
			} else {
				viewPager.setCurrentItem(1);
			}
		}
	}

	private void applyEnvironmentJump() {
		if (cameFromEnvironment && testType == 1) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * Uses the service's static GATT. A false return is only logged, and no new attempt is made.
	 */
	private void discoverGattServices() {
		if (BleCommonService.getGatt().discoverServices()) {
			Log.d("BaseFragmentActivity", "Service discovery started");
		} else {
			Log.e("BaseFragmentActivity", "Service discovery start failed");
		}
	}

	/**
	 * Matches services and characteristics by UUID string prefix. Inside fff0 the handling depends
	 * on testType, and battery and firmware reads are put on delayHandler instead of being issued
	 * at once.
	 */
	private void handleServices(List<BluetoothGattService> gattServices) {

		for (BluetoothGattService gattService : gattServices) {

			LogUtils.debug("BaseFragmentActivity","uuid1 = " + gattService.getUuid());
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();

			if (gattService.getUuid().toString().startsWith("0000fff0")) {

				for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
					if (testType == 1) {
						setupDataCharacteristic(characteristic);
					} else if (testType == 2) {
						setupControlCharacteristic(characteristic);
					} else if (testType == 5) {
						setupMonitorCharacteristic(characteristic);
					}
				}

			} else if (gattService.getUuid().toString().startsWith("0000180f")) {

				for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {
					if (characteristic.getUuid().toString()
							.startsWith("00002a19")) {
						scheduleBatteryRead(characteristic);
					}
				}
			} else if (gattService.getUuid().toString().startsWith("0000180a")) {

				for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {
					if (characteristic.getUuid().toString()
							.startsWith("00002a26")) {
						scheduleSerialRead(characteristic);
					}
				}
			} else if (gattService.getUuid().toString().startsWith("00010203")) {

				for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {

					if (characteristic.getUuid().toString()
							.startsWith("00010203")) {

						extraCharacteristic = characteristic;
					}
				}

			}
		}
	}

	/**
	 * For type 1, fff7 gets notifications. fff5 becomes the config, data and control
	 * characteristic at once; it is then initialised and, if the environment page is showing,
	 * measured.
	 */
	private void setupDataCharacteristic(
			BluetoothGattCharacteristic characteristic) {

		if (characteristic.getUuid().toString().startsWith("0000fff7")) {
			monitorCharacteristic = characteristic;
			bleService.setCharacteristicNotification(characteristic, true);
		}
		if (characteristic.getUuid().toString().startsWith("0000fff5")) {
			configCharacteristic = characteristic;
			dataCharacteristic = characteristic;
			controlCharacteristic = characteristic;
			sendInitCommand();
			startEnvironmentMeasure();
		}
	}

	/**
	 * For type 5, fff7 is notified and fff5 is only kept as the control characteristic.
	 */
	private void setupMonitorCharacteristic(
			BluetoothGattCharacteristic characteristic) {

		if (characteristic.getUuid().toString().startsWith("0000fff7")) {
			monitorCharacteristic = characteristic;
			Log.i("BaseFragmentActivity", "开始监听");
			bleService.setCharacteristicNotification(characteristic, true);
		}
		if (characteristic.getUuid().toString().startsWith("0000fff5")) {
			controlCharacteristic = characteristic;
		}
	}

	/**
	 * For type 2 only fff4 is used, with notifications on.
	 */
	private void setupControlCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if (characteristic.getUuid().toString().startsWith("0000fff4")) {
			monitorCharacteristic = characteristic;
			bleService.setCharacteristicNotification(characteristic, true);
		}
	}

	/**
	 * Writes a fixed four-byte command, then reads the same characteristic 1000 ms later, so the
	 * read is not issued right behind the write.
	 */
	private void sendInitCommand() {

		configCharacteristic.setValue(new byte[] { 0x02, 0x01, 0x01, 0x01 });
		bleService.writeCharacteristic(configCharacteristic);

		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				bleService.readCharacteristic(configCharacteristic);
			}
		}, 1000);
	}

	/**
	 * Only type 5 reads the battery level, 2000 ms after the services are handled; the result
	 * comes back through onDataRead.
	 */
	private void scheduleBatteryRead(
			final BluetoothGattCharacteristic characteristic) {

		if (testType == 5) {

			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					bleService.readCharacteristic(characteristic);
				}
			}, 2000);
		}
	}

	/**
	 * Reads the firmware string only for type 5 and only while none is stored. After one
	 * successful read, later connections skip it.
	 */
	private void scheduleSerialRead(
			final BluetoothGattCharacteristic characteristic) {
		String version = PreferenceUtils.getInstance(this)
				.getString(
						AppConstants.FIRMWARE_VERSION_KEY);

		if (testType == 5 && TextUtils.isEmpty(version)) {
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					bleService.readCharacteristic(characteristic);
				}
			}, 2000);
		}
	}

	/**
	 * Page 1 is the environment page only for type 1, the only type that calls this.
	 */
	private void startEnvironmentMeasure() {

		if (viewPager.getCurrentItem() == 1) {

			environmentFragment.startMeasure();
		}
	}

	/**
	 * Turns the bytes into lowercase hex, two characters per byte: {0x0A, (byte)0xFF} gives
	 * "0aff". The result goes to a page chosen by testType, source UUID and the page showing; data
	 * for a page not on screen is dropped.
	 */
	private void onDataNotify(byte[] value, String uuid) {
		if (TextUtils.isEmpty(uuid) || value == null) {
			return;
		}

		final StringBuilder stringBuilder = new StringBuilder(value.length);

		for (byte byteChar : value) {
			stringBuilder.append(String.format("%02x", byteChar));
		}

		String data = stringBuilder.toString();

		if (testType == 1) {
			if (uuid.startsWith("0000fff7")) {
				if (viewPager.getCurrentItem() == 0) {
					moistureFragment.onFaceData(data);

				} else if (viewPager.getCurrentItem() == 2
						&& cosmeticFragment != null) {
					cosmeticFragment.onFaceData(data);
				}
			} else if (uuid.startsWith("0000fff5")) {

				// The environment page gets the raw bytes instead of the hex string.
				environmentFragment.onEnvironmentData(value);
			}

		} else if (testType == 2) {
			if (uuid.startsWith("0000fff4")) {
				if (viewPager.getCurrentItem() == 0) {
					moistureFragment.onEarData(data);

				} else if (viewPager.getCurrentItem() == 1
						&& cosmeticFragment != null) {
					cosmeticFragment.onEarData(data);
				}
			}
		} else {

			if (uuid.startsWith("0000fff7")) {
				if (viewPager.getCurrentItem() == 0) {
					moistureFragment.onNewDeviceData(data, promptDialog);

				} else if (viewPager.getCurrentItem() == 1
						&& cosmeticFragment != null) {
					cosmeticFragment.onNewDeviceData(data);
				}
			}
		}

	}

	/**
	 * Only type 5 handles reads. The battery byte is hex-encoded, parsed back to a number and
	 * checked as a percent string: 0x14 gives "14", then 20, then "20%".
	 */
	private void onDataRead(byte[] value, String uuid) {
		if (testType == 5) {
			if (uuid.startsWith("00002a19")) {

				String power = DataUtils.bytesToHex(value);

				if (!TextUtils.isEmpty(power)) {

					if (DataUtils.isLowPower(Integer
							.parseInt(power, 16)
							+ "%"
							+ "")) {
						showMessageDialog(res
								.getString(R.string.prower_low_tip));
					}
				}

			} else if (uuid.startsWith("00002a26")) {
				// Firmware bytes become a string in the platform default charset. The string is
				// stored so that scheduleSerialRead skips the read next time.
				firmwareVersion = new String(value);
				PreferenceUtils
						.getInstance(this)
						.putString(
								AppConstants.FIRMWARE_VERSION_KEY,
								firmwareVersion);
			}
		}
	}

	/**
	 * Status text goes to the moisture page and, if it exists, the cosmetic page; the environment
	 * page gets none.
	 */
	private void showStatus(String statusText) {
		moistureFragment.setStatusText(statusText);
		if (cosmeticFragment != null) {
			cosmeticFragment.setStatusText(statusText);
		}

	}

	/**
	 * Each message creates a new dialog.
	 */
	private void showMessageDialog(String text) {
		MessageDialog messageDailog = new MessageDialog(this);
		messageDailog.setMessage(text);
		messageDailog.show();
	}

}
