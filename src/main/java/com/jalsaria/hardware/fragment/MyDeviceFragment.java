/*
 * Shows a product list below a header child fragment and picks recommendations by whether any BLE
 * devices are bound. onCreate builds the view and adapter, adds the header and renders the list
 * cached under BIND_COMMENT_PRODUCT, then asks the server for fresh data. Each accepted response
 * replaces both the cache and the list. With no bound devices it sends a GET to the no-device
 * endpoint; otherwise it sends a POST with the bound ids joined by commas. The fragment listens on
 * EventBus from onCreate to onDestroy and requests again when a binding or the default skin
 * selection changes.
 */
package com.jalsaria.hardware.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.MyDeviceAdapter;
import com.jalsaria.hardware.cache.ACache;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.MydeviceEntiy;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.entity.event.SkinSelectDefaultEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.CacheUtils;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.view.UnScrollListView;
import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Request.Method;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDeviceFragment extends BaseFragment {
	private static final String TAG = "MyDeviceFragment";
	private MainActivity mActivity;
	private View view;
	private ACache aCache;
	private TextView mTitle;
	private RequestQueue queue;
	
	private List<MydeviceEntiy> mListInfos;
	private MyDeviceAdapter myDeviceAdapter;
	private UnScrollListView mListView;
	private ScrollView scrollView;	
	private MyDeviceHeadFragment mHeaderFragment;
	/**
	 * Reused by every doGetData call and cleared first, so ids from an earlier request do not
	 * carry over.
	 */
	private ArrayList<String> id = new ArrayList<String>();

	public static MyDeviceFragment newInstance(String param1) {
		MyDeviceFragment fragment = new MyDeviceFragment();
		Bundle args = new Bundle();
		args.putString("type", param1);

		fragment.setArguments(args);
		return fragment;
	}

	public MyDeviceFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once here, so onCreateView can hand back the same view each time.
		view = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_my_device, null);
		ViewGroup mainView = (ViewGroup) view
				.findViewById(R.id.main);
		FontManager.changeFonts(mainView,mActivity);
		
		mListInfos = new ArrayList<MydeviceEntiy>();
		queue = VolleyDao.getRequestQueue();
		aCache = CacheUtils.getLoacalCache(mActivity);
		initView();
		initHeadFragment();
		// Cached data shows at once, before the network reply arrives, and is later replaced by
		// that reply.
		getLocalData();
		doGetData();
		// Paired with the unregister in onDestroy; events posted between the two calls reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
	}
	
	 /**
     * 初始化headerFragment
     */
    private void initHeadFragment() {
        // 用v4中的专门的管理器
        FragmentManager manager = getChildFragmentManager();

        // 开启管理器中用来管理Fragment的事务
        FragmentTransaction transaction = manager.beginTransaction();

        // 对Fragment进行Add、Remove、replace操作
        // 参数1：填充到你指定ViewGroup内部id
        // 参数2：你Fragment类
        // 参数3：一定给Fragment传个标记
        mHeaderFragment = new MyDeviceHeadFragment();
        // replace removes whatever fragment already sits in the header container, then adds the
        // new one under the tag "device".
        transaction.replace(R.id.ll_mydevice_header_fragment,mHeaderFragment,"device");
        transaction.commit();
    }
	
	private void getLocalData() {
		String json = aCache.getAsString(CacheContent.BIND_COMMENT_PRODUCT);
		if (!TextUtils.isEmpty(json)) {
			getDataSuccess(json);
		}
	}

	private void doGetData() {
		final VolleyRequestParams params = VolleyRequestParams.getInstance();
		// The cached bind list decides both the endpoint and the HTTP method.
		if(isDeviceEmpty()){
			LogUtil.e(TAG, "无设备");
			// params is the shared instance from getInstance; its host is set just before getUrl
			// is read for the request.
			params.setHost("http://app.example/api/homepage/nodeviceproducts/");
			StringRequest request = new StringRequest(params.getUrl(), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Only responses that pass the isResultUnableData check are cached and
							// shown; rejected ones leave the current list and the loading view
							// unchanged.
							if (!VolleyRequestParams.isResultUnableData(response)) {
								aCache.put(CacheContent.BIND_COMMENT_PRODUCT,
										response);
								getDataSuccess(response);
								
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On network failure, mLoadLayout and the list title are both hidden,
							// and the list already shown stays.
							mLoadLayout.setVisibility(View.GONE);
							mTitle.setVisibility(View.GONE);
						}
					});
			queue.add(request);
		}else{
			LogUtil.e(TAG, "有设备");
			List<BleEquipmentInfo> infos = CacheUtils.getAllBleBind(mActivity);
			// Example: two bindings with ids 3 and 7 give id ["3","7"] and deviceIds "3,7".
			id.clear();
			for (int i = 0; i < infos.size(); i++) {
				id.add(String.valueOf(infos.get(i).getId()));
			}
			final String deviceIds = getStrings(id);
			params.setHost("http://app.example/api/homepage/smartcommend/");
			LogUtil.e(TAG, "deviceIds:  "+deviceIds);
			StringRequest request = new StringRequest(Method.POST,params.getUrl(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (!VolleyRequestParams.isResultUnableData(response)) {
						aCache.put(CacheContent.BIND_COMMENT_PRODUCT,
								response);
						getDataSuccess(response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadLayout.setVisibility(View.GONE);
					mTitle.setVisibility(View.GONE);
				}
			}){
				// Volley sends this map as the form body of the POST.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map=new HashMap<String,String>();
					map.put("device_ids", deviceIds);
					return map;
				}
			};
			queue.add(request);
		}
	}

	/**
	 * Cached and network JSON both pass through here, so they must share the same array format.
	 * The title becomes visible even when parsing yields null, and in that case the old list
	 * stays.
	 */
	private void getDataSuccess(String response) {
		mLoadLayout.setVisibility(View.GONE);
		mTitle.setVisibility(View.VISIBLE);
		List<MydeviceEntiy> infos = JSON.parseArray(response,
				MydeviceEntiy.class);
		if (infos != null) {
			// The adapter holds this same list instance, so the list is refilled in place rather
			// than replaced before the adapter is notified.
			mListInfos.clear();
			mListInfos.addAll(infos);
			myDeviceAdapter.notifyDataSetChanged();
			// 让ScrollView滑动到顶端
			scrollView.fullScroll(View.FOCUS_UP);
		}
	}

	/**
	 * EventBus calls this on the main thread, matching it by method name. Only BindBleEvent and
	 * SkinSelectDefaultEvent trigger a new request; other events are ignored.
	 */
	public void onEventMainThread(BaseEvent mce) {
		if(null != mce){
			 if (mce instanceof BindBleEvent || mce instanceof SkinSelectDefaultEvent) {
				LogUtil.e(TAG, "绑定变化，刷新listview");
				doGetData();
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		// Resources are taken here because initView, which runs from onCreate, needs the title
		// string.
		res = getResources();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The reused view may still sit inside the container from an earlier call, so it is
		 // detached before it is returned.
		 ViewGroup parent = (ViewGroup) view.getParent();
	        if (parent != null) {
	            parent.removeView(view);

	        }

		return view;
	}

	private void initView() {
		initTitleViewForNoRightNoBack(view,res.getString(R.string.my_device));

		initLoadingView(view);

		mListView = (UnScrollListView) ViewFinder.findViewById(view,
				R.id.listview);
		mTitle = (TextView) ViewFinder.findViewById(view, R.id.listview_title);
		scrollView = (ScrollView) ViewFinder.findViewById(view, R.id.view_main);
		myDeviceAdapter = new MyDeviceAdapter(mActivity, mListInfos);
		mListView.setAdapter(myDeviceAdapter);
		mListView.setFocusable(false);
	}
	
	/**
	 * Returns true when the cached bind list is null or empty; the cache is read once for each
	 * test.
	 */
	public boolean isDeviceEmpty(){
		if (CacheUtils.getAllBleBind(mActivity) == null) {
			return true;
		}else if ((CacheUtils.getAllBleBind(mActivity).size() == 0)) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Joins the items with commas and then drops the last character, the trailing comma, so
	 * ["3","7"] gives "3,7". The list must hold at least one item, because for an empty list the
	 * substring end would be -1. doGetData only calls this after isDeviceEmpty returns false.
	 */
	public String getStrings(List id) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < id.size(); i++) {
			sb.append(id.get(i) + ",");
		}
		String newStr = sb.toString();
		newStr = newStr.substring(0, newStr.length() - 1);
		return newStr;
	}
}
