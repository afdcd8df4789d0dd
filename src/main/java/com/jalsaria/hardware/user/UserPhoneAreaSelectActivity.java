/*
 * Shows a fixed list of phone area names with their dialing numbers, built from two string array
 * resources. onCreate fills the list after the adapter is attached and then notifies it, so the
 * rows appear at once; pull-to-refresh is switched off.
 */
package com.jalsaria.hardware.user;

import android.os.Bundle;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.AreaAdapter;
import com.jalsaria.hardware.entity.PhoneAreaSelectInfo;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserPhoneAreaSelectActivity extends BaseFragmentActivity {

	private List<PhoneAreaSelectInfo> areaList;
	private AreaAdapter areaAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_phone_area_select);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
		areaList = new ArrayList<PhoneAreaSelectInfo>();
		initListView();
		loadAreaData();
	}

	private void initListView() {
		initToolBar(res.getString(R.string.select_area));
		LoadMoreListView listView = (LoadMoreListView) this.findViewById(R.id.listview);
		// The list is fixed, so refreshing is turned off.
		listView.setCanRefresh(false);
		areaAdapter = new AreaAdapter(this, areaList);
		listView.setAdapter(areaAdapter);
	}

	private void loadAreaData() {
		String[] areaName = getResources().getStringArray(R.array.area_name);
		String[] areaNumber = getResources().getStringArray(R.array.area_number);
		// Pairs the two arrays by index, so area_number must have at least as many entries as
		// area_name, or building a row throws.
		for (int i = 0; i < areaName.length; i++) {
			PhoneAreaSelectInfo info = new PhoneAreaSelectInfo();
			info.setAreaName(areaName[i]);
			info.setAreaNumber(areaNumber[i]);
			areaList.add(info);
		}
		areaAdapter.notifyDataSetChanged();
	}
}
