/*
 * Date picker built from three cyclic numeric wheels: year from minYear up to the current year,
 * month 1 to 12, and day. Listeners on the year and month wheels resize the day range to the
 * month's length, using the leap year rule for February. They also pull the selected day back when
 * it falls past the new last day. The year wheel holds an index offset from minYear, while getTime
 * and getCalendar read the visible item texts. The one-argument constructor builds no wheels, so
 * initView must run, optionally after setResouceLayoutId, before any getter or setter is used.
 */
package com.jalsaria.hardware.balance;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.library.view.com.customview.wheel.AbstractWheel;
import com.library.view.com.customview.wheel.OnWheelChangedListener;
import com.library.view.com.customview.wheel.WheelVerticalView;
import com.library.view.com.customview.wheel.adapters.NumericWheelAdapter;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 自定义控件带滚轮的选择日期控件
 */
public class CalendarWheelView extends LinearLayout {

	/**
	 * 构造
	 *
	 * @param context
	 */
	public CalendarWheelView(Context context) {
		super(context);
		// No wheels exist yet after this constructor; the caller has to call initView before using
		// the view.
		this.context = context;
	}

	/**
	 * 构造
	 *
	 * @param context
	 * @param attrs
	 */
	public CalendarWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Field initializers such as minYear and the month lists run right after super(), so they
		// already hold their values when initView reads them here.
		initView();
	}

	/**
	 * The supplied view replaces the inflated layout only if this is called before initView, and
	 * it must contain the year, month and day ids.
	 */
	public void setResouceLayoutId(View view) {
		this.resourceLayout = view;
	}

	/**
	 * 对控件初始化.
	 */
	public View initView() {
		View view = resourceLayout;

		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.widget_calendar, null);

		/* 初始化控件 */
		yearWheel = (WheelVerticalView) view.findViewById(R.id.year);
		monthWheel = (WheelVerticalView) view.findViewById(R.id.month);
		dayWheel = (WheelVerticalView) view.findViewById(R.id.day);
		Calendar c = java.util.Calendar.getInstance();
		int curYear = c.get(java.util.Calendar.YEAR);
		int curMonth = c.get(java.util.Calendar.MONTH);
		/* 年 */
		yearAdapter = new NumericWheelAdapter(context, minYear, curYear, "%02d");
		yearAdapter.setItemResource(R.layout.adapter_common_text);
		yearAdapter.setItemTextResource(R.id.textView1);
		yearAdapter.setItemTypeface(UIApplication.typeface);
		yearAdapter.setLabel("");
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCyclic(true);
		yearWheel.setCurrentItem(defaultYear - minYear);
		/* 月 */
		monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
		monthAdapter.setItemResource(R.layout.adapter_common_text);
		monthAdapter.setItemTextResource(R.id.textView1);
		monthAdapter.setItemTypeface(UIApplication.typeface);
		monthAdapter.setLabel("");
		monthWheel = (WheelVerticalView) view.findViewById(R.id.month);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		// Month index 0 is January, a 31-day month, so the block below leaves the day range at 31
		// unless this starting month changes.
		monthWheel.setCurrentItem(0);
		/* 日 */
		dayAdapter = new NumericWheelAdapter(context, 1, 31, "%02d");
		dayAdapter.setItemResource(R.layout.adapter_common_text);
		dayAdapter.setItemTextResource(R.id.textView1);
		dayAdapter.setItemTypeface(UIApplication.typeface);
		dayAdapter.setLabel("");
		dayWheel = (WheelVerticalView) view.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		dayWheel.setViewAdapter(dayAdapter);

		// 31天的月份保持默认的天数
		if (!longMonthList.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
			if (shortMonthList.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
				dayAdapter.setMinValue(1);
				dayAdapter.setMaxValue(30);
				dayAdapter.notifyDataChangedEvent();
			} else {
				// Leap year rule: divisible by 4 but not by 100, or divisible by 400; 1996 and
				// 2000 are leap years, while 1900 is not.
				if ((defaultYear % 4 == 0 && defaultYear % 100 != 0) || (defaultYear % 400 == 0)) {
					dayAdapter.setMinValue(1);
					dayAdapter.setMaxValue(29);
					dayAdapter.notifyDataChangedEvent();
				} else {
					dayAdapter.setMinValue(1);
					dayAdapter.setMaxValue(28);
					dayAdapter.notifyDataChangedEvent();
				}
			}
		}

		dayWheel.setCurrentItem(0);
		// Each listener gets a type constant that picks its branch in onChanged.
		yearWheel.addChangingListener(new WheelChangedListener(yearIndex));
		monthWheel.addChangingListener(new WheelChangedListener(monthIndex));
		dayWheel.addChangingListener(new WheelChangedListener(dayIndex));

		addView(view);
		return view;
	}

	public int getTime() {
		String year = yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem());
		String month = monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem());
		String day = dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem());
		Calendar c = new GregorianCalendar();
		// clear() zeroes the time fields, so the result is local midnight of the chosen date.
		c.clear();
		// Item texts are zero-padded, and Integer.valueOf("03") gives 3, which becomes the
		// zero-based month 2 (March).
		c.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
		int ts = (int) (c.getTimeInMillis() / 1000);
		return ts;
	}

	public String getCalendar() {
		String year = yearWheel.getViewAdapter().getItemText(yearWheel.getCurrentItem());
		String month = monthWheel.getViewAdapter().getItemText(monthWheel.getCurrentItem());
		String day = dayWheel.getViewAdapter().getItemText(dayWheel.getCurrentItem());

		// Month and day are padded again, so the result looks like "1990-01-05".
		return year + "-" + String.format("%02d", Integer.valueOf(month)) + "-" + String.format("%02d", Integer.valueOf(day));
	}

	public void setCalendar(String calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date date = sdf.parse(calendar);
			// Date.getYear counts years since 1900, so this index matches the year only while
			// minYear is 1900; getMonth is already zero-based, and getDate is 1-based, hence the
			// minus 1. On a parse failure the stack trace is printed and the wheels stay
			// unchanged.
			yearWheel.setCurrentItem(date.getYear());
			monthWheel.setCurrentItem(date.getMonth());
			dayWheel.setCurrentItem(date.getDate() - 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The input needs at least three dash-separated integer parts; for example, "1990-05-17"
	 * selects year index 90, month index 4 and day index 16.
	 */
	public void setBirth(String calendar) {
		if (TextUtils.isEmpty(calendar) || !calendar.contains("-"))
			return;

		String[] datestr = calendar.split("-");
		yearWheel.setCurrentItem(Integer.parseInt(datestr[0]) - minYear);
		monthWheel.setCurrentItem(Integer.parseInt(datestr[1]) - 1);
		dayWheel.setCurrentItem(Integer.parseInt(datestr[2]) - 1);
	}

	public WheelVerticalView getYearWheelView() {
		return yearWheel;
	}

	public WheelVerticalView getMonthWheelView() {
		return monthWheel;
	}

	public WheelVerticalView getDayWheelView() {
		return dayWheel;
	}

	/**
	 * @功能：改变滚轮监听，监听年，月的变化，根据年月计算天数。
	 *
	 */
	class WheelChangedListener implements OnWheelChangedListener {
		private int type;

		public WheelChangedListener(int type) {
			this.type = type;
		}

		@Override
		public void onChanged(AbstractWheel view, int oldValue, int newValue) {
			// This is the zero-based day index, captured before any range change.
			int day = dayWheel.getCurrentItem();
			switch (type) {
				case yearIndex: {
					// newValue is a wheel index, so the year is recovered by adding minYear.
					int year = minYear + newValue;

					// Only February depends on the year, so a year change for any other month
					// leaves the day range alone.
					if (monthWheel.getCurrentItem() + 1 == 2) {
						if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
							dayAdapter.setMinValue(1);
							dayAdapter.setMaxValue(29);
							dayAdapter.notifyDataChangedEvent();
							// For example, with day index 29 (the 30th) in a leap February, the
							// selection moves to index 28, the 29th.
							if ((day + 1) >= 30) {
								dayWheel.setCurrentItem(28, true);
							}
						} else {
							dayAdapter.setMinValue(1);
							dayAdapter.setMaxValue(28);
							dayAdapter.notifyDataChangedEvent();
							if ((day + 1) >= 29) {
								dayWheel.setCurrentItem(27, true);
							}
						}
					}
				}
				break;
				case monthIndex: {
					int month = newValue + 1;
					if (longMonthList.contains(String.valueOf(month))) {
						dayAdapter.setMinValue(1);
						dayAdapter.setMaxValue(31);
						dayAdapter.notifyDataChangedEvent();
					} else if (shortMonthList.contains(String.valueOf(month))) {
						dayAdapter.setMaxValue(30);
						dayAdapter.setMinValue(1);
						dayAdapter.notifyDataChangedEvent();
						// Only the 31st overflows a 30-day month, so index 30 moves to 29.
						if (day + 1 == 31) {
							dayWheel.setCurrentItem(29, true);
						}
					} else {
						// The year for the leap check comes from the year wheel, because this
						// change came from the month wheel.
						if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel
								.getCurrentItem() + minYear) % 100 != 0)
								|| (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
							dayAdapter.setMinValue(1);
							dayAdapter.setMaxValue(29);
							dayAdapter.notifyDataChangedEvent();
							if (day + 1 >= 30) {
								dayWheel.setCurrentItem(28, true);
							}
						} else {
							dayAdapter.setMinValue(1);
							dayAdapter.setMaxValue(28);
							dayAdapter.notifyDataChangedEvent();
							if (day + 1 >= 29) {
								dayWheel.setCurrentItem(27, true);
							}
						}
					}
				}
				break;
				// A day change never alters the valid range, so nothing is done.
				case dayIndex:
					break;
			}
		}
	}

	private Context context;
	private View resourceLayout = null;
	private int minYear = 1900, maxYear = 2100;
	private int defaultYear = 1990;
	private WheelVerticalView yearWheel;
	private WheelVerticalView monthWheel;
	private WheelVerticalView dayWheel;
	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	/**
	 * These are final fields with constant initializers, which is what lets them serve as case
	 * labels in onChanged.
	 */
	private final int yearIndex = 0;
	private final int monthIndex = 1;
	private final int dayIndex = 2;
	/**
	 * Months are stored as strings because they are compared against String.valueOf(month).
	 */
	String[] longMonths = new String[]{"1", "3", "5", "7", "8", "10", "12"};
	String[] shortMonths = new String[]{"4", "6", "9", "11"};
	final List<String> longMonthList = Arrays.asList(longMonths);
	final List<String> shortMonthList = Arrays.asList(shortMonths);
}
