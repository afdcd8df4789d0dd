/*
 * Converts between Unix timestamps in seconds, carried as strings, and date text, and reads parts
 * of the current local date. Most formatters multiply the seconds by 1000 to build a Date and
 * format it with a new SimpleDateFormat in the default time zone and locale, so no formatter
 * object is shared between calls. The parsers go the other way and catch ParseException, returning
 * 0 or the current time instead of failing. Null, empty and non-numeric input is handled
 * differently by each method.
 */
package com.jalsaria.hardware.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Null or empty timestamp gives null; non-numeric text throws NumberFormatException. Example:
     * format "yyyy-MM-dd" with "86400" gives 86400000 ms, which formats as "1970-01-02" in UTC.
     */
    public static String formatTimestamp(String format, String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(Long.parseLong(timestamp) * 1000);
        return sdf.format(date);
    }

    /**
     * Only null is guarded, so "" reaches Long.parseLong and throws NumberFormatException, while
     * formatDateTimeShort returns "" for empty text.
     */
    public static String formatDate(String timestamp) {
        if (timestamp == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(Long.parseLong(timestamp) * 1000);
        return sdf.format(date);
    }

    /**
     * Has no null or empty guard; either one throws from Long.parseLong.
     */
    public static String formatMonthDay(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Date date = new Date(Long.parseLong(timestamp) * 1000);
        return sdf.format(date);
    }

    public static String formatDateTimeShort(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date date = new Date(Long.parseLong(timestamp) * 1000);
        return sdf.format(date);
    }

    /**
     * Builds yyyy-MM-dd by hand from the local calendar; Calendar.MONTH counts from zero, hence
     * the +1.
     */
    public static String getToday() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // Pads one-digit values with a leading zero so the result matches the "yyyy-MM-dd" shape
        // that dateToSeconds parses; month 3 becomes "03" and 11 stays "11".
        String m = String.valueOf(month < 10 ? "0" + month : month);
        String d = String.valueOf(day < 10 ? "0" + day : day);
        String today = year + "-" + m + "-" + d;
        return today;
    }

    public static int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        return year;
    }

    /**
     * Calendar.add keeps the day valid, so on a leap day the result falls on the 28th of February
     * of the next year.
     */
    public static String getNextYearToday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        String m = String.valueOf(month < 10 ? "0" + month : month);
        String d = String.valueOf(day < 10 ? "0" + day : day);
        String today = year + "-" + m + "-" + d;
        return today;
    }

    /**
     * Null or empty input gives "0". Otherwise the text is read as local midnight and returned as
     * whole seconds; a ParseException is printed and also yields "0".
     */
    public static String dateToSeconds(String date) {
        String seconds = "0";
        if (TextUtils.isEmpty(date)) {
            return seconds;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long dataTimestamp = 0;
        try {
            dataTimestamp = sdf.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        seconds = String.valueOf(dataTimestamp);
        return seconds;
    }

    /**
     * Returns milliseconds, not seconds, for a yyyy-MM-dd string read as local midnight;
     * unparseable text gives 0.
     */
    public static long parseDateMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long dataTimestamp = 0;
        try {
            dataTimestamp = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataTimestamp;
    }

    /**
     * endTime is in seconds. Returns whole days left plus one, so anything from 1 ms to just under
     * 24 h ahead gives "1" and exactly 24 h gives "2". Example: 36 h ahead is 129600000 ms,
     * divided by 86400000 is 1, plus 1 gives "2". Past or equal times give "0".
     */
    public static String daysUntil(String endTime) {
        String dayLeft = "0";
        if (endTime == null) {
            return dayLeft;
        }
        long currentTs = System.currentTimeMillis();
        long endTs = Long.valueOf(endTime) * 1000;
        if (endTs > currentTs) {
            long timeLeft = endTs - currentTs;
            dayLeft = String.valueOf(((timeLeft) / (24 * 60 * 60 * 1000)) + 1);
        }
        return dayLeft;
    }

    public static long parseDateTimeSeconds(String str) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starts as the current time, so a failed parse returns now in seconds rather than
        // throwing.
        Date date = new Date();
        try {
            date = df.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateFromSeconds(String timestamp){
        return new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(timestamp)*1000);
    }
    /**
     * 24-hour time of day for a seconds timestamp; 3600 gives "01:00" in UTC.
     */
    public static String formatHourMinute(String second) {
        return new SimpleDateFormat("HH:mm").format(Long.valueOf(second)*1000);
    }
    /**
     * Takes milliseconds, not seconds like the methods above, and leaves the month unpadded, so a
     * day in March prints as "3.05".
     */
    public static String formatShortMonthDay(String  date){
        return new SimpleDateFormat("M.dd").format(new Date(Long.parseLong(date)));
    }

    /**
     * Maps the local month to a season name in three-month groups, December to February being
     * winter.
     */
    public static String getSeason() {
        String season = "";
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        LogUtils.log("linwb", "month = " + month);
        switch (month) {
            case 12:
            case 1:
            case 2:
                season = "winter";
                break;
            case 3:
            case 4:
            case 5:
                season = "spring";
                break;
            case 6:
            case 7:
            case 8:
                season = "summer";
                break;
            case 9:
            case 10:
            case 11:
                season = "autumn";
                break;
            // Reached only if the month falls outside 1 to 12.
            default:
                season = "spring";
                break;
        }
        return season;
    }

    /**
     * Returns the local hour in 0 to 23 and logs it.
     */
    public static int getCurrentHour() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        LogUtils.log("linwb", "hour = " + hour);
        return hour;
    }

}
