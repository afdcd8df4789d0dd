package com.jalsaria.hardware.balance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.jalsaria.hardware.util.SkinDataUtils;

/**
 * Date ranges of the history charts: the week (Monday to Sunday), the month and the quarter that
 * hold a date, each from 00:00:00 of its first day to 23:59:59 of its last. Weeks and months are
 * SkinDataUtils'; the quarter is worked out here.
 */
public class BalanceDateUtils {

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c;
	}

	private static Date dayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static Date dayEnd(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date weekStart(Date date) {
		return SkinDataUtils.getWeekStart(date);
	}

	public static Date weekEnd(Date date) {
		return SkinDataUtils.getWeekEnd(date);
	}

	public static Date monthStart(Date date) {
		return SkinDataUtils.getMonthStart(date);
	}

	public static Date monthEnd(Date date) {
		return SkinDataUtils.getMonthEnd(date);
	}

	public static Date quarterStart(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
		return dayStart(c);
	}

	public static Date quarterEnd(Date date) {
		Calendar c = calendar(quarterStart(date));
		c.add(Calendar.MONTH, 2);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return dayEnd(c);
	}

	/** The three months (0 = January) of the date's quarter. */
	public static List<Integer> quarterMonths(Date date) {
		int first = calendar(date).get(Calendar.MONTH) / 3 * 3;
		List<Integer> months = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			months.add(first + i);
		}
		return months;
	}

	public static int daysInMonth(Date date) {
		return calendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static int daysInQuarter(Date date) {
		return daysSinceQuarterStart(quarterEnd(date));
	}

	/** The day's number in its quarter, 1 for the quarter's first day. */
	public static int daysSinceQuarterStart(Date date) {
		Calendar start = calendar(quarterStart(date));
		Calendar day = calendar(date);
		int n = 1;
		while (start.get(Calendar.MONTH) != day.get(Calendar.MONTH)) {
			n += start.getActualMaximum(Calendar.DAY_OF_MONTH);
			start.add(Calendar.MONTH, 1);
		}
		return n + day.get(Calendar.DAY_OF_MONTH) - 1;
	}

	public static String formatDate(Date date, String pattern) {
		return SkinDataUtils.formatDate(date, pattern);
	}
}
