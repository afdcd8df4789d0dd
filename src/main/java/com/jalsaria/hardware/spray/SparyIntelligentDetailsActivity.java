/*
 * Displays a spray device's intelligent settings (level, time, water), the moisture of four face
 * zones, and the user's skin type. onCreate builds the views with default values, fills them from
 * two serializable intent extras, shows any skin type cached on disk, calls
 * SprayRequests.fetchSkinType, and registers with EventBus. The public setters store a new info
 * object and redraw only its own section. Registration in onCreate is paired with unregistration
 * in onDestroy, and a SkinSaveEvent triggers a moisture reload.
 */
package com.jalsaria.hardware.spray;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.json.parser.JsonParser;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.SkinTypeInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SkinSaveEvent;
import com.jalsaria.hardware.entity.spray.SprayIntellectualInfo;
import com.jalsaria.hardware.entity.spray.SpraySkinWaterInfo;
import com.jalsaria.hardware.user.UserSkinTestActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import de.greenrobot.event.EventBus;

public class SparyIntelligentDetailsActivity extends
		BaseFragmentActivity {
	/**
	 * Intelligent-section texts, first set to defaults in initViews and later overwritten by
	 * showIntellectual.
	 */
	private TextView levelText, timeText, waterText;
	/**
	 * In order, these show the left face, right face, forehead and nose moisture values, matching
	 * the titles set in initTitleViews.
	 */
	private TextView leadValue, todayUseValue, todayWaterValue, yesterdayWaterValue;
	private TextView skinTypeText, skinContentText;
	/**
	 * Either field may be null when its extra is absent; the matching show method then leaves the
	 * current text unchanged.
	 */
	private SprayIntellectualInfo intellectualInfo;
	private SpraySkinWaterInfo skinWaterInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spary_intelligent_details);
		// initViews must run before refreshViews, because the refresh writes into the TextView
		// fields that initViews looks up.
		initViews();
		
		intellectualInfo = (SprayIntellectualInfo) getIntent().getSerializableExtra("intent_intelllectual");
		skinWaterInfo = (SpraySkinWaterInfo) getIntent().getSerializableExtra("intent_skin_water");
		refreshViews();
		
		// Shows any skin type already on disk; nothing is shown if the cache entry is empty or
		// parses to null.
		loadSkinType();
		SprayRequests.fetchSkinType(this);
		// EventBus calls onEventMainThread on the main thread; unregistering in onDestroy stops
		// events from reaching a destroyed activity.
		EventBus.getDefault().register(this);
	}

	private void loadSkinType() {
		DiskCache cache = DiskCache.open(this);
		String json = cache.get(PreferenceKeys.spraySkinInfo);
		if (!TextUtils.isEmpty(json)) {
			SkinTypeInfo skinTypeInfo = JsonParser.fromJson(json,
					SkinTypeInfo.class);
			if (skinTypeInfo != null) {
				showSkinType(skinTypeInfo);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Receives every posted BaseEvent, but only a SkinSaveEvent has an effect: it asks
	 * SprayRequests to reload the part moisture.
	 */
	public void onEventMainThread(BaseEvent event) {
		if(event != null && event instanceof SkinSaveEvent){
			SprayRequests.loadPartMoisture(this, RequestManager.getRequestQueue());
		}
	}

	private void initViews() {
		LinearLayout mainLeyout = (LinearLayout) findViewById(R.id.main);
		ViewGroupUtils.prepareViewGroup(mainLeyout);
		initToolBar(res.getString(R.string.sprayer_intellectual));
		// hide skin water section when no skin data
		RelativeLayout rlWaterLayout = (RelativeLayout) ViewUtils
				.findActivityView(this, R.id.rl_water);
		// The water block is hidden when DeviceStore reports no skin data, and nothing in this
		// class shows it again.
		if (DeviceStore.isSkinEmpty(this))
			rlWaterLayout.setVisibility(View.GONE);
		levelText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_intelligent_levle_show);
		timeText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_intelligent_time_show);
		waterText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_intelligent_water_show);
		skinTypeText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_spray_user_skin);
		skinContentText = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_spray_skin_content);

		// The retest button hands off to ActivityLauncher, which picks the screen to start for the
		// current device.
		findViewById(R.id.tv_spray_retest).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityLauncher
								.startAccordingToDevice(SparyIntelligentDetailsActivity.this);
					}
				});

		initTitleViews();

		// These placeholders match the fallbacks in showIntellectual: Level 1, 30s and 5ml.
		levelText.setText(DisplayUtils.buildSmallBigUnitSpan(
				SparyIntelligentDetailsActivity.this, "Level 1", 1));
		timeText.setText(DisplayUtils.buildBigSmallUnitSpan(
				SparyIntelligentDetailsActivity.this,
				CommonUtils.trimTrailingZeros("30") + "s", 1));
		waterText.setText(DisplayUtils.buildBigSmallUnitSpan(
				SparyIntelligentDetailsActivity.this,
				CommonUtils.trimTrailingZeros("5") + "ml", 2));
	}

	private void initTitleViews() {
		TextView leadTitle = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_lead_title);
		TextView todayUseTitle = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_taday_use_title);
		TextView todayWaterTitle = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_today_water_title);
		TextView yesterdayWaterTitle = (TextView) ViewUtils.findActivityView(
				this, R.id.tv_yestoday_water_title);
		leadTitle.setText(res.getString(R.string.left_face));
		todayUseTitle.setText(res.getString(R.string.right_face));
		todayWaterTitle.setText(res.getString(R.string.forehead));
		yesterdayWaterTitle.setText(res.getString(R.string.nose));

		leadValue = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_lead_value);
		todayUseValue = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_taday_use_value);
		todayWaterValue = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_today_water_value);
		yesterdayWaterValue = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_yestoday_water_value);
	}
	
	private void refreshViews() {
		showSkinWater();
		showIntellectual();
	}
	
	public void setSkinWaterInfo(SpraySkinWaterInfo skinWaterInfo) {
		this.skinWaterInfo = skinWaterInfo;
		showSkinWater();
	}
	
	public void setIntellectualInfo(SprayIntellectualInfo intellectualInfo) {
		this.intellectualInfo = intellectualInfo;
		showIntellectual();
	}
	
	/**
	 * 更新喷雾智能
	 */
	private void showIntellectual() {
		// A null info leaves the defaults from initViews in place.
		if(intellectualInfo != null) {
			String level = intellectualInfo.getGear();
			String time = intellectualInfo.getTime();
			String water = intellectualInfo.getWater();
			
			// An empty gear falls back to level 1, so the text reads "Level 1".
			if(TextUtils.isEmpty(level))
				level = "1";
			// An empty or "0" time becomes "30", shown as "30s"; any other value, such as "45", is
			// kept.
			if(TextUtils.isEmpty(time) || time.equals("0"))
				time = "30";
			// An empty, "0" or negative water value becomes "5", shown as "5ml". The numeric parse
			// runs only after the empty check, so it never receives an empty string.
			if (TextUtils.isEmpty(water) ||  water.equals("0") || Double.valueOf(water) < 0)
				water = "5";
			
			levelText.setText(DisplayUtils.buildSmallBigUnitSpan(
					SparyIntelligentDetailsActivity.this, "Level " + level,
					1));
			timeText.setText(DisplayUtils.buildBigSmallUnitSpan(
					SparyIntelligentDetailsActivity.this,
					CommonUtils.trimTrailingZeros(time) + "s", 1));
			waterText.setText(DisplayUtils.buildBigSmallUnitSpan(
					SparyIntelligentDetailsActivity.this,
					CommonUtils.trimTrailingZeros(water) + "ml", 2));
		}
	}
	
	/**
	 * 更新水分测量
	 */
	private void showSkinWater() {
		if(skinWaterInfo != null) {
			// Each zone value is suffixed with "%" (for example, 42 becomes "42%") before
			// DisplayUtils styles it.
			String leaderContent = skinWaterInfo.getLeft_face() + "%";
			String useContent = skinWaterInfo.getRight_face() + "%";
			String todayWaterContent = skinWaterInfo.getForehead() + "%";
			String yesWaterContent = skinWaterInfo.getNose() + "%";
			
			leadValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(
					SparyIntelligentDetailsActivity.this, leaderContent, 1));
			todayUseValue
					.setText(DisplayUtils.buildBigSmallTwoUnitSpan(
							SparyIntelligentDetailsActivity.this,
							useContent, 1));
			todayWaterValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(
					SparyIntelligentDetailsActivity.this,
					todayWaterContent, 1));
			yesterdayWaterValue.setText(DisplayUtils.buildBigSmallTwoUnitSpan(
					SparyIntelligentDetailsActivity.this,
					yesWaterContent, 1));
		}
	}

	/**
	 * The null branch shows a test prompt. Tapping it opens UserSkinTestActivity and finishes this
	 * screen, so Back from the test does not return here. Otherwise the English and Chinese skin
	 * types are joined by a comma, and the short description is shown below them.
	 */
	public void showSkinType(SkinTypeInfo skinTypeInfo) {
		if (skinTypeInfo == null) {
			skinTypeText.setText(res.getString(R.string.click_to_test) + ">");
			skinTypeText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityLauncher.startActivity(
							SparyIntelligentDetailsActivity.this, UserSkinTestActivity.class);
					finish();
				}
			});
		} else {
			skinTypeText.setText(skinTypeInfo.getSkin_type() + ","
					+ skinTypeInfo.getSkin_type_cn());
			skinContentText.setText(skinTypeInfo.getSimple_text());
		}
	}
}
