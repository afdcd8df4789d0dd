/*
 * Lists skin test questions from the server in a LoadMoreListView and lets the user see the result
 * once every question has an answer. The result button calls isTestFinish, which joins each item's
 * answers into mResultCn and mResultZh and then opens SkinTestExpertProposeActivity with them.
 * Data is loaded at creation, from the blank-view retry tap, and whenever a SkinTestFinishEvent
 * arrives. Closing the screen posts a SkinTestEvent.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.adapter.SkinTestMainAdapter;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.SkinTestEvent;
import com.jalsaria.hardware.entity.event.SkinTestFinishEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测问题列表
 */
public class SkinTestActivity extends BaseFragmentActivity{
	private LoadMoreListView lvListView;
	private SkinTestMainAdapter mAdapter;
	/**
	 * Shared with mAdapter, which is built over this same list, so the list is refilled in place
	 * rather than replaced.
	 */
	private List<SkinTestMainInfo> mInfoList;
	private String mResultCn;//所有的选择结果中文
	private String mResultZh;//结果对应字符
	private String mResultZhs;//结果对应汉字,检测补充
	public RelativeLayout mBlankLayout;
	public TextView mBlankText;
	public TextView mBlackIntentTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_test);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, SkinTestActivity.this);
		mInfoList = new ArrayList<SkinTestMainInfo>();

		// Registered before the first load so a SkinTestFinishEvent can trigger a reload for as
		// long as the screen exists.
		EventBus.getDefault().register(this);
		initView();
		doGetData();
	}

	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			if (event instanceof SkinTestFinishEvent) {
				doGetData();
			}
		}
	}
	
	private void initView(){	
		initTitleViewForNoRight(res.getString(R.string.skin_test_title));
		initBlackView();
		initLoadingView();
		lvListView = (LoadMoreListView) findViewById(R.id.listview);
		mAdapter = new SkinTestMainAdapter(this, mInfoList);
		lvListView.setAdapter(mAdapter);
		//查看结果
		findViewById(R.id.btn_see_result).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isTestFinish also fills mResultCn and mResultZh, so it must run before these
				// values are put into the intent.
				if(isTestFinish()){
					Intent intent = new Intent(SkinTestActivity.this, SkinTestExpertProposeActivity.class);
					intent.putExtra("result_cn",mResultCn);
					intent.putExtra("result_zh",mResultZh);
					// The "come_test" flag tells the next page that it was opened from this list,
					// so it shows a plain title instead of a retest button.
					intent.putExtra("come_test", true);
					startActivity(intent);
				}else{
					ToastUtil.show(res.getString(R.string.skin_nofinish_tips));
				}
			}
		});
	}

	public void initBlackView() {
		mBlankLayout = (RelativeLayout) ViewFinder.findViewById(this, R.id.blank_view_main);
		mBlankText = (TextView) ViewFinder.findViewById(this,R.id.blank_text);
		mBlackIntentTv = (TextView) ViewFinder.findViewById(this,R.id.blank_intent);
		mBlankLayout.setOnClickListener(blankListener);
		mBlankText.setText(res.getString(R.string.load_fail));
	}
	/**
	 * Tapping the blank view, which is shown on a load failure, simply requests the list again.
	 */
	private View.OnClickListener blankListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doGetData();
		}
	};
	/**判断是否测试结束*/
	private boolean isTestFinish(){
		// An empty or null list counts as unfinished, and the three result strings are then left
		// unchanged.
		if(mInfoList!= null && mInfoList.size() != 0){
			int size = mInfoList.size();
			mResultCn = "";
			mResultZh = "";
			mResultZhs = "";
			for (int i = 0; i < size; i++) {
				// The first item seeds the strings and later items are appended: answers "A" and
				// "B" with codes "x" and "y" give mResultCn "A、B" and mResultZh "xy".
				if(TextUtils.isEmpty(mResultCn)){
					mResultCn = mInfoList.get(i).getResult_cn();
					mResultZh = mInfoList.get(i).getResult();
					mResultZhs= mInfoList.get(i).getResult_s();
				}else{
					mResultZh += mInfoList.get(i).getResult();
					mResultZhs+= mInfoList.get(i).getResult_s();
					mResultCn += "、" + mInfoList.get(i).getResult_cn();
				}
				
				// The check runs after each item has been appended, so the method returns false at
				// the first item with no answer, and the result fields then hold only the items up
				// to that one.
				if(TextUtils.isEmpty(mInfoList.get(i).getResult_cn())){
					return false;
				}
				
			}
		}else{
			return false;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		// After unregistering, a SkinTestEvent is posted so that other registered subscribers
		// learn this screen has closed.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		SkinTestEvent skinTestEvent = new SkinTestEvent();
		EventBus.getDefault().post(skinTestEvent);
	}
	
	private void doGetData() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		// The request parameters object is a shared instance that gets its host set before each
		// request.
		vrp.setHost("http://app.beautyapp.example/api/cosmeticnew/skinreportlist/");
		StringRequest stringRequest = new StringRequest(Request.Method.GET, vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadLayout.setVisibility(View.GONE);
						// A response judged to have no usable data shows the blank view; a parsed
						// list that is empty or null leaves the current items as they are.
						if (!VolleyRequestParams.isResultUnableData(response)) {
							mBlankLayout.setVisibility(View.GONE);
							List<SkinTestMainInfo> list = PaseJsonUtil.paseSkinTestMainList(response);
							if (list != null && list.size() > 0) {
								mInfoList.clear();
								mInfoList.addAll(list);
								// The adapter gets the new list and is told to refresh, on top of
								// the in-place refill of mInfoList.
								mAdapter.setChangeInfo(list);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							mBlankLayout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network error hides the spinner and shows the tap-to-retry blank
						// view.
						mLoadLayout.setVisibility(View.GONE);
						mBlankLayout.setVisibility(View.VISIBLE);
					}
				});
		// The tag names the request on the shared queue.
		stringRequest.setTag("SkinTestActivity_doGetData");
		VolleyDao.getRequestQueue().add(stringRequest);
	}
}
