/*
 * Shows a ranking list of cosmetics fetched with one GET request, marks the signed-in user's rank
 * and decides whether to show a PK entry. onCreate builds rankList and hands the same list to the
 * adapter, then starts the first load with type 0; pull-to-refresh starts a load with type 3. Each
 * response or error is passed with its type to the base class's getDataSuccess or getDataFailed,
 * and the parsed rows come back through handleDataSuccess. Tapping the PK entry opens the
 * scan-to-add screen.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsaria.hardware.adapter.CosmeticsRankAdapter;
import com.jalsaria.hardware.entity.CosmeticsRankingEntity;
import com.jalsaria.hardware.entity.UserInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class CosmeticsRankingActivity extends BaseLoadMoreListViewActivity {

	private RequestQueue queue;
	/**
	 * The adapter holds this same list instance, so any change made here appears once
	 * notifyDataSetChanged is called.
	 */
	private List<CosmeticsRankingEntity> rankList;
	private CosmeticsRankAdapter adapter;
	private RelativeLayout pkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_ranking);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		rankList = new ArrayList<CosmeticsRankingEntity>();
		queue = VolleyDao.getRequestQueue();
		initView();
		// Type 0 marks the first load; onRefresh uses 3, and the value is only passed through to
		// the base-class handlers.
		doGetData(0);
	}

	private void initView() {
		initTitleViewForNoRight(res.getString(R.string.cosmetic_rank));
		initBlackView();
		initLoadingView();
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		mListView.setCanRefresh(true);
		mListView.setOnRefreshListener(this);
		adapter = new CosmeticsRankAdapter(this, rankList);
		mListView.setAdapter(adapter);
		pkView = (RelativeLayout) findViewById(R.id.pk_view);
		pkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addIntent = new Intent(CosmeticsRankingActivity.this,
						CosmeticsAddByScanActivity.class);
				startActivity(addIntent);
			}
		});
	}

	@Override
	protected void doGetData(final int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		// The host is set on the shared VolleyRequestParams instance, so it must be set right
		// before getUrl reads it.
		vrp.setHost("http://app.brand.example/api/cosmeticmanage/costrank/");
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadLayout.setVisibility(View.GONE);
						getDataSuccess(response, type);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
						String errMsg = null;
						// A null error has no message of its own, so the generic network-failure
						// text is used.
						if (error == null) {
							errMsg = res.getString(R.string.network_fail);
						} else {
							errMsg = error.getErrMsg();
						}
						getDataFailed(errMsg, type, false);
					}
				});
		request.setTag("CosmeticsRankingActivity_doGetData");
		mRequestMap.add(request);
		queue.add(request);

	}

	@Override
	public void onRefresh() {
		doGetData(3);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void clearData() {
		rankList.clear();
	}

	@Override
	protected void handleDataSuccess(String obj, int more) {
		List<CosmeticsRankingEntity> list = PaseJsonUtil.paseCosmeticRank(obj);
		// A null parse result leaves the list, the adapter and the PK entry as they were.
		if (list != null) {
			UserInfo userinfo = UIApplication.getInstance().getUserInfo();
			// Rows are appended, not replaced, so any clearing before a refresh depends on
			// clearData.
			rankList.addAll(list);
			// With no user signed in, uid stays an empty string and is compared against every
			// row's uid.
			String uid = "";
			if (userinfo != null) {
				uid = userinfo.getUid();
			}
			// A rank of 0 means the user was not found in the list.
			int myRank = 0;
			for (int i = 0; i < rankList.size(); i++) {
				if (rankList.get(i).getUid().equals(uid)) {
					myRank = rankList.get(i).getRank();
					break;
				}
			}
			adapter.setMyRank(myRank);
			adapter.notifyDataSetChanged();
			// only show the PK entry when the user is not in the top ten
			if (myRank > 10 || myRank == 0) {
				pkView.setVisibility(View.VISIBLE);
			} else {
				pkView.setVisibility(View.GONE);
			}
		}

	}
}
