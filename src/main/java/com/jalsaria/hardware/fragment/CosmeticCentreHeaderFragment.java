/*
 * Shows three cosmetic counts in a header view and keeps them current. The view is inflated once
 * in onCreate, and every onCreateView call hands back that same view. onCreate also sends the
 * first count request and registers with EventBus, which onDestroy undoes. Each reply fills the
 * three text views from the parsed list, or writes one placeholder to all three when there is no
 * data or the request fails. Login, logout and cosmetic-management events send the request again,
 * and tapping the header opens the library screen only for a logged-in user.
 */
package com.jalsaria.hardware.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.CosmeticsLibraryActivity;
import com.jalsaria.hardware.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticNumberInfo;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.entity.event.MainCosmeticsEvent;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.ActivityUtil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.ViewFinder;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("NewApi")
public class CosmeticCentreHeaderFragment extends Fragment {
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can already use it for fonts; the
	 * cast means the host must be a MainActivity or onAttach throws ClassCastException.
	 */
	private MainActivity mActivity;
	private View view;
	private TextView tvCosmeticUse,tvCosmeticOvering,tvCosmeticOvered;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built here rather than in onCreateView so it outlives view teardown and
		// keeps the counts already shown.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cosmetic_centre_header, null);
		
		ViewGroup mainView = (ViewGroup)view.findViewById(R.id.main);
		FontManager.changeFonts(mainView, mActivity);
		initView();
		doGetCosmeticInfo();
		// Paired with the unregister in onDestroy; without that pairing the bus would keep a
		// reference to this fragment after it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}
	
	/**
	 * MainCosmeticsEvent types LOGINSUCESS and LOGINOUT and any CosmeticsManageEvent reload the
	 * counts. All other events are ignored.
	 */
	public void onEventMainThread(BaseEvent mce) {
		if (mce != null ) {
			if (mce instanceof MainCosmeticsEvent) {
				
				if (((MainCosmeticsEvent) mce).getType()==MainCosmeticsEvent.LOGINSUCESS) {
					doGetCosmeticInfo();
				}else if (((MainCosmeticsEvent) mce).getType()==MainCosmeticsEvent.LOGINOUT) {
					doGetCosmeticInfo();
					
				}
			}else if (mce instanceof CosmeticsManageEvent) {
				doGetCosmeticInfo();
			}

		}
		
	}
	
	private void initView() {
		tvCosmeticUse=(TextView) ViewFinder.findViewById(view, R.id.tv_cosmetic_normal_use);
		tvCosmeticOvering=(TextView) ViewFinder.findViewById(view, R.id.tv_cosmetic_overdueing);
		tvCosmeticOvered=(TextView) ViewFinder.findViewById(view, R.id.tv_cosmetic_overdued);

		// The listener sits on the whole header view, so a tap anywhere on it counts; when the
		// user is not logged in the tap does nothing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity.isAlreadyLogined()) {
					ActivityUtil.toIntentActivity(mActivity,
							CosmeticsLibraryActivity.class);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Each call queues a fresh request and does not cancel earlier ones, so overlapping calls,
	 * such as a login event right after onCreate, leave on screen whichever reply is handled last.
	 */
	private void doGetCosmeticInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics.example/api/cosmeticnew/cosmeticnum/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// An empty-data reply shows 0 in every count, while a failed request shows
						// -- below, so the two cases look different to the user.
						if (VolleyRequestParams.isResultUnableData(response)) {//无数据
							setCosmeticInfoView("0");
						}else{
							List<CosmeticNumberInfo> info = PaseJsonUtil.paseCosmeticNumber(response);
							showView(info);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setCosmeticInfoView("--");

					}
				});

		VolleyDao.getRequestQueue().add(request);
	}
	private void setCosmeticInfoView(String value) {
		tvCosmeticUse.setText(value);
		tvCosmeticOvering.setText(value);
		tvCosmeticOvered.setText(value);
	}
	/**
	 * Entries map by type: 1 to tvCosmeticUse, 2 to tvCosmeticOvering, 3 to tvCosmeticOvered.
	 * Other types are skipped, a repeated type keeps its last number, a missing type leaves its
	 * view as it was, and a null list changes nothing.
	 */
	private void showView(List<CosmeticNumberInfo> info) {
		if (info!=null) {
			int size = info.size();
			for (int i = 0; i < size; i++) {
				CosmeticNumberInfo pInfo = info.get(i);
				if (pInfo.getType().equals("1")) {
					tvCosmeticUse.setText(pInfo.getNum());
				}else if (pInfo.getType().equals("2")) {
					tvCosmeticOvering.setText(pInfo.getNum());
				}else if (pInfo.getType().equals("3")) {
					tvCosmeticOvered.setText(pInfo.getNum());
					
				}
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A View can have only one parent, so the kept view is detached from the container of an
		// earlier onCreateView before it is returned again.
		ViewGroup group = (ViewGroup) view.getParent();
		if (group != null) {
			group.removeView(view);
		}
		return view;
	}
	
}
