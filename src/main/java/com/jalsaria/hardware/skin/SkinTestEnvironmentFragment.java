/*
 * Shows UV, moisture and temperature readings as three 13-point line charts for today or
 * yesterday, and pulls stored records from a connected device before uploading them. onCreate
 * builds the views, reads the UV alert threshold and the last sync time from DiskCache, and asks
 * SkinDataLoader for history, which arrives in onHistoryLoaded as JSON and is drawn by
 * showHistory. Device sync starts in startSync once the page is visible; replies then come back
 * through onDeviceData, which answers each message type with the next command and collects
 * records. The sync steps share records, lastFrame, dataLength and syncProgress, and
 * onSyncFinished hands the collected records to SkinDataLoader.loadEnvironmentData.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.chart.view.LineChartView;
import com.db.chart.view.AxisController;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.skin.EvnDayDataEntity;
import com.jalsaria.hardware.entity.skin.EvnHistoryEntity;
import com.jalsaria.hardware.entity.skin.EvnHistoryItemEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.skin.view.SkinEnvionmentSwitchTime;
import com.jalsaria.hardware.view.OnProgressBarListener;
import com.jalsaria.hardware.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

@SuppressLint("InflateParams")
public class SkinTestEnvironmentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private SkinTestActivity skinActivity;
	private boolean visibleToUser;
	/**
	 * Set only once a sync has actually been started, so later visibility changes do not start it
	 * again.
	 */
	private boolean syncRequested;
	private LoadingDialog progressDialog;

	private View rootView;
	private SwipeRefreshLayout refreshLayout;

	private TextView uvTitle, moistureTitle, temperatureTitle;
	private TextView uvContent, moistureContent, temperatureContent;
	private TextView uvBeyondNum;
	private TextView uvUnit, moistureUnit, temperatureUnit;
	private LineChartView uvChart, moistureChart, temperatureChart;
	/**
	 * Kept as a field, unlike the other two line sets, because updateUv fetches its Points to
	 * attach icons.
	 */
	private LineSet chartDataSet;
	/**
	 * One slot per timeLabels entry, 13 in all, overwritten in place by each history update.
	 */
	private float[] uvValues = {0, 0, 0,0,0,0,0,0,0,0,0,0,0};
	private float[] moistureValues = {0, 0,0, 0, 0,0,0,0,0,0,0,0,0 };
	private float[] temperatureValues = {0, 0, 0,0,0, 0,0, 0, 0,0,0,0,0};

	/**
	 * Slot i stands for hour i*2, so slot 6 is 12:00; every other label is blank so the axis shows
	 * a tick every four hours.
	 */
	private final static String[] timeLabels = {"0","","4:00","","8:00","","12:00","","16:00","","20:00","","24:00"};
	/**
	 * Last sync time as a decimal string; it goes into the 0301 and 0302 commands as hex.
	 */
	private String lastTime;
	/**
	 * Frame index of the last 0302/0340 message handled, used to drop a repeated frame.
	 */
	private String lastFrame = "";
	/**
	 * Ensures only the first 01ff message sends the 0301 query.
	 */
	private boolean firstQuery = true;
	private DiskCache settings;
	private List<List<String>> records;

	/**
	 * UV level a slot must exceed to be counted on the UV card; 8 unless a saved setting is
	 * present.
	 */
	private int beyondThreshold = 8;
	// 1 = today, otherwise yesterday
	private int timeRange = 1;
	private SkinEnvionmentSwitchTime switchTime;
	private EvnHistoryEntity today, yesterday;
	
	private Dialog syncDialog;
	private TextView syncTipsText;
	private NumberProgressBar syncProgressBar;
	/**
	 * dataLength is the count reported by the 0301 reply; syncProgress is the last value reported
	 * by the progress bar listener.
	 */
	private int syncProgress, dataLength;
	private boolean syncFinished;

	public SkinTestEnvironmentFragment() {

	}

	public static SkinTestEnvironmentFragment newInstance() {
		SkinTestEnvironmentFragment fragment = new SkinTestEnvironmentFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once here rather than in onCreateView, so the same view tree is reused each
		// time the fragment view is recreated.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_skin_two_environment_test, null);
		ViewGroupUtils.attachToActivity((ViewGroup) rootView.findViewById(R.id.main), getActivity());
		settings = DiskCache.open(getActivity());
		progressDialog = new LoadingDialog(getActivity());
		skinActivity = ((SkinTestActivity) getActivity());
		records = new ArrayList<List<String>>();
		// A stored setting that does not parse becomes 0 through parseIntegerOrZero, so every
		// non-zero UV slot then counts.
		if (!TextUtils.isEmpty(settings.get(PreferenceKeys.skinUvRemindSetting))) {
			beyondThreshold = CommonUtils.parseIntegerOrZero(settings.get(PreferenceKeys.skinUvRemindSetting));
		}
		// Must run before the history load, because showConnectingState inside it creates the sync
		// dialog and its tips text, which startSync writes to.
		initViews();
		lastTime = settings.get(PreferenceKeys.skinEvnLastTime);
		SkinDataLoader.loadEnvironment(this);
		isCancleRequest = false;
	}

	private void initViews() {
		initLoadingView(rootView);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(res.getColor(R.color.red_text));
		uvTitle = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_envi_title);
		moistureTitle = (TextView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.tv_envi_title);
		temperatureTitle = (TextView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.tv_envi_title);
		uvContent = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_content);
		moistureContent = (TextView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.tv_content);
		temperatureContent = (TextView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.tv_content);
		uvBeyondNum = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_beyond_num);
		uvUnit = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_chart_unit);
		moistureUnit = (TextView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.tv_chart_unit);
		temperatureUnit = (TextView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.tv_chart_unit);
		initCharts();
		initTimeSwitch();
		showConnectingState();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
		// Sync is started only when the page becomes visible; hiding the page does not stop a sync
		// already running.
		if (isVisibleToUser) {
			startSync();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Records still held at teardown are uploaded without a loading dialog, so data from an
		// unfinished sync is still sent.
		if (records != null && records.size() > 0) {
			SkinDataLoader.loadEnvironmentData(this, null, records.toString());
		}
		if (syncDialog != null && syncDialog.isShowing()) {
			syncDialog.dismiss();
		}
	}

	/**
	 * Sets fixed titles, icons and default axis units, and opens the sync dialog with the
	 * connecting message.
	 */
	private void showConnectingState() {
		mLoadLayout.setVisibility(View.GONE);
		uvTitle.setText(res.getString(R.string.uv));
		moistureTitle.setText(res.getString(R.string.moisture));
		temperatureTitle.setText(res.getString(R.string.temperature));
		uvBeyondNum.setVisibility(View.VISIBLE);
		uvBeyondNum.setText(res.getString(R.string.beyoud_num) + "0");
		uvUnit.setText("10uv");
		moistureUnit.setText("70%");
		temperatureUnit.setText("30°c");
		CommonUtils.setLeftDrawable(getActivity(), R.drawable.icon_hj_zwx, uvTitle);
		CommonUtils.setLeftDrawable(getActivity(), R.drawable.icon_hj_shidu, moistureTitle);
		CommonUtils.setLeftDrawable(getActivity(), R.drawable.icon_hj_wendu, temperatureTitle);
		showSyncDialog();
		syncTipsText.setText(res.getString(R.string.ble_connecting_two));
	}

	public void startSync() {
		// If the activity has no mainCharacteristic yet, syncRequested stays false so a later call
		// can try again; the tips text is updated either way.
		if (!syncRequested) {
			if (skinActivity.mainCharacteristic != null) {
				syncRequested = true;
				skinActivity.startCosmeticTest();
			}
			syncTipsText.setText(res.getString(R.string.sprayer_sysning_tips_two));
		}
	}

	private void showSyncDialog() {
		// The first call creates and shows the dialog whatever the visibility; later calls show it
		// again only while the page is visible.
		if (syncDialog != null) {
			if (!syncDialog.isShowing() && visibleToUser) {
				syncDialog.show();
			}
		} else {
			syncDialog = new Dialog(getActivity(), R.style.loading_dialog_themes);
			View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_spray_sync, null);
			syncTipsText = (TextView) dialogView.findViewById(R.id.tv_dialog_sync_tips);
			syncProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.numberbar1);
			syncProgressBar.setOnProgressBarListener(new OnProgressBarListener() {
				@Override
				public void onProgressChange(int reached, int progress) {
					// Saves the reached value so onSyncFinished can top the bar up to 100.
					syncProgress = reached;
				}
			});
			dialogView.setMinimumWidth(DisplayUtils.dpToPx(getActivity(), 300.0F));
			syncDialog.setCanceledOnTouchOutside(true);
			syncDialog.setContentView(dialogView);
			syncDialog.show();
		}
	}
	
	private void initCharts() {
		uvChart = (LineChartView) rootView.findViewById(R.id.il_uv).findViewById(R.id.chart_line);
		chartDataSet = new LineSet(timeLabels, uvValues);
		chartDataSet.setColor(0xffffff);
		// All three charts use the same setup: hidden axes, x labels outside, no y labels, grey
		// labels.
		uvChart.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
				.setYAxis(false).setYLabels(AxisController.LabelPosition.NONE)
				.setLabelsColor(0xff969696)
				.setAxisColor(0xff969696);
		uvChart.addData(chartDataSet);
		uvChart.show();
		moistureChart = (LineChartView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.chart_line);
		LineSet moistureLine = new LineSet(timeLabels,
				moistureValues);
		moistureLine.setThickness(4f)
				.setColor(Color.parseColor("#9baedf"))
				.setSmooth(true);
		moistureChart.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
				.setYAxis(false).setYLabels(AxisController.LabelPosition.NONE)
				.setLabelsColor(0xff969696)
				.setAxisColor(0xff969696);
		moistureChart.addData(moistureLine);
		moistureChart.show();
		temperatureChart = (LineChartView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.chart_line);
		LineSet temperatureLine = new LineSet(timeLabels,
				temperatureValues);
		temperatureLine.setThickness(4f)
				.setColor(Color.parseColor("#e92076"))
				.setSmooth(true);
		temperatureChart.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
				.setYAxis(false).setYLabels(AxisController.LabelPosition.NONE)
				.setLabelsColor(0xff969696)
				.setAxisColor(0xff969696);
		temperatureChart.addData(temperatureLine);
		temperatureChart.show();
	}

	/**
	 * Callback for SkinDataLoader results; stops the pull-to-refresh spinner, then draws whichever
	 * day timeRange selects.
	 */
	public void onHistoryLoaded(String json) {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
		// Both days are kept so switching days in initTimeSwitch redraws without another load.
		EvnDayDataEntity entity = com.alibaba.fastjson.JSON.parseObject(json, EvnDayDataEntity.class);

		today = entity.getToday();
		yesterday = entity.getYesterday();
		if (timeRange == 1) {
			showHistory(today);
		} else {
			showHistory(yesterday);
		}
		lastTime = entity.getLast_time();
		// An empty or "0" last_time is not saved, so the stored time keeps its previous value.
		if (!TextUtils.isEmpty(lastTime)) {
			if (!lastTime.equals("0"))
				settings.put(PreferenceKeys.skinEvnLastTime, lastTime);
		}
	}
	
	/**
	 * Drops collected records so onDestroy and onSyncFinished do not upload them.
	 */
	public void clearRecords() {
		if (records != null)
			records.clear();
	}

	/**
	 * A null day leaves all three cards showing their previous values.
	 */
	private void showHistory(EvnHistoryEntity entity) {
		if (entity != null) {
			updateUv(entity);
			updateMoisture(entity);
			updateTemperature(entity);
		}
	}

	private void updateUv(EvnHistoryEntity entity) {
		int beyondTime = 0;
		EvnHistoryItemEntity data = entity.getUv();
		if (data != null) {
			// The running maximum starts from the first item; it only affects the unit label.
			float maxValue = CommonUtils.parseFloatOrZero(data.getData().get(0));
			uvContent.setText(CommonUtils.convertToTraditional(skinActivity, entity.getUv().getText()));
			// Reads at most 13 items; slots past the end of a shorter list keep their values from
			// the previous update.
			for (int i = 0; i < data.getData().size() && i < uvValues.length; i++) {
				uvValues[i] = CommonUtils.parseFloatOrZero(data.getData().get(i));
				if (uvValues[i] > maxValue) {
					maxValue = uvValues[i];
				}
			}
			// mark non-zero points and count values above the threshold
			for (int i = 0; i < uvValues.length; i++) {
				if (uvValues[i] != 0) {
					Point p = (Point) chartDataSet.getEntry(i);
					p.setDrawable(res.getDrawable(R.drawable.icon_hj_zwx_yellow));
					if (uvValues[i] > beyondThreshold) {
						beyondTime++;
					}
				}
			}
			// Example: a maximum of 7.6 prints "7uv" because the cast cuts off the fraction; 0 or
			// anything above 15 falls back to "10uv".
			if (maxValue == 0 || maxValue > 15) {
				uvUnit.setText("10uv");
			} else {
				uvUnit.setText((int) maxValue + "uv");
			}
			uvChart.updateValues(0, uvValues);
			uvChart.notifyDataUpdate();
			uvContent.setText(CommonUtils.convertToTraditional(skinActivity, entity.getUv().getText()));
		}
		// Runs even when the day has no UV data, so the count shows 0 then.
		uvBeyondNum.setText(res.getString(R.string.beyoud_num) + beyondTime);
	}

	private void updateMoisture(EvnHistoryEntity entity) {
		EvnHistoryItemEntity data = entity.getHumidity();
		if (data != null) {
			float maxValue = CommonUtils.parseFloatOrZero(data.getData().get(0));
			for (int i = 0; i < data.getData().size() && i < moistureValues.length; i++) {
				moistureValues[i] = CommonUtils.parseFloatOrZero(data.getData().get(i));
				if (moistureValues[i] > maxValue) {
					maxValue = moistureValues[i];
				}
			}
			// Example: a maximum of 65 prints "65%"; 0 or anything above 90 falls back to "70%".
			if (maxValue == 0 || maxValue > 90) {
				moistureUnit.setText("70%");
			} else {
				moistureUnit.setText((int) maxValue + "%");
			}
			moistureChart.updateValues(0, moistureValues);
			moistureChart.notifyDataUpdate();
			moistureContent.setText(CommonUtils.convertToTraditional(skinActivity, entity.getHumidity().getText()));
		}
	}

	private void updateTemperature(EvnHistoryEntity entity) {
		EvnHistoryItemEntity data = entity.getTemperature();
		if (data != null) {
			float maxValue = CommonUtils.parseFloatOrZero(data.getData().get(0));
			for (int i = 0; i < data.getData().size() && i < temperatureValues.length; i++) {
				temperatureValues[i] = CommonUtils.parseFloatOrZero(data.getData().get(i));
				if (temperatureValues[i] > maxValue) {
					maxValue = temperatureValues[i];
				}
			}
			// Unlike UV, the float is printed as is, so a maximum of 25.5 shows "25.5°c"; 0 or
			// anything above 80 falls back to "30.0°c".
			if (maxValue == 0 || maxValue > 80) {
				temperatureUnit.setText("30.0°c");
			} else {
				temperatureUnit.setText(maxValue + "°c");
			}
			temperatureChart.updateValues(0, temperatureValues);
			temperatureChart.notifyDataUpdate();
			temperatureContent.setText(CommonUtils.convertToTraditional(skinActivity, entity.getTemperature().getText()));
		}
	}

	private void initTimeSwitch() {
		switchTime = ((SkinEnvionmentSwitchTime) rootView.findViewById(R.id.sest_time));
		// day 1 draws today and any other value draws yesterday; timeRange keeps the choice for
		// the next onHistoryLoaded.
		switchTime.setOnClickListener(new SkinEnvionmentSwitchTime.OnDayChangeListener() {
			@Override
			public void onDayChanged(int day) {
				Log.i("envtag", "in = " + day);
				timeRange = day;
				if (day == 1) {
					showHistory(today);
				} else {
					showHistory(yesterday);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView may still be attached to the parent of an earlier view, and a view with a
		// parent cannot be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onRefresh() {
		SkinDataLoader.loadEnvironment(this);
	}

	/**
	 * Handles one device message, hex-encoded to lowercase text so each byte is two characters and
	 * the first two bytes give the message type.
	 */
	public void onDeviceData(byte[] value) {
		String v = new String(Hex.encodeHex(value));
		Log.i("envtag11", "value = " + v);
		if (!TextUtils.isEmpty(v)) {
			// Needs at least four bytes: the type plus the next two bytes.
			if (v.length() >= 8) {
				// the first two bytes select the message type
				String type = v.substring(0, 4);
				if (type.equals("0301")) {
					// A 0301 reply begins a new transfer, so records from an earlier pass are
					// dropped; the next two bytes are read as dataLength.
					records.clear();
					dataLength = SkinDataUtils.parseHexInt(v.substring(4, 8));
					if (dataLength > 0) {
						// Asks for records newer than lastTime; when dataLength is 0 the fixed
						// command below is sent instead.
						String time = "0302" + getLastTimeHex();
						sendCommand(SkinDataUtils.hexStringToBytes(time));
					} else {
						final byte[] cmd = new byte[] { 0x03, -0x80, 0x00, 0x00, 0x00, 0x00 };
						sendCommand(cmd);
					}
				} else if ((type.equals("0302") || type.equals("0340")) && v.length() >= 12) {
					String frameIndex = v.substring(4, 12);
					// skip frames that were already received
					if (!lastFrame.equals(frameIndex)) {
						if (!TextUtils.isEmpty(v)) {
							// Records are read only from messages longer than 15 bytes: the first
							// from hex characters 4 to 22, which include the frame index, and the
							// second from 22 to the end; a null parse result is skipped.
							if (v.length() > 30) {
								List<String> firstRecord = SkinDataUtils.parseSkinRecord(v.substring(4, 22));
								if (firstRecord != null)
									records.add(firstRecord);
								List<String> secondRecord = SkinDataUtils.parseSkinRecord(v.substring(22, v
										.length()));
								if (secondRecord != null)
									records.add(secondRecord);
							}
						}
						// Echoes the frame index back with type 0340 after each new frame.
						sendCommand(SkinDataUtils.hexStringToBytes("0340" + frameIndex));
						// Example: dataLength 10 makes the bar's maximum 5, and each new frame
						// adds 1.
						syncProgressBar.setMax(dataLength / 2);
						updateSyncProgress(1);
					}
					lastFrame = frameIndex;
				} else if (type.equals("03ff")) {
					// Finishes only on the first 03ff, so a repeated end message does not upload
					// twice.
					if (!syncFinished)
						onSyncFinished();
					syncFinished = true;
				} else if (type.equals("01ff") && firstQuery) {
					// Opens the transfer with a 0301 query carrying lastTime, which leads to the
					// 0301 reply above.
					String time = "0301" + getLastTimeHex();
					sendCommand(SkinDataUtils.hexStringToBytes(time));
					firstQuery = false;
				}
			}
		}
	}

	private String getLastTimeHex() {
		String hex;
		// With no usable last time, eight zero hex digits are sent in its place.
		if (TextUtils.isEmpty(lastTime) || lastTime.equals("0")) {
			hex = "00000000";
		} else {
			// Long.valueOf throws NumberFormatException if the stored time is not a whole number.
			hex = SkinDataUtils.longToHex(Long.valueOf(lastTime));
		}
		return hex;
	}

	private void sendCommand(byte[] cmd) {
		skinActivity.writeData(cmd);
	}
	
	private void updateSyncProgress(final int progress) {
		// Posts the change to the UI thread so the progress bar is touched only there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				syncProgressBar.incrementProgressBy(progress);
			}
		});
	}
	
	private void onSyncFinished() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Example: a last reported value of 60 adds 40 to bring the bar to 100.
				if (syncProgress < 100)
					syncProgressBar.incrementProgressBy(100 - syncProgress);
				syncTipsText.setText(res.getString(R.string.sprayer_sysn_sucess_tips));
			}
		});
		
		// Called outside the posted Runnable, so the dialog may close before the success text is
		// shown.
		syncDialog.dismiss();
		if (records != null && records.size() > 0) {
			// The records are sent as the string form of the nested list.
			SkinDataLoader.loadEnvironmentData(this, progressDialog, records.toString());
		}
	}
}
