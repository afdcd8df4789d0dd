/*
 * Runs a skin moisture test screen: the user picks a body area from a list, a test overlay
 * appears, device readings are passed to a SkinTestMosView, and the measured value is sent through
 * SkinDataLoader. The root view is inflated once in onCreate and returned again by each
 * onCreateView. Selecting an item moves it to the top and shows the overlay. Tapping any item
 * while the overlay is up hides it and restores the list from originalSkinList. When a save
 * succeeds, the stored value is written into the matching list entry and a SkinSaveEvent is posted
 * on the default EventBus.
 */
package com.jalsaria.hardware.skin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.event.SkinSaveEvent;
import com.jalsaria.hardware.entity.skin.SkinDataInfoEntity;
import com.jalsaria.hardware.skin.view.SkinScrollProcess;
import com.jalsaria.hardware.skin.view.SkinTestMosView;
import com.jalsaria.hardware.skin.view.SkinTestRecordAdapter;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.PrefsHelper;
import com.jalsaria.hardware.util.RadarUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SkinTestMoistureFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout testBgLayout;
	private View rootView;
	/**
	 * skinInfoList backs the adapter and gets reordered on selection, while originalSkinList keeps
	 * the parsed order for restoring it. addAll puts the same entity objects in both lists, so the
	 * field updates in onSaveSuccess also show in the adapter's rows.
	 */
	private List<SkinDataInfoEntity> skinInfoList = new ArrayList<SkinDataInfoEntity>();
	private List<SkinDataInfoEntity> originalSkinList = new ArrayList<SkinDataInfoEntity>();
	private SkinTestRecordAdapter skinInfoAdapter;
	/**
	 * True while the test overlay is visible. It decides whether an item tap selects an area or
	 * closes the overlay.
	 */
	private boolean resultShown;
	/**
	 * Position of the tapped item before it is moved to the top. Items are only tapped for
	 * selection while the list is in its original order, so this index also finds the same entity
	 * in originalSkinList.
	 */
	private int selectedIndex;
	private String skinTag;
	private View processView;
	private ImageView progressImage;
	private ImageView progressImage2;
	private SkinScrollProcess progressAnimator;
	private int testType;
	/**
	 * Last measured moisture. Zero means no measurement yet, and saving is refused unless the
	 * value is positive.
	 */
	private volatile double mosValue;
	private TextView contentText;
	private TextView titleText;
	private LoadingDialog loadingDialog;
	private Animation showAnimation;
	private Animation hideAnimation;
	private SkinTestMosView mosTestView;

	public static SkinTestMoistureFragment newInstance(int type) {
		SkinTestMoistureFragment fragment = new SkinTestMoistureFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_skin_two_moisture_test, null);
		ViewGroupUtils.attachToActivity(
				(ViewGroup) rootView.findViewById(R.id.main), getActivity());
		testType = getArguments().getInt("type");
		initViews();
		loadSkinData();
		SkinDataLoader.loadMoistureData(mLoadLayout, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the test view when the fragment is destroyed.
		mosTestView.release();
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(getActivity());
		initLoadingView(rootView);
		testBgLayout = (RelativeLayout) rootView.findViewById(R.id.test_bg);
		initSkinList();
		loadAnimations();
		bindViews();
	}

	private void bindViews() {
		mosTestView = (SkinTestMosView) rootView.findViewById(R.id.v_test);
		contentText = (TextView) ViewUtils.findView(rootView, R.id.skin_test_content);
		titleText = (TextView) ViewUtils.findView(rootView, R.id.skin_test_title);
		processView = rootView.findViewById(R.id.skin_scoll_process);
		rootView.findViewById(R.id.skin_retest_btn).setOnClickListener(this);
		rootView.findViewById(R.id.skin_save_btn).setOnClickListener(this);
		progressImage = (ImageView) rootView.findViewById(R.id.progess);
		progressImage2 = (ImageView) rootView.findViewById(R.id.image2);
		// Returning true consumes every touch on the overlay, so taps do not fall through to the
		// list beneath while a test is shown.
		testBgLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		setTestListeners();
		updateContentText();
	}

	public void setBleOpen(boolean isOpen) {
		if (mosTestView != null) {
			mosTestView.setBleOpen(isOpen);
		}
	}

	private void setTestListeners() {
		mosTestView.setTestFinishListener(new SkinTestMosView.OnTestFinishListener() {
			@Override
			public void onTestFinished(double value) {
				onMoistureMeasured(value);
			}
		});
		mosTestView.setRecordClickListener(new SkinTestMosView.OnRecordClickListener() {
			@Override
			public void onRecordClick() {
				Intent intent = new Intent(getActivity(),
						SkinTestRecordActivity.class);
				intent.putExtra("tag", skinTag);
				getActivity().startActivity(intent);
			}
		});
	}

	public void setTipsValue(String tip) {
		if (mosTestView != null) {
			mosTestView.setTipsValue(tip);
		}
	}

	private void loadAnimations() {
		showAnimation = RadarUtils.createShowAnimation();
		hideAnimation = RadarUtils.createHideAnimation();
	}

	private void initSkinList() {
		RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(
				rootView, R.id.skin_info_list);
		skinInfoAdapter = new SkinTestRecordAdapter(skinInfoList);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(skinInfoAdapter);
		skinInfoAdapter
				.setItemClickListener(new SkinTestRecordAdapter.SkinTestItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// While a result is shown, tapping any row only closes the overlay and
						// restores the list; it does not select the tapped row.
						if (resultShown) {
							testBgLayout.startAnimation(hideAnimation);
							resetTest();
						} else {
							onSkinItemSelected(position);
						}
					}
				});
	}

	public void onSkinItemSelected(int i) {
		selectedIndex = i;
		skinTag = skinInfoList.get(i).getTag_id1();
		// The adapter is told about the move before the backing list changes, and the data is then
		// reordered to match. Example: selecting index 2 of [A,B,C] gives [C,A,B], with C
		// highlighted.
		skinInfoAdapter.notifyItemMoved(i, 0);
		SkinDataInfoEntity info = skinInfoList.get(selectedIndex);
		skinInfoList.remove(selectedIndex);
		skinInfoList.add(0, info);
		skinInfoAdapter.setSelectedTagId(skinInfoList.get(0).getTag_id1());
		skinInfoAdapter.notifyItemChanged(0);
		resultShown = true;
		testBgLayout.startAnimation(showAnimation);
		testBgLayout.setVisibility(View.VISIBLE);
		// Clears any earlier measurement so the newly chosen area starts from zero.
		resetTestState();
	}

	private void resetTest() {
		testBgLayout.setVisibility(View.GONE);
		// Clears the highlight, restarts the wave and copies the original order back, undoing the
		// move made in onSkinItemSelected.
		skinInfoAdapter.setSelectedTagId("0");
		mosTestView.restartWave();
		skinInfoList.clear();
		skinInfoList.addAll(originalSkinList);
		skinInfoAdapter.notifyDataSetChanged();
		resultShown = false;
	}

	private void loadSkinData() {
		String skinScoreJson = UIApplication.prefs
				.get(PrefsHelper.skinRecordKey);
		// Uses the record JSON stored in preferences when it exists; otherwise falls back to
		// SkinDataLoader.tagJson.
		if (!TextUtils.isEmpty(skinScoreJson)) {
			showSkinData(skinScoreJson);
		} else {
			showSkinData(SkinDataLoader.tagJson);
		}
		// Hides the loading layout once the list is filled. onCreate then passes this same layout
		// to loadMoistureData.
		mLoadLayout.setVisibility(View.GONE);
	}

	public void showSkinData(String skinJsonStr) {
		List<SkinDataInfoEntity> skinDataList = buildSkinList(skinJsonStr);
		skinInfoList.clear();
		skinInfoList.addAll(skinDataList);
		originalSkinList.clear();
		originalSkinList.addAll(skinDataList);
		skinInfoAdapter.notifyDataSetChanged();
	}

	private List<SkinDataInfoEntity> buildSkinList(String skinJsonStr) {
		List<SkinDataInfoEntity> result = CosmeticJsonParser
				.parseSkinDataList(skinJsonStr);
		// Moves the parsed list's last entry to position 1 and needs at least one entry. Example:
		// [A,B,C,D] becomes [A,D,B,C,D], and removing the tail gives [A,D,B,C]. A single entry is
		// left unchanged.
		result.add(1, result.get(result.size() - 1));
		result.remove(result.size() - 1);
		return result;
	}

	public void showOpenBleTip() {
		if (mosTestView != null) {
			mosTestView.setTipsValue(res.getString(R.string.open_shebei));
		}
	}

	public void showTipTop(String result) {
		mosTestView.onDataReceived(result);
	}

	public void showTipBottom(String result) {
		mosTestView.onRawData(result);
	}

	public void showTipCenter(String result) {
		mosTestView.onMosData(result);
	}

	private void onMoistureMeasured(double value) {
		mosValue = value;
		processView.setVisibility(View.VISIBLE);
		// The submitted text comes from getMoistureText, so it reflects the value stored just
		// above.
		SkinDataLoader.submitMoisture(getMoistureText(), skinTag, this);
	}

	private String getMoistureText() {
		// A positive value is sent as its decimal string, for example 42.5 becomes "42.5". Zero or
		// less falls back to the text the test view holds.
		String moistureText = mosValue > 0 ? String.valueOf(mosValue)
				: mosTestView.getMosValue();
		return moistureText;
	}

	private void resetTestState() {
		// Resetting to zero blocks the save button until a new measurement arrives.
		mosValue = 0;
		processView.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		updateContentText();
		mosTestView.reset();
	}

	private void updateContentText() {
		// type 5 shows the mini device text, type 1 the second device text
		if (testType == 5) {
			contentText.setText(res.getString(R.string.skin_content_mini));
		} else if (testType == 1) {
			contentText.setText(res.getString(R.string.skin_content_two));
		} else {
			contentText.setText(res.getString(R.string.skin_content));
		}
	}

	public void onSaveSuccess() {
		loadingDialog.dismiss();
		originalSkinList.get(selectedIndex).setAdd_time(
				String.valueOf(System.currentTimeMillis() / 1000));
		originalSkinList.get(selectedIndex).setMoisture_newest(mosValue + "");
		originalSkinList.get(selectedIndex).setMoisture(mosValue + "");
		testBgLayout.startAnimation(hideAnimation);
		resetTest();
		resetTestState();
		EventBus.getDefault().post(new SkinSaveEvent());

	}

	public void onSaveFailed() {
		loadingDialog.dismiss();
		ToastUtils.showToast(res.getString(R.string.save_fail));
	}

	public void onMoistureResult(String jsonArray) {
		// Shows message1 in place of the intro text and hides the title. The "moisture" field goes
		// through parseDoubleOrZero to drive the progress bar. Malformed JSON is only printed, and
		// the view stays unchanged.
		try {
			JSONObject object = new JSONObject(jsonArray);
			String message = object.optString("message1");
			contentText.setText(message);
			titleText.setVisibility(View.GONE);
			double moistureScore = CommonUtils.parseDoubleOrZero(object
					.optString("moisture"));
			showProgress(moistureScore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showProgress(double value) {
		processView.setVisibility(View.VISIBLE);
		progressImage = (ImageView) rootView.findViewById(R.id.progess);
		progressImage2 = (ImageView) rootView.findViewById(R.id.image2);
		// The animator is created once, bound to the image views found on the first call, and
		// reused by later calls.
		if (progressAnimator == null) {
			progressAnimator = new SkinScrollProcess(progressImage,
					progressImage2);
		}
		progressAnimator.startProgress(value);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The reused root view may still sit in the previous container, and a view can have only
		// one parent. It is removed from the old parent so that attaching it again does not throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_retest_btn:
			// Retest keeps the overlay and the selected area and only clears the measurement.
			resetTestState();
			break;
		case R.id.skin_save_btn:
			// Saving goes through submitMoistureFlow with the loading dialog shown. onSaveSuccess
			// and onSaveFailed each dismiss that dialog.
			if (mosValue > 0) {
				loadingDialog.show();
				SkinDataLoader.submitMoistureFlow(getMoistureText(), skinTag,
						this);
			} else {
				ToastUtils.showToast(res.getString(R.string.please_test));
			}
			break;
		default:
			break;
		}
	}
}
