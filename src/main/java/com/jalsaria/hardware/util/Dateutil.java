/*
 * Converts between Unix timestamps and display strings, and computes simple values from the
 * current clock. Most methods taking a String read it as seconds, multiply by 1000 and format it
 * with a new SimpleDateFormat in the device's default zone, while the long-taking formatters
 * expect milliseconds already. Other methods parse "yyyy-MM-dd" text back into seconds or
 * milliseconds, count days down to a deadline, or turn "HH:mm" text into minutes of the day for
 * getDiffMin. changedShareTime builds a relative age label from the clock shifted by
 * Constants.DIF_TIME and rounds with parseFloat2String. The methods share no state, and each call
 * builds its own formatter, so no formatter is shared across threads.
 */
package com.jalsaria.hardware.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Dateutil {

	/**
	 * format is any SimpleDateFormat pattern and time is seconds; null or empty time gives null,
	 * and a bad pattern throws IllegalArgumentException.
	 */
	public static String parseTimeByFormat(String format, String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String date = sdf.format(new Date(Long.parseLong(time) * 1000));
			return date;
		}

	}

	/**
	 * The int cast truncates toward zero, so "3.9" gives "3" and "-2.7" gives "-2"; null or empty
	 * gives "".
	 */
	public static String parseFloatData(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		} else {
			float num = Float.parseFloat(data);
			return String.valueOf((int) num);
		}
	}

	/**
	 * DecimalFormat "0" rounds half-even to a whole number, so 1.5 gives "2" and 2.5 also gives
	 * "2"; changedShareTime is its only caller here.
	 */
	private static String parseFloat2String(float day) {
		DecimalFormat myformat = new DecimalFormat("0");
		return myformat.format(day);
	}

	/**
	 * Seconds in, "yyyy/MM" out; the Date overload below skips the seconds conversion.
	 */
	public static String change2MonthYear(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	public static String change2MonthYear(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
		String date = sdf.format(time);
		return date;
	}

	/**
	 * Two-digit day of month, so the 5th gives "05".
	 */
	public static String change2Date(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	public static String change2Date(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String date = sdf.format(time);
		return date;
	}

	/**
	 * Only null is screened, so an empty string reaches Long.parseLong and throws
	 * NumberFormatException.
	 */
	public static String change2DateInfo(String time) {
		if (time == null) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date(Long.parseLong(time) * 1000));
			return date;
		}

	}

	public static String changeTimeToDay(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	/**
	 * Takes milliseconds, unlike the String methods around it, which take seconds.
	 */
	public static String changeTimeToMinute(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String date = sdf.format(new Date(time));
		return date;
	}

	public static String changeTimeToDayForSkin(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	/**
	 * Hours are dropped, so 3725 seconds gives "02:05".
	 */
	public static String changAnnulTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		// UTC keeps the zone offset out of the mm field; a zone such as +05:30 would otherwise add
		// 30 minutes to the result.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time = sdf.format(new Date(Long.parseLong(date) * 1000));
		return time;
	}

	public static String change2DateInfo_(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	/**
	 * Takes milliseconds, not seconds.
	 */
	public static String change2DateInfo4cut(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
		String date = sdf.format(new Date(time));
		return date;
	}

	/**
	 * Empty input returns null here, as in changeChinaTime and changeMonthMills, while other
	 * methods in this class return "", so callers must handle both.
	 */
	public static String changePreTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			String date = sdf.format(new Date(Long.parseLong(time) * 1000));
			return date;
		}
	}

	public static String changeChinaTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
			String date = sdf.format(new Date(Long.parseLong(time) * 1000));
			return date;
		}
	}

	public static String changeMonthMills(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
			String date = sdf.format(new Date(Long.parseLong(time) * 1000));
			return date;
		}
	}

	/**
	 * Unlike its neighbours, time is not seconds: it goes to the Date(String) constructor, which
	 * parses date text and throws IllegalArgumentException on text it cannot read.
	 */
	public static String change2upload(String time) {
		if (time == null) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			String date = sdf.format(new Date(time));
			return date;
		}
	}

	public static String chang2Time(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(new Date(date));
		return time;
	}

	/**
	 * Today's date in the default zone; getCurrentTime builds the same string by hand.
	 */
	public static String getNowTime() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String strTime = f.format(new Date());
		return strTime;
	}

	public static String getNowTime(String time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String strTime = f.format(new Date(Long.parseLong(time) * 1000));
		return strTime;
	}

	/**
	 * Same output as change2DateInfo, but empty input also returns "" instead of throwing.
	 */
	public static String changeTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long longtime = Long.parseLong(time) * 1000;
			String datetime = sdf.format(new Date(longtime));
			return datetime;
		}
	}

	public static String skinChangeTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			long longtime = Long.parseLong(time) * 1000;
			String datetime = sdf.format(new Date(longtime));
			return datetime;
		}
	}

	public static long getCurrentMondayMillis() {

		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		long now = System.currentTimeMillis();
		// (week + 5) % 7 counts days back to Monday: Monday (2) gives 0, Wednesday (4) gives 2,
		// Sunday (1) gives 6. Only whole days are subtracted, so the result keeps the current time
		// of day rather than Monday midnight.
		return (now - ((week + 5) % 7) * 86400000L);
	}

	public static String changeTimeToDayMillis(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		String date = sdf.format(new Date(time));
		return date;
	}

	/**
	 * Milliseconds to "m:ss"; minutes are not wrapped into hours, so 3725000 gives "62:05", and 0
	 * or a negative value gives "0:00".
	 */
	public static String getTimeFromInt(long time) {
		if (time <= 0) {
			return "0:00";
		}
		int min = (int) ((time / 1000) / 60);
		int secona = (int) ((time / 1000) % 60);
		StringBuilder str = new StringBuilder();
		str.append(String.valueOf(min));
		str.append(":");
		if (secona >= 10) {
			str.append(String.valueOf(secona));
		} else {
			str.append("0").append(String.valueOf(secona));
		}
		return str.toString();
	}

	public static String skinChange2DateInfo(String time) {
		// The pattern holds a newline, so the result spans two lines: month/day, then hour:minute.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd\nHH:mm");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	public static String change2Month(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	public static String change2Year(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String date = sdf.format(new Date(Long.parseLong(time) * 1000));
		return date;
	}

	public static String getCurrentTime() {
		Calendar cd = Calendar.getInstance();
		int year = cd.get(Calendar.YEAR);
		int month = cd.get(Calendar.MONTH);
		int day = cd.get(Calendar.DAY_OF_MONTH);
		String smonth;
		String sday;
		String time;
		// Calendar.MONTH is zero-based, so January reads 0 and needs the +1 before padding.
		month = month + 1;
		if (month < 10)
			smonth = "0" + month;
		else
			smonth = String.valueOf(month);
		if (day < 10)
			sday = "0" + day;
		else
			sday = String.valueOf(day);
		time = year + "-" + smonth + "-" + sday;
		return time;
	}

	public static int getCurrentYear() {
		Calendar cd = Calendar.getInstance();
		int year = cd.get(Calendar.YEAR);
		return year;
	}
	
	public static String getDefaultOverTime() {
		Calendar cd = Calendar.getInstance();
		// Calendar.add pins the day when the target month is shorter, so 29 February becomes 28
		// February of the next year.
		cd.add(Calendar.YEAR, 1);
		int year = cd.get(Calendar.YEAR);
		int month = cd.get(Calendar.MONTH);
		int day = cd.get(Calendar.DAY_OF_MONTH);
		String smonth;
		String sday;
		String time;
		month = month + 1;
		if (month < 10)
			smonth = "0" + month;
		else
			smonth = String.valueOf(month);
		if (day < 10)
			sday = "0" + day;
		else
			sday = String.valueOf(day);
		time = year + "-" + smonth + "-" + sday;
		return time;
	}

    public static String getOpenDefaultOverTime() {
        // 31536000 is 365 × 86400 seconds, so unlike getDefaultOverTime this ignores leap days and
        // returns seconds as text, not a date string.
        long time = System.currentTimeMillis()/1000+31536000L;
        return String.valueOf(time);
    }
	
	/**
	 * Each unit of day adds 30 days of seconds: day 2 gives now plus 5184000; 0 gives the current
	 * seconds.
	 */
	public static String getMiaoTime(int day) {
		String time = null;
		if (day == 0) {
			time = String.valueOf(System.currentTimeMillis() / 1000);
		} else {
			long min = day * 30 * 24 * 60 * 60 + System.currentTimeMillis()
					/ 1000;
			time = String.valueOf(min);
		}
		return time;
	}

	/**
	 * Parses "yyyy-MM-dd" as local midnight and returns seconds as text; a parse failure leaves
	 * "0".
	 */
	public static String changeTimeToMills(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(millionSeconds);
	}
	
	/**
	 * Same parse as changeTimeToMills, but returns milliseconds, and 0 on a parse failure.
	 */
	public static long changeTimeMills(String time){
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long millionSeconds = 0;
        try {
            millionSeconds = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
	}

	public static String getCountDownTime(String time) {
		if (time == null)
			return "0";

		long nowTime = System.currentTimeMillis();
		String reTime;
		long downTime = Long.valueOf(time) * 1000;
		if (downTime > nowTime) {
			// A partial day counts as a full one: 30 hours ahead gives 30 / 24 = 1, plus 1 = 2,
			// and any positive gap under a day gives 1.
			long day = (((downTime - nowTime) / (60 * 60 * 1000)) / 24) + 1;
			reTime = String.valueOf(day);
		} else {
			reTime = "0";
		}
		return reTime;
	}

	/**
	 * The age is only the difference of calendar years, so a birth date later in the current year
	 * still counts that year in full.
	 */
	public static String dateChangeAge(String strDate) {
		if (TextUtils.isEmpty(strDate)) {
			return "";
		} else {
			int bYear = 0;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Calendar c = java.util.Calendar.getInstance();

			try {
				Date date = df.parse(strDate);
				java.util.Calendar calendar = GregorianCalendar.getInstance();
				calendar.setTime(date);
				bYear = calendar.get(java.util.Calendar.YEAR);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			int cYear = c.get(java.util.Calendar.YEAR);

			return String.valueOf((cYear - bYear));
		}

	}

	public static long getStringToDate(String time) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (date.getTime()) / 1000;
	}

	public static String changedShareTime(String time) {

		if (TextUtils.isEmpty(time)) {
			return "";
		} else {
			long nowTime = System.currentTimeMillis() / 1000;
			long newTime = 0;
			// Both branches come to nowTime + DIF_TIME: the device clock shifted by the offset
			// kept in Constants.
			if (Constants.DIF_TIME > 0) {
				newTime = nowTime + Constants.DIF_TIME;
			} else {
				newTime = nowTime - Math.abs(Constants.DIF_TIME);
			}
			long tempDate = newTime * 1000
					- Long.parseLong(time) * 1000;
			// A time ahead of the shifted clock is shown as a date; format(Object) reads the Long
			// as milliseconds.
			if (tempDate < 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				return sdf.format(Long.parseLong(time) * 1000);
			} else {
				// Examples: 50 hours is about 2.08 days and gets the two-day label; 90 minutes is
				// 1.5 hours, rounded half-even to "2"; exactly 60 minutes fails hour > 1 and falls
				// through to "60" minutes; a minute or less gets the last fixed label.
				float day = (float) (tempDate / 3600.0 / 1000.0 / 24);
				if (day >= 3) {
					SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
					return sdf1.format(Long.parseLong(time) * 1000);
				} else if (day >= 2) {
					return "前天";
				} else if (day >= 1) {
					return "昨天";
				} else {
					float hour = (float) (tempDate / 3600.0 / 1000.0);
					if (hour > 1) {
						return parseFloat2String(hour) + "小时前";
					} else {
						float min = (float) (tempDate / 60.0 / 1000.0);
						if (min > 1) {
							return parseFloat2String(min) + "分钟前";
						} else {
							return "刚刚";
						}
					}
				}
			}
		}

	}

	/**
	 * startTime is in milliseconds; the result is whole elapsed days, truncated, so 36 hours gives
	 * 1.
	 */
	public static int getDiffDay(long startTime) {
		long nowTime = System.currentTimeMillis();
		long c = nowTime - startTime;
		return (int) (c / 3600.0 / 1000.0 / 24);
	}

	public static boolean isWeeks(String weeks) {
		String[] weekArray = weeks.split(",");
		Calendar c = Calendar.getInstance();
		String mWay = null;
		// Calendar counts Sunday as 1, so Sunday is remapped to "7" and the other days shift down
		// by one, making Monday "1".
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			mWay = "7";
		} else {
			mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1);
		}
		if (weekArray != null && weekArray.length != 0) {
			for (int i = 0; i < weekArray.length; i++) {
				// Entries must match exactly, so " 3" with a leading space never matches.
				if (mWay.equals(weekArray[i])) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}


    /**
     * Splits "HH:mm" into minutes since midnight: "14:05" gives 845. Text without a colon gives 0,
     * and non-numeric parts throw NumberFormatException.
     */
    public static long toMinuteOfDay(String time){
        String[] times = time.split(":");
        long minutes = 0;
        if(times!=null&&times.length>1){
            int hour = Integer.valueOf(times[0]);
            int min = Integer.valueOf(times[1]);
            minutes = hour*60+min;
        }
        return minutes;
    }

    /**
     * Same scale as toMinuteOfDay: 14:05 gives 845.
     */
    public static long getCurrentMinuteOfDay(){
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        long minuteOfDay = hour*60+minute;
        return minuteOfDay;
    }
    
    /**
     * Minutes from now until the given time today, clamped at 0, so a time already passed, such as
     * "08:00" at 14:05, gives 0 rather than counting on to tomorrow.
     */
    public static long getDiffMin(String timeString){
        long timeMin = toMinuteOfDay(timeString);
        long currentMin = getCurrentMinuteOfDay();
        long diff = timeMin-currentMin;
        return diff<=0?0:diff;
    }

}
