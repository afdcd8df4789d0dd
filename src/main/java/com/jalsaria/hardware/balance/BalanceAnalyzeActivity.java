/*
 * Shows a body-composition report for one person, then fetches a text assessment of those numbers.
 * onCreate reads the person and an experience flag from the intent, binds the views and calls
 * loadAnalyze. In experience mode the first bundled sample record is shown with a fixed assessment
 * text. Otherwise one record is requested from the server and displayed by showAnalyze, which then
 * posts the readings through uploadMeasure; that reply fills the assessment text. Both network
 * replies write straight into the views bound by initViews, so those views must exist before any
 * load starts.
 */
package com.jalsaria.hardware.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.balance.BalanceAnalyEntity;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分析报告
 * 
 */
public class BalanceAnalyzeActivity extends BaseBalanceActivity {

	@Override
	public void reload() {
		// Reloads for the same person, so people must be non-null here, whereas onCreate skips
		// loading when the extra is absent.
		loadAnalyze(people.getPeople_id());
	}

	/**
	 * The person whose report is shown, taken from the "Balance_People_Intent" extra; its id keys
	 * both the fetch and the upload.
	 */
	private BalancePeopleListEntity people;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_activity_analyze);

		ViewGroupUtils.prepareViewGroup((LinearLayout) findViewById(R.id.ble_balance_analyze));

		people = this.getIntent().getParcelableExtra("Balance_People_Intent");
		// The flag has to be read before loadAnalyze below, because it chooses between the bundled
		// sample and the network fetch, and later decides whether showAnalyze uploads.
		fromExperience = getIntent().getBooleanExtra("come_experitence", false);

		// Views are bound before any load starts, since showAnalyze and the reply listeners write
		// into them.
		initViews();

		if (people != null) {
			loadAnalyze(people.getPeople_id());
		}

	}

	/**
	 * Source for experience mode: parses the bundled sample JSON as a list of records and shows
	 * only the first, without any request.
	 */
	private void loadLocalAnalyze() {
		this.mLoadLayout.setVisibility(View.GONE);
		List<BalanceAnalyEntity> list = JSON
				.parseArray(SkinExperienceSampleData.recordsJson,
						BalanceAnalyEntity.class);
		BalanceAnalyEntity bean = list.get(0);
		showAnalyze(bean);
	}

	private BalanceBigSmallView weightView;
	private BalanceBigSmallView fatView;
	private BalanceBigSmallView bmrView;
	private BalanceBigSmallView waterView;
	private TextView bmiText;
	private TextView ageText;
	private BalanceBigSmallView muscleView;
	private BalanceBigSmallView boneView;
	private TextView testTimeText;

	private void initViews() {

		initToolBar(R.string.analay_report);
		initLoadingView();

		findBlankStub();

		weightView = (BalanceBigSmallView) findViewById(R.id.weight);
		fatView = (BalanceBigSmallView) findViewById(R.id.fat);
		bmrView = (BalanceBigSmallView) findViewById(R.id.life);
		waterView = (BalanceBigSmallView) findViewById(R.id.water);
		bmiText = (TextView) findViewById(R.id.bmi);
		ageText = (TextView) findViewById(R.id.age);
		muscleView = (BalanceBigSmallView) findViewById(R.id.muscle);
		boneView = (BalanceBigSmallView) findViewById(R.id.bone);
		testTimeText = (TextView) findViewById(R.id.test_time);
		analyzeText = (TextView) findViewById(R.id.test_analyze);

	}

	/**
	 * Fills each value view with its unit and copies the same eight readings into a
	 * BalanceMeasureEntity. It then either shows the fixed experience text or uploads that copy
	 * for analysis.
	 */
	private void showAnalyze(BalanceAnalyEntity entity) {

		weightView.setValue(entity.getRecord_weight(), "kg");
		fatView.setValue(entity.getRecord_fat(), "%");
		bmrView.setValue(entity.getRecord_bmr(), res.getString(R.string.daka));
		waterView.setValue(entity.getRecord_water(), "%");
		muscleView.setValue(entity.getRecord_muscle(), "%");
		boneView.setValue(entity.getRecord_bone(), "%");

		bmiText.setText(BodyCompositionCalculator.valueOrDash(entity.getRecord_bmi()));

		ageText.setText(BodyCompositionCalculator.valueOrDash(entity.getRecord_age()));

		// The test date is written only when day_time is non-empty; otherwise the label keeps what
		// it already shows. When present, day_time is formatted as yyyy/MM/dd and appended after
		// the test_time string.
		if (!TextUtils.isEmpty(entity.getDay_time())) {
			String d = DateUtils.formatTimestamp("yyyy/MM/dd",
					entity.getDay_time());

			testTimeText.setText(res.getString(R.string.test_time) + d);
		}

		// The copy maps each record_* getter onto the measure field that getParams later sends
		// back under the matching record_* key.
		BalanceMeasureEntity measureEntity = new BalanceMeasureEntity();
		measureEntity.setAge(entity.getRecord_age());
		measureEntity.setBmi(entity.getRecord_bmi());
		measureEntity.setBmr(entity.getRecord_bmr());
		measureEntity.setBone(entity.getRecord_bone());
		measureEntity.setFat(entity.getRecord_fat());
		measureEntity.setMuscle(entity.getRecord_muscle());
		measureEntity.setWater(entity.getRecord_water());
		measureEntity.setWeight(entity.getRecord_weight());

		if (fromExperience) {
			analyzeText.setText(res.getString(R.string.blance_anaylse));
		} else
			uploadMeasure(people.getPeople_id(), measureEntity);

	}

	/**
	 * Read once in onCreate from the "come_experitence" extra; it is false when the extra is
	 * absent.
	 */
	private boolean fromExperience;

	/**
	 * The id is used only on the network path; experience mode ignores it.
	 */
	private void loadAnalyze(String id) {

		if (fromExperience) {
			loadLocalAnalyze();
		} else {

			RequestParams params = RequestParams.getInstance();
			params.setBaseUrl("http://api.example/api/balance/trendlistnew/");
			params.addParam("people_id", id);
			// Requests page 1 with a count of 1, and the response handler only ever reads the
			// first element of the parsed list.
			params.addParam("page", "1");
			params.addParam("count", "1");

			StringRequest request = new StringRequest(params.buildQueryUrl(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							mLoadLayout.setVisibility(View.GONE);
							// A reply that RequestParams.isEmptyValue treats as empty shows the
							// blank view with the no-data text instead of being parsed.
							if (RequestParams.isEmptyValue(response)) {
								showEmpty();
								showBlankView(); setBlankText(res.getString(R.string.no_data));
							} else {
								List<BalanceAnalyEntity> list = JSON
										.parseArray(response, BalanceAnalyEntity.class);
								showAnalyze(list.get(0));
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							mLoadLayout.setVisibility(View.GONE);
							showEmpty();
							// Shows the error text when it is non-empty, otherwise the generic
							// network-failure string.
							showBlankView(); setBlankText(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error
									.getErrMsg() : res.getString(R.string.network_fail));

						}
					});
			addRequest("BalanceAnalyzeActivity_doGetAnalyzes", request);
		}
	}

	/**
	 * Makes the blank area visible; each caller then sets its text.
	 */
	private void showEmpty() {
		findBlankStub(); showBlankView();
		blankLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the assessment text, which is one of: the upload reply, a fixed message on an empty
	 * reply or an error, or the experience text.
	 */
	private TextView analyzeText;

	/**
	 * Posts people_id and the eight readings as form fields. A non-empty reply is shown verbatim,
	 * an empty one shows no_analay_report and a failure shows get_analay_fail.
	 */
	private void uploadMeasure(final String id,
			final BalanceMeasureEntity entity) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://forwarded.example:8005/api/record/analyse/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							analyzeText.setText(response);
						} else {
							analyzeText
									.setText(res
											.getString(R.string.no_analay_report));
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						analyzeText.setText(res.getString(R.string.get_analay_fail));

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> param = new HashMap<String, String>();
				param.put("people_id", id);
				param.put("record_weight",
						BodyCompositionCalculator.emptyIfNull(entity.getWeight()));
				param.put("record_bmi", BodyCompositionCalculator.emptyIfNull(entity.getBmi()));
				param.put("record_bmr", BodyCompositionCalculator.emptyIfNull(entity.getBmr()));
				param.put("record_water", BodyCompositionCalculator.emptyIfNull(entity.getWater()));
				param.put("record_fat", BodyCompositionCalculator.emptyIfNull(entity.getFat()));
				param.put("record_age", BodyCompositionCalculator.emptyIfNull(entity.getAge()));
				param.put("record_muscle",
						BodyCompositionCalculator.emptyIfNull(entity.getMuscle()));
				param.put("record_bone", BodyCompositionCalculator.emptyIfNull(entity.getBone()));
				Log.i("dev3", "params== " + param.toString());
				return param;
			}
		};
		addRequest("BalanceAnalyze_doPostDataMesureAnalsy", request);
	}

}
