/*
 * Lists the ingredients of one product. onCreate reads "product_id", binds a LoadMoreListView
 * whose adapter wraps mListInfo, and requests the list once with type 0. A response flagged as
 * empty removes the footer and reports failure through getDataFailed. Any other response goes to
 * the base class's getDataSuccess, and this class supplies clearData and handleDataSuccess for
 * that path. Refresh is switched off and both pull callbacks are empty, so this single request is
 * the only fetch.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.adapter.CosmeticPartListAdapter;
import com.jalsaria.hardware.entity.CosmeticPartListInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request.Method;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CosmeticPartListActivity
 * @Description: 护肤品成分列表界面
 * 
 */
public class CosmeticPartListActivity extends BaseLoadMoreListViewActivity {
	private RequestQueue queue;

	private TextView tvPartTitle;
	private String mProductId;

	private CosmeticPartListAdapter mAdapter;
	/**
	 * The adapter holds this same list, so it is filled in place and then followed by
	 * notifyDataSetChanged.
	 */
	private List<CosmeticPartListInfo> mListInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_part_list);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);

		queue = VolleyDao.getRequestQueue();
		mListInfo = new ArrayList<CosmeticPartListInfo>();

		mProductId = getIntent().getStringExtra("product_id");

		initView();
		// Type 0 is passed unchanged to getDataSuccess or getDataFailed, which decide what it
		// means.
		doGetData(0);
	}

	private void initView() {
		initTitleViewForNoRight(res.getString(R.string.cosmetic_part));
		initLoadingView();
		initBlackView();

		tvPartTitle = (TextView) ViewFinder.findViewById(this,
				R.id.tv_cosmetic_part_title);

		mAdapter = new CosmeticPartListAdapter(this, mListInfo);

		mListView = (LoadMoreListView) findViewById(R.id.listview);
		// Refresh is disabled here, which matches the empty onRefresh below.
		mListView.setCanRefresh(false);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Left empty, because the whole list arrives in one response.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void doGetData(final int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmeticapp.example/api/cosmeticnew/ingredientlist/");
		vrp.addParam("product_id", mProductId);
		StringRequest request = new StringRequest(Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadLayout.setVisibility(View.GONE);
						LogUtil.i("devlog1", "000000000 = " + response);
						if (VolleyRequestParams.isResultUnableData(response)) {
							mListView.removeFooterView();
							// Marks load-more as finished so the list stops offering more pages
							// after an empty result.
							removeLoadMoreStatus(true);
							getDataFailed(
									res.getString(R.string.no_part_details),
									type, false);
						} else {
							getDataSuccess(response, type);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
						String errMsg = null;
						if (error != null
								&& !TextUtils.isEmpty(error.getErrMsg())) {
							errMsg = error.getErrMsg();
						} else {
							// A null error or an empty message falls back to network_fail; the
							// footer is removed on this path too.
							errMsg = getResources().getString(
									R.string.network_fail);
						}
						mListView.removeFooterView();
						getDataFailed(errMsg, type, false);
					}
				});
		request.setTag("CosmeticPartListActivity_doGetData");
		mRequestMap.add(request);
		queue.add(request);
	}

	@Override
	protected void clearData() {
		mListInfo.clear();
	}

	/**
	 * The parsed list is used only when it is non-null and non-empty. For example, 12 items set
	 * the title to "该产品含有12种成分" and append 12 rows. A null or empty parse leaves the title and the
	 * rows as they were.
	 */
	@Override
	protected void handleDataSuccess(String response, int type) {
		List<CosmeticPartListInfo> info = PaseJsonUtil
				.paseCosmeticPartList(response);
		if (info != null && info.size() > 0) {
			tvPartTitle.setText("该产品含有" + info.size() + "种成分");
			mListInfo.addAll(info);
			mAdapter.notifyDataSetChanged();
		}
	}
}
