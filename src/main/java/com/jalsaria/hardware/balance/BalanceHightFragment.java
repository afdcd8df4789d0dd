/*
 * Height step of the guide pager: it inflates its layout once in onCreate and prefills the height
 * wheel from the guide activity's guidePeople when a height is stored. Each onCreateView returns
 * the same cached view, and BalanceGuideActivity reads the chosen value through getHeight when it
 * submits.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class BalanceHightFragment extends BaseFragment {
	private HeightWheelView heightWheel;
	private BalanceGuideActivity guideActivity;
	private View rootView;
	
	public static BalanceHightFragment newInstance(String type) {
		BalanceHightFragment fragment = new BalanceHightFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}
	
	public void setHeight(int height) {
		heightWheel.setUserHeight(height);
	}
	
	/**
	 * Returns the wheel's value as a string, which submitPeople passes straight to
	 * setPeople_height.
	 */
	public String getHeight() {
		return heightWheel.getUserHeight();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be BalanceGuideActivity, or this cast throws; onAttach runs before
		// onCreate, so the field is set when onCreate reads guidePeople.
		guideActivity = (BalanceGuideActivity) activity;
	}
	
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_height, null);
		ViewGroupUtils.prepareViewGroup((RelativeLayout) rootView.findViewById(R.id.fragment_hight));
		heightWheel = (HeightWheelView) rootView.findViewById(R.id.heightWheelView);
		// A stored height that is not an integer string makes parseInt throw a
		// NumberFormatException.
		if (guideActivity.guidePeople != null && !TextUtils.isEmpty(guideActivity.guidePeople.getPeople_height())) {
			setHeight(Integer.parseInt(guideActivity.guidePeople.getPeople_height()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//缓存的的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
}
