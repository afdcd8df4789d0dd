/*
 * Shows the details of one balance record as a pull-to-refresh list. onCreate builds the views,
 * then loadData reads the "record_id" and "key" extras, wires a BalanceRecordRepository to report
 * back here, and requests the record. onDetailLoaded rebuilds the shared items list as one header
 * row followed by the flattened KPI rows. On the first load it scrolls to the row whose key equals
 * the "key" extra. The share icon in the title opens a ShareMenu created on first tap.
 */
package com.jalsaria.hardware.balance;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.BalanceAnalyseDetailsAdapter;
import com.jalsaria.hardware.entity.balance.BalanceAnalyDetailsEntity;
import com.jalsaria.hardware.entity.balance.BalanceAnalyItemEntity;
import com.jalsaria.hardware.helper.ShareMenu;

import java.util.ArrayList;
import java.util.List;

public class BalanceAnalyseDetailsActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, BalanceRecordRepository.OnDetailListener {

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;

	private BalanceRecordRepository presenter;
	private ShareMenu shareHelper;
	private BalanceAnalyseDetailsAdapter adapter;
	/**
	 * The same list object is given to the adapter, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private List<BalanceAnalyDetailsEntity> items=new ArrayList<>();
	private String recordId;
	private String targetKey;
	/**
	 * Set by onRefresh; once true, later loads no longer scroll to targetKey.
	 */
	private boolean refreshed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_balance_analyse_details);
		initViews();
		loadData();
	}

	private void initViews() {
		initTitleViewForImageRight(getResources().getString(R.string.mushu_blance), R.drawable.icon_menu_share,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//分享
						if(shareHelper==null){
							// Built on the first tap and reused afterwards.
							shareHelper=new ShareMenu(BalanceAnalyseDetailsActivity.this,null);
						}
						shareHelper.show(true, findViewById(R.id.main));
					}
				});
		
		refreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.red_text));

		recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter=new BalanceAnalyseDetailsAdapter(this,items);
		recyclerView.setAdapter(adapter);
	}

	private void loadData() {
		recordId=getIntent().getStringExtra("record_id");
		targetKey=getIntent().getStringExtra("key");
		// The adapter gets the key before any rows arrive.
		adapter.setSelectedKey(targetKey);
		presenter=new BalanceRecordRepository(this);
		// The callback must be registered before the request so the result reaches this activity.
		presenter.setDetailCallback(this);
		presenter.loadRecordDetail(recordId);
	}

	@Override
	public void onDetailLoaded(BalanceAnalyItemEntity entity) {
		// The spinner stops on every result; a null entity leaves the old rows unchanged.
		refreshLayout.setRefreshing(false);
		if(entity!=null){
			items.clear();
			items.addAll(presenter.flattenKpiList(entity));
			BalanceAnalyDetailsEntity headEntity=new BalanceAnalyDetailsEntity();
			headEntity.setShow_type(1);
			headEntity.setHead_data(entity.getHead_data());
			// The header goes in after the KPI rows are added, shifting each of them down by one,
			// so positions found later count the header: a match at flattened index 2 is found at
			// position 3.
			items.add(0,headEntity);
			adapter.notifyDataSetChanged();
			if(!TextUtils.isEmpty(targetKey) && !refreshed){
				int position=findKeyPosition();
				// findKeyPosition returns 0 both for "no match" and for the header row, so only
				// positive positions scroll.
				if(position>0){
					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					scrollToPosition(manager,recyclerView, position);
				}
			}
		}
	}

	/**
	 * Linear scan returning the first row whose non-empty key equals targetKey, or 0 when none
	 * does.
	 */
	private int findKeyPosition(){
		int size=items.size();
		for(int index=0;index<size;index++){
			if(!TextUtils.isEmpty(items.get(index).getKey())
					&& items.get(index).getKey().equals(targetKey)){
				return index;
			}
		}
		return 0;
	}

	@Override
	public void onDetailError() {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// Pulling only stops the spinner and sets the flag; no new request is made.
		refreshed=true;
		refreshLayout.setRefreshing(false);
	}

	/**
	 * A position inside the first..last range scrolls by its child's top offset. For example,
	 * firstItem 3 and position 5 use child 2. Other positions go through recyclerView.scrollToPosition.
	 */
	public static void scrollToPosition(LinearLayoutManager manager,RecyclerView recyclerView, int position) {   
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        // A position at or above the first visible row goes to scrollToPosition, which brings it
        // into view from above.
        if (position <= firstItem) {
           recyclerView.scrollToPosition(position);   
        } else if (position <= lastItem ){   
        	// getChildAt counts only attached children, hence the subtraction; scrolling by that
        	// child's top puts the row flush with the list's top edge.
        	recyclerView.scrollBy(0, recyclerView.getChildAt(position - firstItem).getTop());
        } else {
        	recyclerView.scrollToPosition(position);   
        }   
    } 
}
