/*
 * Shows one body-composition reading as six tiles, each with a value and a verdict label. The
 * layout is inflated once in onCreate and starts at zeros. setPeople works out realAge from the
 * birthday, setWeightData stores the reading and fills the values, and setWeight runs every
 * BalanceJudge check and colors the tiles. setWeight only judges when a person and a reading are
 * both already set and shows dashes otherwise, so both setters should come first. All three
 * setters touch views, so onCreate must have run. Tapping a tile opens the details page for
 * recordId, or shows a hint when none is set.
 */
package com.jalsaria.hardware.balance.two;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.BalanceAnalyseDetailsActivity;
import com.jalsaria.hardware.balance.BalanceBigSmallView;
import com.jalsaria.hardware.balance.BodyCompositionCalculator;
import com.jalsaria.hardware.entity.balance.BalancePeopleListEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 秤测量用数据Fragment
 */
public class BalanceTwoMeasureFragment extends BaseFragment implements
		View.OnClickListener {

	private Activity activity;
	private View rootView;
	// 一行
	private TextView bmiText;
	private TextView bmiSizeText;
	private BalanceBigSmallView lifeView;
	private TextView lifeSizeText;
	private BalanceBigSmallView waterView;
	private TextView waterSizeText;

	// 二行
	private TextView ageText;
	private TextView ageSizeText;
	private BalanceBigSmallView muscleView;
	private TextView muscleSizeText;
	private BalanceBigSmallView boneView;
	private TextView boneSizeText;

	/**
	 * Latest reading from the scale. setWeight judges fat, BMR, body age, muscle and bone from it,
	 * but BMI from its own weight argument.
	 */
	private zalvotia.net.cn.iweightlibrary.model.BodyFatData weightData;
	private BalancePeopleListEntity people;
	/**
	 * Sent to the details page; while it is null or empty, taps show a hint instead.
	 */
	public String recordId;
	// 真是年龄
	private int realAge;

	public static BalanceTwoMeasureFragment newInstance(String type) {
		BalanceTwoMeasureFragment f = new BalanceTwoMeasureFragment();
		Bundle b = new Bundle();
		b.putString("type", type);
		f.setArguments(b);
		return f;
	}

	public BalanceTwoMeasureFragment() {

	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * Recomputes realAge at once. With a null person, realAge keeps its previous value, which is 0
	 * at first.
	 */
	public void setPeople(BalancePeopleListEntity people) {
		this.people = people;
		calculateAge();
	}

	public void setWeightData(zalvotia.net.cn.iweightlibrary.model.BodyFatData weightData) {
		this.weightData = weightData;
		bindWeightData(weightData);
	}

	/**
	 * Weight in kilograms, used for BMI and for the BMR lower bound; the other checks read
	 * weightData.
	 */
	public void setWeight(double weight) {
		refreshMeasures(weight);
	}

	// 计算年龄
	private void calculateAge() {
		if (people != null) {
			String strDate = people.getPeople_birthday();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			try {
				Date d = format.parse(strDate);
				Calendar ca = new GregorianCalendar();
				ca.clear();
				ca.setTime(d);
				Calendar current = Calendar.getInstance();
				// Only the years are subtracted, so everyone born in a given year gets the same
				// age all year, whether or not the birthday has passed.
				int age = current.get(Calendar.YEAR) - ca.get(Calendar.YEAR);
				LogUtils.debug("BalanceMeasureFragment", "---realAge = " + age);
				realAge = age;
			} catch (ParseException e) {
				// A birthday that does not parse falls back to the number of years since 1970.
				realAge = Calendar.getInstance().get(Calendar.YEAR) - 1970;
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The attaching context is cast to Activity, so the host must be one or the cast throws.
		activity = (Activity) context;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent so that onCreateView can hand out the same view each time. The
		// views are looked up and zeros are shown straight away, before any data arrives.
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.balance_fragment_measure, null);
		initViews();
		bindWeightData((zalvotia.net.cn.iweightlibrary.model.BodyFatData) null);
	}

	/**
	 * The view is inflated once in onCreate and reused on every onCreateView, so it must be
	 * detached from any earlier parent first, because a view can have only one parent.
	 * Only rootView is removed from that parent; its other children stay.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Caches the value and label views and routes all six tile containers to onClick.
	 */
	private void initViews() {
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

		rootView.findViewById(R.id.ll_body_age).setOnClickListener(this);
		rootView.findViewById(R.id.ll_bmi).setOnClickListener(this);
		rootView.findViewById(R.id.ll_bone).setOnClickListener(this);
		rootView.findViewById(R.id.ll_fat).setOnClickListener(this);
		rootView.findViewById(R.id.ll_muscle).setOnClickListener(this);
		rootView.findViewById(R.id.ll_life).setOnClickListener(this);
	}

	/**
	 * A null reading shows 0 in every value. Otherwise BMI is formatted to two decimals, BMI and
	 * body age pass through valueOrDash, and the other four values are shown as plain
	 * String.valueOf text.
	 */
	private void bindWeightData(zalvotia.net.cn.iweightlibrary.model.BodyFatData data) {
		if (data == null) {
			bmiText.setText("0");
			lifeView.setValue("0", res.getString(R.string.daka));
			waterView.setValue("0", " %");

			ageText.setText("0");
			muscleView.setValue("0", " %");
			boneView.setValue("0", " %");
		} else {
			bmiText.setText(BodyCompositionCalculator.valueOrDash(CommonUtils
					.formatTwoDecimals(data.getBmi())));
			lifeView.setValue(String.valueOf(data.getBmr()),
					res.getString(R.string.daka));
			waterView.setValue(String.valueOf(data.getBodyFat()), "%");

			ageText.setText(BodyCompositionCalculator.valueOrDash(String
					.valueOf(data.getBodyAge())));
			muscleView
					.setValue(String.valueOf(data.getMuscle()) + "", "%");
			boneView.setValue(String.valueOf(data.getBoneMass()), "%");
		}
	}

	private void refreshMeasures(double weight) { // weight KG
		// Both the reading and the person are needed, because sex and height come from the person.
		// If either is missing, only dashes go into the labels, and the value colors are not
		// reset.
		if (weightData != null && people != null) {
			// Sex and height are stored as text, and Integer.valueOf throws NumberFormatException
			// on anything that is not a whole number, such as "170.5".
			int sex = Integer.valueOf(people.getPeople_sex());
			int height = Integer.valueOf(people.getPeople_height());

			// Each verdict is applied the same way: its text goes to the label through
			// valueOrDash, and its color goes to both the label and the value.
			BalanceResult bmi = BalanceJudge.bmiResult(getActivity(), weight,
					height);
			bmiSizeText.setText(BodyCompositionCalculator.valueOrDash(bmi
					.getText()));
			bmiSizeText.setTextColor(bmi.getColor());
			bmiText.setTextColor(bmi.getColor());

			BalanceResult water = BalanceJudge.waterResult(getActivity(),
					weightData.getBodyFat(), sex);
			waterSizeText.setText(BodyCompositionCalculator.valueOrDash(water
					.getText()));
			waterSizeText.setTextColor(water.getColor());
			waterView.setTextColor(water.getColor());

			BalanceResult life = BalanceJudge.lifeResult(getActivity(),
					weightData.getBmr(), weight, sex, realAge);
			lifeSizeText.setText(BodyCompositionCalculator.valueOrDash(life
					.getText()));
			lifeSizeText.setTextColor(life.getColor());
			lifeView.setTextColor(life.getColor());

			BalanceResult age = BalanceJudge.ageResult(getActivity(), realAge,
					weightData.getBodyAge());
			ageSizeText.setText(BodyCompositionCalculator.valueOrDash(age
					.getText()));
			ageSizeText.setTextColor(age.getColor());
			ageText.setTextColor(age.getColor());

			BalanceResult muscle = BalanceJudge.muscleResult(getActivity(),
					weightData.getMuscle(), sex);
			muscleSizeText.setText(BodyCompositionCalculator.valueOrDash(muscle
					.getText()));
			muscleSizeText.setTextColor(muscle.getColor());
			muscleView.setTextColor(muscle.getColor());

			BalanceResult bone = BalanceJudge.boneResult(getActivity(),
					weightData.getBoneMass());
			boneSizeText.setText(BodyCompositionCalculator.valueOrDash(bone
					.getText()));
			boneSizeText.setTextColor(bone.getColor());
			boneView.setTextColor(bone.getColor());

		} else {
			bmiSizeText.setText("- -");
			lifeSizeText.setText("- -");
			waterSizeText.setText("- -");
			ageSizeText.setText("- -");
			muscleSizeText.setText("- -");
			boneSizeText.setText("- -");
		}

	}

	@Override
	public void onClick(View v) {
		// With no recordId, a hint is shown and nothing is opened.
		if (TextUtils.isEmpty(recordId)) {
			ToastUtils.showToast(activity.getResources().getString(
					R.string.blance_see_data_tips));
		} else {
			// 打开分析详情页面
			Intent it = new Intent(activity, BalanceAnalyseDetailsActivity.class);
			// Each tile maps to a key naming the measurement to open. An id outside the six leaves
			// the key empty but still opens the page.
			String key = "";
			switch (v.getId()) {
			case R.id.ll_body_age:
				key = "record_age";
				break;
			case R.id.ll_bmi:
				key = "record_bmi";
				break;
			case R.id.ll_bone:
				key = "record_bone";
				break;
			case R.id.ll_fat:
				key = "record_fat";
				break;
			case R.id.ll_muscle:
				key = "record_muscle";
				break;
			case R.id.ll_life:
				key = "record_bmr";
				break;

			default:
				break;
			}
			it.putExtra("key", key);
			it.putExtra("record_id", recordId);
			startActivity(it);
		}

	}
}
