/*
 * Drives the sprayer's main screen: a per-hour water histogram with today's and yesterday's
 * figures, an auto/manual mode switch with gear and time choices, and a Bluetooth sync of spray
 * records. In experience mode a timer fakes the sync and bundled sample JSON fills the page;
 * otherwise BleModel connects to the stored address for id 4. Once services are found,
 * writeCharacteristic is captured, and time-sync, sync-start, first-setup and read steps are
 * posted on the shared handler. Device replies arrive in onDataWritten and go to parseResponse,
 * which acknowledges each record key, collects SpraySyncInfo and moves the progress bar until
 * finishSync saves and submits the list. SprayRequests calls back into handleRecordResponse,
 * showIntellectualInfo and stopRefreshing with server data.
 */
package com.jalsaria.hardware.spray;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.library.ble.GattCharacteristicFinder;
import com.library.ble.HexUtils;
import com.library.ble.callback.GattCallbacks;
import com.library.ble.model.BleModel;
import com.library.view.com.customview.CosmeticSelectView;
import com.obtevo.CosmeticThreeSwitchViewWithAnim;
import com.library.view.com.customview.shimmer.Shimmer;
import com.library.view.com.customview.shimmer.ShimmerTextView;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.HistogramAdapter;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.spray.SprayIntellectualInfo;
import com.jalsaria.hardware.entity.spray.SprayRecordEntity;
import com.jalsaria.hardware.entity.spray.SprayStaticsEntity;
import com.jalsaria.hardware.entity.spray.SpraySyncInfo;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.user.UserSkinTestActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.NumberProgressBar;
import com.jalsaria.hardware.view.OnProgressBarListener;
import com.jalsaria.hardware.view.SpeedControllGalley;
import com.jalsaria.hardware.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description：主雾化器主界面
 */
@SuppressLint("NewApi")
public class SprayMainActivity extends BaseFragmentActivity implements View.OnClickListener,
		GattCallbacks.ConnectionListener, GattCallbacks.DataTransferListener, GattCallbacks.ServiceDiscoveryListener,
		OnProgressBarListener {

	/**
	 * Its listener triggers the chart load, or a new device sync once a previous one has finished.
	 */
	private SwipeRefreshLayout refreshLayout;
	/** 自适应的gallery */
	private SpeedControllGalley gallery;
	/** 图表的相应适配器 */
	private HistogramAdapter sprayAdapter;
	/** 图表中每个时段的补水量 */
	private List<Double> waterList = new ArrayList<Double>();
	/** 表示当前的模式1:自动，2:手动 */
	private int mode = 1;
	/**
	 * gear is held as "01" to "03" and time as "30", "60" or "90"; buildSprayCommand reads both in
	 * manual mode and saveSettings persists them.
	 */
	private String gear = "01", time = "30";//表示当前手动档位和时间
	private boolean refreshEnabled = true;

	/**
	 * Request queue from RequestManager, passed to every SprayRequests call.
	 */
	private RequestQueue bleHelper;

	/**
	 * Text of the device-info characteristic set in onDataSent; SprayUtil uses it to pick gear
	 * codes and to parse sync records, so it is null until that read completes.
	 */
	private String deviceInfo;// 设备信息
	/**
	 * Stays null in experience mode, which is why onDestroy and disconnectDevice check it.
	 */
	private GattCallbacks.BleEventListener bleManager;

	/**
	 * Set in onServicesDiscovered; until then writeValue silently drops every command.
	 */
	private BluetoothGattCharacteristic writeCharacteristic;
	private Dialog syncDialog; // 同步对话框
	private TextView syncTipsText; // 同步提示文本内容
	/** 设备返回的待同步记录数 */
	private int sprayVolume;
	/** 同步进度条 */
	private NumberProgressBar syncProgressBar;
	/**
	 * Cancelled and nulled in onDestroy.
	 */
	private Shimmer shimmerAnimator;
	/** 蓝牙连接状态，2 表示已连接 */
	private int connectionState;
	/**
	 * Key of the most recently acknowledged record, used to skip a record the device sends twice
	 * in a row.
	 */
	private String lastSyncKey = "";
	/**
	 * Created on the UI thread, so every postDelayed write below runs there; onDestroy clears all
	 * of its pending callbacks.
	 */
	private Handler handler = new Handler();
	/** 从设备同步到的记录 */
	private List<SpraySyncInfo> syncInfoList = new ArrayList<SpraySyncInfo>();
	/**
	 * Mirrors the progress bar's current value via onProgressChange, so parseResponse can stop
	 * adding once it reaches 99.
	 */
	private int syncProgress;
	// 同步是否已完成
	private boolean isSyncing;
	/** 智能选项档位名称 */
	private TextView levelShowText;
	/** 智能选项的时间 */
	private TextView timeShowText;
	/** 页面更新时间 */
	private TextView updateTimeText;
	/** 推荐补水量 */
	private TextView repairWaterText;
	/** 提示文字 */
	private ShimmerTextView tipsText;
	/** 领先百分比 */
	private TextView leadValueText;
	/** 今日使用次数 */
	private TextView todayUseText;
	/** 今天使用水量 */
	private TextView todayWaterText;
	/** 昨日使用水量 */
	private TextView yesterdayWaterText;
	/** 智能，手动选择模块 */
	private CosmeticSelectView modeSelectView;
	/** 智能模式的设置区域 */
	private RelativeLayout autoSetLayout;
	/** 档位选择 */
	private CosmeticThreeSwitchViewWithAnim gearSwitch;
	/** 时间选择 */
	private CosmeticThreeSwitchViewWithAnim timeSwitch;
	/** 保存按钮 */
	private Button saveButton;
	/** 最终保存的智能设置，点击保存时，需要数据同步 */
	private SprayIntellectualInfo intellectualInfo;
	/** 是否是体验蒸汽机 */
	private boolean isExperience;
	/**
	 * Counts experience-timer ticks; reset to 0 when it reaches 110.
	 */
	private int progressCounter;
	/**
	 * Created lazily on the first title-button tap and reused afterwards.
	 */
	private SprayMenuPopup popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spray_main);
		// initViews must run before the mode branch below, because both branches write to tipsText
		// and the dialog views it sets up.
		ViewGroupUtils.prepareViewGroup((LinearLayout) findViewById(R.id.main));
		bleHelper = RequestManager.getRequestQueue();
		shimmerAnimator = new Shimmer();
		initViews();
		// 设置gallery手动选择监听
		initGalleryListener();		
		// Read after initViews, so the refresh listener fired inside initViews has already
		// requested the chart in both modes.
		isExperience = getIntent().getBooleanExtra("come_experitence", false);
		
		if(isExperience){
			startExperienceSync();
			CommonDialogs.showExperienceTipDialog(this);
		}else{
			// The activity passes itself as all three Gatt listeners, so connection, data and
			// service events all come back to this class.
			bleManager = new BleModel(this,this,this);
			initSprayDevice();			
			loadIntellectualInfo();
			String addr=DeviceStore.getAddressById(this,4);
			bleManager.connectDevice(this,addr,4);
		}
	}

	/**
	 * 读取体验数据
	 */		
	private void startExperienceSync() {
		
		// Server data for the main page is requested only when skin data exists; the sync itself
		// is simulated either way.
		if(!needsSyncSetup()){
			//继续请求数据
			SprayRequests.startSprayMain(this, bleHelper);
		}
		tipsText.setText(res.getString(R.string.sprayer_sysning_tips));
		// The dialog has to exist before the timer starts, because every tick touches
		// syncProgressBar and the last one dismisses syncDialog.
		showSyncDialog();
		final Timer timer=new Timer();				
		// After a 500 ms delay the task fires every 50 ms and adds 1 to the bar each tick on the
		// UI thread; 110 ticks take about 5.5 s, after which the fake sync finishes and the timer
		// stops itself.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						syncProgressBar.incrementProgressBy(1);
						progressCounter++;
						if (progressCounter == 110) {
							progressCounter = 0;
							onSyncFinished();
							timer.cancel();
						}
					}
				});
			}
		},500,50);
				
	}

	/**
	 * Ends the simulated sync and feeds the bundled sample statistics JSON through the same path
	 * as a server response.
	 */
	private void onSyncFinished(){		
		// 模拟同步完成
		syncDialog.dismiss();
		tipsText.setText(res.getString(R.string.sprayer_sysn_sucess_tips));
		// 刷新页面数据
		handleRecordResponse(SkinExperienceSampleData.waterStatsJson);

	}

	/**
	 * 监听gallery滑动
	 */
	private void initGalleryListener() {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sprayAdapter.setSelectedIndex(position);
				sprayAdapter.notifyDataSetChanged();
				// A zero reading shows an empty value instead of "0.0"; any other value, such as
				// 12.5, is shown as text.
				if (0.0 == waterList.get(position)) {
					DisplayUtils.setTitleWithUnitWhite(SprayMainActivity.this,
							repairWaterText, "", 2);
				} else {
					DisplayUtils.setTitleWithUnitWhite(SprayMainActivity.this,
							repairWaterText, waterList.get(position) + "", 2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void initViews() {
		initTitleViewForImageRight(res.getString(R.string.mushu_spray),
				R.drawable.icon_side_nologin, new View.OnClickListener() {
					@Override
					public void onClick(View v) {					
						// The side menu opens only for a logged-in user; it is told whether this
						// is experience mode.
						if (isAlreadyLogined()) {
							if (popupMenu == null)
								popupMenu = new SprayMenuPopup(SprayMainActivity.this,isExperience);
							popupMenu.show(v);
						}
					}
				});
		initRefreshLayout();
		sprayAdapter = new HistogramAdapter(this, waterList);
		gallery = (SpeedControllGalley) findViewById(R.id.gallery_spray);
		gallery.setAdapter(sprayAdapter);
		gallery.setCallbackDuringFling(false);
		tipsText = (ShimmerTextView) ViewUtils.findActivityView(this,
				R.id.tv_ble_connect_tips);
		// The shimmer starts here and keeps running until onDestroy cancels it.
		tipsText.setReflectionColor(0xFF535353);
		shimmerAnimator.setDuration(2000);
		shimmerAnimator.start(tipsText);
		leadValueText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_lead_value);
		todayUseText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_taday_use_value);
		todayWaterText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_today_water_value);
		yesterdayWaterText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_yestoday_water_value);
		repairWaterText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_spray_repair_water);
		modeSelectView = (CosmeticSelectView) ViewUtils.findActivityView(this,
				R.id.cv_spary_set_select);
		modeSelectView.setTextTitle(new String[] {
				res.getString(R.string.sprayer_set_auto),
				res.getString(R.string.sprayer_set_manual) });
		modeSelectView
				.setSwapTabListener(new CosmeticSelectView.TabSwapListener() {
					@Override
					public void onTabSelected(int position) {
						// mode takes the tab position (1 auto, 2 manual) before the login and
						// skin-data checks in onGearSelected, which may force it back to 2.
						mode = position;
						onGearSelected(position);
					}
				});
		gearSwitch = (CosmeticThreeSwitchViewWithAnim) ViewUtils
				.findActivityView(this, R.id.cv_spary_level);
		gearSwitch.setTextTitle(new SpannableString[] {
				buildLevelText("1"), buildLevelText("2"),
				buildLevelText("3") });
				gearSwitch.setSwapTabListener(new CosmeticThreeSwitchViewWithAnim.OnTabClickListener() {
					@Override
					public void onSwapClick(int position) {
						// Tab positions 1 to 3 map to "01" to "03", the form buildSprayCommand
						// compares against.
						gear = "0" + String.valueOf(position);
					}
				});
		timeSwitch = (CosmeticThreeSwitchViewWithAnim) ViewUtils
				.findActivityView(this, R.id.cv_spary_time);
		timeSwitch.setTextTitle(new SpannableString[] {
				buildTimeText("30"), buildTimeText("60"),
				buildTimeText("90") });
		timeSwitch.setSwapTabListener(new CosmeticThreeSwitchViewWithAnim.OnTabClickListener() {
			@Override
			public void onSwapClick(int position) {
				// Positions 1 and 2 give 30 and 60 minutes; every other position falls through to
				// 90.
				if (position == 1) {
					time = "30";
				} else if (position == 2) {
					time = "60";
				} else {
					time = "90";
				}
			}
		});
		autoSetLayout = (RelativeLayout) ViewUtils.findActivityView(this,
				R.id.rl_auto_set);
		saveButton = (Button) ViewUtils.findActivityView(this,
				R.id.btn_spray_save);
		saveButton.setOnClickListener(this);

		levelShowText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_levle_show);
		timeShowText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_time_show);
		updateTimeText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_spray_update_time);
		ViewUtils.findActivityView(this, R.id.tv_see_details)
				.setOnClickListener(this);
		TextView recordText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_spray_record);
		recordText.setOnClickListener(this);
		SprayUtil.playFlyAnimation(recordText);

		// Without skin data, auto mode cannot be used, so the screen starts in manual with the
		// gear and time switches visible.
		if (needsSyncSetup()) {
			// 设置为手动
			mode = 2;
			modeSelectView.setStartSelect(2);
			setAutoModeVisible(2);
		}		
		// Placeholder values shown until a server response or the sample data arrives.
		resetDefaultValues();
	}

	/** 创建一个下拉刷新 */
	private void initRefreshLayout() {
		// 创建一个刷新监听
		SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull is ignored when refreshEnabled is false.
				if (!refreshEnabled)
					return;
				// isSyncing is true only after a device sync has finished, so this pull starts a
				// new sync instead of reloading the chart.
				if (isSyncing) {
					// 上次同步已完成，重新开始同步
					restartSync();
					return;
				}
				SprayRequests.loadSprayChart(SprayMainActivity.this,bleHelper);
			}

		};

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spray_refresh);
		refreshLayout.setColorSchemeColors(0xFFFF4666);
		refreshLayout.setOnRefreshListener(listener);
		// Posted so the spinner is set after the layout is attached; calling setRefreshing from
		// code does not invoke the listener, so the initial load is fired by hand on the next
		// step.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
		// 初始加载数据
		listener.onRefresh();
	}

	/** 读取保存的手动档位和时间 */
	private void loadIntellectualInfo() {
		// Restores the manual settings written by saveSettings; stored JSON looks like gear "02"
		// with time "60".
		String result = UIApplication.prefs.get(PreferenceKeys.sprayManualInfo);
		LogUtils.debug("", "json = " + result);
		if (TextUtils.isEmpty(result))
			return;
		SprayIntellectualInfo info = JSON.parseObject(result,SprayIntellectualInfo.class);
		if (info == null)
			return;
		// parseInt turns "02" into tab 2; a gear stored with a non-numeric value would throw here.
		gearSwitch.setSelectPosition(Integer.parseInt(info.getGear()));
		gear = info.getGear();
		time = info.getTime();
		if (!TextUtils.isEmpty(info.getTime())) {
			// "30" maps to tab 1, "60" to tab 2, and any other non-empty time to tab 3, matching
			// the timeSwitch listener.
			if (info.getTime().equals("30")) {
				timeSwitch.setSelectPosition(1);
			} else if (info.getTime().equals("60")) {
				timeSwitch.setSelectPosition(2);
			} else {
				timeSwitch.setSelectPosition(3);
			}
		}
	}

	/** 切换智能/手动模式 */
	private void onGearSelected(int position) {
		// When the user is not logged in, nothing changes on screen, although mode already holds
		// the new tab.
		if (isAlreadyLogined()) {
			// 没有肤质数据时不能切换到智能模式
			if (needsSyncSetup() && position == 1) {
				// Asking for auto mode without skin data snaps the selector back to manual and
				// offers to open the skin test.
				modeSelectView.setStartSelect(2);
				mode = 2;
				CommonDialogs.showConfirmDialog(SprayMainActivity.this,res.getString(R.string.sprayer_gear_switch_tips),new CommonDialogs.DialogCallback() {
					@Override
					public void onItemClick(String position, Dialog dialog) {
						ActivityLauncher.startActivity(SprayMainActivity.this,UserSkinTestActivity.class);
						dialog.dismiss();
					}

					@Override
					public void onButtonClick() {								
					}
				});
			} else {
				setAutoModeVisible(position);
			}
		}
	}

	/** 是否还没有肤质数据 */
	private boolean needsSyncSetup() {
		// True only when both the stored user skin info and DeviceStore's skin data are empty.
		return TextUtils.isEmpty(UIApplication.prefs.get(PrefsHelper.userSkinInfoKey)) && DeviceStore.isSkinEmpty(this);
	}

	/** 初始化设备 */
	private void initSprayDevice() {
		// Loads the chart, then main-page data when skin data exists, and re-submits any records
		// kept from an earlier sync.
		SprayRequests.loadSprayChart(this, bleHelper);
		if (!needsSyncSetup()) {
			// 继续请求数据
			SprayRequests.startSprayMain(this, bleHelper);
		}
		String lastSyncList = UIApplication.prefs
				.get(PreferenceKeys.spraySync);
		// 上次同步数据不为空，提交服务器
		if (!TextUtils.isEmpty(lastSyncList)){
			// 提交没有成功的数据
			SprayRequests.submitSprayRecord(this,bleHelper,lastSyncList);
		}
	}

	/** 显示界面当前的档位和使用时间 */
	public void showIntellectualInfo(SprayIntellectualInfo info) {
		if (info != null) {
			// Kept for buildSprayCommand in auto mode and for the details screen.
			intellectualInfo = info;
			levelShowText.setText(buildLevelText(info.getGear()));
			timeShowText
					.setText(buildTimeText(CommonUtils.trimTrailingZeros(info
							.getTime())));
			// saveIntellectualInfo returns a long that is divided by 1000 and formatted as the
			// update time.
			updateTimeText.setText(res.getString(R.string.sprayer_update_time)+ DateUtils.formatDate(SprayUtil.saveIntellectualInfo(info) / 1000 +""));
		}
	}

	/** 处理用水记录数据 */
	public void handleRecordResponse(final String result) {
		LogUtils.debug("", "res == " + result);
		// The spinner stops even when the JSON cannot be parsed.
		refreshLayout.setRefreshing(false);
		SprayRecordEntity info = JSON.parseObject(result,SprayRecordEntity.class);
		if (info != null) {
			// The list is cleared and refilled instead of replaced, so the instance given to the
			// adapter stays the one that is updated.
			waterList.clear();
			waterList.addAll(info.getListdata());
			sprayAdapter.reload(waterList.size());
			// 初始化选中位置
			gallery.setSelection(getCurrentHourIndex());
			// Needs at least getCurrentHourIndex()+1 entries; at 14:00 that is 15 values.
			DisplayUtils.setTitleWithUnitWhite(SprayMainActivity.this,repairWaterText, waterList.get(getCurrentHourIndex()) + "",2);
			SprayStaticsEntity statics = info.getStatics();
			if (statics != null) {
				leadValueText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, statics.getRank() + "%", 1));
				// For the percentage and the count, the last argument is the length of the suffix
				// appended to the number: 1 for "%", and the length of the times string for the
				// count.
				todayUseText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, statics.getToday_count()+res.getString(R.string.times),res.getString(R.string.times).length()));
				todayWaterText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, statics.getToday_totalwater() + "",2));
				yesterdayWaterText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, statics.getYesterday_totalwater()
								+ "", 2));
			}
		}
	}

	/** 停止显示刷新 */
	public void stopRefreshing() {
		refreshLayout.setRefreshing(false);
	}

	public void clearSyncData() {
		if (syncInfoList != null){
			syncInfoList.clear();
		}
	}

	/** 创建提交的命令 */
	private String buildSprayCommand() {
		// Auto mode uses the saved smart settings; an empty smart gear appends "3" directly
		// instead of a device gear code.
		if (mode == 1 && intellectualInfo != null) {
			String temp = "0";
			if (!TextUtils.isEmpty(intellectualInfo.getGear())) {
				if (intellectualInfo.getGear().equals("1")) {
					temp += SprayUtil.getGearCode(1, deviceInfo);
				} else if (intellectualInfo.getGear().equals("2")) {
					temp += SprayUtil.getGearCode(2, deviceInfo);
				} else {
					temp += SprayUtil.getGearCode(3, deviceInfo);
				}
			} else {
				temp += "3";
			}
			temp += SprayUtil.toHexValue(intellectualInfo.getTime());
			return temp;
		}
		// 手动的
		String result = "0";
		// Any gear other than "01" or "02" is sent as gear 3.
		if (gear.equals("01")) {
			// 档位为第1档时的十六进制代表字符
			result += SprayUtil.getGearCode(1, deviceInfo);
		} else if (gear.equals("02")) {
			// 档位为第2档时的十六进制代表字符
			result += SprayUtil.getGearCode(2, deviceInfo);
		} else {
			result += SprayUtil.getGearCode(3, deviceInfo);
		}
		result += SprayUtil.toHexValue(time);
		return result;
	}

	/**
	 * 获取当前时间所在gallery
	 * 的位置
	 */
	private int getCurrentHourIndex() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		// Hours up to 8 all select index 7: 05:00 gives 7, 08:00 gives 7, 14:00 gives 14.
		if (hour <= 8)
			hour = 7;
		return hour;
	}

	/** 初始化默认界面的值 */
	private void resetDefaultValues() {
		levelShowText.setText(buildLevelText("1"));
		timeShowText.setText(buildTimeText("30"));
		leadValueText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this,"0%", 1));
		todayUseText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, "", 1));
		todayWaterText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this, "",2));
		yesterdayWaterText.setText(DisplayUtils.buildBigSmallTwoUnitSpan(this,"", 2));
	}

	private SpannableString buildLevelText(String textValue) {
		// An empty gear is shown as level 1.
		if (TextUtils.isEmpty(textValue)) {
			textValue = "1";
		}
		return DisplayUtils.buildSmallBigUnitSpan(this, "Level "+ textValue, 1);
	}

	private SpannableString buildTimeText(String textValue) {
		// An empty or "0" time is shown as 30.
		if (TextUtils.isEmpty(textValue) || textValue.equals("0")) {
			textValue = "30";
		}
		return DisplayUtils.buildBigSmallUnitSpan(this, textValue+ "", 1);
	}

	private void setAutoModeVisible(int position) {
		// Position 1 shows the read-only smart settings; any other value shows the manual gear and
		// time switches.
		if (position == 1) {
			autoSetLayout.setVisibility(View.VISIBLE);
			gearSwitch.setVisibility(View.GONE);
			timeSwitch.setVisibility(View.GONE);
		} else {
			autoSetLayout.setVisibility(View.GONE);
			gearSwitch.setVisibility(View.VISIBLE);
			timeSwitch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 当点击保存按钮时，需要同步蒸汽机
		case R.id.btn_spray_save:
			if(isExperience){
				ToastUtils.showToast(res.getString(R.string.experience_save_use_tips));
				return;
			}
			// Commands are sent only when connectionState is 2, which onNameResolved sets and
			// onComplete resets to 0.
			if (connectionState==2){
				sendSprayCommand();
			}else{
				ToastUtils.showToast(res.getString(R.string.sprayer_connect_tips));
			}
			break;
		// 跳转到智能的详情列表
		case R.id.tv_see_details:
			Intent detailsIntent = new Intent(this,
					SparyIntelligentDetailsActivity.class);
			if (intellectualInfo != null) {
				// Each extra is added only when available, so the details screen must handle
				// either one missing.
				detailsIntent.putExtra("intent_intelllectual", intellectualInfo);
			}
			if (SprayRequests.getSkinWaterInfo() != null) {
				detailsIntent.putExtra("intent_skin_water",
						SprayRequests.getSkinWaterInfo());
			}
			startActivity(detailsIntent);
			break;
		case R.id.tv_spray_record:
			Intent recordIntent = new Intent(this,SprayerRecordActivity.class);
			recordIntent.putExtra("come_experitence", isExperience);
			startActivity(recordIntent);			
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops every pending delayed write and read so none runs after the activity is gone.
			handler.removeCallbacksAndMessages(null);
		}
		if (bleManager!= null) {
			bleManager.connect(this);
		}
		if (shimmerAnimator != null) {
			shimmerAnimator.cancel();
			shimmerAnimator = null;
		}
	}
	
	/**断开蓝牙连接*/
	public void disconnectDevice(){
		if(bleManager!=null){
			bleManager.disconnect();
		}
	}

	/** 延迟开启特征值通知 */
	private void sendCharacteristicDelayed(final BluetoothGattCharacteristic characteristic) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 100 ms after service discovery, ahead of every delayed write.
				bleManager.readCharacteristic(characteristic);
			}
		}, 100);
	}

	/** 发送同步时间 */
	private void sendTimeSync() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				// The save button turns red when this step runs, replacing the gray background set
				// in onConnected.
				saveButton.setBackgroundResource(R.drawable.mushu_180_red_btn_bg);
				// The current Unix time in seconds is hex-encoded, converted to bytes and written
				// to the device.
				String temp = "" + SkinDataUtils.longToHex(System.currentTimeMillis() / 1000);
				byte[] result = SkinDataUtils.hexStringToBytes(temp);
				writeValue(result);
			}
		}, 500);
	}

	/** 发送当前档位和时间的保存指令 */
	private void sendSprayCommand() {
		// The hex command is converted to bytes as is; onDataWritten later compares the device
		// echo with a freshly built command.
		String temp = "" + buildSprayCommand();
		LogUtils.debug("", temp + "");
		writeValue(SkinDataUtils.hexStringToBytes(temp));
	}

	/** 发送初次设置回调到设备中 */
	private void sendInitialCommand() {
		// Once onDataWritten has recorded the first setup as done, this step is skipped on later
		// connections.
		if (UIApplication.prefs.getBoolean(PreferenceKeys.sprayIsSetFixedGear)){
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				writeValue(new byte[] {});
			}
		}, 1000);
	}

	/** 手动模式下保存当前的档位和时间 */
	private void saveSettings() {
		// Only manual settings are persisted; in auto mode nothing is saved locally.
		if(mode==2){
			SprayIntellectualInfo info=new SprayIntellectualInfo();
			info.setGear(gear);
			info.setTime(time);
			LogUtils.debug("",""+JSON.toJSONString(info));
			UIApplication.prefs.put(PreferenceKeys.sprayManualInfo,JSON.toJSONString(info));
		}
	}

	/** 重新回到初始的同步状态 */
	private void restartSync() {
		// Clearing the flag lets onDataWritten pass replies to parseResponse again.
		isSyncing = false;
		// Each restart builds a new dialog, replacing the syncDialog and progress-bar references;
		// runOnUiThread is used because a BLE callback can reach this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSyncDialog();
				tipsText.setText(res.getString(R.string.sprayer_sysning_tips));
			}
		});
		// 重新发送同步命令
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				writeValue(new byte[] {});
			}
		}, 1000);
	}

	private void parseResponse(String hex) {
		// The first four hex digits choose the branch; a reply shorter than four characters would
		// throw here.
		String pre = hex.substring(0, 4);
		// 设备返回待同步的记录数
		if (pre.equals("0301")) {
			// The next four hex digits give the number of records the device will send; it sets
			// the progress step below.
			sprayVolume = SkinDataUtils.parseHexInt(hex.substring(4, 8));
			// 需要发送回调确认
			if (sprayVolume > 0) {
				writeValue(new byte[] {});
			} else {
				writeValue(new byte[]{});
			}
			// 同步蒸汽数据信息
		} else if (pre.equals("0302") || pre.equals("0340")) {
			// The eight hex digits after the prefix identify a record; echoing them back with the
			// prefix acknowledges it.
			String key = hex.substring(4, 12);
			// Only a repeat of the immediately preceding key is ignored, so a key is acknowledged
			// and stored once per run of identical replies.
			if (!lastSyncKey.equals(key)) {
				// 将同步数据的key返回
				writeValue(SkinDataUtils.hexStringToBytes("0340"+ key));
				lastSyncKey = key;
				// 添加同步数据
				syncInfoList.add(SprayUtil.parseSyncInfo(deviceInfo, hex));
				if (syncProgress < 99) {
					// More than 100 records advance the bar by 1 each; otherwise by
					// 100/sprayVolume, for example 5 per record for 20 records and 3 for 30,
					// giving 90 after all 30.
					if (sprayVolume > 100) {
						// 每次加1
						updateProgress(1);
					} else {
						updateProgress(100 / sprayVolume);
					}
				}
			}
		} else if (pre.equals("")) {
			Log.i("", "");
			// Marks the sync as finished, so later replies skip parsing until restartSync runs.
			isSyncing = true;
			finishSync();
		}
	}

	/** 同步完成提示 */
	private void finishSync() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				tipsText.setText(res.getString(R.string.sprayer_sysn_sucess_tips));
				syncTipsText.setText(res.getString(R.string.sprayer_sysn_sucess_tips));
				// Adding 100 fills the bar whatever progress it had reached.
				syncProgressBar.incrementProgressBy(100);
			}
		});
		// The dialog stays visible for one second so the success text can be read.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncDialog.dismiss();
			}
		}, 1000);
		// 需要提交同步数据
		String result = JSON.toJSONString(syncInfoList);
		// The list is stored locally before submitting, so initSprayDevice can re-submit it on a
		// later launch.
		SprayUtil.saveSyncInfoList(syncInfoList);
		// When nothing was synced the refresh spinner is stopped here; otherwise the submit
		// request's callback takes care of it.
		if (syncInfoList.size() > 0 && !TextUtils.isEmpty(result)) {
			LogUtils.debug("", "开始上传数据 = "
					+ JSON.toJSONString(syncInfoList));
			SprayRequests.submitSprayRecord(this, bleHelper,JSON.toJSONString(syncInfoList));
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	/** 显示同步对话框 */
	private void showSyncDialog() {
		syncDialog = new Dialog(this, R.style.loading_dialog_themes);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_spray_sync,null);
		syncTipsText = (TextView) dialogView.findViewById(R.id.tv_dialog_sync_tips);
		syncProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.numberbar1);
		// This activity receives the bar's progress changes in onProgressChange.
		syncProgressBar.setOnProgressBarListener(this);
		dialogView.setMinimumWidth(DisplayUtils.dpToPx(this, 300));
		// Tapping outside closes the dialog without interrupting the sync.
		syncDialog.setCanceledOnTouchOutside(true);
		syncDialog.setContentView(dialogView);
		syncDialog.show();
	}

	private void updateProgress(final int count) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				syncProgressBar.incrementProgressBy(count);
			}
		});
	}

	/** 进度条回调 */
	@Override
	public void onProgressChange(int first, int second) {
		// first is stored as the current progress for the 99 cap in parseResponse.
		syncProgress = first;
	}

	private void writeValue(byte[] value) {
		// With no characteristic, as in experience mode or before service discovery, the value is
		// dropped without any error.
		if (writeCharacteristic != null) {
			writeCharacteristic.setValue(value);
			// No-response writes; confirmation comes back through onDataWritten rather than from
			// the write itself.
			writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			bleManager.matchCharacteristic(writeCharacteristic);
		}
	}

	@Override
	public void onConnected() {
		tipsText.setText(res.getString(R.string.ble_connecting_two));
		saveButton.setBackgroundResource(R.drawable.mushu_180_gray_bg);
		// A sync dialog still open from an earlier attempt is closed on reconnect.
		if(syncDialog!=null){
			syncDialog.dismiss();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onNameResolved(String service) {
		// Sets the state the save button checks; onComplete resets it to 0.
		connectionState = 2;
	}

	@Override
	public void onComplete() {
		connectionState = 0;
	}

	@Override
	public void onDataWritten(byte[] characteristic, String charac) {
		String hex = HexUtils.bytesToHex(characteristic);
		Log.i("", hex + "");
		// Replies are parsed only while a sync is running; after finishSync they are ignored until
		// restartSync.
		if (!isSyncing) {
			parseResponse(hex);
		}
		// A reply equal to the command that would be built now counts as confirmation of a save,
		// so settings changed after sending will not match.
		if (hex.equals(""+buildSprayCommand())) {
			// 保存设置
			saveSettings();
			ToastUtils.showToast(res.getString(R.string.save_sucess), 200);
		}
		// 是否设置回调
		if (hex.equals("")) {
			UIApplication.prefs.put(PreferenceKeys.sprayIsSetFixedGear,true);
		}
	}

	/** 读取到设备信息时保存下来 */
	@Override
	public void onDataSent(byte[] data, String charac) {
		// The received bytes are kept as the device-info string and cached on disk when charac is
		// non-empty.
		if (!TextUtils.isEmpty(charac) && charac.startsWith("")) {
			deviceInfo = new String(data);
			DiskCache.open(this).put(PreferenceKeys.sprayOtaVersion, deviceInfo);
		}
	}

	@Override
	public void onDataReceived(int flag, byte[] characteristic, String charac) {

	}

	/** 发现服务后找到读写的特征值 */
	@Override
	public void onServicesDiscovered(List<BluetoothGattService> gattServices) {
		// The found characteristic is passed to bleManager and also kept for writeValue, so it
		// must be set before the posted steps below run.
		if (bleManager != null)
			bleManager.writeCharacteristic(GattCharacteristicFinder
					.findCharacteristic(gattServices, "", ""));
		writeCharacteristic = GattCharacteristicFinder.findCharacteristic(gattServices, "","");

		// 依次发送时间同步、开始同步和初次设置的指令
		sendTimeSync();
		restartSync();
		sendInitialCommand();
		sendCharacteristicDelayed(GattCharacteristicFinder.findCharacteristic(
				gattServices, "", ""));
	}
}
