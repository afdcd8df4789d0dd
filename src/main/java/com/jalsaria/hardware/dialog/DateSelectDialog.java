/*
 * Lets the user pick a date on three cyclic wheels for year, month and day, and returns it as a
 * yyyy-MM-dd string through TimeWheelResultListener. A preset date is given as Unix seconds to a
 * constructor or setTimeItem; without one, today's date is used. The preset is kept in c_year,
 * c_month and c_day and reaches the wheels only in onCreate via initDialogView, so the preset,
 * year range and purpose flags must be set before the dialog is first shown. As the wheels turn,
 * WheelChangedListener keeps year_num, month_num and day_num current and resizes the day wheel to
 * the month's length. The confirm button checks the date against the current time by purpose
 * before reporting it.
 */
package com.jalsaria.hardware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.jalsaria.hardware.util.Dateutil;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelectDialog extends Dialog implements android.view.View.OnClickListener {

	private static final String TAG = "ManageDeleteDialog";
	private View.OnClickListener cancleListener;
	private View.OnClickListener sureListener;
	private WheelVerticalView yearView;
	private WheelVerticalView monthView;
	private WheelVerticalView dayView;
	private ViewGroup view;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	private NumericWheelAdapter yearAdapter;
	/**
	 * Inclusive year wheel bounds; index 0 of the year wheel is startYear.
	 */
	private int mEndYeay = 2100;
	private int startYear = 1970;
	private final int YEAR = 0;
	private final int MONTH = 1;
	private final int DAY = 2;
	/**
	 * 1-based month numbers as strings, matched against String.valueOf of a month; a month in
	 * neither list is treated as February.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * The current selection as full year, 1-based month and 1-based day, read by onClick.
	 */
	private int year_num, month_num, day_num;
	
	private TimeWheelResultListener listener;

	private Context context;

	// 标记该dialog是否用于选择购买时间
	private boolean isFromBuyDate = false;
	// 标记该dialog是否用于选择过期时间
	private boolean isFromOverDate = false;
	
	// 标记该dialog是否是用于从生日选择
	private boolean isFromBrithDay = false;

	//设置的年份，月份，日
	private int c_year,c_month,c_day;
	
	public DateSelectDialog(Context context, int theme,String marketTime) {
		super(context, theme);
		this.context = context;
		if(!TextUtils.isEmpty(marketTime)){
			Calendar c = Calendar.getInstance();  
			// marketTime is Unix seconds. Subtracting 1 from DAY_OF_MONTH gives the 0-based day
			// wheel index: the 15th gives c_day 14, shown as
			// 15. A non-numeric string throws NumberFormatException.
			c.setTime(new Date(Long.parseLong(marketTime)*1000));  
			c_year = c.get(Calendar.YEAR);
			c_month=c.get(Calendar.MONTH);
			c_day = c.get(Calendar.DAY_OF_MONTH)-1;
		}
	}

	public DateSelectDialog(Context context,String marketTime) {
		super(context, R.style.loading_dialog_themes);
		this.context = context;
		if(!TextUtils.isEmpty(marketTime)){
		Calendar c = Calendar.getInstance();  
		c.setTime(new Date(Long.parseLong(marketTime)*1000));  
		c_year = c.get(Calendar.YEAR);
		c_month=c.get(Calendar.MONTH);
		c_day = c.get(Calendar.DAY_OF_MONTH)-1;
		}
	}
		
	public DateSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	

	/**
	 * 时间选择结果的回调
	 */
	public void setTimeWheelResultListener(TimeWheelResultListener listener){
		this.listener=listener;
	}
	
	
	public boolean isFromBrithDay() {
		return isFromBrithDay;
	}

	public void setFromBrithDay(boolean isFromBrithDay) {
		this.isFromBrithDay = isFromBrithDay;
	}

	public boolean isFromBuyDate() {
		return isFromBuyDate;
	}

	public void setFromBuyDate(boolean isFromBuyDate) {
		this.isFromBuyDate = isFromBuyDate;
	}

	public boolean isFromOverDate() {
		return isFromOverDate;
	}

	public void setFromOverDate(boolean isFromOverDate) {
		this.isFromOverDate = isFromOverDate;
	}

	public int getmEndYeay() {
		return mEndYeay;
	}

	public void setmEndYeay(int mEndYeay) {
		this.mEndYeay = mEndYeay;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public void setCancleListener(View.OnClickListener cancleListener) {
		this.cancleListener = cancleListener;
	}

	public void setSureListener(View.OnClickListener sureListener) {
		this.sureListener = sureListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_time);
		getWindow().setLayout(-1, -2);
		view = (ViewGroup) findViewById(R.id.main);

		FontManager.changeFonts(view, (Activity)context);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.delete_cancle).setOnClickListener(this);
		findViewById(R.id.delete_sure).setOnClickListener(this);
		initDialogView();

	}

	public void initDialogView() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		// A c_year of 0 means no preset was given, so today is used, with the day again stored
		// 0-based.
		if (c_year == 0) {
			c_year = y;
			c_month = m;
			c_day = c.get(Calendar.DAY_OF_MONTH) - 1;
		}

		yearView = (WheelVerticalView) view.findViewById(R.id.year);
		monthView = (WheelVerticalView) view.findViewById(R.id.month);
		dayView = (WheelVerticalView) view.findViewById(R.id.day);
		// The year wheel runs from startYear to mEndYeay, so its index is the year minus
		// startYear: with the default start of 1970, 2024 sits at index 54.
		yearAdapter = new NumericWheelAdapter(getContext(), startYear, mEndYeay, "%2d");
		yearAdapter.setItemResource(R.layout.adapter_select_time_item);
		yearAdapter.setItemTextResource(R.id.textView1);
		yearAdapter.setItemTypeface(UIApplication.typeface);
		yearAdapter.setLabel("年");
		yearView.setViewAdapter(yearAdapter);
		yearView.setCyclic(true);
		yearView.setCurrentItem(c_year-startYear);
		year_num = c_year;

		monthAdapter = new NumericWheelAdapter(getContext(), 1, 12, "%2d");
		monthAdapter.setItemResource(R.layout.adapter_select_time_item);
		monthAdapter.setItemTextResource(R.id.textView1);
		monthAdapter.setItemTypeface(UIApplication.typeface);
		monthAdapter.setLabel("月");
		monthView.setViewAdapter(monthAdapter);
		monthView.setCyclic(true);
		// Calendar months are 0-based like the month wheel index, so month_num adds 1: March is
		// index 2 and month_num 3.
		monthView.setCurrentItem(c_month);
		month_num = c_month+1;

		// The initial day range is sized from the preset month and year.
		int monthDay;
		// The leap rule below gives February 29 days in 2024 and 2000 but 28 in 1900.
		if (list_big.contains(String.valueOf(c_month + 1))) {
			monthDay = 31;
		} else if (list_little.contains(String.valueOf(c_month + 1))) {
			monthDay = 30;
		} else {
			// 闰年
			if (((c_year % 4 == 0) && (c_year % 100 != 0)) || (c_year % 400 == 0))
				monthDay = 29;
			else
				monthDay = 28;
		}
		setDayAdapter(monthDay);

		dayView.setCyclic(true);
		// The listeners are added only after this, so these initial setCurrentItem calls do not
		// reach WheelChangedListener.
		dayView.setCurrentItem(c_day);
		day_num = c_day+1;
		yearView.addChangingListener(new WheelChangedListener(YEAR));
		monthView.addChangingListener(new WheelChangedListener(MONTH));
		dayView.addChangingListener(new WheelChangedListener(DAY));
	}

	/**
	 * Replaces the day wheel's adapter with days 1 to monthDay. If the selected day no longer
	 * fits, it clamps day_num and moves the wheel to the last day: day 31 followed by a switch to
	 * April leaves day 30 at index 29.
	 */
	private void setDayAdapter(int monthDay) {
		dayAdapter = new NumericWheelAdapter(getContext(), 1, monthDay, "%2d");
		dayAdapter.setItemResource(R.layout.adapter_select_time_item);
		dayAdapter.setItemTextResource(R.id.textView1);
		dayAdapter.setItemTypeface(UIApplication.typeface);
		dayAdapter.setLabel("日");
		dayView.setViewAdapter(dayAdapter);
		if (day_num > monthDay) {
			day_num = monthDay;
			dayView.setCurrentItem(monthDay - 1);
		}
	}
	
	/**
	 * Only the stored preset changes; the wheels read it in initDialogView, so a call after the
	 * dialog was created leaves them as they are.
	 */
	public void setTimeItem(String time){
		if(!TextUtils.isEmpty(time)){
			Calendar c = Calendar.getInstance();  
			c.setTime(new Date(Long.parseLong(time)*1000));  
			c_year = c.get(Calendar.YEAR);
			c_month=c.get(Calendar.MONTH);
			// Subtracting 1 here turns the day into the 0-based day wheel index, just as the
			// constructors do.
			c_day = c.get(Calendar.DAY_OF_MONTH)-1;
			}
	}
	

	/**
	 * One instance per wheel, told apart by tag. A year change takes the month from the month
	 * wheel, and a month change takes the year from the year wheel plus startYear, so February's
	 * length follows the leap rule whichever wheel moves.
	 */
	class WheelChangedListener implements OnWheelChangedListener {

		private int tag;

		public WheelChangedListener(int tag) {
			super();
			this.tag = tag;
		}

		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			Log.i("test", "newValue = " + newValue);
			switch (tag) {
			case YEAR:
				year_num = startYear + newValue;
				if (list_big.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
					setDayAdapter(31);
				} else if (list_little.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
					setDayAdapter(30);
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))
						setDayAdapter(29);
					else
						setDayAdapter(28);
				}
				break;
			case MONTH:
				month_num = newValue + 1;
				if (list_big.contains(String.valueOf(month_num))) {
					setDayAdapter(31);
				} else if (list_little.contains(String.valueOf(month_num))) {
					setDayAdapter(30);
				} else {
					if ((((yearView.getCurrentItem() + startYear) % 4 == 0) && ((yearView.getCurrentItem() + startYear) % 100 != 0)) || ((yearView.getCurrentItem() + startYear) % 400 == 0))
						setDayAdapter(29);
					else
						setDayAdapter(28);
				}

				break;
			case DAY:
				// The day count does not depend on the day itself, so only the 1-based day is
				// recorded.
				day_num = newValue + 1;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_sure:
			// Month and day are padded to two digits: year 2024, month 3, day 5 becomes
			// 2024-03-05.
			String monthStr = String.valueOf(month_num);
			if (month_num < 10) {
				monthStr = "0" + String.valueOf(month_num);
			}
			String dayStr = String.valueOf(day_num);
			if (day_num < 10) {
				dayStr = "0" + String.valueOf(day_num);
			}
			String time = String.valueOf(year_num) + "-" + monthStr + "-" + dayStr;
			// A failed check shows a toast and breaks out without calling the listener or
			// dismissing, so the dialog stays open. A buy date may not be later than now and an
			// over date not earlier than now. For a birthday, the value from
			// Dateutil.changeTimeMills plus 24 hours must be earlier than now.
			if (isFromBuyDate && Dateutil.changeTimeMills(time) > System.currentTimeMillis()) {
				ToastUtil.show("购买时间不能大于当前时间");
				break;
			}
			
			if(isFromBrithDay && Dateutil.changeTimeMills(time) + 24 * 60 * 60 * 1000 >= System.currentTimeMillis() ){
				ToastUtil.show("请选择正确时间");
				break;
			}
			
			if (isFromOverDate && Dateutil.changeTimeMills(time) < System.currentTimeMillis()) {
				ToastUtil.show("过期时间不能小于当前时间");
				break;
			}

			// Without a listener the chosen date is dropped, but the dialog still closes.
			if(listener!=null)
				listener.getTimeFromWheel(time);
			dismiss();
			break;
		case R.id.delete_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 时间滚轮结果获取回调监听
	 */
	public interface TimeWheelResultListener{
		public void getTimeFromWheel(String time);
	}
}
