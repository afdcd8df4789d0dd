/*
 * Lets the user pick a sex in the guide flow by toggling between two image buttons, and exposes
 * the choice through getSex. The boy button means 1 and the girl button means 2, which is also the
 * default. The initial choice comes from the host BalanceGuideActivity's guidePeople, so the
 * fragment must be attached to that activity before onCreate runs.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class BalanceSexFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;

	private ImageButton girlButton, boyButton, selectedButton;
	private BalanceGuideActivity guideActivity;
	/**
	 * Only the values 1 and 2 are ever assigned.
	 */
	private int sex = 2;

	
	public static BalanceSexFragment newInstance(String type){
		BalanceSexFragment fragment = new BalanceSexFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public int getSex(){
		return sex;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		guideActivity = (BalanceGuideActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated once in onCreate; onCreateView detaches this same rootView from any old parent
		// and returns it again.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_sex, null);
		RelativeLayout llLayout =(RelativeLayout)rootView.findViewById(R.id.fragment_sex);
		ViewGroupUtils.prepareViewGroup(llLayout);
		
		girlButton = (ImageButton) rootView.findViewById(R.id.sex_girl_btn);
		boyButton = (ImageButton) rootView.findViewById(R.id.sex_boy_btn);
		
		girlButton.setOnClickListener(this);
		boyButton.setOnClickListener(this);
		// Only a stored sex of exactly "1" preselects the boy button; a missing person or any
		// other value selects the girl button and keeps sex at 2.
		if(null != guideActivity.guidePeople && "1".equals(guideActivity.guidePeople.getPeople_sex())){
			sex = 1;
			selectButton(boyButton);
		} else {
			selectButton(girlButton);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * The previous button is unselected first, so at most one button shows as selected.
	 */
	private void selectButton(ImageButton b) {
		if (selectedButton != null) {
			selectedButton.setSelected(false);
		}	
		b.setSelected(true);
		selectedButton = b;
	}

	@Override
	public void onClick(View v) {
		// The highlight moves before sex is set; a view id other than the two buttons would leave
		// sex unchanged.
		selectButton((ImageButton)v);
		switch (v.getId()) {
		case R.id.sex_girl_btn:
			sex = 2;
			break;
		case R.id.sex_boy_btn:
			sex = 1;
			break;
		}
	}
}
