/*
 * Shows the details of one ingredient. onCreate reads the "partid" extra, looks up the views in
 * initView, and then sends one GET request with that id as ingredient_id. The success listener
 * either shows the blank layout with a no-details message, or parses the body with fastjson into
 * CosmeticPartDetailsInfo and fills the name, name_en, intro and category views. A failed request
 * shows the blank layout with an error text, and tapping that layout sends the request again.
 * initView must run before doGetData, because both listeners write into the views it assigns.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.entity.CosmeticPartDetailsInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request.Method;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

/**
 * @ClassName: CosmeticPartDetailsActivity
 * @Description: 成分详情界面
 * 
 */
public class CosmeticPartDetailsActivity extends BaseFragmentActivity {
	private RequestQueue queue;

	/**
	 * Comes from getStringExtra, so it is null when the extra is absent; it is passed unchanged to
	 * addParam.
	 */
	private String partId;
	private TextView tvPartNameCn, tvPartNameZh, tvPartLable, tvPartContent;
	private View vPartLale;

	public RelativeLayout mBlankLayout;
	public TextView mBlankText, mBlackIntentTv;
	public LoadMoreListView mListView;

	public boolean isNoBlack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_part_details);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		
		// Each request built in this activity goes onto this shared queue.
		queue = VolleyDao.getRequestQueue();
		partId = getIntent().getStringExtra("partid");

		initView();
		doGetData();
	}

	/**
	 * The blank layout also acts as a retry button, because its click listener calls doGetData
	 * again.
	 */
	protected void initBlackView() {
		mBlankLayout = (RelativeLayout) ViewFinder.findViewById(this,
				R.id.blank_view_main);
		mBlankText = (TextView) ViewFinder.findViewById(this, R.id.blank_text);
		mBlackIntentTv = (TextView) ViewFinder.findViewById(this,
				R.id.blank_intent);
		mBlankLayout.setOnClickListener(blankListener);
	}

	private void initView() {
		initTitleViewForNoRight(res.getString(R.string.part_details));
		initBlackView();
		initLoadingView();
		tvPartNameCn = (TextView) ViewFinder.findViewById(this,
				R.id.tv_part_name_cn);
		tvPartNameZh = (TextView) ViewFinder.findViewById(this,
				R.id.tv_part_name_zh);
		tvPartLable = (TextView) ViewFinder.findViewById(this,
				R.id.tv_part_lable);
		tvPartContent = (TextView) ViewFinder.findViewById(this,
				R.id.tv_part_content);
		vPartLale = ViewFinder.findViewById(this,
				R.id.view_part_latle);

	}

	/**
	 * Each tap queues a new request with the same partId and the same tag.
	 */
	View.OnClickListener blankListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doGetData();
		}
	};

	private void doGetData() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmeticapp.example/api/cosmeticnew/ingredientdetail/");
		vrp.addParam("ingredient_id", partId);

		StringRequest request = new StringRequest(Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadLayout.setVisibility(View.GONE);
						// The empty-result check runs before parsing, so JSON.parseObject only
						// sees a body that passed it.
						if (VolleyRequestParams.isResultUnableData(response)) {
							mBlankLayout.setVisibility(View.VISIBLE);

							mBlankText.setText(res
									.getString(R.string.no_part_details));
						} else {
							mBlankLayout.setVisibility(View.GONE);
							CosmeticPartDetailsInfo info = JSON.parseObject(
									response, CosmeticPartDetailsInfo.class);

							tvPartNameCn.setText(info.getName());
							tvPartNameZh.setText(info.getName_en());

							tvPartContent.setText(info.getIntro());

							// TextUtils.isEmpty treats null and "" alike, so a missing category
							// hides both the label and its companion view together.
							if (TextUtils.isEmpty(info.getCategory_name())) {
								tvPartLable.setVisibility(View.GONE);
								vPartLale.setVisibility(View.GONE);
							} else {
								vPartLale.setVisibility(View.VISIBLE);
								tvPartLable.setVisibility(View.VISIBLE);
								tvPartLable.setText(info.getCategory_name());
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
						// A null error, or one with an empty message, falls back to the generic
						// network_fail text.
						String errMsg = null;
						if (error != null
								&& !TextUtils.isEmpty(error.getErrMsg())) {
							errMsg = error.getErrMsg();
						} else {
							errMsg = res.getString(R.string.network_fail);
						}
						mBlankLayout.setVisibility(View.VISIBLE);
						mBlankText.setText(errMsg);
					}
				});
		// The request is recorded in the base class's mRequestMap as well as queued, and the tag
		// names its origin.
		request.setTag("CosmeticPartDetailsActivity_doGetData");
		mRequestMap.add(request);
		queue.add(request);
	}
	
	
}
