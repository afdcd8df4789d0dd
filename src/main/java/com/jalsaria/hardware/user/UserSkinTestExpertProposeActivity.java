/*
 * Shows expert advice for a skin result. The two result texts come from intent extras, and
 * resultZh is sent as the tags parameter to fetch the advice text. That text gets extra spacing
 * after Chinese punctuation before it is shown. When opened from the test screen (come_test true)
 * the toolbar is plain; otherwise it gets a retest action that opens the test screen and closes
 * this one.
 */
package com.jalsaria.hardware.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;

/**
 * 专家建议
 */
public class UserSkinTestExpertProposeActivity extends BaseFragmentActivity {
	private TextView contentView;
	private String resultZh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_skin_test_expert_propose);
		ViewGroupUtils.attachToActivity(
				(ViewGroup) findViewById(R.id.main), this);
		initResultViews();
		loadExpertProposal();
	}

	private void initResultViews() {
		String resultCn = getIntent().getStringExtra("result_cn");
		// Kept in a field because loadExpertProposal sends it, so initResultViews must run first.
		resultZh = getIntent().getStringExtra("result_zh");
		boolean comeTest = getIntent().getBooleanExtra("come_test", false);

		TextView resultCnView = (TextView) ViewUtils
				.findActivityView(this, R.id.tv_skin_result_cn);
		TextView resultZhView = (TextView) ViewUtils
				.findActivityView(this, R.id.tv_skin_result_zh);
		resultCnView.setText(resultCn);
		resultZhView.setText(resultZh);
		contentView = (TextView) ViewUtils.findActivityView(this,
				R.id.tv_skin_result_content);
		if (comeTest) {
			initToolBar(res.getString(R.string.expert_propose));
		} else {
			initToolBar(R.string.expert_propose, res.getString(R.string.retest), new ActionListener() {
				
				@Override
				public void onMenuClick() {
					ActivityLauncher.startActivity(UserSkinTestExpertProposeActivity.this, UserSkinTestActivity.class);
					finish();
				}
			});
		}
		// Set up here, after the toolbar, so the loading layout is ready before the request's
		// callbacks hide it.
		initLoadingView();
	}

	private void loadExpertProposal() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("tags", resultZh);
		RequestManager.getInstance().getRequest(this, "http://app.vendor.example/api/cosmeticnew/allresulttext/", param,
				String.class, false, new Response.Listener<String>() {
					@Override
					public void onResponse(String dataResult) {
						// The loading layout is hidden whatever the outcome. An empty response or
						// an error leaves the content view blank.
						mLoadLayout.setVisibility(View.GONE);
						if (!RequestParams.isEmptyValue(dataResult)) {
							// Same spacing as the skin data screen: "A，B、C。" becomes "A, B、  C。 ".
							String contentText = dataResult
									.replaceAll("。", "。 ").replaceAll("，", ", ")
									.replaceAll("、", "、  ");
							contentView.setText(contentText);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
					}
				});

	}

}
