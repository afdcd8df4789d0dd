/*
 * Skin analysis home screen: six body-area tiles, a record list and a rotating hint animation.
 * onCreate fills the list from the cached last reply if one exists; otherwise it shows the loading
 * view. onResume then fetches fresh data every time the screen returns. A usable reply is cached
 * and passed through setViewData, which refreshes the adapter and colours each tile by its
 * moisture value. A Handler loop started from initView highlights one tile every five seconds
 * until onDestroy clears it. Clicks either open the header menu or re-test screen, or start the
 * analysis activity chosen by mType with the tapped area's tag.
 */
package com.jalsaria.hardware.skin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.skin.SkinDataInfoEntity;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.skin.view.SkinAreaSelectLayout;
import com.jalsaria.hardware.skin.view.SkinMenuPopubWindow;
import com.jalsaria.hardware.skin.view.SkininfoRecordAdapter;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.SharePreferenceUtil;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤分析
 */
public class SkinAreaSelectActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private LoadMoreListView listView;//皮肤历史记录
	
	private List<SkinDataInfoEntity> lists;
	private SkininfoRecordAdapter mAdapter;
	private SkinAreaSelectLayout sslErtou;
	private SkinAreaSelectLayout sslBizi;
	private SkinAreaSelectLayout sslZuolian;
	private SkinAreaSelectLayout sslYoulian;
	private SkinAreaSelectLayout sslBozi;
	private SkinAreaSelectLayout sslShoubu;

	/**
	 * Set to null in onDestroy; the animation runnable checks for null so it stops reposting after
	 * the activity is gone.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Starts at 1, so the first highlighted tile is the second one added to ainmViewList.
	 */
	private int animViewIndex = 1;
	
	private List<SkinAreaSelectLayout> ainmViewList;
	
	private RequestQueue queue;
	
	/**
	 * Picks the header style, the menu and the target analysis activity; it defaults to SKIN_ONE
	 * when the intent has no "type" extra.
	 */
	private int mType = CacheContent.SKIN_ONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_area_select);
		queue = VolleyDao.getRequestQueue();
		ainmViewList = new ArrayList<SkinAreaSelectLayout>();
		
		mType = getIntent().getIntExtra("type", CacheContent.SKIN_ONE);
		
		initView();
		// Cached data is shown immediately, and onResume then replaces it with a fresh request.
		doGetLocaldata();
	}
	
	private void doGetLocaldata() {
		String json = UIApplication.mSharePreference
				.get(SharePreferenceUtil.SKIN_RECORD_DATA);
		if (!TextUtils.isEmpty(json)) {
			setViewData(json);
		} else {
			mLoadLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		doGetInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Removes the pending animation runnable so it cannot run against a destroyed
			// activity.
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
	}
	
	private void initView(){
		
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		
		if(mType == CacheContent.SKIN_ONE){
			initTitleViewForTextRight(res.getString(R.string.skin),res.getString(R.string.review_test), this);
		}else{
			initTitleViewForImageRight(res.getString(R.string.skin), R.drawable.btn_skin_menu_bg, this);
		}
		initLoadingView();
		
		sslErtou = (SkinAreaSelectLayout) findViewById(R.id.ll_area_ertou);
		sslBizi = (SkinAreaSelectLayout) findViewById(R.id.ll_area_bibu);
		sslZuolian = (SkinAreaSelectLayout) findViewById(R.id.ll_area_zuolian);
		sslYoulian = (SkinAreaSelectLayout) findViewById(R.id.ll_area_youlian);
		sslBozi = (SkinAreaSelectLayout) findViewById(R.id.ll_area_bozi);
		sslShoubu = (SkinAreaSelectLayout) findViewById(R.id.ll_area_shoubu);
		sslErtou.setOnClickListener(this);
		sslBizi.setOnClickListener(this);
		sslZuolian.setOnClickListener(this);
		sslYoulian.setOnClickListener(this);
		sslBozi.setOnClickListener(this);
		sslShoubu.setOnClickListener(this);
		
		// The add order fixes the animation order used by changeAnim's index.
		ainmViewList.add(sslErtou);
		ainmViewList.add(sslBizi);
		ainmViewList.add(sslZuolian);
		ainmViewList.add(sslYoulian);
		ainmViewList.add(sslBozi);
		ainmViewList.add(sslShoubu);
		
		listView = (LoadMoreListView) findViewById(R.id.skin_info_list);
		lists = new ArrayList<SkinDataInfoEntity>();
		mAdapter = new SkininfoRecordAdapter(this, lists);
		listView.setAdapter(mAdapter);
		
		// Must run after ainmViewList is filled, because the first run happens on the next
		// main-loop pass.
		satrtTipAnim();
	}
	
	/**
	 * 开始提示动画
	 */
	private void satrtTipAnim(){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				changeAnim();
				if(mHandler != null){
					// Reposts itself, so a tile changes every 5000 ms for as long as mHandler is
					// non-null.
					mHandler.postDelayed(this, 5000);
				}
			}
		};
		mHandler.post(runnable);
	}
	
	/**
	 * 修改动画效果
	 */
	private void changeAnim(){
		for(int i = 0 ; i < ainmViewList.size(); i ++){
			if(i == animViewIndex){
				ainmViewList.get(i).startAnim();
			}else{
				ainmViewList.get(i).stopAnim();
			}
		}
		// Index 5 is the last of the six tiles, so the cycle runs 1,2,3,4,5,0,1… and changes if
		// the list size changes.
		if(animViewIndex == 5){
			animViewIndex = 0;
		}else{
			animViewIndex++;
		}
	}
	

	private void setViewData(String json) {
		lists.clear();
		// Clears the shared list in place because the adapter holds that same list instance.
		lists.addAll(PaseJsonUtil.paseSkinInfo(json));
		mAdapter.notifyDataSetChanged();
		setAreaBg();
	}
	
	
	/**
	 * 获取皮肤记录数据
	 */
	private void doGetInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://skin.example/api/skin/taglist/");
		vrp.addParam("v", "2");
		StringRequest request = new StringRequest(
				Request.Method.GET,
								vrp.getUrl(),
								new Response.Listener<String>() {
		
									@Override
									public void onResponse(String response) {
										LogUtil.i("SkinLog", "res---- " + response);
										mLoadLayout.setVisibility(View.GONE);
										// Only usable replies overwrite the cache, so a bad reply
										// keeps showing the last good data.
										if(!VolleyRequestParams.isResultUnableData(response)){
											UIApplication.mSharePreference.put(SharePreferenceUtil.SKIN_RECORD_DATA, response);
											setViewData(response);
										}
									}
		
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										mLoadLayout.setVisibility(View.GONE);
									}
								});
		queue.add(request);
	}
	
	
	private void setAreaBg(){
		for(int i = 0 ; i < lists.size() ; i++ ){
			// Tag ids match the areaId values that onClick sends for the same tile: 50 left face,
			// 140 forehead, 150 hand, 160 nose, 170 neck and 180 right face. Unknown ids are
			// ignored.
			switch (Integer.valueOf(lists.get(i).getTag_id1())) {
			case 50:
				setAreaBgItem(sslZuolian,lists.get(i).getMoisture());
				break;
			case 140:
				setAreaBgItem(sslErtou,lists.get(i).getMoisture());
				break;
			case 150:
				setAreaBgItem(sslShoubu,lists.get(i).getMoisture());
				break;
			case 160:
				setAreaBgItem(sslBizi,lists.get(i).getMoisture());
				break;
			case 170:
				setAreaBgItem(sslBozi,lists.get(i).getMoisture());
				break;
			case 180:
				setAreaBgItem(sslYoulian,lists.get(i).getMoisture());
				break;
			default:
				break;
			}
		}
	}
	
	private void setAreaBgItem(SkinAreaSelectLayout imageView ,String mosPro){
		if(TextUtils.isEmpty(mosPro)){
			imageView.setmImageBg(R.drawable.circle_tran_corner);
		}else{
			double mosProValue = Double.valueOf(mosPro);
			// Moisture strictly between 0 and 36 gives orange, so 35.9 is orange. A value of 0,
			// below 0 or 36 and above gives blue.
			if(mosProValue > 0 && mosProValue < 36){
				imageView.setmImageBg(R.drawable.circle_orange_corner);
			}else{
				imageView.setmImageBg(R.drawable.circle_blue_corner);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		int areaId = 0;
		String areaName = "";
		switch (view.getId()) {
		case R.id.ll_area_ertou:
			areaId = 140;
			areaName = res.getString(R.string.forehead);
			break;
		case R.id.ll_area_bibu:
			areaId = 160;
			areaName = res.getString(R.string.nose);
			break;
		case R.id.ll_area_zuolian:
			areaId = 50;
			areaName = res.getString(R.string.left_face);
			break;
		case R.id.ll_area_youlian:
			areaId = 180;
			areaName = res.getString(R.string.right_face);
			break;
		case R.id.ll_area_bozi:
			areaId = 170;
			areaName = res.getString(R.string.neck);
			break;
		case R.id.ll_area_shoubu:
			areaId = 150;
			areaName = res.getString(R.string.hand);
			break;

		default:
			break;
		}
		
		// Header buttons are checked after the area switch, so their areaId and areaName stay
		// unused.
		if(view.getId() == R.id.head_right_image){
			SkinMenuPopubWindow popubWindow = new SkinMenuPopubWindow(this, mType);
			popubWindow.show(view);
		}else if(view.getId() == R.id.head_right){
			Intent reviewIntent = new Intent(this, ReviewRecordActivity.class);
			reviewIntent.putExtra("type", mType);
			startActivity(reviewIntent);
		}else{
			Class<?> cls;
			if(mType == CacheContent.SKIN_ONE){
				cls = SkinMainActivity.class;
			}else{
				cls = SkinTwoMainActivity.class;
			}
			Intent intent = new Intent(SkinAreaSelectActivity.this , cls );
			intent.putExtra("area_tag", areaId);
			intent.putExtra("area_name", areaName);
			startActivity(intent);
		}
		
	}
	
}
