/*
 * Shows recommended products for the user's bound devices in a list. onAttach keeps the
 * MainActivity and resources; onCreate inflates the view once, builds the list, and shows the
 * cached response from DiskCache. It then requests fresh data and registers on EventBus. doGetData
 * sends a GET to the no-device endpoint when no devices are bound, and otherwise a POST of the
 * comma-joined device ids to the recommend endpoint. Each non-empty response is cached and passed
 * to getDataSuccess, which replaces the adapter's contents. BindBleEvent and
 * SkinSelectDefaultEvent start doGetData again until onDestroy unregisters.
 */
package com.jalsaria.hardware.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import de.greenrobot.event.EventBus;
import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.BindDeviceAdapter;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.MydeviceEntiy;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.entity.event.SkinSelectDefaultEvent;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.view.UnScrollListView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的设备fragment
 */
public class MyDeviceFragment extends BaseFragment {
	/**
	 * Puts the given type string into the fragment arguments under the key "type".
	 */
	public static MyDeviceFragment newInstance(String type) {
		MyDeviceFragment fragment = new MyDeviceFragment();
		Bundle b = new Bundle();
		//type: 传递参数
		b.putString("type", type);
		fragment.setArguments(b);
		return fragment;
	}
	private static final String TAG = "MyDeviceFragment";
	private MainActivity mActivity;
	private View view;
	private ScrollView scrollView;
	private BindDeviceAdapter myDeviceAdapter;
	/**
	 * 推荐商品列表
	 */
	private List<MydeviceEntiy> mListInfos;

	private RequestQueue queue;
	/**
	 * A field reused across requests; doGetData clears it before each refill.
	 */
	private ArrayList<String> id = new ArrayList<String>();
	private DiskCache aCache;


	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is set in onAttach, which runs before onCreate, so it is usable here.
		view = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_my_device, null);
		ViewGroupUtils.attachToActivity((ViewGroup) view.findViewById(R.id.main), mActivity);
		mListInfos = new ArrayList<MydeviceEntiy>();
		queue = RequestManager.getRequestQueue();
		aCache = DeviceStore.getStorage(mActivity);
		initView();
		// The cached list shows at once, and the network request started next replaces it when a
		// valid response arrives.
		getLocalData();
		doGetData();
		EventBus.getDefault().register(this);
	}

	/**
	 * 加载本地数据
	 */
	private void getLocalData() {
		// Holds the last non-empty response from either endpoint, since both success paths write
		// the same key.
		String mResult = aCache.get(PreferenceKeys.bindCommentProduct);
		if (!TextUtils.isEmpty(mResult)) {
			getDataSuccess(mResult);
		}
	}

	private void doGetData() {


        RequestParams requestParams = RequestParams.getInstance();

		// Null and empty device lists both count as no devices and choose the GET request.
		if (isDeviceEmpty()) {
			LogUtils.debug("MyDeviceFragment", "无设备");

			requestParams.setBaseUrl("http://app.store.example/api/homepage/nodeviceproducts/");
			StringRequest request = new StringRequest(
					requestParams.buildUrl(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response_json) {
							//这里也要判断数据是否正常
							boolean failed = RequestParams.isEmptyValue(response_json);

							// Only non-empty responses are cached and shown, so a blank reply
							// keeps the previous list and cache.
							if (!failed) {
								aCache.put(PreferenceKeys.bindCommentProduct,
										response_json);
								getDataSuccess(response_json);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request only hides the loading layout and leaves whatever
							// list is already shown.
							mLoadLayout.setVisibility(View.GONE);
						}
					});
			queue.add(request);
		} else {
			LogUtils.debug("MyDeviceFragment", "有设备");
			final List<BleEquipmentInfo> bind = DeviceStore.getDevices(mActivity);
			// 每次请求都重新收集当前绑定的设备
			id.clear();
			for (int i = 0; i < bind.size(); i++) {
				// Bound devices with ids 3 and 7 produce the list ["3","7"], which getStrings
				// joins into "3,7".
				id.add(String.valueOf(bind.get(i).getId()));
			}
			final String deviceIds = getStrings(id);

			requestParams.setBaseUrl("http://app.store.example/api/homepage/smartcommend/");
			LogUtils.debug("MyDeviceFragment", "deviceIds:  "+deviceIds);
			StringRequest request = new StringRequest(
					1 /* POST */,
					requestParams.buildUrl(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response_json) {
							boolean failed = RequestParams.isEmptyValue(response_json);
							if (!failed){
								aCache.put(PreferenceKeys.bindCommentProduct,
										response_json);
								getDataSuccess(response_json);
							}


						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadLayout.setVisibility(View.GONE);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("device_ids", deviceIds);
					return params;
				}
			};
			queue.add(request);


		}
	}

	/**
	 * 加载数据成功
	 * 
	 * @param mResult
	 */
	private void getDataSuccess(String mResult) {
		// The loading layout is hidden even when the parse yields null.
		mLoadLayout.setVisibility(View.GONE);
		List<MydeviceEntiy> list = JSON.parseArray(mResult,
				MydeviceEntiy.class);
		// A null parse result leaves the current list untouched; otherwise the contents are
		// replaced in place, so the adapter keeps the same list object.
		if (list != null) {
			mListInfos.clear();
			mListInfos.addAll(list);
			myDeviceAdapter.notifyDataSetChanged();

			// Each refresh returns the page to its top.
			scrollView.fullScroll(View.FOCUS_UP);


		}
	}

	/**
	 * 监听App绑定近EventBus变化,刷新Listview
	 *
	 * @param event
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			// Only bind changes and default-skin selection start a refetch; every other BaseEvent
			// is ignored.
			if (event instanceof BindBleEvent || event instanceof SkinSelectDefaultEvent) {
				LogUtils.debug("MyDeviceFragment", "绑定变化，刷新listview");
				doGetData();
			}
		}
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires a MainActivity host; res comes from BaseFragment and is read by
		// initView during onCreate.
		mActivity = (MainActivity) context;
		res = getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same view is returned every time, so it is first detached from any earlier
		// container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 初始化View
	 * 
	 */
	private void initView() {
		initTitleViewForNoRightNoBack(view, res.getString(R.string.auto_recommend));
		initLoadingView(view);
		UnScrollListView listView = (UnScrollListView) ViewUtils.findView(view,
				R.id.listview);
		scrollView = (ScrollView) ViewUtils.findView(view, R.id.view_main);
		myDeviceAdapter = new BindDeviceAdapter(mActivity, mListInfos);
		listView.setAdapter(myDeviceAdapter);
		// Keeps the list, which sits inside the ScrollView, from taking focus.
		listView.setFocusable(false);
	}



	public boolean isDeviceEmpty(){
		// DeviceStore.getDevices is called twice, once for the null check and once for the size.
		return DeviceStore.getDevices(mActivity) == null || DeviceStore.getDevices(mActivity).size() == 0;
	}


	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate, so no events arrive after destruction.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Adds "," after each item, then drops the last character: ["3","7"] → "3,7," → "3,7". An
	 * empty list makes substring(0,-1) throw, and doGetData calls this only when devices are
	 * bound.
	 */
	public String getStrings(List list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			sb.append(",");
		}
		String str=sb.toString();
		str=str.substring(0,str.length()-1);
		return str;
	}
}
