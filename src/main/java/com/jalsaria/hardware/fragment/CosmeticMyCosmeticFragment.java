/*
 * Loads the user's cosmetics, grouped by category, and shows one category at a time under a row of
 * five tabs. doGetData fetches the groups into mList; setCategoer then copies the items of the
 * chosen group into datalist, which backs the list adapter. Tab taps call setCategoer directly and
 * never fetch again. drawHeadeTab rebuilds the tabs, and setSelecter4Tab tracks the highlighted
 * one through mLastButton and mLastView. A CosmeticsManageEvent reloads everything, and the
 * empty-state view appears when loading fails or the chosen category has no items.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalsaria.hardware.cosmetic.CosmeticsAddByScanActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.CosmeticMyCosmeticAdapter;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.DisplayUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CosmeticMyCosmeticFragment extends BaseFragment {
	private ListView mListView;
	private Activity mActivity;
	private LinearLayout mTabLayout;
	/**
	 * Underline and button of the tab that is currently highlighted; setSelecter4Tab switches both
	 * off when another tab is chosen.
	 */
	private View mLastView;
	private Button mLastButton;
	/**
	 * Tag of the last tapped tab; while it is still null, a reload falls back to category 10.
	 */
	private String category_id;
	/**
	 * Every category group from the last successful load; switching tabs filters this list locally
	 * without a new request.
	 */
	private List<CosmeticsManagerEntity> mList = new ArrayList<CosmeticsManagerEntity>();
	private CosmeticMyCosmeticAdapter goodAdapter;
	private boolean isRefresh = false;
	private String topId;
	private RequestQueue queue;
	private View view;
	/**
	 * Items of the current category, given to the adapter; it is cleared and refilled in place and
	 * notifyDataSetChanged follows, so the list follows the selected tab.
	 */
	private List<CosmeticsPruductsEntity> datalist = new ArrayList<CosmeticsPruductsEntity>();
	public static CosmeticMyCosmeticFragment newInstance() {
		CosmeticMyCosmeticFragment fragment = new CosmeticMyCosmeticFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once and reused by onCreateView, which first detaches it from any earlier parent,
		// so the loaded list and the selected tab outlive view teardown.
		view = LayoutInflater.from(mActivity).inflate(R.layout.activity_cosmetics_manager, null);
		
		ViewGroup mainView = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(mainView, mActivity);
		
		queue = VolleyDao.getRequestQueue();
		EventBus.getDefault().register(this);
		
		initView();
		doGetData();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup group =(ViewGroup)view.getParent();
		if(group!=null)
		{
			group.removeView(view);
		}
		return view;
	}
	
	private void initView() {
		// The empty-state view offers a shortcut to the scan-based add screen.
		initBlackView(view, res.getString(R.string.no_cosmetic_class),
				res.getString(R.string.add_cosmetic), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent addIntent = new Intent(getActivity(),
								CosmeticsAddByScanActivity.class);
						startActivity(addIntent);
					}
				});

		mListView = (ListView) view.findViewById(R.id.listView);
		goodAdapter = new CosmeticMyCosmeticAdapter(mActivity, datalist);
		mListView.setAdapter(goodAdapter);
		mTabLayout = (LinearLayout) view.findViewById(R.id.tab_linearlayout);
		initLoadingView(view);
		// Tab 0 (id 10) is highlighted before any data arrives, which matches the category the
		// first load shows by default.
		drawHeadeTab(0);
	}

	
	public void onEventMainThread(BaseEvent mce) {
		// Only management events trigger a reload; the instanceof test already rejects null.
		if (mce != null && mce instanceof CosmeticsManageEvent) {
			doGetData();
		}
	}
	

	/** 获取我的化妆品数据 */
	private void doGetData() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics.example/api/cosmeticmanage/list/");
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadLayout.setVisibility(View.GONE);
						List<CosmeticsManagerEntity> plist = PaseJsonUtil.paseManagerInfo(response);
						// A null parse result counts as no data, so both lists are cleared and no
						// earlier category is left on screen.
						if (plist != null) {
							mList.clear();
							mList.addAll(plist);
							// The full list is replaced and then one category is filtered into
							// datalist: category 10 when no tab has been tapped, otherwise the
							// tapped tab's id, so a reload keeps the user on the same tab.
							if(isRefresh){
								setTopShow(topId);
								if(TextUtils.isEmpty(topId) ||topId.equals("0")){
									setCategoer("10");
								}else{
									setCategoer(topId);
								}
							}else{
								//默认
								setCategoer(TextUtils.isEmpty(category_id) ? "10" : category_id);
							}
							
						}else{
							mList.clear();
							datalist.clear();
							goodAdapter.notifyDataSetChanged();
							blackView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure mList and datalist keep whatever the last successful load put
						// there; only the loading and empty-state views change.
						mLoadLayout.setVisibility(View.GONE);
						blackView.setVisibility(View.VISIBLE);
					}
				});
		request.setTag("UserInfoActivity_doGetUserInfoData");
		mRequestMap.add(request);
		queue.add(request);
	}

	/** 根据分类id选中对应的顶部标签 */
	private void setTopShow(String id) {
		// Ids 10 to 50 map to tabs 0 to 4; for example 30 gives index 2. Any other number gives 5,
		// which matches no tab, so none is highlighted. A non-numeric id makes Integer.valueOf
		// throw NumberFormatException.
		if (TextUtils.isEmpty(id)) {
			drawHeadeTab(0);
		}else{
			switch (Integer.valueOf(id)) {
			case 10:
				drawHeadeTab(0);
				break;
			case 20:
				drawHeadeTab(1);
				
				break;
			case 30:
				drawHeadeTab(2);
				
				break;
			case 40:
				drawHeadeTab(3);
				
				break;
			case 50:
				drawHeadeTab(4);
				
				break;
			default:
				drawHeadeTab(5);
				break;
			}
		}
	}

	/** 绘制顶部分类标签 */
	private void drawHeadeTab(int index) {
		// topId and topName are parallel arrays: position i gives tab i its label and its category
		// id, and the id is stored as the button tag.
		String[] topId = { "10", "20", "30", "40", "50" };
		String[] topName = { "彩妆", "护肤", "身体", "洗护", "其他" };

		int size = topName.length;
		// Every call rebuilds all five tabs from scratch, so only the tab at index is marked; an
		// index outside 0 to 4 leaves every tab unmarked.
		mTabLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.upload_good_header, null);
			Button btn = (Button) view.findViewById(R.id.share_btn);
			btn.setTypeface(UIApplication.typeface);
			View line = view.findViewById(R.id.left_line);
			btn.setText(topName[i]);
			btn.setTag(topId[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(mActivity, 40));
			params.weight = 1;
			mTabLayout.addView(view, params);
			if (i == index) {
				setSelecter4Tab(btn, line);
			}
			// The tab root and its button each get a listener, so a tap on either one selects the
			// tab.
			view.setOnClickListener(new BtnClickListener(view, btn, line));
			btn.setOnClickListener(new BtnClickListener(view, btn, line));
		}
	}

	class BtnClickListener implements View.OnClickListener {
		View root;
		Button btn;
		View line;

		public BtnClickListener(View root, Button btn, View line) {
			this.root = root;
			this.btn = btn;
			this.line = line;
		}

		/**
		 * A tap only filters the list that is already loaded and sends no request; the tag read
		 * back is the id that drawHeadeTab stored.
		 */
		@Override
		public void onClick(View arg0) {
			isRefresh = false;//默认定为false
			category_id = btn.getTag().toString();
			setSelecter4Tab(btn, line);
			setCategoer(category_id);
		}
	}

	/**
	 * Keeps one highlighted button and one visible underline by switching off the previous pair
	 * before marking the new one.
	 */
	private void setSelecter4Tab(Button btn, View line) {
		if (mLastButton != null) {
			mLastButton.setSelected(false);
		}

		btn.setSelected(true);
		mLastButton = btn;
		if (mLastView != null) {
			mLastView.setVisibility(View.GONE);
		}
		line.setVisibility(View.VISIBLE);
		mLastView = line;
	}

	/** 根据类型显示对应数据 */
	private void setCategoer(String id) {

		// Ids map to the labels used in drawHeadeTab; any id other than 10 to 40, including 50,
		// falls to the last label.
		String name = null;

		if (id.equals("10")) {
			name = "彩妆";
		} else if (id.equals("20")) {
			name = "护肤";
		} else if (id.equals("30")) {
			name = "身体";
		} else if (id.equals("40")) {
			name = "洗护";
		} else {
			name = "其他";
		}

		datalist.clear();

		LogUtil.i("cosmeticlog4", "id 222222222= " + id + "name = " + name);

		// Only the first group whose category name equals the label is copied; for example, id 20
		// picks the group named with the second tab label. If no group matches, datalist stays
		// empty.
		for (int i = 0; i < mList.size(); i++) {
			if (name.equals(mList.get(i).getCategory_name())) {
				datalist.addAll(mList.get(i).getDatalist());
				break;
			}
		}

		// The empty-state view shows when the category has no items and is hidden again as soon as
		// a category has some.
		if (datalist.size() == 0) {
			blackView.setVisibility(View.VISIBLE);
		} else {
			blackView.setVisibility(View.GONE);
		}
		goodAdapter.notifyDataSetChanged();
	}
}
