/*
 * Schedules and cancels a daily repeating broadcast with the action "com.skintwo.tips.alarm"
 * through AlarmManager, and checks a BLE scan record for a fixed byte pattern. The three alarm
 * methods build the same intent action with request code 0, so cancleSkinUvTipsAlarm creates a
 * PendingIntent that matches the one either scheduler registered. The two schedulers differ in
 * clock base and time of day.
 */
package com.jalsaria.hardware.ble.bind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.hardware.util.LogUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class BindUtils {

	/**
	 * 每天20点13分推送 UV值推送
	 */
	public static void sendSkinUvTipsAlarm(Context context) {
		// Schedules a broadcast at 20:13 GMT+8 today, then repeats every INTERVAL_DAY
		// (86,400,000 ms). If 20:13 has already passed today, the first trigger moves to tomorrow.
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 20);
		calendar.set(Calendar.MINUTE, 13);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The comparison is strict, so a call at exactly 20:13:00.000 keeps today as the first
		// trigger.
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent();
		intent.setAction("com.skintwo.tips.alarm");
		LogUtil.i("lee", "time === " + calendar.getTimeInMillis());
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before a new one is
		// created.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
	}

	/**
	 * Finds the next 21:25 GMT+8 in wall-clock time and converts the wait into the
	 * elapsed-realtime base. For example, a call at 21:00 gives a 1,500,000 ms wait added to
	 * elapsedRealtime, while a call at 22:00 moves to tomorrow and gives 84,300,000 ms.
	 */
	public static void sendSkinUvAlarm(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.skintwo.tips.alarm");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);

		// 获取当前时间
		long currentSystemTime = SystemClock.elapsedRealtime();
		long currentTimeMillis = System.currentTimeMillis();
		// 每天GMT+8 21:25的时间
		long sendTime = 0;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		TimeZone time = TimeZone.getTimeZone("GMT+8");
		c.setTimeZone(time);
		c.set(Calendar.MINUTE, 25);
		c.set(Calendar.HOUR_OF_DAY, 21);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		sendTime = c.getTimeInMillis();
		// A call at exactly 21:25:00.000 is not moved, so the wait is zero and the first trigger
		// fires immediately.
		if (currentTimeMillis > sendTime) {
			c.add(Calendar.DATE, 1);
			sendTime = c.getTimeInMillis();
		}
		long tempTime = sendTime - currentTimeMillis;
		currentSystemTime += tempTime;
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The interval is INTERVAL_DAY (86,400,000 ms), so each repeat lands one day after the one
		// before.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				currentSystemTime, AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Rebuilds the same action and request code so the PendingIntent matches the one the
	 * schedulers registered, which is what AlarmManager.cancel needs.
	 */
	public static void cancleSkinUvTipsAlarm(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.skintwo.tips.alarm");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * 绑定时 点击确定 亮灯但是还未绑定成功
	 */
	public static boolean isBindSpraySucess(byte[] scanRecord) {
		// Hex-encodes each byte as two lowercase digits, so byte i takes characters 2i and 2i+1.
		StringBuilder sb = new StringBuilder(scanRecord.length);
		for (byte byteChar : scanRecord) {
			sb.append(String.format("%02x", byteChar));
		}
		String sourceStr = sb.toString();
		// A record shorter than 15 bytes gives under 30 hex characters and returns false.
		if (TextUtils.isEmpty(sourceStr) || sourceStr.length() < 30) {
			return false;
		}
		// Characters 16 to 25 are bytes 8 through 12; the method returns true only when all five
		// bytes are 0xFF.
		String pValue = sourceStr.substring(16, 26);
		Log.i("linwb", "pValue == " + pValue);
		if (!TextUtils.isEmpty(pValue) && pValue.equals("ffffffffff")) {
			return true;
		} else {
			return false;
		}
	}
}
