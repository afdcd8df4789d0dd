/*
 * Runs a two-step comparison for a cosmetic product: a simulated reading before use, another after
 * use, and the difference between them. The MOS view reports each finished reading through a
 * listener into currentMos. The first save stores that reading as the before value and restarts
 * the test. The second save shows the after value and the change, then swaps the save controls for
 * a finish button. Views are built once in onCreate and handed back by onCreateView.
 */
package com.jalsaria.hardware.skin.experience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.skin.SkinReviewRecordDetailsActivity;
import com.jalsaria.hardware.skin.view.SkinTestMosView;
import com.jalsaria.hardware.util.ScaleDataParser;

public class SkinExperienceCosmeticFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private RelativeLayout rlCostomize;
	private SkinTestMosView mosView;
	private TextView reviewProductText;
	private TextView beforeMosText;
	private TextView afterMosText;
	private TextView changeMosText;
	private View saveLayout;
	private TextView finishButton;
	private TextView recordText;
	private CosmeticsPruductsEntity productEntity;

	/**
	 * Written by the test-finish callback, cleared on restart and read by the click handlers. Being volatile
	 * makes the latest reading visible whichever thread runs the callback.
	 */
	private volatile double currentMos;
	private double beforeMos;
	private boolean firstTest = true;

	/**
	 * The product travels in the arguments bundle under "info", and onCreate reads it back from
	 * there.
	 */
	public static SkinExperienceCosmeticFragment newInstance(CosmeticsPruductsEntity cosmeticsPruductsEntity) {
		SkinExperienceCosmeticFragment fragment = new SkinExperienceCosmeticFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", cosmeticsPruductsEntity);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated here without a parent rather than in onCreateView. The test
		// starts as soon as the fragment is created, and the same view tree is kept when the view
		// is recreated.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_skin_two_test_cosmetic, null);
		productEntity = (CosmeticsPruductsEntity) getArguments().getSerializable("info");
		setupViews();
	}

	private void setupViews() {
		bindViews();
		rootView.findViewById(R.id.tv_review_record).setOnClickListener(this);
	}

	private void bindViews() {
		recordText = (TextView) rootView.findViewById(R.id.tv_skin_record);
		recordText.setText(res.getString(R.string.hufu_before));
		rlCostomize = (RelativeLayout) rootView.findViewById(R.id.rl_test_cosmetic);
		mosView = (SkinTestMosView) rootView.findViewById(R.id.v_test);
		rootView.findViewById(R.id.skin_retest_btn).setOnClickListener(this);
		rootView.findViewById(R.id.skin_save_btn).setOnClickListener(this);
		reviewProductText = (TextView) rootView.findViewById(R.id.review_product);
		beforeMosText = (TextView) rootView.findViewById(R.id.skin_bofore_mos);
		afterMosText = (TextView) rootView.findViewById(R.id.skin_after_mos);
		changeMosText = (TextView) rootView.findViewById(R.id.skin_change_mos);
		saveLayout = rootView.findViewById(R.id.il_save);
		finishButton = (TextView) rootView.findViewById(R.id.skin_test_finish_btn);
		finishButton.setOnClickListener(this);

		// Starts in the save stage: the save controls are shown and the finish button stays hidden
		// until the second reading is saved.
		saveLayout.setVisibility(View.VISIBLE);
		finishButton.setVisibility(View.GONE);
		if (productEntity != null) {
			reviewProductText.setText(productEntity.getProduct_name());
		}
		// The listener is registered before the test starts, so a reading that finishes at any
		// point reaches currentMos.
		setMosListener();
		startTest();
	}
	
	private void setMosListener() {
		mosView.setTestFinishListener(new SkinTestMosView.OnTestFinishListener() {
			
			@Override
			public void onTestFinished(double mos) {
				currentMos = mos;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the kept root view is detached from its old
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void startTest() {
		mosView.startSimulatedTest();
	}

	private void restartTest() {
		// Zeroing currentMos keeps the save button ignored until the new test reports.
		mosView.reset();
		currentMos = 0;
		startTest();
	}

	private void saveResult() {
		// On the first save, a reading of 42.0 becomes beforeMos and appears as "42.0", then a
		// fresh test starts for the after reading.
		if (firstTest) {
			firstTest = false;
			beforeMos = currentMos;
			recordText.setText(res.getString(R.string.hufu_after));
			beforeMosText.setText(currentMos+"");
			restartTest();
		} else {
			// On the second save, the after value and the change are shown, then the save layout
			// is replaced by the finish button.
			afterMosText.setText(currentMos+"");
			showChange();
			mosView.setTipsValue(res.getString(R.string.test_finish_tips_two));
			saveLayout.setVisibility(View.GONE);
			finishButton.setVisibility(View.VISIBLE);
		}
	}

	private void showChange() {
		// For example, before 42.0 and after 37.5 gives "-", then 4.5 rounded to one decimal, then
		// "%". Equal readings take the else branch and get a "+" sign.
		if (beforeMos > currentMos) {
			double minus = beforeMos - currentMos;
			changeMosText.setText("-" + ScaleDataParser.roundToOneDecimal(minus) + "%");
		} else {
			double plus = currentMos - beforeMos;
			changeMosText.setText("+" + ScaleDataParser.roundToOneDecimal(plus) + "%");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_test_finish_btn:
			getActivity().finish();
			break;
		case R.id.skin_retest_btn:
			restartTest();
			break;
		case R.id.skin_save_btn:
			// Saving is ignored until a test has reported a positive reading. currentMos stays 0
			// after each start until the callback fires.
			if(currentMos>0){
				saveResult();
			}
			break;
		case R.id.tv_review_record:
			Intent intent = new Intent(getActivity(), SkinReviewRecordDetailsActivity.class);
			// Opens the record details for this product with its ids and name, flagged as coming
			// from the experience page.
			intent.putExtra("product_id", productEntity.getProduct_id());
			intent.putExtra("cosmetics_id",productEntity.getCosmetic_id());
			intent.putExtra("cosmetics_name", productEntity.getProduct_name());
			intent.putExtra("come_experitence", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
