/*
 * Fragment for picking a birthday on a calendar wheel during the balance guide. onAttach takes the
 * host as a BalanceGuideActivity. onCreate builds the root view and, when the guide already has a
 * person with a birthday, presets that date on the wheel. getBirthday reads the current wheel
 * value back.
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
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class BalanceBirthFragment extends BaseFragment {
    
    private CalendarWheelView calendarView;
    /**
     * Host activity, set in onAttach. onCreate can read guidePeople from it because onAttach runs
     * before onCreate.
     */
    private BalanceGuideActivity guideActivity;
    private View rootView;
    
    public static BalanceBirthFragment newInstance(String type){
    	BalanceBirthFragment f = new BalanceBirthFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }
    
    /**
     * Uses calendarView, so this is valid only after onCreate has run.
     */
    public void setBirthday(String birthday){
    	calendarView.setBirth(birthday);
    }
    
    public String getBirthday(){
    	return calendarView.getCalendar();
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BalanceGuideActivity, or this cast throws ClassCastException.
		guideActivity = (BalanceGuideActivity) activity;
	}
    
    @SuppressLint("InflateParams")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_frament_birth, null);
        ViewGroupUtils.prepareViewGroup((RelativeLayout) rootView.findViewById(R.id.fragment_birth));
        calendarView = (CalendarWheelView) rootView.findViewById(R.id.caclendarWheelView);
        
        // The wheel is preset only when a guide person exists and its birthday is non-empty;
        // otherwise the wheel keeps its own initial value.
        if(guideActivity.guidePeople != null
				&& !TextUtils.isEmpty(guideActivity.guidePeople.getPeople_birthday())){
		LogUtils.debug("BalanceBirthFragment", "birth == "	+ guideActivity.guidePeople.getPeople_birthday());
		
		setBirthday(guideActivity.guidePeople.getPeople_birthday());

	}
 
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
    	 // The single rootView is reused, so it is detached from any earlier parent before being
    	 // returned. Only rootView itself is removed from that parent.
    	 ViewGroup group = (ViewGroup) rootView.getParent();
         if (group != null) {
        	 group.removeView(rootView);
         }
    	
        
    	return rootView;
        
    }
    
}
