/*
 * Runs a body-fat scale measurement screen. It connects over Bluetooth LE to a cached scale
 * address, turns on notifications for a characteristic under a 0000fff0 service, and takes raw
 * frames from a broadcast receiver. Each frame goes to parseByte, which checks the header, reads
 * status flags, weight and resistance, and updates the status text. Once a frame reports
 * completion, it computes body values for the selected person and shows them through the measure
 * fragment. The selected person, the people list and the target weight arrive through EventBus
 * events and inherited callbacks. The last computed result is kept for the save button, which
 * posts it to the record endpoint.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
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
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.dialog.BalanceTipDialog;
import com.jalsaria.hardware.entity.balance.BalanceEvent;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.BalanceUserList;
import com.jalsaria.hardware.entity.event.BlanceSaveEvent;
import com.jalsaria.hardware.common.NetworkChecker;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.ble.BluetoothLeClass;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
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
import java.util.Set;

public class BalanceMeasureActivityForGoogle extends BaseBalanceMeasureActivity
		implements View.OnClickListener {
	private static final String TAG = "BalanceMeasureActivity";
	private BluetoothAdapter mBluetoothAdapter;
	private volatile int bleStatus = -1;// 蓝牙设备连接状态（1:超时  2:不存在  3:成功）
	private boolean isBleSupport = false;
	private Handler mHandler;
	private static final long SCAN_PERIOD = 100000;
	private boolean mScanning;
	private BluetoothLeClass mBLE;
	private BluetoothGattCharacteristic mBleGattCharacteristic;
	private List<BluetoothGattCharacteristic> gattList;
	private Handler contentHandler;
	private String bleBindAddress;
	private BleSuccessReceiver bleReceiver;
	private volatile int BYTE5 = 0x10;// 5th bit
	private boolean isRssi = true;
	private boolean oneShootReadVersion = true;
	private String headerString = "";
	private int realAge = 0;
	// constant
	public static final int BLE_NOT_EXIST = 2;
	public static final int BLE_LINK_SUCCESS = 3;
	public static final int BLE_TOO_LONG = 1;
	public static final int BLE_SCAN_TIME = 1000 * 10;
	public static final int COUNT_EMPTY_MAX = 25;

	// view
	private TextView mAgainButton;
	private TextView mSaveButton;
	private TextView mTargetTextView;
	private TextView mUserEditTextView;
	private BalanceMeasureFragment mBalanceMeasureFragment;
	private BalanceBeatFragment mBeatFragment;
	private BalanceMeasureEntity measure;
	// 蓝牙体脂秤 状态
	private TextView mBleStateTextView;
	// 体重、脂肪
	private TextView mWeightTextView;
	private TextView mFatTextView;
	// 体重进度
	private DashView mDashView;
	private BalancePeopleListEntity peopleEntity;
	public volatile int countEmptyNum = 0;// 当连续计数空秤值，默认为0

	/**
	 * Compared with the new reading after an accepted barefoot measurement; it is refreshed from
	 * getLastWeight just before that comparison.
	 */
	private float lastWeight = 0;
	/**
	 * Follows the barefoot flag of the latest frame: false while bit 1 of the status byte is set.
	 * That limits a completed result to weight and BMI.
	 */
	private boolean isOnlyFoot = true;
	/**
	 * Target weight in kg, where 0 means none is set. With 0, a successful save opens the target
	 * screen for people of type "1".
	 */
	private int target = 0;
	/**
	 * Stays true until a non-empty frame arrives, so empty-scale frames received before anyone
	 * steps on do not replace the status text.
	 */
	private boolean isFirstEmpty=true;
	
	/**
	 * One-shot flags: each warning dialog is shown only while its flag is true, and showing it
	 * clears the flag. A condition repeated in every frame therefore pops up once per measurement.
	 */
	private boolean isBatteryLow = true;
	private boolean isWeightBig = true;
	private boolean isNotFoot = true;
	/**
	 * Set once a completed frame is accepted; further completed frames are skipped until it is
	 * reset, so the result and the analysis request are produced once per measurement.
	 */
	private boolean isMeasureComplete = false;
	/**
	 * Restores every one-shot flag and clears the completion flag, so the next measurement can
	 * show its tips and be accepted again.
	 */
	private void setIsFirstMeasure(){
		isRssi=true;
		isFirstEmpty=true;
		isBatteryLow = true;
		isWeightBig = true;
		isNotFoot = true;
		isMeasureComplete = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before initBlue because it writes the status text. The receiver is
		// registered only on devices with BLE, which is why onDestroy checks it for null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_acvitity_measure);
		FontManager.changeFonts((LinearLayout) findViewById(R.id.ble_main));
		bleBindAddress = CacheUtils.getBleBindAddress(this, CacheContent.BLANCE);
		initView();
		initListener();
		doGetPeopleLists();
		// Registration lets onEventMainThread receive BalanceEvent posts; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		mHandler = new Handler();
		contentHandler = new Handler();
		gattList = new ArrayList<BluetoothGattCharacteristic>();
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			initBlue();
			initBroReceiver();
		} else {
			mBleStateTextView.setText(res.getString(R.string.notuse_ble));
		}
	}

	/**
	 * Listens for two custom actions: a connection state change and a data frame whose bytes are
	 * passed to parseByte.
	 */
	private void initBroReceiver() {
		bleReceiver = new BleSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalsaria.cosmetic.ble.status.change");
		filter.addAction("com.jalsaria.cosmetic.ble.getdata_sucess");
		registerReceiver(bleReceiver, filter);
	}

	/**
	 * The user-edit and target views start hidden and become visible only once a person is
	 * selected or a target arrives. commitAllowingStateLoss avoids the exception a plain commit
	 * throws after the state has been saved.
	 */
	private void initView() {
		mUserEditTextView = initTab(res.getString(R.string.mushu_blance),true, "  ", R.id.head_title, R.id.head_right);
		mBleStateTextView = (TextView) findViewById(R.id.ble_status);
		mWeightTextView = (TextView) findViewById(R.id.ble_weight);
		mFatTextView = (TextView) findViewById(R.id.ble_fat);
		mDashView = (DashView) findViewById(R.id.ble_dash);
		mAgainButton = (TextView) findViewById(R.id.again_button);
		mSaveButton = (TextView) findViewById(R.id.save_button);
		mTargetTextView = (TextView) findViewById(R.id.ble_);
		mTargetTextView.setVisibility(View.GONE);
		mUserEditTextView.setVisibility(View.GONE);
		mBalanceMeasureFragment = BalanceMeasureFragment.newInstance("measure");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.weight_values_layout, mBalanceMeasureFragment,
				"measure");
		ft.commitAllowingStateLoss();
		mBeatFragment = BalanceBeatFragment.newInstance("record");
		FragmentManager beatFm = getSupportFragmentManager();
		FragmentTransaction beatFt = beatFm.beginTransaction();
		beatFt.replace(R.id.weight_record_layout, mBeatFragment, "record");
		beatFt.commitAllowingStateLoss();

	}

	@SuppressLint({ "InlinedApi", "NewApi" }) 
	private void initBlue() {
		// Without an adapter nothing is set up and mBLE stays null. No scan is started: when a
		// bound address is cached, it connects to that address directly and keeps the result in
		// mScanning. Without an address, the status keeps the connecting or open-Bluetooth text.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter != null) {
			boolean isenable = mBluetoothAdapter.isEnabled();
			mBLE = new BluetoothLeClass(BalanceMeasureActivityForGoogle.this);
			if (!mBLE.initialize()) {
				Toast.makeText(BalanceMeasureActivityForGoogle.this,
						res.getString(R.string.ble_init_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				if (isenable) {
					mBleStateTextView.setText(res
							.getString(R.string.ble_connecting_two));
				} else {
					mBleStateTextView.setText(res.getString(R.string.open_ble));
				}
				// The listener is set before connect, so the discovery callback that follows the
				// connection reaches displayGattServices.
				mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
				if (!TextUtils.isEmpty(bleBindAddress))
					mScanning = mBLE.connect(bleBindAddress);
			}
		}
	}

	private void initListener() {
		mUserEditTextView.setOnClickListener(this);
		mAgainButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mTargetTextView.setOnClickListener(this);
	}

	/**
	 * When Bluetooth is on, it clears the dash progress, the weight text and the fragment values.
	 * The status changes to searching only if the link is not marked successful. When Bluetooth is
	 * off, only bleStatus is reset.
	 */
	private void measureAgain() {
		setIsFirstMeasure();
		if (isBleOpen()) {
			if (bleStatus != BLE_LINK_SUCCESS) {
				mBleStateTextView.setText(res.getString(R.string.device_searching));
				bleStatus = -1;
			}
			mDashView.cleanProgress();
			mWeightTextView.setText("0.0");
			mBalanceMeasureFragment.setBalanceMeasure(null);
			mBalanceMeasureFragment.setBalanceParam();
		} else {
			bleStatus = -1;
		}
	}

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// Only services whose UUID starts with 0000fff0 are examined, and each of their
		// characteristics is added to gattList. The one starting with 0000fff4 is kept and gets
		// notifications enabled. A null list returns without change.
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			if (gattService.getUuid().toString().startsWith("0000fff0")) {
				Log.i("linwb", "uuid1 = " + gattService.getUuid());
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					gattList.add(gattCharacteristic);
					if (gattCharacteristic.getUuid().toString()
							.startsWith("0000fff4")) {
						mBleGattCharacteristic = gattCharacteristic;
						mBLE.setCharacteristicNotification(
								mBleGattCharacteristic, true);
					}
				}
			}
		}
	}

	/**
	 * Runs after service discovery and reads the services from mBLE rather than from the gatt
	 * argument.
	 */
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			displayGattServices(mBLE.getSupportedGattServices());
		}
	};

	@Override
	public void onClick(View v) {
		// Save needs a network plus both a selected person and a computed result. measure is only
		// set by a completed frame while a person is selected, so saving earlier shows the
		// please-test toast. The header button opens the user list only when peopleList has
		// entries.
		switch (v.getId()) {
		case R.id.ble_:
			if (peopleEntity != null) {
				Intent intent = new Intent(this, BalanceTargetActivity.class);
				intent.putExtra("Balance_People_Intent",
						peopleEntity);
				intent.putExtra("Balance_Weight_Intent", target);
				startActivity(intent);
			}
			break;
		case R.id.again_button:
			measureAgain();
			break;
		case R.id.save_button:
			if (!NetworkChecker.isNetworkAvailable(BalanceMeasureActivityForGoogle.this)) {
				ToastUtil.show(res.getString(R.string.black_content));
				break;
			}
			if (peopleEntity != null && measure != null) {
				postDataMesureRecord(peopleEntity.getPeople_id(), measure);
			} else {
				ToastUtil.show(res.getString(R.string.please_test));
			}
			break;
		case R.id.head_right:
			if (!peopleList.isEmpty()) {
				BalanceUserList users = new BalanceUserList();
				users.setPeopleList(peopleList);
				Intent intent = new Intent(this, BalanceUsersActivity.class);
				intent.putExtra("Balance_Users_Intent", users);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private boolean isBleOpen() {
		// Fetches the adapter again on each call, so the result reflects Bluetooth being switched
		// on or off after onCreate.
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	/**
	 * isRssi limits this dialog to once per measurement. Only the long-range variant gets a
	 * listener that dismisses it, and the same text is copied to the status line.
	 */
	private void showBalanceTipDialogWhenRssiLong(boolean isRssiLong) {
		if (isRssi) {
			isRssi = false;
			final BalanceTipDialog mDialog = new BalanceTipDialog(this);
			String string=(isRssiLong?res.getString(R.string.body_fat_balance):res.getString(R.string.no_balance_around));
			mDialog.setTipString(string);
			if(isRssiLong){
				mDialog.setOnclickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}
			mDialog.show();
			mBleStateTextView.setText(string);
		}
	}

	private void tipDialogShow(String tip) {
		BalanceTipDialog tipDialog = new BalanceTipDialog(this);
		tipDialog.setTipString(tip);
		tipDialog.show();
	}

	/**
	 * Clicking the tip reloads the people list, so a person can be chosen after a measurement
	 * finished with nobody selected.
	 */
	private void showUserDialog() {
		final BalanceTipDialog mDialog = new BalanceTipDialog(this);
		mDialog.setTipString(res.getString(R.string.load_list_failure));
		mDialog.setOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGetPeopleLists();
			}
		});
		mDialog.show();
	}

	/**
	 * Reads a frame laid out as: byte 5 for status flags, bytes 6-7 for weight, bytes 8-9 for
	 * resistance, both values big-endian. Frames shorter than 10 bytes are logged and dropped.
	 */
	private void parseByte(byte[] bytes) {
		if(bytes.length<10){
			LogUtil.d(TAG, "lenght < 10");
			return ;
		}
		// Bytes 0 to 2 must each be 0x5A, and byte 3 must be 0x01 or 0x02; any other frame is
		// ignored without a log.
		if(!(bytes[0]==0x5A&&bytes[1]==0x5A&&bytes[2]==0x5A&&(bytes[3]==0x01||bytes[3]==0x02))){
			return ;
		}
		LogUtil.e("linwb4", "byte === " + new String(bytes));
		// Bits 0 to 2 are warning flags, and bits 4 and 5 together give the scale state.
		byte status = bytes[5];
		int statusBit0 = status & 0x01;// battery low
		int statusBit1 = status & 0x02;// not barefoot
		int statusBit2 = status & 0x04;// weight overflow
		int statusBit3 = status & (1 << 3);
		int statusBit45 = status & 0x30;// status

		// Each masked value equals its mask when the bit is set. For example, status 0x35 gives
		// statusBit0 = 1, statusBit1 = 0, statusBit2 = 4 and statusBit45 = 0x30.
		if (statusBit0 == 1) {
			LogUtil.d(TAG, "Byte2 bit0 －battery low");
			headerString =res.getString(R.string.prower_low);
			if(isBatteryLow){
				tipDialogShow(res.getString(R.string.prower_low_tip));
				isBatteryLow=false;
			}
		}
		if (statusBit2 == 4) {
			LogUtil.d(TAG, "Byte2 bit2 －weight overflow");
			if(isWeightBig){
				tipDialogShow(res.getString(R.string.overweight_tip));
				isWeightBig=false;
			}
		}
		if(statusBit1==2){
			isOnlyFoot = false;
			if(isNotFoot){
				tipDialogShow(res.getString(R.string.no_guangjiao));
				isNotFoot = false;
			}
		}else{
			isOnlyFoot = true;
		}
		// weight
		int weight_h = bytes[6] & 0xFF;
		// Weight is a 16-bit count of tenths of a kilogram: bytes 0x02 and 0xBC give 0x02BC = 700,
		// which becomes 70.0 kg. The & 0xFF stops a byte above 0x7F from sign-extending.
		weight_h = (weight_h & 0xFF) << 8;
		weight_h = weight_h & 0xFF00;
		LogUtil.d(TAG, "weight_h =" + weight_h);
		int weight_l = bytes[7] & 0xFF;
		int weight = weight_h | weight_l;
		weight = weight & 0xFFFF;
		LogUtil.d(TAG, "weight =" + weight);
		final double realWeight = (weight * 1.0f) / 10;
		// Locale.US keeps a dot as the decimal separator, so Double.valueOf below can parse the
		// string; 700 tenths becomes "70.0".
		String realWeightString = String.format(Locale.US, "%03.1f", realWeight);
		LogUtil.d(TAG, "realweight =" + realWeightString);

		// resistance
		int resistance_h = bytes[8] & 0xFF;
		// Resistance uses the same big-endian layout: bytes 0x01 and 0xF4 give 500, which is
		// passed to BalanceDao.parseValue as a double.
		resistance_h = resistance_h << 8;
		resistance_h = resistance_h & 0xFF00;
		int resistance_l = bytes[9] & 0xFF;
		int resistance = resistance_h | resistance_l;
		resistance = resistance & 0xFFFF;
		LogUtil.d(TAG, "resistance=  " + String.format("%#4x", resistance)
				+ "  dec: " + resistance);

		// bit45 status：
		if (statusBit45 == 0) {
			// statusBit45 0 is an empty scale, 0x20 is weighing and 0x30 is complete; 0x10 only
			// clears isFirstEmpty.
			LogUtil.e(TAG, "---这是个空称---");
			if(!isFirstEmpty){
				mBleStateTextView.setText(res.getString(R.string.blance_kong));
			}
		} else {
			LogUtil.e(TAG, "---这不是个空秤---");
			isFirstEmpty = false;
		}
		if (statusBit45 == 0x20) {// 正在称量
			if(!isMeasureComplete)
				mBleStateTextView.setText(res.getString(R.string.blance_ing));
		} else if (statusBit45 == 0x30) {
			LogUtil.w(TAG, "---- 测量完成 ----");
			if(!isMeasureComplete){
				mBleStateTextView.setText(res
						.getString(R.string.blance_test_finish));
				// Readings above 150 kg return before isMeasureComplete is set, so a later
				// completed frame can still be accepted. The finish text has already been shown at
				// this point.
				if (Double.valueOf(realWeightString) > 150) {
					Log.e(TAG, "单次  体重过大值过滤："
							+ realWeightString);
					return;
				}
				isMeasureComplete = true;
				BalanceDao.setWeightAnimation(realWeightString, mWeightTextView, mDashView);
				// With no person selected, the weight animation still runs but no result is
				// computed, so save stays refused. The user dialog appears only when a network is
				// available.
				if (peopleEntity == null) {
					LogUtil.w(TAG, "---- peopleEntity null---");
					if (NetworkChecker.isNetworkAvailable(BalanceMeasureActivityForGoogle.this)) {
						// 用户选择框
						showUserDialog();
					} 
				} else {
					// The person's sex and height must be integer strings, or parseInt throws.
					int sex = Integer.parseInt(peopleEntity.getPeople_sex());
					int height = Integer.parseInt(peopleEntity
							.getPeople_height());
					if(mBalanceMeasureFragment!=null)realAge = mBalanceMeasureFragment.getRealAge();
					// The fragment's age takes priority; a value of 0 falls back to the age
					// computed from the birthday.
					realAge = (realAge == 0 ? getRealAge() : realAge);
					measure = BalanceDao.parseValue(sex, height, realWeight,
							realAge, resistance * 1.0d);
					mFatTextView.setText(res.getString(R.string.zhifanlv) + measure.getFat()+"% "+BalanceParamsLogic.compareFat(measure,sex,realAge).getTxt());
					// Not barefoot: only weight and BMI are shown and nothing is posted. Barefoot:
					// every value is filled in, the analysis is posted, and a tip appears when a
					// last weight above 10 kg differs by more than 2 kg. For example, a last
					// weight of 60.0 and a reading of 63.0 differ by 3.0, so the tip shows.
					if(!isOnlyFoot){
						mWeightTextView.setText(measure.getWeight());
						setBmi(measure);
					}else{
						fillValues(measure);
						postDataMesureAnalsy(peopleEntity.getPeople_id(),
								measure);
						lastWeight =getLastWeight();
						if(lastWeight>10&&Math.abs(realWeight-lastWeight)>2){
							tipDialogShow(res.getString(R.string.blance_testfinish_tip));
						}
					}
					
				}
			}
		}
	}

	/**
	 * Age is only the difference of calendar years, so someone whose birthday is later this year
	 * counts one year older. The birthday must be yyyy-MM-dd; a parse failure is logged and
	 * returns 0.
	 */
	private int getRealAge() {
		String ageString = peopleEntity.getPeople_birthday();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		int age = 0;
		try {
			Date date = df.parse(ageString);
			Calendar calendar = new GregorianCalendar();
			calendar.clear();
			calendar.setTime(date);
			Calendar nowCalendar = Calendar.getInstance();
			age = nowCalendar.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
			LogUtil.d(TAG, "---------" + age);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return age;
	}

	/**
	 * Sets lastWeight to 0 and returns that value.
	 */
	public float getLastWeight() {
		PreferenceManager
				.getDefaultSharedPreferences(this);
		lastWeight = 0;
		return lastWeight;
	}

	/**
	 * EventBus delivers events to this method on the main thread. Type 1 selects and adds a
	 * person, or closes the screen when none is given. Type 5 removes a person by id, 7 replaces
	 * one by id, 8 selects one by id, 2 applies a non-zero target and 6 appends to the list. Other
	 * types are ignored.
	 */
	public void onEventMainThread(BalanceEvent event) {
		if(event==null) return ;
		switch (event.getType()) {
		case 1:
			if (event.getBalance() == null) {
				finish();
			} else {
				peopleEntity = event.getBalance();
				peopleList.add(event.getBalance());
				mBalanceMeasureFragment.setPeopleEntity(peopleEntity);
				mUserEditTextView.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			handleEventForDelUser(event.getBalance(), false);
			break;
		case 7:
			handleEventForDelUser(event.getBalance(), true);
			break;
		case 8:
			handleEventForSelect(event.getBalance());
			break;
		case 2:
			if (event.getTarget() != 0) {
				target = event.getTarget();
				mTargetTextView.setText(String.valueOf(target) + "kg");
			}
			
			break;
		case 6:
			if (event.getBalance() != null) {
				peopleList.add(event.getBalance());
			}
			break;
		}
	}

	/**
	 * Finds the first entry with the same people_id and selects it through setCurrentPeople; an
	 * unmatched id is ignored. The event entity's id must be non-null, since equals is called on
	 * it.
	 */
	private void handleEventForSelect(BalancePeopleListEntity be) {
		if (be != null) {
			int position = -1;
			int size = peopleList.size();
			for (int i = 0; i < size; i++) {
				if (be.getPeople_id().equals(peopleList.get(i).getPeople_id())) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				setCurrentPeople(position);
			}
		}
	}

	/**
	 * With isChange, the new entity goes back into the slot it was removed from, replacing it in
	 * place. For example, [A, B, C] with a changed B becomes [A, B', C]. Without isChange, the
	 * match is simply removed.
	 */
	private void handleEventForDelUser(BalancePeopleListEntity be, boolean isChange) {
		if (be != null) {
			int position = -1;
			int size = peopleList.size();
			for (int i = 0; i < size; i++) {
				if (be.getPeople_id().equals(peopleList.get(i).getPeople_id())) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				peopleList.remove(position);
				if (isChange)
					peopleList.add(position, be);
			}
		}
	}

	/**
	 * Pushes the full result to the fragment and refreshes its values; setBmi below passes only
	 * the BMI result.
	 */
	private void fillValues(BalanceMeasureEntity mMeasure) {
		mBalanceMeasureFragment.setBalanceMeasure(mMeasure);
		mBalanceMeasureFragment.setBalanceParam();
	}
	private void setBmi(BalanceMeasureEntity mMeasure) {
		mBalanceMeasureFragment.setBmiMeasure(mMeasure);
	}

	/**
	 * 分析数据
	 **/
	public void postDataMesureAnalsy(final String people_id,
			final BalanceMeasureEntity measure) {
		// Called after each accepted barefoot result and sends the eight values with type "2". The
		// response is only logged, and a failure shows the server message or a fallback string.
		String url = "http://balance-api.example:8005/api/record/analyse/";
		StringRequest balanceMesureAnalsy = new StringRequest(
				Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						final String analsyString = response;
						LogUtil.w(TAG, "analsyString -- >" + analsyString);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(error == null
								|| TextUtils.isEmpty(error.getErrMsg()) ? res
								.getString(R.string.get_analay_fail) : error
								.getErrMsg());
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("people_id", people_id);
				params.put("record_weight", measure.getWeight());
				params.put("record_bmi", measure.getBmi());
				params.put("record_bmr", measure.getBmr());
				params.put("record_water", measure.getWater());
				params.put("record_fat", measure.getFat());
				params.put("record_age", measure.getAge());
				params.put("record_muscle", measure.getMuscle());
				params.put("record_bone", measure.getBone());
				params.put("type", "2");

				return params;
			}
		};
		addRequest("BalanceMeasureActivity_postDataMesureAnalsy",
				balanceMesureAnalsy);
	}

	/**
	 * 保存上传数据
	 * 
	 **/
	private void postDataMesureRecord(final String people_id,
			final BalanceMeasureEntity measure) {
		// The load dialog is shown first and dismissed in both callbacks. On success, the record
		// text is updated only when isResultUnableData returns false, and a BlanceSaveEvent is
		// posted. For people of type "1" with no target set, the target screen opens.
		mLoadDialog.show();
		String url = "http://balance-api.example:8005/api/record/add/";
		StringRequest balanceMesureRecord = new StringRequest(
				Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!VolleyRequestParams.isResultUnableData(response))
							mBeatFragment.setRecordText(response);
						mLoadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.submit_sucess));
						EventBus.getDefault().post(new BlanceSaveEvent());
						if (peopleEntity.getPeople_type().equals("1")
								&& target == 0 && peopleEntity != null) {
							Intent intent = new Intent(
									BalanceMeasureActivityForGoogle.this,
									BalanceTargetActivity.class);
							intent.putExtra("Balance_People_Intent",
									peopleEntity);
							intent.putExtra("Balance_Weight_Intent",
									target);
							startActivity(intent);
						}
						
						// 当未设置目标时， 提示进入设置目标界面，输入目标值
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil.show(error == null
								|| TextUtils.isEmpty(error.getErrMsg()) ? res
								.getString(R.string.black_content) : error
								.getErrMsg());
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("people_id", people_id);
				params.put("record_weight", measure.getWeight());
				params.put("record_bmi", measure.getBmi());
				params.put("record_bmr", measure.getBmr());
				params.put("record_water", measure.getWater());
				params.put("record_fat", measure.getFat());
				params.put("record_age", measure.getAge());
				params.put("record_muscle", measure.getMuscle());
				params.put("record_bone", measure.getBone());
				// Logs each parameter before the map is returned.
				Set<String> sets = params.keySet();
				for (String set : sets) {
					LogUtil.w(TAG, "key == " + set + "  value == "
							+ params.get(set));
				}
				return params;
			}
		};
		addRequest("BalanceMeasureActivity_postDataMesureRecord",
				balanceMesureRecord);
	}

	/**
	 * A missing status extra defaults to 1. A disconnected state triggers a reconnect to the bound
	 * address, and any other status shows the connecting text. The data action sets the start-test
	 * text before parseByte, which may overwrite it.
	 */
	private class BleSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalsaria.cosmetic.ble.status.change")) {
				int status = intent.getIntExtra("status", 1);
				LogUtil.i("linwb",
						"---------------------"
								+ status);
				if (status == BluetoothProfile.STATE_DISCONNECTED) {
					if (!TextUtils.isEmpty(bleBindAddress)) {
						mBLE.connect(bleBindAddress);
					}
				} else {
					mBleStateTextView.setText(res
							.getString(R.string.ble_connecting_two));
				}
			} else if (intent
					.getAction()
					.equals("com.jalsaria.cosmetic.ble.getdata_sucess")) {
				mBleStateTextView.setText(res
						.getString(R.string.please_start_test));
				Bundle bundle = intent.getExtras();
				byte[] val = bundle.getByteArray("bytes");
				LogUtil.i("linwb",
						"---------------------");
				parseByte(val);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Teardown errors are caught and ignored so the EventBus unregistration still runs;
		// disconnect is called before close.
		super.onDestroy();
		try {
			if (mBLE != null) {
				LogUtil.i("linwb4", "onDestroy");
				mBLE.disconnect();
				mBLE.close();
			}
			mDashView.removeHandlerCallBack();
			if (bleReceiver != null)
				unregisterReceiver(bleReceiver);
		} catch (Exception e) {
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setCurrentPeople(int position) {
		// Out-of-range positions are logged and ignored. Otherwise it selects the person, passes
		// them to the fragment, requests their target by id and shows the user button.
		if (position >= peopleList.size() || position < 0) {
			LogUtil.e(TAG, "--- 设置当前的用户越界 ---");
			return;
		}

		peopleEntity = peopleList.get(position);

		mBalanceMeasureFragment.setPeopleEntity(peopleEntity);
		doGetDataTarget(BalanceDao
				.getStringNoMatterEmpty(peopleEntity.getPeople_id()));
		
		if (peopleEntity != null) {
			mUserEditTextView.setVisibility(View.VISIBLE);
			mUserEditTextView.setBackgroundResource(R.drawable.icon_side_nologin);
		}
	}
	
	@Override
	public void setActivieError(String tip) {
		
	}

	@Override
	public void blankAction() {
		
	}

	@Override
	public void getTarget(int tartgetWeight) {
		// The target is stored even when not positive. A positive value shows as, for example,
		// "55kg"; zero or a negative value shows the placeholder string.
		target = tartgetWeight;
		LogUtil.w(TAG, "--- tartgetWeight --- " + tartgetWeight);
		mTargetTextView.setVisibility(View.VISIBLE);
		if (target > 0) {
			mTargetTextView.setText(target + "kg");
		} else {
			mTargetTextView.setText(res.getString(R.string.target));
		}
	}

	@Override
	public void startLinkBlueTooth() {
		
	}
}
