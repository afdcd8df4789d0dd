/*
 * Shows the expert advice for a finished skin test. It reads the joined answers ("result_cn") and
 * codes ("result_zh") from the intent and displays them. It then GETs the advice text for those
 * codes and shows it with extra spacing after punctuation. The "come_test" flag decides the title
 * bar: a plain title when the page was opened from the test list, otherwise a retest action.
 */
package com.jalsaria.hardware;

import com.jalsaria.hardware.skin.SkinTestActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

/**
 * 专家建议页
 */
public class SkinTestExpertProposeActivity extends BaseFragmentActivity{
	private TextView tvResultContent;
	private String resultCn;
	private String resultZh;

	private RequestQueue queue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_test_expert_propose);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, SkinTestExpertProposeActivity.this);
		
		// The shared request queue from VolleyDao is kept and used in doGetData.
		queue = VolleyDao.getRequestQueue();
		
		initView();
		doGetData();
	}
	
	private void initView(){
		resultCn = getIntent().getStringExtra("result_cn");
		resultZh = getIntent().getStringExtra("result_zh");
		// Defaults to false, so any caller that does not pass the flag gets the retest button.
		boolean isComeTest = getIntent().getBooleanExtra("come_test", false);
		//修改检测条目内容
		TextView tvCn = (TextView) ViewFinder.findViewById(SkinTestExpertProposeActivity.this, R.id.tv_skin_result_cn);
		TextView tvZh = (TextView) ViewFinder.findViewById(SkinTestExpertProposeActivity.this, R.id.tv_skin_result_zh);
		tvCn.setText(resultCn);
		tvZh.setText(resultZh);
		tvResultContent = (TextView) ViewFinder.findViewById(SkinTestExpertProposeActivity.this, R.id.tv_skin_result_content);
		//标题内容--过来的页面不同操作不同，重新再测和返回
		if(isComeTest){
			initTitleViewForNoRight(res.getString(R.string.expert_propose));
		}else{
			// The retest action opens the SkinTestActivity imported from the skin package and
			// finishes this page, so going back from the test does not return here.
			initTitleViewForTextRight(res.getString(R.string.expert_propose),res.getString(R.string.retest), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtil.toIntentActivity(SkinTestExpertProposeActivity.this, SkinTestActivity.class);
					finish();
				}
			});
		}
		initLoadingView();
	}
	
	private void doGetData() {
		
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beautyapp.example/api/cosmeticnew/allresulttext/");
		// The joined answer codes from the intent become the "tags" query parameter, and the
		// advice returned depends on this value.
		vrp.addParam("tags", resultZh);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("tester2", "res == " + response);
						mLoadLayout.setVisibility(View.GONE);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							// A space is added after each Chinese full stop, each full-width comma
							// becomes an ASCII comma followed by a space, and each "、" gets two
							// spaces after it.
							String reString = response.replaceAll("。", "。 ").replaceAll("，", ", ").replaceAll("、", "、  ");
							tvResultContent.setText(reString);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a failed request only the spinner is hidden, and the advice text
						// stays empty.
						mLoadLayout.setVisibility(View.GONE);
					}
				});
		stringRequest.setTag("SkinTestExpertProposeActivity_doGetData");
		// The request is recorded in mRequestMap as well as added to the queue.
		mRequestMap.add(stringRequest);
		queue.add(stringRequest);
	}
	
}
