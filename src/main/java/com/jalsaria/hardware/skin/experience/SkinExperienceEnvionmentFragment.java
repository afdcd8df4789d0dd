/*
 * Simulates an environment sync, then charts bundled sample data for UV, moisture and temperature.
 * When the host marks it visible, a dialog with a progress bar opens and a Timer ticks on a
 * background thread, posting each step to the UI thread. After 110 ticks the sample JSON is parsed
 * into today and yesterday entries, and today's values are drawn. The day switch later redraws
 * from whichever entry it selects. The three show methods write into fixed 13-slot arrays that
 * back the charts.
 */
package com.jalsaria.hardware.skin.experience;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.db.chart.model.LineSet;
import com.db.chart.view.LineChartView;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.skin.EvnDayDataEntity;
import com.jalsaria.hardware.entity.skin.EvnHistoryEntity;
import com.jalsaria.hardware.entity.skin.EvnHistoryItemEntity;
import com.jalsaria.hardware.skin.view.SkinEnvionmentSwitchTime;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class SkinExperienceEnvionmentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private View rootView;
	private SwipeRefreshLayout refreshView;

	private TextView syncTipsText;
	private NumberProgressBar syncProgressBar;

	private LineSet chartDataSet;
	private LineChartView uvChart;
	private LineChartView moistureChart;
	private LineChartView temperatureChart;

	private int syncProgress;

	private Dialog syncDialog;
	private Timer syncProgressTimer;

	private TextView uvTitle, moistureTitle, temperatureTitle, uvContent, moistureContent, temperatureContent;
	private TextView uvBeyondNum, uvChartUnit, moistureChartUnit, temperatureChartUnit;
	private SkinEnvionmentSwitchTime changeTime;

	/**
	 * Thirteen labels, one per point, with every second one blank. The points run from 0 to 24 in
	 * two-hour steps, and only every fourth hour is labelled.
	 */
	private static final String[] timeLabels = { "0", "", "4:00", "", "8:00", "", "12:00", "", "16:00", "", "20:00", "", "24:00" };

	/**
	 * Each value array has one slot per time label. The show methods overwrite slots by index, so
	 * a day with fewer than 13 entries leaves the later slots at 0 or at what an earlier day
	 * wrote.
	 */
	private float[] uvValue = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private float[] moistureValue = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private float[] temperatureValue = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	private EvnHistoryEntity yestodayEntitiy;
	private EvnHistoryEntity todayEntitiy;
	
	/**
	 * Set only once the sample data has loaded; until then every visible hint opens a new sync
	 * dialog.
	 */
	private boolean first = false;

	public static SkinExperienceEnvionmentFragment newInstance() {
		SkinExperienceEnvionmentFragment environmentFragment = new SkinExperienceEnvionmentFragment();
		return environmentFragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once here and handed back by onCreateView each time.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_skin_two_environment_test, null);
		ViewGroupUtils.attachToActivity((ViewGroup) rootView.findViewById(R.id.main), getActivity());
		initViews();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !first) {
			showSyncDialog();
		}
	}

	private void initViews() {
		rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
		refreshView = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshView.setColorSchemeColors(res.getColor(R.color.red_text));
		refreshView.setOnRefreshListener(this);

		uvTitle = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_envi_title);
		moistureTitle = (TextView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.tv_envi_title);
		temperatureTitle = (TextView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.tv_envi_title);
		uvContent = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_content);
		moistureContent = (TextView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.tv_content);
		temperatureContent = (TextView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.tv_content);
		uvBeyondNum = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_beyond_num);
		uvChartUnit = (TextView) rootView.findViewById(R.id.il_uv).findViewById(R.id.tv_chart_unit);
		moistureChartUnit = (TextView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.tv_chart_unit);
		temperatureChartUnit = (TextView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.tv_chart_unit);

		initCharts();
		initTimeSwitch();
		setDefaultTexts();
	}

	private void setDefaultTexts() {
		uvTitle.setText(res.getString(R.string.uv));
		moistureTitle.setText(res.getString(R.string.moisture));
		temperatureTitle.setText(res.getString(R.string.temperature));
		uvBeyondNum.setVisibility(View.VISIBLE);
		// Starts with a count of 0 and fallback chart units until a day's data is shown.
		uvBeyondNum.setText(res.getString(R.string.beyoud_num) + "0");
		uvChartUnit.setText("10uv");
		moistureChartUnit.setText("70%");
		temperatureChartUnit.setText("30°c");
		CommonUtils.setLeftDrawable(getActivity(), R.drawable.icon_hj_zwx, uvTitle);
		CommonUtils.setLeftDrawable(getActivity(), R.drawable.icon_hj_shidu, moistureTitle);
		CommonUtils.setLeftDrawable(getActivity(), R.drawable.icon_hj_wendu, temperatureTitle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(syncProgressTimer!=null){
			// Stops further ticks from being scheduled, and dismissing the dialog keeps its window
			// from outliving the fragment.
			syncProgressTimer.cancel();
		}
		if (syncDialog != null && syncDialog.isShowing()) {
			syncDialog.dismiss();
		}
	}

	private void showSyncDialog() {
		syncDialog = new Dialog(getActivity(), R.style.loading_dialog_themes);
		View export_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_spray_sync, null);
		syncTipsText = (TextView) export_view.findViewById(R.id.tv_dialog_sync_tips);
		syncProgressBar = (NumberProgressBar) export_view.findViewById(R.id.numberbar1);
		// The bar is sized to 100 steps, while completion waits for syncProgress to reach 110.
		syncProgressBar.setMax(100);
		export_view.setMinimumWidth(DisplayUtils.dpToPx(getActivity(), 300.0F));
		// Touching outside only closes the dialog. The timer keeps running, so the sample data
		// still loads after the full count.
		syncDialog.setCanceledOnTouchOutside(true);
		syncDialog.setContentView(export_view);
		syncDialog.show();
		startProgressTimer();
	}

	private void onSyncComplete() {
		syncTipsText.setText(res.getString(R.string.sprayer_sysn_sucess_tips));
		syncDialog.dismiss();
		// The isEnglish result picks the sample: true selects weatherJsonEn, false selects
		// weatherJson.
		boolean chinese = CommonUtils.isEnglish(getActivity());
		EvnDayDataEntity dayDataEntity = com.alibaba.fastjson.JSON.parseObject(chinese ? SkinExperienceSampleData.weatherJsonEn :  SkinExperienceSampleData.weatherJson,
				EvnDayDataEntity.class);
		todayEntitiy = dayDataEntity.getToday();
		yestodayEntitiy = dayDataEntity.getYesterday();
		first = true;
		showData(todayEntitiy);
	}

	private void startProgressTimer() {
		syncProgressTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Ticks that fire after the fragment has left its activity do nothing.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							syncProgressBar.incrementProgressBy(1);
							syncProgress++;
							// On the 110th tick the counter is reset, the data loads, and the
							// timer is cancelled from the UI thread.
							if (syncProgress == 110) {
								syncProgress = 0;
								onSyncComplete();
								syncProgressTimer.cancel();
							}
						}
					});
				}

			}
		};
		// The first tick comes after 500 ms and then one every 50 ms, so the data loads about 500
		// + 109 × 50 = 5950 ms after the dialog opens.
		syncProgressTimer.schedule(task, 500, 50);
	}

	private void initCharts() {
		// Uv Chart
		uvChart = (LineChartView) rootView.findViewById(R.id.il_uv).findViewById(R.id.chart_line);
		// Only the UV set is kept in a field, because showUvData later sets icons on its points;
		// the moisture and temperature sets stay local.
		chartDataSet = new LineSet(timeLabels, uvValue);
		chartDataSet.setColor(0xffffff);
		uvChart.setXAxis(false).setXLabels(com.db.chart.view.AxisController.LabelPosition.OUTSIDE).setYAxis(false).setYLabels(com.db.chart.view.AxisController.LabelPosition.NONE).setLabelsColor(0xff969696).setAxisColor(0xff969696);

		uvChart.addData(chartDataSet);
		uvChart.show();

		// Moisture Chart
		moistureChart = (LineChartView) rootView.findViewById(R.id.il_moisture).findViewById(R.id.chart_line);
		LineSet dataSet = new LineSet(timeLabels, moistureValue);
		dataSet.setThickness(4f).setColor(Color.parseColor("#9baedf")).setSmooth(true);

		moistureChart.setXAxis(false).setXLabels(com.db.chart.view.AxisController.LabelPosition.OUTSIDE).setYAxis(false).setYLabels(com.db.chart.view.AxisController.LabelPosition.NONE).setLabelsColor(0xff969696).setAxisColor(0xff969696);

		moistureChart.addData(dataSet);
		moistureChart.show();

		// Temperature Chart
		temperatureChart = (LineChartView) rootView.findViewById(R.id.il_temperature).findViewById(R.id.chart_line);
		LineSet dataSet2 = new LineSet(timeLabels, temperatureValue);
		dataSet2.setThickness(4f).setColor(Color.parseColor("#e92076")).setSmooth(true);

		temperatureChart.setXAxis(false).setXLabels(com.db.chart.view.AxisController.LabelPosition.OUTSIDE).setYAxis(false).setYLabels(com.db.chart.view.AxisController.LabelPosition.NONE).setLabelsColor(0xff969696).setAxisColor(0xff969696);

		temperatureChart.addData(dataSet2);
		temperatureChart.show();
	}

	private void initTimeSwitch() {
		changeTime = (SkinEnvionmentSwitchTime) rootView.findViewById(R.id.sest_time);
		changeTime.setIsExperience(true);
		changeTime.setOnClickListener(new SkinEnvionmentSwitchTime.OnDayChangeListener() {
			@Override
			public void onDayChanged(int day) {
				Log.i("jdoe", "in = " + day);
				// Day 1 shows today's entry and any other value shows yesterday's. Both stay null
				// until the sync finishes, and showData ignores null.
				if(day == 1){
					showData(todayEntitiy);
				}else{
					showData(yestodayEntitiy);
				}
			}
		});
	}

	private void showData(EvnHistoryEntity historyEntity) {
		// A null entry leaves every chart and text unchanged.
		if (historyEntity != null) {
			showUvData(historyEntity);
			showHumidityData(historyEntity);
			showTemperatureData(historyEntity);
		}
	}

	private void showUvData(EvnHistoryEntity historyEntity) {
		int beyoutCount = 0;
		EvnHistoryItemEntity uvEntity = historyEntity.getUv();
		if (uvEntity != null) {

			// Seeding max from the first entry requires at least one item. The loop writes one
			// value per entry into the 13-slot array, so the list must not exceed 13 entries.
			float max = CommonUtils.parseFloatOrZero(uvEntity.getData().get(0));
			for (int i = 0; i < uvEntity.getData().size(); i++) {
				uvValue[i] = CommonUtils.parseFloatOrZero(uvEntity.getData().get(i));
				if (uvValue[i] > max){
					max = uvValue[i];
				}
			}
			
			// Scans all 13 slots, not just this day's entries. Each nonzero slot gets the UV icon
			// on its chart point, and each value above 8 is counted. For example, values 3, 9 and
			// 10 with zeros elsewhere give three icons and a count of 2.
			for (int i = 0; i < uvValue.length; i++) {
				if (uvValue[i] != 0) {
					((com.db.chart.model.Point) chartDataSet.getEntry(i)).setDrawable(res.getDrawable(R.drawable.icon_hj_zwx_yellow));
					if(uvValue[i] > 8){
						beyoutCount++;
					}
				}
			}
			// The unit label falls back to "10uv" when max is 0 or above 15; otherwise max is
			// truncated, so 7.6 shows "7uv".
			if (max == 0 || max > 15) {
				uvChartUnit.setText("10uv");
			} else {
				uvChartUnit.setText((int)max + "uv");
			}
			// Each chart holds the single set added in initCharts, so index 0 updates that set's
			// values and notifyDataUpdate redraws.
			uvChart.updateValues(0, uvValue);
			uvChart.notifyDataUpdate();

			uvContent.setText(CommonUtils.convertToTraditional(getActivity(),historyEntity.getUv().getText()));
		}
		// Set even when the day has no UV entry, which then shows a count of 0.
		uvBeyondNum.setText(res.getString(R.string.beyoud_num) + beyoutCount);
	}

	private void showHumidityData(EvnHistoryEntity historyEntity) {
		EvnHistoryItemEntity humidityEntity = historyEntity.getHumidity();
		if (humidityEntity != null) {

			// Same entry-count rules as the UV data: at least one entry and at most 13.
			float max = CommonUtils.parseFloatOrZero(humidityEntity.getData().get(0));
			for (int i = 0; i < humidityEntity.getData().size(); i++) {
				moistureValue[i] = CommonUtils.parseFloatOrZero(humidityEntity.getData().get(i));
				if (moistureValue[i] > max){
					max = moistureValue[i];
				}
			}
			// Falls back to "70%" for 0 or above 90; otherwise truncates, so 65.4 shows "65%".
			if (max == 0 || max > 90) {
				moistureChartUnit.setText("70%");
			} else {
				moistureChartUnit.setText((int)max + "%");
			}
			moistureChart.updateValues(0, moistureValue);
			moistureChart.notifyDataUpdate();
			moistureContent.setText(CommonUtils.convertToTraditional(getActivity(),historyEntity.getHumidity().getText()));

		}

	}

	private void showTemperatureData(EvnHistoryEntity historyEntity) {
		EvnHistoryItemEntity temperatureEntity = historyEntity.getTemperature();
		if (temperatureEntity != null) {

			float max = CommonUtils.parseFloatOrZero(temperatureEntity.getData().get(0));
			for (int i = 0; i < temperatureEntity.getData().size(); i++) {
				temperatureValue[i] = CommonUtils.parseFloatOrZero(temperatureEntity.getData().get(i));
				if (temperatureValue[i] > max){
					max = temperatureValue[i];
				}
			}
			// Falls back to "30.0°c" for 0 or above 80; otherwise keeps the float form, so 26.5
			// shows "26.5°c".
			if (max == 0 || max >80) {
				temperatureChartUnit.setText("30.0°c");
			} else {
				temperatureChartUnit.setText(max + "°c");
			}
			temperatureChart.updateValues(0, temperatureValue);
			temperatureChart.notifyDataUpdate();
			temperatureContent.setText(CommonUtils.convertToTraditional(getActivity(),historyEntity.getTemperature().getText()));

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Detaches the reused root from any previous container, since a view may have only one
		// parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onRefresh() {
		// Pulling to refresh only stops the spinner; nothing is reloaded.
		refreshView.setRefreshing(false);
	}

}
