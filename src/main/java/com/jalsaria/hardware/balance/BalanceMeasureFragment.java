/*
 * Shows one body-composition measurement and how each value is rated for the chosen person. The
 * view tree is inflated and bound once, in onCreate, and starts out showing zeros. After that,
 * setMeasure writes the raw values, setPeople derives the age from the birthday, and
 * refreshResults rates each value through BalanceEvaluator and colours it green or red. Every
 * public setter writes to views bound in onCreate, so it must not be called before onCreate. Call
 * setPeople before refreshResults, because the BMR, fat and age ratings read the stored age.
 */
package com.jalsaria.hardware.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.entity.balance.BalanceResult;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BalanceMeasureFragment extends BaseFragment{
	private View rootView;
	private Activity activity;
	
	/**
	 * The results rows are filled only while both people and measure are non-null; age is 0 until
	 * computeAge has parsed a birthday.
	 */
	private BalancePeopleListEntity people;
	private BalanceMeasureEntity measure;
	private int age;
	private TextView bmiText,bmiSizeText,lifeSizeText,waterSizeText,ageText,ageSizeText,muscleSizeText,boneSizeText;
	private BalanceBigSmallView lifeView,waterView,muscleView,boneView;
	
	/**
	 * The fragment is built through this factory, which stores the given type in the argument
	 * bundle under the key "type".
	 */
	public static BalanceMeasureFragment newInstance(String type){
		BalanceMeasureFragment fragment = new BalanceMeasureFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Only the age is recomputed here; the rating texts stay as they are until refreshResults
	 * runs.
	 */
	public void setPeople(BalancePeopleListEntity p) {	
		this.people = p;
		computeAge();
	}
	
	/**
	 * The raw values appear at once, but the rating texts and colours beside them change only on
	 * the next refreshResults call.
	 */
	public void setMeasure(BalanceMeasureEntity m) {
		this.measure = m;
		showMeasure(m);
	}
	
	public void refreshResults() {
		updateResults();
	}
	
	
	/**
	 * Only the BMI number is rewritten; a null measure shows "0" rather than the dash text
	 * produced through valueOrDash.
	 */
	public void showBmi(BalanceMeasureEntity m) {
		if (m == null) {
			bmiText.setText("0");
		}else {
			bmiText.setText(BodyCompositionCalculator.valueOrDash(m.getBmi()));
		}
		
	}

	/**
	 * A null person leaves age at its previous value. The age is the difference of calendar years
	 * only, so the birthday within the year is ignored: someone born in December of year Y counts
	 * as 30 all through year Y+30, even before that birthday.
	 */
	private void computeAge() {
		if (people != null) {
			String birthdate = people.getPeople_birthday();
			// If parsing fails, the age is stored as 0, the same as before any person is set.
			int realAge = 0;
			// Only the yyyy-MM-dd form is accepted; any other text throws ParseException and the
			// age falls back to 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			
			Date birthDate;
			try {
				birthDate = sdf.parse(birthdate);
		        GregorianCalendar birthCalendar = new GregorianCalendar();	

		        
		        birthCalendar.clear();   //这里清空一下
				
				birthCalendar.setTime(birthDate);

				
				Calendar calendar = Calendar.getInstance();

		        // Only the YEAR fields of the two calendars are compared; month and day play no
		        // part.
		        realAge = calendar.get(Calendar.YEAR)-birthCalendar.get(Calendar.YEAR);
				LogUtils.debug("BalanceMeasureFragment", "---realAge = "+realAge);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			age = realAge;
		}
	}
	
	public int getAge(){
		return age;
	}

	/**
	 * The cast requires the host to be an Activity; onCreate inflates with it and updateResults
	 * reads colours and ratings through it.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The view is inflated here, not in onCreateView, so that the bound views exist as soon as
        // the fragment is created. Because the parent is null, the root's layout_ attributes are
        // not applied.
        rootView = LayoutInflater.from(activity).inflate(R.layout.balance_fragment_measure, null);
		LinearLayout llMainLayout =(LinearLayout)rootView.findViewById(R.id.ble_balance_fragment);
		ViewGroupUtils.prepareViewGroup(llMainLayout);
		bindViews();
		// Fills every value with its zero placeholder so the screen is never blank before a
		// measurement arrives.
		showMeasure(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same rootView is handed out each time the view is recreated. It is detached from its
		// old parent first, because Android throws when a view that still has a parent is added
		// again. Only rootView is removed from that parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void bindViews() {
		bmiText = (TextView) rootView.findViewById(R.id.bmi);
		bmiSizeText = (TextView) rootView.findViewById(R.id.bmi_size);
		lifeView = (BalanceBigSmallView) rootView.findViewById(R.id.life);
		lifeSizeText = (TextView) rootView.findViewById(R.id.life_size);
		waterView = (BalanceBigSmallView) rootView.findViewById(R.id.water);
		waterSizeText = (TextView) rootView.findViewById(R.id.water_size);
		
		ageText = (TextView) rootView.findViewById(R.id.age);
		ageSizeText = (TextView) rootView.findViewById(R.id.age_size);
		
		muscleView = (BalanceBigSmallView) rootView.findViewById(R.id.muscle);
		muscleSizeText = (TextView) rootView.findViewById(R.id.muscle_size);
		boneView = (BalanceBigSmallView) rootView.findViewById(R.id.bone);
		boneSizeText = (TextView) rootView.findViewById(R.id.bone_size);
	}
	
	/**
	 * For a null measure every value shows "0"; otherwise BMI and age go through valueOrDash,
	 * while BMR, fat, muscle and bone are passed to their views as they come.
	 */
	private void showMeasure(BalanceMeasureEntity m) {
		if (m == null) {
			bmiText.setText("0");
			lifeView.setValue("0", res.getString(R.string.daka));
			waterView.setValue("0", " %");
			
			ageText.setText("0");
			
			muscleView.setValue("0", " %");
			boneView.setValue("0", " %");
		}else {
			bmiText.setText(BodyCompositionCalculator.valueOrDash(m.getBmi()));
			lifeView.setValue(m.getBmr(), res.getString(R.string.daka));
			waterView.setValue(m.getFat(), "%");
			
			ageText.setText(BodyCompositionCalculator.valueOrDash(m.getAge()));
			
			muscleView.setValue(m.getMuscle(), "%");
			boneView.setValue(m.getBone(), "%");
		}
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException when the person's sex or height text is not a
	 * plain integer.
	 */
	private void updateResults() {
		if (measure != null && people != null) {
			int sex = Integer.valueOf(people.getPeople_sex());
			int height = Integer.valueOf(people.getPeople_height());
			BalanceResult bmiResult =BalanceEvaluator.evaluateBmi(activity, measure, sex);
			bmiSizeText.setText(BodyCompositionCalculator.valueOrDash(bmiResult.getTxt()));
			BalanceResult bmrResult = BalanceEvaluator.evaluateBmr(activity, measure, sex, height, age);
			lifeSizeText.setText(BodyCompositionCalculator.valueOrDash(bmrResult.getTxt()));
			// The green/red block further down sets the colour of each rating text again after
			// these setResultColor calls.
			BalanceEvaluator.setResultColor(activity, lifeSizeText, bmrResult.getState());
			BalanceResult fatResult = BalanceEvaluator.evaluateFat(activity, measure, sex, age);
			waterSizeText.setText(BodyCompositionCalculator.valueOrDash(fatResult.getTxt()));
			BalanceEvaluator.setResultColor(activity, waterSizeText, fatResult.getState());
			BalanceResult ageResult = BalanceEvaluator.evaluateAge(activity, measure, age);
			ageSizeText.setText(BodyCompositionCalculator.valueOrDash(ageResult.getTxt()));
			BalanceEvaluator.setResultColor(activity, ageSizeText, ageResult.getState());
			BalanceResult muscleResult = BalanceEvaluator.evaluateMuscle(activity, measure, sex, height);	
			muscleSizeText.setText(BodyCompositionCalculator.valueOrDash(muscleResult.getTxt()));
			BalanceEvaluator.setResultColor(activity, muscleSizeText, muscleResult.getState());
			BalanceResult boneResult = BalanceEvaluator.evaluateBone(activity, measure, sex);
			boneSizeText.setText(BodyCompositionCalculator.valueOrDash(boneResult.getTxt()));
			BalanceEvaluator.setResultColor(activity, boneSizeText, boneResult.getState());
		
            // The state codes map to green differently per value: BMI, muscle and bone are green
            // on 0 or -2, BMR only on 1, and fat and age only on 0; every other state turns the
            // row red.
            if(bmiResult.getState() == 0  || bmiResult.getState() == -2){
                bmiSizeText.setTextColor(activity.getResources().getColor(R.color.green_text));
                bmiText.setTextColor(activity.getResources().getColor(R.color.green_text));
            } else {
                bmiSizeText.setTextColor(activity.getResources().getColor(R.color.red_text));
                bmiText.setTextColor(activity.getResources().getColor(R.color.red_text));
            }

            if(bmrResult.getState() == 1){
                lifeSizeText.setTextColor(activity.getResources().getColor(R.color.green_text));
                lifeView.setTextColor(activity.getResources().getColor(R.color.green_text));
            } else {
                lifeSizeText.setTextColor(activity.getResources().getColor(R.color.red_text));
                lifeView.setTextColor(activity.getResources().getColor(R.color.red_text));
            }

            if(fatResult.getState() == 0 ){
                waterSizeText.setTextColor(activity.getResources().getColor(R.color.green_text));
                waterView.setTextColor(activity.getResources().getColor(R.color.green_text));
            } else {
                waterSizeText.setTextColor(activity.getResources().getColor(R.color.red_text));
                waterView.setTextColor(activity.getResources().getColor(R.color.red_text));
            }

            if(ageResult.getState() == 0 ){
                ageSizeText.setTextColor(activity.getResources().getColor(R.color.green_text));
                ageText.setTextColor(activity.getResources().getColor(R.color.green_text));
            } else {
                ageSizeText.setTextColor(activity.getResources().getColor(R.color.red_text));
                ageText.setTextColor(activity.getResources().getColor(R.color.red_text));
            }

            if(muscleResult.getState() == 0  || muscleResult.getState() == -2){
                muscleSizeText.setTextColor(activity.getResources().getColor(R.color.green_text));
                muscleView.setTextColor(activity.getResources().getColor(R.color.green_text));
            } else {
                muscleSizeText.setTextColor(activity.getResources().getColor(R.color.red_text));
                muscleView.setTextColor(activity.getResources().getColor(R.color.red_text));
            }
            if(boneResult.getState() == 0  || boneResult.getState() == -2 ){
                boneSizeText.setTextColor(activity.getResources().getColor(R.color.green_text));
                boneView.setTextColor(activity.getResources().getColor(R.color.green_text));
            } else {
                boneSizeText.setTextColor(activity.getResources().getColor(R.color.red_text));
                boneView.setTextColor(activity.getResources().getColor(R.color.red_text));
            }
		}else {
			// Without both a person and a measure, each rating reads "- -"; the colours left by an
			// earlier evaluation are not reset.
			bmiSizeText.setText("- -");
			lifeSizeText.setText("- -");
			waterSizeText.setText("- -");
			ageSizeText.setText("- -");
			muscleSizeText.setText("- -");	
			boneSizeText.setText("- -");
		}
	}
}
