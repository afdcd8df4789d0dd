/*
 * Shows the home menu as a list fetched from the server. The view tree is built once in onCreate
 * and handed back by each onCreateView call. loadMenu requests the menu, parses it into MainTitle
 * entries and either fills the shared titles list for the adapter or shows a blank layout whose
 * refresh button loads it again. List clicks open the cosmetics library, skin or balance screens,
 * the last two only after MainActivity's login check, and callers outside use loadAvatar to update
 * the avatar image.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.CosmeticsLibraryActivity;
import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.TitleListAdapter;
import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.net.ApiClient;
import com.jalsaria.hardware.balance.BalanceMeasureActivity;
import com.jalsaria.hardware.balance.BalanceMeasureLauncher;
import com.jalsaria.hardware.util.CosmeticParser;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewUtils;
import com.jalsaria.hardware.entity.MainTitle;
import com.jalsaria.hardware.skin.SkinMainActivity;
import com.jalsaria.hardware.view.LoadMoreListView;
import com.jalsaria.hardware.view.PbaImageView;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.RequestQueue;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {

	private PbaImageView avatarView;

	private View rootView;

	private LoadMoreListView listView;

	private RequestQueue requestQueue;

	private TitleListAdapter adapter;

	/**
	 * Set by the cast in onAttach, so the host activity must be a MainActivity or attaching throws
	 * ClassCastException.
	 */
	private MainActivity mainActivity;

	/**
	 * The same list instance backs the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private List<MainTitle> titles;

	private View blankLayout;

	private LinearLayout loadingLayout;

	private String type;

	/**
	 * The type travels in the argument bundle and is read back in onCreate.
	 */
	public static MainFragment newInstance(String type) {
		MainFragment fragment = new MainFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@SuppressLint("InflateParams")

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("MainFragment", "+++ onCreate +++");
		requestQueue = RequestManager.getRequestQueue();
		type = getArguments().getString("type");
		titles = new ArrayList<MainTitle>();
		// Inflating in onCreate, not onCreateView, keeps one view tree for the fragment's whole
		// lifetime.
		rootView = LayoutInflater.from(mainActivity).inflate(R.layout.fragment_main,
				null);
		ViewUtils.setupLayout((LinearLayout) rootView.findViewById(R.id.main_fragment));
		initViews();
		loadMenu(0);
	}

	/**
	 * Uses the shared ApiClient singleton's URL field, then tracks the request in MainActivity's
	 * requestList. An empty result and a network error both end in the blank view.
	 */
	private void loadMenu(int reset) {
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.setUrl("http://new.app.beauty.example/api/index/menu/");
		StringRequest request = new StringRequest(Request.Method.GET,
				apiClient.getUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						if (!ApiClient.isEmptyResult(data)) {
							List<MainTitle> titles = CosmeticParser.parseMainTitles(data);
							showTitles(titles);
						}else{
							showBlankView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showBlankView();
					}
				});
		mainActivity.requestList.add(request);
		requestQueue.add(request);
	}

	protected void showBlankView() {
		loadingLayout.setVisibility(View.GONE);
		blankLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies every entry first and then removes those whose is_display is "0"; for example, flags
	 * "1", "0", "1" leave two rows.
	 */
	protected void showTitles(List<MainTitle> tempTitles) {
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		blankLayout.setVisibility(View.GONE);
		titles.clear();
		titles.addAll(tempTitles);
		// drop the entries that are not to be displayed
		for(int i=0;i<tempTitles.size();i++){
			if(tempTitles.get(i).getIs_display().equals("0")){
				titles.remove(tempTitles.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.d("MainFragment", "+++ onCreateView +++");
		// A view can have only one parent, so the retained rootView is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}



	private void initViews() {
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
		avatarView = (PbaImageView) rootView.findViewById(R.id.iv_icon);
		listView = (LoadMoreListView) rootView
				.findViewById(R.id.main_list);
		rootView.findViewById(R.id.tab_image).setOnClickListener(this);
		adapter = new TitleListAdapter(getActivity(), titles, blankLayout);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 1 to 3 open screens; any other position, including 0, does nothing.
				switch (position) {
				case 1:
					Intent intent = new Intent(getActivity(),CosmeticsLibraryActivity.class);
					getActivity().startActivity(intent);
					break;
				case 2:
					if (mainActivity.checkLogin()) {
						Intent intent2 = new Intent(getActivity(),
								SkinMainActivity.class);
						startActivity(intent2);
					}
					break;
				case 3:
					if (mainActivity.checkLogin()) {
						/**
						 * 开启保本称测试
						 */
						Intent skinPoundary = new Intent(getActivity(),
								BalanceMeasureActivity.class);
						startActivity(skinPoundary);
						 // Both the BalanceMeasureActivity start and the launcher run on the same
						 // click.
						 new BalanceMeasureLauncher(getActivity()).launch();
					}
					break;
				}
			}
		});
		initBlankView();
		Log.e("MainFragment", ""+titles.size());
	}



	private void initBlankView() {
		blankLayout = rootView.findViewById(R.id.blank_layout);
		TextView blankText = (TextView) rootView.findViewById(R.id.blank_text);
		blankText.setText(getActivity().getResources().getString(
				R.string.black_content));
		TextView refreshBtn = (TextView) rootView.findViewById(R.id.blank_intent);
		refreshBtn.setText(getActivity().getResources().getString(
				R.string.black_refresh));
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the blank view for the loading view before reloading, so showTitles or
				// showBlankView later hides the loading view again.
				blankLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				loadMenu(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_image:
			mainActivity.toggleMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty URL falls back to a bundled drawable: one image without avatar options when no
	 * "sso" is stored, and another with avatarOptions when one is.
	 */
	public void loadAvatar(String url) {
		LogUtils.i("MainFragment", "avater === " + url);
		if (TextUtils.isEmpty(url)) {
			if (TextUtils.isEmpty(UIApplication.preferences.get("sso"))) {
				UIApplication.imageLoader.displayImage("drawable://2130837595", avatarView);
			} else {
				UIApplication.imageLoader.displayImage("drawable://2130837857", avatarView, UIApplication.avatarOptions);
			}
		} else {
			loadAvatarUrl(url);
		}
	}

	private void loadAvatarUrl(String url) {
		if (url.startsWith("http://img.beauty.example/")) {
			url += "!appsharesmall";
		}
		UIApplication.imageLoader.displayImage(url, avatarView, UIApplication.avatarOptions);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// System.gc only asks the runtime to collect and does not guarantee that a collection
		// runs.
		System.gc();
	}
}
