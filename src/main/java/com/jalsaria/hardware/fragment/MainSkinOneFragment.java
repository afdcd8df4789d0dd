/*
 * Shows four skin moisture readings (left face, right face, forehead, neck) on one card, and
 * tapping the card opens the skin screen through ActivityUtil. The view is inflated once in
 * onCreate, and each reading starts as a "0%" placeholder. The readings are then filled from main
 * page JSON stored in the local ACache. refreshView is public, so the same list type can update
 * the card later. onAttach must run first, because onCreate uses the MainActivity it stores.
 */
package com.jalsaria.hardware.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.MainPageInfo;
import com.jalsaria.hardware.entity.MainPageSkin;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.Utility;
import com.jalsaria.hardware.util.ViewFinder;

import java.util.List;

public class MainSkinOneFragment extends BaseFragment {

	/**
	 * Set in onAttach, which the framework calls before onCreate, so it is ready for the cache
	 * lookup and the click handler.
	 */
	private MainActivity mActivity;
	
	private TextView tvLeftFace;
	private TextView tvRightFace;
	private TextView tvForehead;
	private TextView tvNeck;

	private View view;

	private ACache aCache;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here instead of in onCreateView lets one view outlive view recreation;
		// onCreateView only detaches it and returns it.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_skin_one, null);
		FontManager.changeFonts((ViewGroup)view.findViewById(R.id.main));
		aCache = CacheUtils.getLoacalCache(mActivity);
		initView();
		getLocalData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	private void initView() {
		tvLeftFace = (TextView) ViewFinder.findViewById(view, R.id.tv_left_face_value);
		tvRightFace = (TextView) ViewFinder.findViewById(view, R.id.tv_right_face_value);
		tvForehead = (TextView) ViewFinder.findViewById(view, R.id.tv_forehead_value);
		tvNeck = (TextView) ViewFinder.findViewById(view, R.id.tv_neck_value);
		// The whole card is the click target, not the single value fields.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.toIntentSkinActivity(mActivity);
				
			}
		});
		
		initData();
	}

	private void initData() {
		// This placeholder stays until cached data arrives; style 1 is the same style refreshView
		// uses for moisture strings longer than three characters.
		DisplayUtil.setTextviewBigStyle(getActivity(), tvLeftFace,"0%",1);
		DisplayUtil.setTextviewBigStyle(getActivity(), tvRightFace,"0%",1);
		DisplayUtil.setTextviewBigStyle(getActivity(), tvForehead,"0%",1);
		DisplayUtil.setTextviewBigStyle(getActivity(), tvNeck,"0%",1);
	}

	private void getLocalData() {
		ACache aCache = CacheUtils.getLoacalCache(mActivity);
		String json = aCache.getAsString(CacheContent.MAIN_PAGE_DATA);
		// With no cached JSON, the placeholders stay as they are.
		if (!TextUtils.isEmpty(json)) {
			MainPageInfo info = JSON.parseObject(json, MainPageInfo.class);
			refreshView(info.getJianceyi());
		}
	}

	
	 /**
	  * Routes each entry to a TextView by its tag id: 50 is left face, 180 right face, 140
	  * forehead and 170 neck. Entries with other ids are skipped, and a later entry with the same
	  * id overwrites an earlier one. A null or empty list changes nothing.
	  */
	 public void refreshView(List<MainPageSkin> infos){
		if(infos!=null && infos.size()!=0){
			int size = infos.size();
			int type = 0;
			for (int i = 0; i < size; i++) {
				String newStr ;
				// The length test is on the raw moisture string. "45" (length 2) gives the changed
				// value plus "% ", with a trailing space, in style 2. "45.5" (length 4) gives the
				// value plus "%" in style 1. An empty value also takes style 2.
				if (TextUtils.isEmpty(infos.get(i).getMoisture())||!(infos.get(i).getMoisture().length()>3)) {
					newStr= Utility.changeValue(infos.get(i).getMoisture()) + "% ";
					type = 2;
				}else{
					newStr= Utility.changeValue(infos.get(i).getMoisture()) + "%";
					type = 1;
				}
				if(infos.get(i).getTag_id()==50){
					DisplayUtil.setTextviewBigStyle(getActivity(), tvLeftFace,newStr,type);
				}else if(infos.get(i).getTag_id()==180){
					DisplayUtil.setTextviewBigStyle(getActivity(), tvRightFace,newStr,type);
				}else if(infos.get(i).getTag_id()==140){
					DisplayUtil.setTextviewBigStyle(getActivity(), tvForehead,newStr,type);
				}else if(infos.get(i).getTag_id()==170){
					DisplayUtil.setTextviewBigStyle(getActivity(), tvNeck,newStr,type);
				}
			}
		}
	}
	
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  // The reused view may still sit in the container from an earlier onCreateView. It is
		  // removed from that old parent so it can be attached again.
		  ViewGroup parent = (ViewGroup) view.getParent();  
	        if (parent != null) {  
	            parent.removeView(view);
	        }  
		return view;
	}
}
