/*
 * Shows one product's re-test (复测) moisture history as a stacked bar chart. onCreate reads the
 * product and cosmetic ids from the intent, then doGetData sends one GET request. On a usable
 * reply, the parsed records are copied into mInfos and passed to getRecordScuess, which builds the
 * value arrays. getMoistureChartView and setCommonRenderer then configure the renderer;
 * setCommonRenderer reads mInfos for scrolling and bar spacing, so mInfos must be filled before
 * the chart is built. An unusable reply, a JSON error or a network error hides the loading view
 * and shows the blank view.
 */
package com.jalsaria.hardware.skin;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.skin.SkinReviewDetails;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.SkinBluetoothUtil;
import com.jalsaria.hardware.util.SkinChartengineCommonUtils;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 复测记录
 * 类名称：ReviewRecordDetailsActivity
 */
public class ReviewRecordDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Kept hidden in the layout until getRecordScuess has records to draw.
	 */
	private LinearLayout moisHintLayout;//保湿
	
	//复测记录专用
	private TextView contentTv;

	private RequestQueue queue;

	private String productId = "0";//复测记录——产品id
	
	private View blankView;
	
	/**
	 * Replaced wholesale on each successful response; setCommonRenderer reads its size, so it must
	 * hold the charted records when the chart is built.
	 */
	private List<SkinReviewDetails> mInfos;
	
	private String cosmeticId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_record_details);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		queue = VolleyDao.getRequestQueue();
		productId = getIntent().getStringExtra("product_id");
		cosmeticId = getIntent().getStringExtra("cosmetics_id");
		
		mInfos = new ArrayList<SkinReviewDetails>();
		
		initView();
		// Runs after initView because the response callbacks use mLoadLayout, blankView and
		// contentTv, which initView sets up.
		doGetData();
	}

	private void initView() {
		moisHintLayout = (LinearLayout) findViewById(R.id.skin_mask_record_hint);
		blankView = findViewById(R.id.blank_layout);
		initLoadingView();
		TextView blackText = (TextView) findViewById(R.id.blank_text);
		blackText.setText(res.getString(R.string.no_review_record));
		initTitleViewForNoRight(res.getString(R.string.review_record));
		
		contentTv = (TextView) findViewById(R.id.skin_review_content);
		
		findViewById(R.id.tv_skin_temp).setVisibility(View.GONE);
	}
	
	private void doGetData(){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://skin.example/api/skin/singlezp/v/2/");
		// The request carries both the product id as zp_id and the cosmetic id; either may be null
		// if the intent lacked that extra.
		LogUtil.i("SkinLog", "cosmetcsId = " + cosmeticId);
		vrp.addParam("zp_id", productId);
		vrp.addParam("cosmetic_id", cosmeticId);
		StringRequest request = new StringRequest(
				Request.Method.GET,
								vrp.getUrl(),
								new Response.Listener<String>() {
		
									@Override
									public void onResponse(String response) {
										mLoadLayout.setVisibility(View.GONE);
										// The loading view is hidden first, so every reply path,
										// including the blank case, ends with it gone.
										if(VolleyRequestParams.isResultUnableData(response)){
											blankView.setVisibility(View.VISIBLE);
										}else{
											// These default to empty; a reply that is not JSON gets
											// the blank view instead of a chart.
											String json = "";
											String content = "";
											try {
												JSONObject ob = new JSONObject(response);
												// optString returns an empty string for a missing
												// key instead of throwing, so only a reply that is
												// not a JSON object reaches the catch.
												json = ob.optString("listdata");
												content = ob.optString("zp_name");
											} catch (JSONException e) {
												e.printStackTrace();
												blankView.setVisibility(View.VISIBLE);
												return;
											}
											contentTv.setText(content);
											List<SkinReviewDetails> list = PaseJsonUtil
													.paseSkinReviewDetails(json);
											// A null list leaves mInfos and the screen untouched,
											// so neither a chart nor the blank view appears.
											if (list != null) {
												mInfos.clear();
												mInfos.addAll(list);
												getRecordScuess(mInfos);
											}
										}
									}
		
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										mLoadLayout.setVisibility(View.GONE);
										blankView.setVisibility(View.VISIBLE);
									}
								});
		queue.add(request);
	}
	
	@Override
	public void onClick(View view) {
	}

	/**
	 * Each call adds another chart view to mask_moisture_record without removing earlier ones;
	 * here it runs once per successful response.
	 */
	private void getRecordScuess(List<SkinReviewDetails> info){
		if(info != null){
			moisHintLayout.setVisibility(View.VISIBLE);
			double[] beforeMoisValues = new double[info.size()];
			double[] moisDiffValues = new double[info.size()];
			double[] afterMoisValues = new double[info.size()];
			String[] dateString = new String[info.size()];
			for(int i = 0 ; i < info.size();i ++){
				double before = Utility.stringToDouble(info.get(i).getValue_before());
				double after = Utility.stringToDouble(info.get(i).getValue_after());
				// The smaller reading always goes into the lower stacked series and the larger
				// into the upper one, while the difference keeps the sign of after minus before.
				// With before 40 and after 35, the arrays get 35 and 40 and the difference passed
				// to saveOneNumber is -5.
				if(before > after){
					beforeMoisValues[i] = after;
					afterMoisValues[i] = before;
				}else{
					beforeMoisValues[i] =before;
					afterMoisValues[i] = after;
				}
				LogUtil.i("SkinLog", "before = " + before + " after = " + after);
				moisDiffValues[i] = SkinBluetoothUtil.saveOneNumber(after-before);
				// Each record's date becomes a two-line x-axis label through getDate.
				dateString[i] = getDate(info.get(i).getDate());
			}
			LinearLayout moistureLayout = (LinearLayout) findViewById(R.id.mask_moisture_record);
			moistureLayout.setVisibility(View.VISIBLE);
			moistureLayout.addView(getMoistureChartView(beforeMoisValues,afterMoisValues,moisDiffValues ,dateString),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * 将日期拆成“月日”与“年”两行，用作x轴标签
	 * @param date
	 * @return
	 */
	private String getDate(String date){
		// Empty or null input gives an empty label.
		if(TextUtils.isEmpty(date)){
			return "";
		}
		String year = "";
		String day = "";
		// The first four characters become the second line and everything from index 5 onward
		// becomes the first line; index 4 is dropped. Strings of five characters or fewer yield
		// only a newline and a space.
		if(date.length() > 5){
			year = date.substring(0,4);
			day = date.substring(5,date.length());
		}
		return day + "\n " + year;
	}
	
	/**
	 * 保湿图表
	 * @param before
	 * @param after
	 * @param diffValues
	 * @param dateString
	 * @return
	 */
	private GraphicalView getMoistureChartView(double[] before, double[] after,double[] diffValues ,String[] dateString){
		String[] titles = new String[]{res.getString(R.string.hufu_before),res.getString(R.string.hufu_after_change)};
		List<double[]> values = new ArrayList<double[]>();
		List<Double> diffVaules = new ArrayList<Double>();
		// Order matters: series 0 holds the larger values and is the one setCommonRenderer marks
		// to show values, and colors are matched to series by index.
		values.add(after);
		values.add(before);
		int[] colors = new int[] { getResources().getColor(R.color.white_50),getResources().getColor(R.color.white) };
		XYMultipleSeriesRenderer renderer = SkinChartengineCommonUtils.buildBarRenderer(colors);
		// Passes a 0 to 8 range and a 0 to 80 range through to the shared chart settings helper.
		SkinChartengineCommonUtils.setChartSettings(renderer, res.getString(R.string.mos_record) , null, null, 0, 8, 0, 80,
				Color.GRAY, Color.LTGRAY );
		for(int i = 0 ; i < diffValues.length ; i ++){
			diffVaules.add(diffValues[i]);
			// Labels are placed at x = 1..n, so the first bar sits at 1 rather than 0.
			renderer.addXTextLabel(i + 1,dateString[i]);
		}
		
		
		// The signed differences, the "+" symbol and mode 1 are handed to the renderer's
		// skin-specific drawing, enabled by setSkin(true).
		renderer.setmDiffValues(diffVaules);
		renderer.setmValueSymbol("+");
		renderer.setmMoisOrOil(1);
		renderer.setSkin(true);
		setCommonRenderer(renderer);
		GraphicalView chartView = ChartFactory.getBarChartView(this,  SkinChartengineCommonUtils.buildBarDataset(titles, values), renderer,
				BarChart.Type.STACKED);
		return chartView;
	}
	
	
	
	/**
	 * 设置图标的特殊属性
	 * @param renderer
	 */
	private void setCommonRenderer(XYMultipleSeriesRenderer renderer){
		// Only the first series, the larger reading stacked on top, prints its value; this needs
		// the two-series dataset built in getMoistureChartView.
		renderer.getSeriesRendererAt(0).setDisplayChartValues(true); 
		renderer.getSeriesRendererAt(1).setDisplayChartValues(false);
		
		renderer.setLabelsColor(getResources().getColor(R.color.white));
		renderer.setAxesColor(getResources().getColor(R.color.white));//坐标轴
		renderer.setXLabelsColor(getResources().getColor(R.color.white));
		renderer.setYLabelsColor(0, getResources().getColor(R.color.white));//坐标文字
		// Zero numeric x labels leaves only the text labels added in getMoistureChartView.
		renderer.setXLabels(0);// 设置X轴显示的坐标数
		renderer.setYLabels(8);
		
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(true,false);//设置图表是否可滚动
		// Horizontal panning is bounded from 0 to the record count plus 2, so three records allow
		// scrolling up to x = 5.
		renderer.setPanLimits(new double[]{0,mInfos.size() + 2,0,0});
		renderer.setYLabelsPadding(10);//设置y轴的label部分的padding
		renderer.setMargins(new int[]{15, 50, 0, 0});// 设置图四周的空白部分大小 上-左-下-右
		renderer.setZoomEnabled(false,false);//x,y能不能变焦
		renderer.setZoomRate(1.1f);
		renderer.setChartValuesTextSize(25);//设置图表显示的数字大小
		// With a single record, the bar spacing is set negative.
		if(mInfos.size() > 1){
			renderer.setBarSpacing(0.5);
		}else{
			renderer.setBarSpacing(-0.75);
		}
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setLabelsTextSize(getResources().getDimension(R.dimen.bar_text_size));
		renderer.setShowLegend(false);
		renderer.setBarColor(Color.WHITE);
	}
	
}
