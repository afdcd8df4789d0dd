/*
 * Static helpers for the spray screens. They compute today's position within a day, week or month
 * range, decode one device sync record from a hex string, keep the recommended gear and pending
 * sync records in shared preferences, and run a slide-in animation. saveLocalIntellGear,
 * saveLocalSyncData and cleanLocalSyncData share state through UIApplication.mSharePreference
 * under CacheContent keys.
 */
package com.jalsaria.hardware.spray;

import android.text.TextUtils;
import android.text.format.Time;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cache.CacheContent;
import com.jalsaria.hardware.entity.spray.SprayIntellectualInfo;
import com.jalsaria.hardware.entity.spray.SpraySyncInfo;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.util.List;

public class SparyUtil {
	/**
	 * 判断是不是8点钟趟后
	 * 
	 * @param sIndex
	 *            0今日 1最近7天 2最近30天
	 * @return
	 */
	public static int getWhetherEightPoints(int sIndex) {
		int currentValue = 0;
		Time curTiem = new Time();
		curTiem.setToNow();

		// For index 0 the result is the current hour, but hours up to 8 are clamped to 7: 05:00
		// gives 7 and 14:00 gives 14.
		if (sIndex == 0) {
			currentValue = curTiem.hour;
			if (currentValue <= 8) {
				currentValue = 7;
			}
		} else if (sIndex == 1) {
			// Time.weekDay counts from Sunday as 0, so this gives days since Monday: Wednesday (3)
			// gives 2 and Sunday gives 6.
			int today = curTiem.weekDay;
			if (today == 0) {
				currentValue = 6;
			} else {
				currentValue = today - 1;
			}
		} else {
			// Any other index gives the zero-based day of the month, so the 15th gives 14.
			currentValue = curTiem.monthDay - 1;
		}

		return currentValue;
	}

	public static SpraySyncInfo getSyncData(String value) {
		SpraySyncInfo info = new SpraySyncInfo();
		long end_time = 0;
		long start_time = 0;
		long gear = 0;
		String sTime = "";
		// The string needs at least 22 characters or substring throws; the first four are skipped,
		// then two 8-digit hex times and a 2-digit hex gear follow.
		start_time = SkinDataUtils.parseHexLong(value.substring(4, 12));
		end_time = SkinDataUtils.parseHexLong(value.substring(12, 20));
		gear = SkinDataUtils.parseHexLong(value.substring(20, 22));
		// Duration is end minus start: start 00000064 (100) and end 000000C8 (200) give a time of
		// "100" and an add_time of "200".
		sTime = String.valueOf(end_time - start_time);
		info.setAdd_time(String.valueOf(end_time));
		info.setGear(gear + "");
		info.setTime(sTime);
		return info;
	}

	public static long saveLocalIntellGear(SprayIntellectualInfo info) {
		// The incoming info is stamped with the current time first, even when it turns out not to
		// be saved.
		info.setUpdate_time(System.currentTimeMillis());
		long resultTime = 0;
		String json = UIApplication.mSharePreference
				.get(CacheContent.SPRAY_INTELLGEAR);
		if (TextUtils.isEmpty(json)) {
			UIApplication.mSharePreference.put(CacheContent.SPRAY_INTELLGEAR,
					JSON.toJSONString(info));
			resultTime = info.getUpdate_time();
		} else {
			SprayIntellectualInfo localInfo = JSON.parseObject(json,
					SprayIntellectualInfo.class);

			if (!TextUtils.isEmpty(localInfo.getGear())
					&& !TextUtils.isEmpty(localInfo.getTime())) {
				// If the stored gear and time both match, nothing is written and the stored
				// timestamp is returned, so the result marks when that gear and time were first
				// saved.
				if (localInfo.getGear().equals(info.getGear())
						&& localInfo.getTime().equals(info.getTime())) {
					resultTime = localInfo.getUpdate_time();
				} else {
					UIApplication.mSharePreference.put(
							CacheContent.SPRAY_INTELLGEAR,
							JSON.toJSONString(info));
					resultTime = info.getUpdate_time();
				}
			} else {
				// A stored entry missing its gear or time is always overwritten with the new info.
				UIApplication.mSharePreference.put(
						CacheContent.SPRAY_INTELLGEAR,
						JSON.toJSONString(info));
				resultTime = info.getUpdate_time();
			}
		}
		return resultTime;
	}

	public static void saveLocalSyncData(List<SpraySyncInfo> infos) {

		// A null or empty list writes nothing, so any previously stored records stay until
		// cleanLocalSyncData removes them.
		if (infos != null && infos.size() > 0) {
			UIApplication.mSharePreference.put(CacheContent.SPRAY_SYNC,
					JSON.toJSONString(infos));
		}
	}

	public static void cleanLocalSyncData() {
		UIApplication.mSharePreference.delete(CacheContent.SPRAY_SYNC);
	}

	public static void setHistvAnim(TextView tvHis) {
		AnimationSet set = new AnimationSet(true);
		// The view starts one screen width to the right and slides to its place over 1500 ms;
		// fillAfter on the set keeps it at the end position.
		TranslateAnimation animation = new TranslateAnimation(
				UIApplication.screenWidth, 0.0f, 0.0f, 0.0f);
		animation.setDuration(1500);
		set.setFillAfter(true);
		set.addAnimation(animation);
		tvHis.startAnimation(set);
	}
}
