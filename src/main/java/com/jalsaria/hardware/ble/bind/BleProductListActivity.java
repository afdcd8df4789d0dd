/*
 * Screen listing the devices that can be bound, backed by a ListView whose adapter shares
 * equipmentList. On creation it first shows the JSON list cached in DiskCache. It then fetches a
 * fresh list from the server and, when the reply is not empty, shows it and writes it back to the
 * cache. A bind event on EventBus whose type is not 1 closes the screen half a second later. Each
 * way out first opens MainActivity when the intent flag come_splash was true.
 */
package com.jalsaria.hardware.ble.bind;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.BindProductListAdapter;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class BleProductListActivity extends BaseFragmentActivity {

	private boolean fromSplash = false;
	private BindProductListAdapter adapter;
	/**
	 * The adapter holds this same list object, so showEquipments refills it in place instead of
	 * replacing it.
	 */
	private List<BleEquipmentInfo> equipmentList;

	private DiskCache storage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_product_list);
		ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main),
				this);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives events only
		// while this activity exists.
		EventBus.getDefault().register(this);
		equipmentList = new ArrayList<BleEquipmentInfo>();
		storage = DeviceStore.getStorage(this);
		fromSplash = getIntent().getBooleanExtra("come_splash", false);
		initViews();
	
		// initViews must run first because showEquipments notifies the adapter that it creates.
		// The cached list is shown before the network call so the screen is filled while the
		// request runs.
		loadCachedList(); // 加载缓存中的绑定列表
		requestBindList(); // 请求最新的绑定列表
	}



	private void initViews() {


		initToolBarBacClick(res.getString(R.string.add_equipment),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike onBackPressed, this path opens MainActivity without finishing
						// this screen when it came from the splash flow.
						if (fromSplash) {
							openMainActivity();
						}else {
							finish();
						}
					}


				});

		initLoadingView();


		ListView listView = (ListView) ViewUtils.findActivityView(this,
				R.id.listview);
		adapter = new BindProductListAdapter(this, equipmentList,storage);
		listView.setAdapter(adapter);
	}

	/**
	 * 跳转到MainActivity
	 */
	private void openMainActivity() {
		ActivityLauncher.startActivity(this, MainActivity.class);
	}

	/**
	 * 加载缓存中的绑定列表
	 */
	private void loadCachedList() {
		String result = storage.get(PreferenceKeys.bindSelectList);
		showEquipments(result);
	}

	/**
	 * 请求最新的绑定列表
	 */
	private void requestBindList() {
		RequestParams param = RequestParams.getInstance();
		param.setBaseUrl("http://app.hardware-vendor.example/api/homepage/binddevice/");
		String url = param.buildUrl();
		StringRequest request = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.log("tester4","re = " + response);
				mLoadLayout.setVisibility(View.GONE);
				// An empty reply leaves both the shown list and the cached copy as they were.
				if (!RequestParams.isEmptyValue(response)) {
					showEquipments(response);
					storage.put(PreferenceKeys.bindSelectList, response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the loading view is hidden; whatever the cache supplied stays on
				// screen.
				mLoadLayout.setVisibility(View.GONE);
			}
		});
		request.setTag("BleProductListActivity_doGetData");
		mRequestMap.add(request);
		RequestManager.getRequestQueue().add(request);
	}

	private void showEquipments(String result) {
		// A null or empty string changes nothing, leaving the list and the loading view as they
		// were.
		if (!TextUtils.isEmpty(result)) {
			equipmentList.clear();
			equipmentList.addAll(JSON.parseArray(result, BleEquipmentInfo.class));
			adapter.notifyDataSetChanged();
			mLoadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 收到绑定事件后延迟关闭当前页面
	public void onEventMainThread(BaseEvent event) {
		// Events whose type is 1 are ignored. EventBus calls this on the main thread, so the
		// Handler below is bound to the main looper.
		if (event == null) {
			return;
		}
		if (event instanceof BindBleEvent) {
			if (((BindBleEvent) event).getType() != 1) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 如果是从引导页面选的绑定设备， 则先进入Main
						if (fromSplash) {
							openMainActivity();
						}
						finish();
					}
				}, 500);


			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (fromSplash) {
			openMainActivity();
		}
		finish();
	}


}
