/*
 * Shows, for one cosmetic product, a bar chart comparing skin moisture values taken before and
 * after use, with one pair of bars per dated record. onCreate reads the intent extras and sets up
 * the views before loadData runs, because loading writes into those views. loadData takes its JSON
 * either from bundled sample data (experience mode) or from a GET request. It passes the JSON to
 * showMoistureChart, which fills records, builds parallel per-record arrays and hands them to
 * createBarChartView. styleChart reads records.size() for pan limits and bar spacing, so records
 * must be filled before the chart is built.
 */
package com.jalsaria.hardware.skin;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.entity.skin.SkinReviewDetails;
import com.jalsaria.hardware.skin.experience.SkinExperienceSampleData;
import com.jalsaria.hardware.util.ChartUtil;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ScaleDataParser;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinReviewRecordDetailsActivity extends BaseFragmentActivity
		implements OnClickListener {

	private RequestQueue requestQueue;
	/**
	 * The "0" default does not survive: initdata overwrites it with getStringExtra, which yields
	 * null when the "product_id" extra is absent.
	 */
	private String productId = "0";
	private String cosmeticsId;
	/**
	 * Holds the most recently parsed records; styleChart sizes the chart from this list rather
	 * than from its arguments.
	 */
	private List<SkinReviewDetails> records;
	/**
	 * When true, the screen uses sample data instead of a network request, and the flag is
	 * forwarded to the record list screen.
	 */
	private boolean comeFromExperience;
	private TextView contentView;
	private LinearLayout hintLayout;
	private View blankLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_review_record_details);
		changeStatusBarWhenKITKAT();

		ViewGroup rootView = (ViewGroup) findViewById(R.id.main);
		ViewGroupUtils.attachToActivity(rootView, this);

		initdata();
		initViews();

		// Must follow initViews, since both load paths write to contentView, blankLayout and the
		// loading layout set up there.
		loadData();
	}

	private void initdata() {

		requestQueue = RequestManager.getRequestQueue();
		productId = getIntent().getStringExtra("product_id");
		cosmeticsId = getIntent().getStringExtra("cosmetics_id");
		comeFromExperience = getIntent().getBooleanExtra(
				"come_experitence", false);

		records = new ArrayList<>();
	}

	private void initViews() {

		hintLayout = (LinearLayout) findViewById(R.id.skin_mask_record_hint);
		blankLayout = findViewById(R.id.blank_layout);
		initLoadingView();
		((TextView) findViewById(R.id.blank_text)).setText(res
				.getString(R.string.no_review_record));

		// The right-hand title text opens the full record list with the same experience flag, then
		// finishes this screen so Back does not return to it.
		initTitleViewForTextRight(res.getString(R.string.review_record),
				res.getString(R.string.all_cosmetic), new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								SkinReviewRecordDetailsActivity.this,
								SkinReviewRecordActivity.class);
						intent.putExtra("come_experitence",
								comeFromExperience);
						startActivity(intent);
						finish();
					}
				});

		contentView = (TextView) findViewById(R.id.skin_review_content);

		findViewById(R.id.tv_skin_temp).setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {

	}

	private void loadExperienceData() {

		// Experience mode takes the product name from the intent and charts the bundled sample
		// JSON; no request is made.
		contentView.setText(getIntent().getStringExtra("cosmetics_name"));
		showMoistureChart(SkinExperienceSampleData.valueHistoryJson);

	}

	private void loadData() {

		if (comeFromExperience) {
			// The loading view is hidden at once here because no request will complete to hide it.
			mLoadLayout.setVisibility(View.GONE);
			loadExperienceData();
		} else {
			RequestParams params = RequestParams.getInstance();
			params.setBaseUrl("http://api.skincare.example/api/skin/singlezp/v/2/");
			LogUtils.log("jdoe", "cosmetcsId = " + cosmeticsId);
			params.addParam("zp_id", productId);
			params.addParam("cosmetic_id", cosmeticsId);
			StringRequest request = new StringRequest(Request.Method.GET,
					params.buildUrl(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							mLoadLayout.setVisibility(View.GONE);
							// An empty response shows the blank state and draws no chart.
							if (RequestParams.isEmptyValue(response)) {
								blankLayout.setVisibility(View.VISIBLE);
							} else {
								JSONObject jsonObject;
								// These start empty; a body that is not JSON gets the blank state
								// instead of a chart.
								String listData = "";
								String zpName = "";
								try {
									jsonObject = new JSONObject(response);
									// optString returns "" for a missing key, so a response
									// without "listdata" still reaches showMoistureChart, with an
									// empty string.
									listData = jsonObject
											.optString("listdata");
									zpName = jsonObject
											.optString("zp_name");
								} catch (JSONException e) {
									e.printStackTrace();
									blankLayout.setVisibility(View.VISIBLE);
									return;
								}
								contentView.setText(zpName);
								showMoistureChart(listData);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Any request failure ends the same way as an empty response: loader
							// hidden, blank state shown.
							mLoadLayout.setVisibility(View.GONE);
							blankLayout.setVisibility(View.VISIBLE);
						}
					});


			requestQueue.add(request);
		}
	}

	private void showMoistureChart(String jsonResult) {
		List<SkinReviewDetails> reviewDetails = CosmeticJsonParser
				.parseSkinReviewDetails(jsonResult);
		// When the parser returns null, the hint, the chart and the blank state all stay hidden.
		if (reviewDetails != null) {
			records.clear();
			records.addAll(reviewDetails);

			hintLayout.setVisibility(View.VISIBLE);
			// Four parallel arrays indexed by record position; index i in each describes the same
			// record.
			double[] minValues = new double[reviewDetails.size()];
			double[] maxValues = new double[reviewDetails.size()];
			double[] valueBetween = new double[reviewDetails.size()];
			String[] xlabels = new String[reviewDetails.size()];
			for (int i = 0; i < reviewDetails.size(); i++) {
				double beforeValue = CommonUtils
						.parseDoubleOrZero(reviewDetails.get(i)
								.getValue_before());
				double afterValue = CommonUtils
						.parseDoubleOrZero(reviewDetails.get(i).getValue_after());
				// The smaller of the two readings goes to minValues whatever the order of
				// measurement. For example, before 42.0 and after 35.5 give min 35.5 and max 42.0.
				if (beforeValue > afterValue) {
					minValues[i] = afterValue;
					maxValues[i] = beforeValue;
				} else {
					minValues[i] = beforeValue;
					maxValues[i] = afterValue;
				}
				LogUtils.log("jdoe",
						"before = " + beforeValue + " after = " + afterValue);
				// The difference is signed (after minus before) and rounded to one decimal. For
				// example, 38.2 − 35.0 becomes 3.2 rather than a long floating-point tail, and the
				// example above gives −6.5.
				valueBetween[i] = ScaleDataParser.roundToOneDecimal(afterValue
						- beforeValue);
				xlabels[i] = formatDate(reviewDetails.get(i).getDate());
			}

			LinearLayout moisRecLayout = (LinearLayout)findViewById(R.id.mask_moisture_record);
			moisRecLayout.setVisibility(View.VISIBLE);
			GraphicalView barChart = createBarChartView(minValues, maxValues,
					valueBetween, xlabels);
			// The chart view is appended to the layout as a new child, sized to wrap its content.
			moisRecLayout.addView(barChart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * An empty or null input gives "". When the input is longer than 5 characters, the first 4
	 * characters become the year and everything from index 5 on becomes the month; index 4 is
	 * skipped. A YYYY-MM input therefore gives "MM\n YYYY", one label stacked over the other.
	 * Inputs of 1–5 characters give just "\n ".
	 */
	private String formatDate(String rawDate) {
		String formatDate;
		if (TextUtils.isEmpty(rawDate)) {
			formatDate = "";
		} else {
			String month = "";
			String year = "";
			if (rawDate.length() > 5) {
				year = rawDate.substring(0, 4);
				month = rawDate.substring(5, rawDate.length());
			}
			formatDate = month + "\n " + year;
		}
		return formatDate;
	}

	private GraphicalView createBarChartView(double[] minValues,
			double[] maxValues, double[] valueBetweens, String[] xlabels) {
		// Titles, colours and values are matched by position: maxValues pairs with the first title
		// and the white_50 colour, minValues with the second title and white.
		String[] titles = new String[] {
				res.getString(R.string.hufu_before),

				res.getString(R.string.hufu_after_change) };
		List<double[]> values = new ArrayList<>();
		List<Double> mDiffValues = new ArrayList<>();
		values.add(maxValues);
		values.add(minValues);
		int[] colors = new int[] {
				getResources().getColor(R.color.white_50),

				getResources().getColor(R.color.white) };

		XYMultipleSeriesRenderer renderer = ChartUtil.buildRenderer(colors);
		ChartUtil.applyRendererSettings(renderer,
				res.getString(R.string.mos_record), null, null, 0, 8, 0, 80,
				Color.GRAY, Color.LTGRAY);

		// Text labels go at x positions 1..n, so the first record's bars sit at x = 1; the signed
		// differences are passed to the renderer in the same record order.
		for (int i = 0; i < valueBetweens.length; i++) {
			mDiffValues.add(valueBetweens[i]);
			renderer.addXTextLabel(i + 1, xlabels[i]);
		}
		renderer.setmDiffValues(mDiffValues);
		renderer.setmValueSymbol("+");
		renderer.setmMoisOrOil(1);
		renderer.setSkin(true);

		styleChart(renderer);

		return ChartFactory.getBarChartView(this,
				ChartUtil.buildDataset(titles, values), renderer,
				BarChart.Type.STACKED);
	}

	private void styleChart(XYMultipleSeriesRenderer renderer) {

		// Only the first series (the larger value of each pair) shows value labels on its bars.
		SimpleSeriesRenderer seriesRender = renderer.getSeriesRendererAt(0);
		seriesRender.setDisplayChartValues(true);
		seriesRender = renderer.getSeriesRendererAt(1);
		seriesRender.setDisplayChartValues(false);

		renderer.setLabelsColor(getResources().getColor(R.color.white));
		renderer.setAxesColor(getResources().getColor(R.color.white));
		renderer.setXLabelsColor(getResources().getColor(R.color.white));
		renderer.setYLabelsColor(0, getResources().getColor(R.color.white));
		// A count of 0 turns off the automatic numeric x labels, leaving only the date labels
		// added in createBarChartView.
		renderer.setXLabels(0);
		renderer.setYLabels(8);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(true, false);
		// Horizontal panning runs from 0 to records.size() + 2; with 5 records that is 0 to 7, one
		// unit of room past the last bar at x = 5.
		renderer.setPanLimits(new double[] { 0, records.size() + 2, 0, 0 });
		renderer.setYLabelsPadding(10);
		renderer.setMargins(new int[] { 15, 50, 0, 0 });
		renderer.setZoomEnabled(false, false);
		renderer.setZoomRate(1.1f);
		renderer.setChartValuesTextSize(25f);

		// Two or more records get a spacing of 0.5. A single record gets a negative spacing, which
		// widens its bar instead of leaving a thin bar in an empty chart.
		if (records.size() > 1) {
			renderer.setBarSpacing(0.5);
		} else {
			renderer.setBarSpacing(-0.75);
		}
		// fully transparent white
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setLabelsTextSize(getResources().getDimension(
				R.dimen.bar_text_size));
		renderer.setShowLegend(false);
		renderer.setBarColor(Color.WHITE);
	}
}
