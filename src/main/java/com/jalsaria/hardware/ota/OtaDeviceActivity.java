/*
 * Activity that walks the user through a firmware update of a bound Bluetooth device, showing one
 * of seven pages in a ViewFlipper. On creation it fetches update info over HTTP, then either uses
 * an image already in external storage or downloads one with DownloadManager, whose completion
 * broadcast resumes the same path. Both routes load the image into the SuotaManager and open a
 * GATT connection whose handle is kept in BluetoothGattSingleton. Later progress arrives as
 * broadcasts: the device's read number picks the content or no-update page, progress intents move
 * the bar, and step intents are forwarded to the manager. The start button sends the first step
 * broadcast itself.
 */
package com.jalsaria.hardware.ota;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.skin.SkinTwoHardwareInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.ota.upgrade.VersionUtils;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FileUtils;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.download.DownloadManagerPro;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class OtaDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

	static final String TAG = "DeviceActivity";

	/**
	 * Most recently created activity, returned by getInstance; set in onCreate and not cleared
	 * anywhere in this class.
	 */
	static OtaDeviceActivity instance;
	/**
	 * Drives the update steps; created in onCreate as a SuotaManager and handed every
	 * BluetoothGattUpdate intent through processStep.
	 */
	public BluetoothManager bluetoothManager;

	private ViewFlipper deviceContainer;
	private LayoutInflater inflater;

	private View progressLayout;
	private View checkLayout;
	private View contentLayout;
	private View sucessLayout;
	private View failLayout;
	private View noNewEditionLayout;
	private View networklayout;
	private TextView tvOldNumber;
	private TextView tvNewNumber;
	private TextView tvContent;

	private Button closeButton;
	private Button sendToDeviceButton;
	public ProgressBar progressBar;

	private BroadcastReceiver bluetoothGattReceiver;
	private BroadcastReceiver progressUpdateReceiver;
	private BroadcastReceiver connectionStateReceiver;
	private BroadcastReceiver readNumberReceiver;
	private DeviceConnectTask connectTask;
	/**
	 * Memory type last applied by setMemoryType; initStartView reads into a local of the same
	 * name, not into this field.
	 */
	int memoryType;

	public static final String DOWNLOAD_FOLDER_NAME = "mushu";
	public static final String DOWNLOAD_FILE_NAME = "ota_version.img";
	private static final String DOWNLOAD_URL = "https://files.example/ota/ota.img";
	private DownloadManagerPro downloadManagerPro;
	private DownloadManager sugarDownloadManager;
	/**
	 * Id of the queued image download; DownLoadCompleteReceiver ignores completion broadcasts
	 * carrying any other id.
	 */
	private long downloadId;

	private SkinTwoHardwareInfo mSkinTwoHardwareInfo;

	/**
	 * Firmware number reported by the device through the BluetoothReadNumber broadcast, compared
	 * with the server's version.
	 */
	private String bleHardWareNumber;

	private DownLoadCompleteReceiver completeReceiver;

	/**
	 * Set only when a download completes, so an image that was already on disk stays null here and
	 * is never removed by deleteFileByPath.
	 */
	private String filePath;

	/**
	 * Starts as DOWNLOAD_FILE_NAME and is replaced by a versioned name once update info arrives;
	 * the download destination, the existence check and the completion path all use it.
	 */
	private String mHardName = DOWNLOAD_FILE_NAME;
	/**
	 * Resolves to the same folder DownloadManager writes to, because
	 * setDestinationInExternalPublicDir places files under the external storage root plus
	 * DOWNLOAD_FOLDER_NAME.
	 */
	private static String filesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DOWNLOAD_FOLDER_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    instance = this;
		bluetoothManager = new SuotaManager(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Window features must be requested before setContentView, so this call cannot move below
		// the next line.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_container);

		inflater = LayoutInflater.from(this);
		deviceContainer = (ViewFlipper) findViewById(R.id.deviceLayoutContainer);

		// With attachToRoot true, inflate returns deviceContainer itself, so these fields all
		// refer to the flipper and their findViewById calls search every page; the call order
		// fixes the child indexes: 0 check, 1 content, 2 progress, 3 success, 4 fail, 5 network
		// error, 6 no new edition.
		checkLayout = inflater.inflate(R.layout.dialog_ota_check_edition, deviceContainer, true);
		contentLayout = inflater.inflate(R.layout.dialog_ota_edition_reasons, deviceContainer, true);
		progressLayout = inflater.inflate(R.layout.dialog_ota_updating, deviceContainer, true);
		sucessLayout = inflater.inflate(R.layout.dialog_update_sucess, deviceContainer, true);
		failLayout = inflater.inflate(R.layout.dialog_update_fail, deviceContainer, true);
		networklayout = inflater.inflate(R.layout.dialog_update_network_error, deviceContainer, true);
		noNewEditionLayout = inflater.inflate(R.layout.dialog_ota_no_newedition, deviceContainer, true);

		noNewEditionLayout.findViewById(R.id.btn_nonew_update_exit).setOnClickListener(this);
		networklayout.findViewById(R.id.btn_network_cancle_update).setOnClickListener(this);
		networklayout.findViewById(R.id.btn_network_restart_update).setOnClickListener(this);
		sucessLayout.findViewById(R.id.btn_update_finish).setOnClickListener(this);
		checkLayout.findViewById(R.id.btn_update_exit).setOnClickListener(this);
		progressLayout.findViewById(R.id.btn_process_update_exit).setOnClickListener(this);

		initFailView();
		initContentView();
		// Shows the check page while update info is fetched.
		switchView(0);

		progressBar = (ProgressBar) progressLayout.findViewById(R.id.progress_bar);
		progressBar.setProgress(0);
		progressBar.setMax(100);

		// Receivers are registered before doGetHardWareInfo runs, so download, read-number and
		// step broadcasts already have listeners when a response starts them.
		initReceive();

		registerReceiver();

		doGetHardWareInfo();// 检查新的固件信息
	}

	/**
	 * Reads the address cached for this device type and connects in a DeviceConnectTask; its
	 * progress callback stores the gatt in BluetoothGattSingleton, which initMainScreenItems later
	 * reads.
	 */
	private void conntectBle() {
		String address = CacheUtils.getBleBindAddress(this, CacheContent.SKIN_TWO);
		connectTask = new DeviceConnectTask(OtaDeviceActivity.this, address) {
			@Override
			protected void onProgressUpdate(BluetoothGatt... values) {
				BluetoothGattSingleton.setGatt(values[0]);
			}
		};
		connectTask.execute();
	}

	private void initReceive() {
		bluetoothGattReceiver = new BluetoothGattReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				bluetoothManager.processStep(intent);
			}
		};

		progressUpdateReceiver = new BluetoothGattReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				// The extra key is read exactly as spelled here; a missing extra sets the bar to
				// 0.
				int step = intent.getIntExtra("progess", 0);
				progressBar.setProgress(step);
			}
		};

		connectionStateReceiver = new BluetoothGattReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				int state = intent.getIntExtra("state", 0);
				connectionStateChanged(state);
			}
		};

		readNumberReceiver = new BluetoothGattReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				// mSkinTwoHardwareInfo is already set here, because a connection is only started
				// after update info has been parsed.
				bleHardWareNumber = intent.getStringExtra("number");
				LogUtil.i("otaTrace1", intent.getStringExtra("number"));

				// A newer server version shows content page 1 with both numbers filled in;
				// otherwise page 6 reports no new edition.
				if (judueIsNewEdition()) {
					LogUtil.i("otaTrace1", "judueIsNewEdition = " + judueIsNewEdition());
					switchView(1);
					setContentViewShow();
				} else {
					switchView(6);
				}
			}
		};

		// These action strings must match the senders, including the step intent that startUpdate
		// broadcasts.
		registerReceiver(bluetoothGattReceiver, new IntentFilter("BluetoothGattUpdate"));
		registerReceiver(progressUpdateReceiver, new IntentFilter("ProgressUpdate"));
		registerReceiver(connectionStateReceiver, new IntentFilter("ConnectionState"));
		registerReceiver(readNumberReceiver, new IntentFilter("BluetoothReadNumber"));
	}

	private void initFailView() {
		failLayout.findViewById(R.id.btn_fail_cancle_update).setOnClickListener(this);
		failLayout.findViewById(R.id.btn_restart_update).setOnClickListener(this);
	}

	private void initContentView() {
		tvOldNumber = (TextView) contentLayout.findViewById(R.id.tv_ota_update_old_number);
		tvNewNumber = (TextView) contentLayout.findViewById(R.id.tv_ota_update_new_number);
		tvContent = (TextView) contentLayout.findViewById(R.id.tv_ota_update_content);
	}

	/**
	 * Needs both mSkinTwoHardwareInfo and bleHardWareNumber set, which the read-number receiver
	 * guarantees before calling it.
	 */
	private void setContentViewShow() {
		LogUtil.i("otaTrace1", "setContentViewShow");
		tvNewNumber.setText("最新固件版本:" + mSkinTwoHardwareInfo.getVersion_code());
		tvOldNumber.setText("当前固件版本:" + bleHardWareNumber);
		tvContent.setText(mSkinTwoHardwareInfo.getUpdate_info());
	}

	static public OtaDeviceActivity getInstance() {
		return instance;
	}

	/**
	 * Passes the name and the loaded image to the manager; if loading throws IOException the trace
	 * is printed and bluetoothManager.setFile is skipped, leaving startUpdate's getFile without
	 * this image.
	 */
	private void setFile(String fileName) {
		bluetoothManager.setFileName(fileName);
		Log.d("test", "Clicked: " + fileName);
		try {
			bluetoothManager.setFile(File.getByFileName(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The URL is constant; only the saved file name depends on the version. The returned id is
	 * kept so the completion receiver can match its broadcast.
	 */
	private void initDownLoadManage() {
		sugarDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(sugarDownloadManager);
		DownloadManager.Request r = new DownloadManager.Request(Uri.parse(DOWNLOAD_URL));
		r.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, mHardName);
		r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		downloadId = sugarDownloadManager.enqueue(r);
	}

	/**
	 * Fetches update info and picks the next step: an existing image goes straight to connecting,
	 * a missing one is downloaded, and an empty body or request error shows the network error page
	 * 5 with cancel and retry.
	 */
	private void doGetHardWareInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://api.example/api/skin/otaupdateinfo/");
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.i("otaNet", "response == " + response);
				if (!TextUtils.isEmpty(response)) {
					SkinTwoHardwareInfo info = JSON.parseObject(response, SkinTwoHardwareInfo.class);
					mSkinTwoHardwareInfo = info;
					// For example, version_code "1.2" gives "ota_version1.2.img", looked for at
					// filesDir + "/ota_version1.2.img".
					mHardName = "ota_version" + mSkinTwoHardwareInfo.getVersion_code() + ".img";
					String filesDir_realPath = filesDir + "/" + mHardName;
					if (FileUtils.isFileExistByPath(filesDir_realPath)) {
						setFile(mHardName);
						conntectBle(); // 连接
					} else {
						initDownLoadManage();
					}
				} else {
					switchView(5);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				switchView(5);
			}
		});
		request.setTag("UserInfoActivity_doGetUserInfoData");
		mRequestMap.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * 判断固件是否需要升级
	 */
	private boolean judueIsNewEdition() {
		// Called only after both values are set; the device number is passed first and the server
		// version second.
		return VersionUtils.isNewerVersion(bleHardWareNumber, mSkinTwoHardwareInfo.getVersion_code());
	}

	@Override
	protected void onDestroy() {
		Log.d("otaTrace", "ondestroy");
		// Disconnects before unregistering, while the manager is still usable.
		bluetoothManager.disconnect();

		try {
			unRegisterReceiver();
			unregisterReceiver(bluetoothGattReceiver);
			unregisterReceiver(progressUpdateReceiver);
			unregisterReceiver(connectionStateReceiver);
			unregisterReceiver(readNumberReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// On the success page, a finished update returns to page 0; otherwise the device is
		// disconnected and the activity closes. Page 0 disconnects and leaves, and any other page
		// steps back one, such as progress 2 back to content 1.
		if (deviceContainer.getDisplayedChild() == 3) {
			if (bluetoothManager.isFinished()) {
				switchView(0);
			} else {
				bluetoothManager.disconnect();
				finish();
			}
		} else if (deviceContainer.getDisplayedChild() < 1) {
			bluetoothManager.disconnect();
			super.onBackPressed();
		} else {
			switchView(deviceContainer.getDisplayedChild() - 1);
		}
	}

	/**
	 * Fills the characteristic read queue and sets up the start buttons; it needs the gatt stored
	 * by the connect task.
	 */
	public void initMainScreen() {
		initMainScreenItems();
		initStartView();
		LogUtil.i("otaTrace","initMainScreen == ");
	}

	private void initMainScreenItems() {
		Log.d(TAG, "initMainScreenItems");
		List<BluetoothGattService> services = BluetoothGattSingleton.getGatt().getServices();

		for (BluetoothGattService service : services) {
			List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
			for (BluetoothGattCharacteristic characteristic : characteristics) {
				LogUtil.i("otaNet", "uuid ==== " + characteristic.getUuid());
				// The five device information characteristics are queued in the order discovery
				// lists them, and are read one at a time from readNextCharacteristic.
				if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_READ_NUMBER)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
					// The memory info characteristic is kept in the singleton instead of being
					// queued for reading.
					BluetoothGattSingleton.setSpotaMemInfoCharacteristic(characteristic);
				}
			}
		}
		// Starts the queued reads; with an empty queue nothing is read.
		bluetoothManager.readNextCharacteristic();
	}

	public void setItemValue(int index, String value) {
		// Only logs; negative indexes are ignored.
		if (index >= 0) {
			Log.i("test", "index = " + index + "value = " + value);
		}
	}

	private void initStartView() {
		closeButton = (Button) contentLayout.findViewById(R.id.btn_cancle_update);
		// This listener is replaced below, since the same button gets a new one that only finishes
		// without deleting the file.
		closeButton.setOnClickListener(this);

		sendToDeviceButton = (Button) contentLayout.findViewById(R.id.btn_start_update);
		sendToDeviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpdate();
			}
		});

		final Button closeButton1 = (Button) contentLayout.findViewById(R.id.btn_cancle_update);
		closeButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int memoryType = 0;
		// The saved memory type is kept under key 101 for manager type 2 and key 100 otherwise;
		// the stored text must parse as an int.
		if (bluetoothManager.type == 2) {
			memoryType = Integer.parseInt(Statics.getPreviousInput(OtaDeviceActivity.this, 101));
		} else {
			memoryType = Integer.parseInt(Statics.getPreviousInput(OtaDeviceActivity.this, 100));
		}

		// A stored value of zero or less falls back to 3, which setMemoryType then saves under the
		// same key.
		if (memoryType > 0) {
			setMemoryType(memoryType);
		} else {
			setMemoryType(3);
		}
	}

	/**
	 * Configures the manager and the image block size, then starts the update by broadcasting step
	 * 1, which bluetoothGattReceiver passes to processStep; it requires an image set earlier by
	 * setFile.
	 */
	private void startUpdate() {
		Intent intent = new Intent();
		bluetoothManager.setPatchBaseAddress(0x50);
		bluetoothManager.setI2CDeviceAddress(80);
		bluetoothManager.getFile().setFileBlockSize(240);

		intent.setAction("BluetoothGattUpdate");
		intent.putExtra("step", 1);
		sendBroadcast(intent);

		// Shows the progress page, whose bar the ProgressUpdate receiver advances.
		switchView(2);
	}

	/**
	 * Applies the type to the manager and saves it so the next initStartView reads it back.
	 */
	private void setMemoryType(int memoryType) {
		this.memoryType = memoryType;
		bluetoothManager.setMemoryType(memoryType);
		if (bluetoothManager.type == 2) {
			Statics.setPreviousInput(OtaDeviceActivity.this, 101, String.valueOf(memoryType));
		} else {
			Statics.setPreviousInput(OtaDeviceActivity.this, 100, String.valueOf(memoryType));
		}
	}

	/**
	 * Indexes follow the inflate order in onCreate.
	 */
	public void switchView(final int position) {
		this.deviceContainer.setDisplayedChild(position);
	}

	/**
	 * closeButton is only assigned in initStartView, so this must not run before initMainScreen.
	 */
	public void enableCloseButton() {
		closeButton.setVisibility(View.VISIBLE);
	}

	private void connectionStateChanged(int state) {
	}

	/**
	 * 固件下载的Receiver，如果下载完成开始连接蓝牙进行升级操作
	 * 
	 */
	private class DownLoadCompleteReceiver extends BroadcastReceiver {

		/**
		 * Handles any finished download, but acts only when the id matches downloadId and the
		 * status is successful; other outcomes leave the current page unchanged.
		 */
		@SuppressLint("InlinedApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadApkId == downloadId) {
				if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					// Builds the same path that doGetHardWareInfo checks, and stores it so the
					// exit buttons can delete the downloaded image.
					StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
					String apkFilePath = sb.append(java.io.File.separator).append(DOWNLOAD_FOLDER_NAME).append(java.io.File.separator).append(mHardName)
							.toString();
					filePath = apkFilePath;
					LogUtil.i("otaTrace", "file path = " + apkFilePath);
					setFile(mHardName);
					conntectBle(); // 连接
				}
			}
		}
	}

	/**
	 * Deletes only a downloaded image; does nothing when filePath was never set.
	 */
	private void deleteFileByPath() {
		if (!TextUtils.isEmpty(filePath)) {
			FileUtils.delFileByPath(filePath);
		}
	}

	/**
	 * 注册Receiver: {@link DownLoadCompleteReceiver } .
	 */
	@SuppressLint("InlinedApi")
	private void registerReceiver() {
		completeReceiver = new DownLoadCompleteReceiver();
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 注销Receiver: {@link DownLoadCompleteReceiver } .
	 */
	public void unRegisterReceiver() {
		// The guard skips unregistering when registerReceiver has not run.
		if (null != completeReceiver) {
			unregisterReceiver(completeReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_exit:
		case R.id.btn_process_update_exit:
		case R.id.btn_fail_cancle_update:
		case R.id.btn_network_cancle_update:
			// Exiting from the check, progress, fail or network pages removes a downloaded image
			// before closing.
			deleteFileByPath();
			finish();
			break;
		case R.id.btn_nonew_update_exit:
			finish();
			break;
		case R.id.btn_restart_update:
			// No break here: this case falls through, so restarting after a failure also refetches
			// update info like the network retry.
			switchView(0);
		case R.id.btn_network_restart_update:
			switchView(0);
			doGetHardWareInfo();
			break;
		case R.id.btn_update_finish:
			finish();
			break;

		default:
			break;
		}
	}

}
