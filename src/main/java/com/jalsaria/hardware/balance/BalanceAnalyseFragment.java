/*
 * Pages through a person's balance test records inside BalanceTwoAnalyseActivity. onCreate
 * inflates the view once, wires pull-to-refresh and load-more at the bottom, then requests page 1
 * through a BalanceRecordRepository that reports back here. The page, loading and reachedEnd
 * fields are shared by refresh, the scroll listener and both callbacks. loading stops overlapping
 * requests, reachedEnd stops paging after a short or failed page, and onListLoaded replaces the
 * rows for page 1 but appends them for later pages.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.BalanceRecordAdapter;
import com.jalsaria.hardware.balance.two.BalanceTwoAnalyseActivity;
import com.jalsaria.hardware.entity.balance.BalanceAnalyEntity;

import java.util.ArrayList;
import java.util.List;

public class BalanceAnalyseFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, BalanceRecordRepository.OnRecordListListener  {

	private View rootView;

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;

	/**
	 * Set in onAttach; the cast requires that host activity.
	 */
	private BalanceTwoAnalyseActivity activity;
	private BalanceRecordAdapter adapter;
	private BalanceRecordRepository presenter;
	private List<BalanceAnalyEntity> entities=new ArrayList<>();
	private String peopleId;
	/**
	 * 1-based; onListLoaded replaces the list only when this is 1.
	 */
	private int page=1;
	/**
	 * Set by a short page or an error and cleared only by onRefresh.
	 */
	private boolean reachedEnd;
	/**
	 * True from a request until its callback.
	 */
	private boolean loading;
	
	public static BalanceAnalyseFragment newInstance(String peopleId){
		BalanceAnalyseFragment fragment=new BalanceAnalyseFragment();
		Bundle bundle=new Bundle();
		bundle.putString("people_id",peopleId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity= (BalanceTwoAnalyseActivity) context;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_balance_analyse, null);
		initViews();
		loadData();
	}

	private void initViews() {

		// Tapping the empty-state view retries through onRefresh, which restarts at page 1.
		initBlackView(rootView, "暂无测试记录", "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});

		refreshLayout= (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity,R.color.red_text));

		recyclerView= (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		adapter=new BalanceRecordAdapter(activity,entities);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				super.onScrollStateChanged(view, newState);
				// Loads more only once scrolling settles with the list unable to scroll further
				// down and nothing pending. page is raised before the request, so the answer
				// appends: after a full page 1, reaching the bottom requests page 2.
				if(!loading && !reachedEnd && newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)){
					page++;
					loading=true;
					presenter.loadRecords(page);
				}
			}
		});
	}

	private void loadData() {
		// An empty id leaves the repository without a people id.
		peopleId=getArguments().getString("people_id");
		presenter=new BalanceRecordRepository(activity);
		if(!TextUtils.isEmpty(peopleId)){
			presenter.setPeopleId(peopleId);
		}
		presenter.setListCallback(this);
		// Set before the first request so the scroll listener cannot start page 2 while page 1 is
		// pending.
		loading=true;
		presenter.loadRecords(page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onRefresh() {
		// A pull during a pending request only stops the spinner; the pending result still
		// applies.
		if(loading){
			refreshLayout.setRefreshing(false);
			return;
		}
		// Back to page 1 so the next result replaces rather than appends.
		page=1;
		reachedEnd=false;
		loading=true;
		presenter.loadRecords(page);
	}

	@Override
	public void onListLoaded(List<BalanceAnalyEntity> data) {
		loading=false;
		blackView.setVisibility(View.GONE);
		if(page==1){
			refreshLayout.setRefreshing(false);
			entities.clear();
			entities.addAll(data);
		}else{
			entities.addAll(data);
		}
		// Fewer than 10 rows is taken as the last page: page 2 with 7 rows ends paging, while 10
		// rows keeps it going.
		if(data==null || data.size()<10){
			reachedEnd=true;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onListError() {
		// An error ends paging until the next refresh and shows the empty view.
		reachedEnd=true;
		loading=false;
		refreshLayout.setRefreshing(false);
		blackView.setVisibility(View.VISIBLE);
	}
}
