/*
 * Loads the user's push-setting groups from the server and shows them in an always-expanded list.
 * The response is filtered against the devices held by DeviceStore: a group is kept or dropped
 * according to the item name of its first sub-item. After filtering, the adapter is notified and
 * each remaining group is expanded. Group clicks are consumed, so taps never collapse a group.
 */
package com.jalsaria.hardware.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.PushSettingAdapter;
import com.jalsaria.hardware.entity.UserPushSettingInfo;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

import java.util.ArrayList;
import java.util.List;

public class UserPushSettingActivity extends BaseFragmentActivity {

	private List<UserPushSettingInfo> settingList;
	private ExpandableListView settingListView;
	private PushSettingAdapter settingAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_push_setting);
		View rootView = findViewById(R.id.main);
		ViewGroupUtils.attachToActivity((ViewGroup) rootView, this);
		settingList = new ArrayList<UserPushSettingInfo>();
		initListView();
		loadPushSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initListView() {
		initToolBar(res.getString(R.string.push_setting));
		// Sets up the loading layout that both request callbacks hide.
		initLoadingView();
		settingListView = (ExpandableListView) this.findViewById(R.id.exlist_view);
		settingListView.setGroupIndicator(null);
		settingAdapter = new PushSettingAdapter(this, settingList);
		settingListView.setAdapter(settingAdapter);
		settingListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so groups stay expanded.
				return true;
			}
		});
	}

	private void loadPushSettings() {
		VolleyRequests.RequestManager.getInstance().requestList(this,
				"http://app.device-app.example/api/my/getpushsetting/",
				null, 
				UserPushSettingInfo.class, 
				true, 
				new Response.Listener<List<UserPushSettingInfo>>() {
					@Override
					public void onResponse(List<UserPushSettingInfo> result) {
						LogUtils.warn("BaseBalanceTwoActivity", "数据： "+ result);
						mLoadLayout.setVisibility(View.GONE);
						// A null or empty result leaves the list as it was, with only the loading
						// view hidden.
						if (result != null) {
							if (result.size() > 0) {
								filterSettings(result);
							}
						} 
					}
				},
	
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadLayout.setVisibility(View.GONE);
					}
				});
		
	}

	/**
	 * Keeps the setting groups that fit the stored devices and expands them all.
	 * @param result
	 */
	private void filterSettings(List<UserPushSettingInfo> result) {
		// Each group is expected to have at least one sub-item, since its first item decides
		// whether the group is kept.
		this.settingList.clear();
		for (int i = 0, size2 = result.size(); i < size2; i++) {
			// A "sun" group is kept only when DeviceStore.isSkinEmpty is false; without a device
			// of id 1, its first sub-item is removed from it.
			if (result.get(i).getSub_item().get(0).getItem().equals("sun")) {
				if(!DeviceStore.isSkinEmpty(this)){
					if (DeviceStore.getDeviceById(this, 1) == null) {
						result.get(i).getSub_item().remove(0);
					}
					this.settingList.add(result.get(i));
				}
			} else if (result.get(i).getSub_item().get(0).getItem().equals("weight")) {
				// A "weight" group is kept only when a device of id 3 is stored; groups with any
				// other first item are always kept.
				if(DeviceStore.getDeviceById(this, 3) != null) {
					this.settingList.add(result.get(i));
				}
			} else {
				this.settingList.add(result.get(i));
			}
		}

		settingAdapter.notifyDataSetChanged();

		// Expands every kept group, e.g. three kept groups expand positions 0, 1 and 2.
		for (int i = 0; i < this.settingList.size(); i++) {
			settingListView.expandGroup(i);
		}
	}
}
