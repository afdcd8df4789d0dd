/*
 * Lets the user pick a year, month and day on three cyclic wheels and hands the chosen date to a
 * DateSelectListener as a yyyy-MM-dd string. The starting date comes from a seconds timestamp
 * given to a constructor or to setInitialDate, or else from today, and setupWheels, run in
 * onCreate, places the wheels there. WheelChangeHandler keeps selectedYear, selectedMonth and
 * selectedDay in step with the wheels and rebuilds the day wheel when the month length changes.
 * The confirm button checks the date against the enabled future and past rules before calling the
 * listener.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.library.view.com.customview.wheel.AbstractWheel;
import com.library.view.com.customview.wheel.OnWheelChangedListener;
import com.library.view.com.customview.wheel.WheelVerticalView;
import com.library.view.com.customview.wheel.adapters.NumericWheelAdapter;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectDialog extends Dialog implements View.OnClickListener{
	private ViewGroup rootView;
	private Context context;
	/**
	 * Bounds of the year wheel, whose index is the year minus minYear; the wheels are built only
	 * in onCreate, so these setters must be called before the dialog is shown.
	 */
	private int maxYear = 2100;
	private int minYear = 1970;
	private WheelVerticalView yearWheel, monthWheel, dayWheel;	
	private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter;
	
	/**
	 * Selected values are 1-based calendar numbers, e.g. selectedMonth 3 for March, while the
	 * wheel indexes are 0-based.
	 */
	private int selectedYear, selectedMonth, selectedDay;
	private final int yearIndex = 0, monthIndex = 1, dayIndex = 2;
	/**
	 * Month numbers as strings, matched against String.valueOf of a 1-based month; February is in
	 * neither list and gets 28 or 29 days.
	 */
	String[] longMonths = new String[]{"1","3","5","7","8","10","12"};
	String[] shortMonths = new String[]{"4","6","9","11"};
	final List<String> longMonthList = Arrays.asList(longMonths);
	final List<String> shortMonthList = Arrays.asList(shortMonths);
	
	private DateSelectListener listener;
	/**
	 * initYear 0 means no start date was given; initMonth and initDay hold 0-based wheel indexes.
	 */
	private int initYear, initMonth, initDay;
	private boolean futureDisallowed = false, pastDisallowed = false, todayOrFutureDisallowed = false;
	
	public void setOnDateSelectedListener(DateSelectListener listener) {
		this.listener = listener;
	}
	
	public void setTodayOrFutureDisallowed(boolean todayOrFutureDisallowed) {
		this.todayOrFutureDisallowed = todayOrFutureDisallowed;
	}
	
	public void setFutureDisallowed(boolean futureDisallowed) {
		this.futureDisallowed = futureDisallowed;
	}
	
	public void setPastDisallowed(boolean pastDisallowed) {
		this.pastDisallowed = pastDisallowed;
	}
	
	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}
	
	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}
	
	public TimeSelectDialog(Context context, int theme, String defaultDatetime) {
		super(context, theme);
		this.context = context;
		// A non-numeric value throws NumberFormatException here. initDay keeps the day of month
		// minus one and is later used as a 0-based wheel index.
		if(!TextUtils.isEmpty(defaultDatetime)){
			Calendar calendar = Calendar.getInstance();
			// seconds timestamp
			calendar.setTime(new Date(Long.parseLong(defaultDatetime) * 1000L));
			initYear = calendar.get(Calendar.YEAR);
			initMonth = calendar.get(Calendar.MONTH);
			initDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		}
	}
	
	public TimeSelectDialog(Context context, String defaultDatetime) {
		super(context, R.style.loading_dialog_themes);
		this.context = context;
		if(!TextUtils.isEmpty(defaultDatetime)){
			Calendar calendar = Calendar.getInstance();
			// seconds timestamp
			calendar.setTime(new Date(Long.parseLong(defaultDatetime) * 1000L));
			initYear = calendar.get(Calendar.YEAR);
			initMonth = calendar.get(Calendar.MONTH);
			initDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_time);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		rootView = (ViewGroup) findViewById(R.id.main);
		// The context passed to the constructor must be an Activity, or this cast throws
		// ClassCastException.
		ViewGroupUtils.attachToActivity(rootView, (Activity)context);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		findViewById(R.id.delete_cancle).setOnClickListener(this);
		findViewById(R.id.delete_sure).setOnClickListener(this);
		setupWheels();
	}
	
	public void setupWheels() {
		Calendar nowCal = Calendar.getInstance();
		int year = nowCal.get(Calendar.YEAR);
		int month = nowCal.get(Calendar.MONTH);
		// With no start date the wheels open on today; Calendar.MONTH is already 0-based, while
		// DAY_OF_MONTH needs minus one.
		if (initYear == 0) {
			initYear = year;
			initMonth = month;
			initDay = nowCal.get(Calendar.DAY_OF_MONTH) - 1;
		}

		yearWheel = (WheelVerticalView) rootView.findViewById(R.id.year);
		monthWheel = (WheelVerticalView) rootView.findViewById(R.id.month);
		dayWheel = (WheelVerticalView) rootView.findViewById(R.id.day);

		yearAdapter = new NumericWheelAdapter(getContext(), minYear, maxYear, "%2d");
		yearAdapter.setItemResource(R.layout.adapter_common_select_time_item);
		yearAdapter.setItemTextResource(R.id.textView1);
		yearAdapter.setItemTypeface(UIApplication.typeface);
		yearAdapter.setLabel(context.getResources().getString(R.string.year));
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCyclic(true);
		// E.g. initYear 2024 with minYear 1970 puts the wheel at index 54.
		yearWheel.setCurrentItem(initYear - minYear);
		selectedYear = initYear;

		monthAdapter = new NumericWheelAdapter(getContext(), 1, 12, "%2d");
		monthAdapter.setItemResource(R.layout.adapter_common_select_time_item);
		monthAdapter.setItemTextResource(R.id.textView1);
		monthAdapter.setItemTypeface(UIApplication.typeface);
		monthAdapter.setLabel(context.getResources().getString(R.string.month));
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(initMonth);
		// The wheel index is 0-based, so the stored month adds one: index 1 is February, stored as
		// 2.
		selectedMonth = initMonth + 1;

		// This first day count comes from the initial month and year.
		int days = 0;
		if(longMonthList.contains(String.valueOf(initMonth+1))){
			days = 31;
		}else if(shortMonthList.contains(String.valueOf(initMonth+1))){
			days = 30;
		}else{
			// Gregorian leap rule: 2024 and 2000 give 29 days, 1900 and 2023 give 28.
			if ((initYear % 4 == 0 & initYear % 100 != 0) || (initYear % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
		}
		// On the first pass selectedDay is still 0, so no clamping happens here; the day index is
		// set just after.
		setupDayWheel(days);
		
		dayWheel.setCyclic(true);
		dayWheel.setCurrentItem(initDay);
		selectedDay = initDay + 1;
		
		// The change listeners are added after the initial positions are set, so the
		// setCurrentItem calls above run no handler.
		yearWheel.addChangingListener(new WheelChangeHandler(yearIndex));
		monthWheel.addChangingListener(new WheelChangeHandler(monthIndex));
		dayWheel.addChangingListener(new WheelChangeHandler(dayIndex));
	}
	
	/**
	 * Builds a fresh 1..nums adapter each time the month length may change. If the kept day is
	 * past the new month end it moves to the last day, e.g. day 31 on switching to April becomes
	 * day 30, index 29.
	 */
	private void setupDayWheel(int nums){
		dayAdapter = new NumericWheelAdapter(getContext(), 1, nums, "%2d");
		dayAdapter.setItemResource(R.layout.adapter_common_select_time_item);
		dayAdapter.setItemTextResource(R.id.textView1);
		dayAdapter.setItemTypeface(UIApplication.typeface);
		dayAdapter.setLabel(context.getResources().getString(R.string.day_s));
		dayWheel.setViewAdapter(dayAdapter);
		if (selectedDay > nums) {
			selectedDay = nums;
			dayWheel.setCurrentItem(nums - 1);
		}
	}
	
	/**
	 * Takes a seconds timestamp and stores the day minus one as the
	 * wheel index. Call it before the dialog is shown, since the wheels read these values in
	 * onCreate. Non-numeric input throws NumberFormatException.
	 */
	public void setInitialDate(String date) {
		if(date != null && !TextUtils.isEmpty(date)){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(Long.parseLong(date) * 1000L));
			initYear = calendar.get(Calendar.YEAR);
			initMonth = calendar.get(Calendar.MONTH);
			initDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_cancle:
			dismiss();
			break;
		case R.id.delete_sure:
			// Pads month and day to two digits, e.g. year 2024, month 3, day 5 gives 2024-03-05.
			String mm = String.valueOf(selectedMonth);
			if (selectedMonth < 10) {
				mm = "0" + selectedMonth;
			}
			
			String dd = String.valueOf(selectedDay);
			if (selectedDay < 10) {
				dd = "0" + selectedDay;
			}

			String datetime = selectedYear + "-" + mm + "-" + dd;
			// Only the first enabled rule that fails shows its toast and the dialog stays open;
			// the listener runs and the dialog closes only when every enabled rule passes. The
			// today-or-future rule adds one day in milliseconds to the parsed date and rejects it
			// once that sum reaches the current time.
			if (futureDisallowed && DateUtils.parseDateMillis(datetime) > System.currentTimeMillis()) {
				ToastUtils.showToast(context.getResources().getString(R.string.buy_time_tips));
			}else if (todayOrFutureDisallowed && DateUtils.parseDateMillis(datetime) + 86400000L >= System.currentTimeMillis()) {
				ToastUtils.showToast(context.getResources().getString(R.string.error_time_tips));
			} else if (pastDisallowed && DateUtils.parseDateMillis(datetime) < System.currentTimeMillis()) {
				ToastUtils.showToast(context.getResources().getString(R.string.buy_time_tips_two));
			} else {
				if (listener != null) {
					listener.onDateSelected(datetime);
				}
				dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	class WheelChangeHandler implements OnWheelChangedListener{
		private int wheelType;
		public WheelChangeHandler(int wheelType) {
			this.wheelType = wheelType;
		}
		
		@Override
		public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex) {
			Log.i("test", "newValue = "+newIndex);
			switch (wheelType) {
			case yearIndex:
				// The year is the wheel index plus minYear; the month wheel's current item decides
				// the day count, so a year change only matters for February in leap years.
				selectedYear = newIndex + minYear;
				if(longMonthList.contains(String.valueOf(monthWheel.getCurrentItem()+1))){
					setupDayWheel(31);
				}else if(shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem()+1))){
					setupDayWheel(30);
				}else{
					if(((selectedYear % 4 == 0) && (selectedYear % 100 != 0)) || (selectedYear % 400 ==0)){
						setupDayWheel(29);
					}else{
						setupDayWheel(28);
					}
				}
				
				break;
			case monthIndex:
				// A month change reads the year from the year wheel position rather than from
				// selectedYear.
				selectedMonth = newIndex + 1;
				if(longMonthList.contains(String.valueOf(selectedMonth))){
					setupDayWheel(31);
				}else if(shortMonthList.contains(String.valueOf(selectedMonth))){
					setupDayWheel(30);
				}else{
					if((((yearWheel.getCurrentItem() + minYear) % 4 == 0) && ((yearWheel.getCurrentItem() + minYear) % 100 != 0)) || ((yearWheel.getCurrentItem() + minYear) % 400 ==0)){
						setupDayWheel(29);
					}else{
						setupDayWheel(28);
					}
				}
				
				break;
			case dayIndex:
				// Only day changes set selectedDay directly; setupDayWheel may also lower it when
				// the month gets shorter.
				selectedDay = newIndex + 1;
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Receives the confirmed date as yyyy-MM-dd with zero-padded month and day.
	 */
	public interface DateSelectListener{
		void onDateSelected(String datetime);
	}
}
