/*
 * Lists phone areas with their dialing codes. onCreate makes the empty list, initView hands it to
 * the adapter on a LoadMoreListView with refresh turned off, and setData fills that same list from
 * two string-array resources and notifies the adapter.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.view.ViewGroup;

import com.jalsaria.hardware.adapter.UserPhoneAreaSelectAdapter;
import com.jalsaria.hardware.entity.PhoneAreaSelectInfo;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 *
 */
public class UserPhoneAreaSelectActivity extends BaseFragmentActivity{
    
    private List<PhoneAreaSelectInfo> mInfos;
    private UserPhoneAreaSelectAdapter mAdapter;
    private LoadMoreListView mListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_area_select);
        ViewGroup view=(ViewGroup)findViewById(R.id.main);
		FontManager.changeFonts(view, this);
        mInfos=new ArrayList<PhoneAreaSelectInfo>();
        initView();
        setData();
    }
    
    private void initView(){
        initTitleViewForNoRight(res.getString(R.string.area_select));
        mListView=(LoadMoreListView) findViewById(R.id.listview);
        mListView.setCanRefresh(false);
        // The adapter holds mInfos itself, so setData adds to that list in place instead of
        // passing a new one.
        mAdapter=new UserPhoneAreaSelectAdapter(this, mInfos);
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * 从资源中读取地区名称与区号
     */
    private void setData(){
    	String[] areaName=getResources().getStringArray(R.array.area_name);
    	String[] areaNumber=getResources().getStringArray(R.array.area_number);
    	// The arrays are paired by index and the loop runs over area_name, so area_number needs at
    	// least as many entries; with 10 names and 9 numbers, reading the tenth number throws.
    	for (int i = 0; i <areaName.length; i++) {
    		PhoneAreaSelectInfo mInfo=new PhoneAreaSelectInfo();
    		mInfo.setAreaName(areaName[i]);
    		mInfo.setAreaNumber(areaNumber[i]);
    		mInfos.add(mInfo);
		}
        mAdapter.notifyDataSetChanged();
    }

    
}
