/*
 * Static helpers for the spray screens: current time-slot indexes, parsing of hex sync records,
 * caching of the intelligent-gear setting and sync lists in UIApplication.cache, a slide-in
 * animation, and conversion between gear numbers and device codes. Gear codes depend on the device
 * version: getGearCode and mapGear both use isVersionAtLeast200 to pick the code set.
 */
package com.jalsaria.hardware.spray;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.entity.spray.SprayIntellectualInfo;
import com.jalsaria.hardware.entity.spray.SpraySyncInfo;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.util.List;

public class SprayUtil {
    /**
     * return current time slot
     * e.g today=hour,thisWeek=weekDay,thisMonth=monthDay
     */
    public static int getTimeSlot(int time_range) {
        Time t = new Time();
        t.setToNow();
        int timeSlot = 0;
        if (time_range == 0) {
            timeSlot = t.hour;
            // Hours 0 to 8 all map to 7, so 3 becomes 7 while 14 stays 14.
            if (timeSlot <= 8)
                timeSlot = 7;
        } else if (time_range == 1) {
            timeSlot = t.weekDay;
            // Time.weekDay counts Sunday as 0; this shifts it to a Monday-based index, so Sunday
            // gives 6 and Monday gives 0.
            timeSlot = timeSlot == 0 ? 6 : timeSlot - 1;
        } else {
            // The day of the month becomes 0-based, so the 1st gives 0.
            timeSlot = t.monthDay - 1;
        }
        return timeSlot;
    }

    public static SpraySyncInfo parseSyncInfo(String version, String data) {
        SpraySyncInfo syncInfo = new SpraySyncInfo();
        // The record is read at fixed character positions: 4 to 11 hold the start, 12 to 19 the
        // end and 20 to 21 the gear, each parsed with SkinDataUtils.parseHexLong. A string shorter
        // than 22 characters throws StringIndexOutOfBoundsException.
        long startTime = SkinDataUtils.parseHexLong(data.substring(4, 12));
        long endTime = SkinDataUtils.parseHexLong(data.substring(12, 20));
        long gear = SkinDataUtils.parseHexLong(data.substring(20, 22));
        // The duration is end minus start, and add_time stores the end value.
        String time = String.valueOf(endTime - startTime);
        syncInfo.setAdd_time(String.valueOf(endTime));
        syncInfo.setGear(mapGear(version, gear) + "");
        Log.i("sprayDebug", "gear = " + mapGear(version, gear) + "");
        syncInfo.setTime(time);
        return syncInfo;
    }


    /**
     * data with mark timestamp saved to local
     *
     * @return update_time
     */
    public static long saveIntellectualInfo(SprayIntellectualInfo intellectualInfo) {

        long timestamp = System.currentTimeMillis();
        // The argument is stamped with the current time before the comparison, even when the
        // cached stamp is returned below.
        intellectualInfo.setUpdate_time(timestamp);

        String spray_intellgear = UIApplication.cache.get(PreferenceKeys.sprayIntellgear);
        if (TextUtils.isEmpty(spray_intellgear)) {
            UIApplication.cache.put(PreferenceKeys.sprayIntellgear, JSON.toJSONString(intellectualInfo));
            return timestamp;
        } else {
            SprayIntellectualInfo info = JSON.parseObject(spray_intellgear, SprayIntellectualInfo.class);
            if (TextUtils.isEmpty(info.getGear()) || TextUtils.isEmpty(info.getTime())) {
                UIApplication.cache.put(PreferenceKeys.sprayIntellgear, JSON.toJSONString(intellectualInfo));
                return timestamp;
            }
            // The same gear and time as the cache keeps the earlier update_time, so an unchanged
            // setting reports its original stamp; any difference overwrites the cache and returns
            // the new stamp.
            if (info.getGear().equals(intellectualInfo.getGear()) && info.getTime().equals(intellectualInfo.getTime()))
                return info.getUpdate_time();
            else {
                UIApplication.cache.put(PreferenceKeys.sprayIntellgear, JSON.toJSONString(intellectualInfo));
                return timestamp;
            }
        }
    }

    /**
     * Save the data-synchronized
     */
    public static void saveSyncInfoList(List<SpraySyncInfo> infos) {
        // A null or empty list leaves the previously cached list in place.
        if (infos != null && infos.size() > 0)
            UIApplication.cache.put(PreferenceKeys.spraySync, JSON.toJSONString(infos));
    }

    public static void clearSyncInfoList() {
        UIApplication.cache.delete(PreferenceKeys.spraySync);
    }


    /**
     * translate it at the position
     */
    public static void playFlyAnimation(TextView view) {
        AnimationSet animationSet = new AnimationSet(true);
        // The view starts one screen width to the right and slides to its own position over 1500
        // ms; fill-after keeps it at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(UIApplication.screenWidth, 0, 0, 0);
        translateAnimation.setDuration(1500);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }


    public static String toHexValue(String data) {
        // Empty input returns "1E" as is. Otherwise the fractional part is dropped and the result
        // is lowercase hex, e.g. "45.7" gives 45 and then "2d". Non-numeric input throws
        // NumberFormatException.
        return TextUtils.isEmpty(data) ? "1E" : Integer.toHexString((int) Double.valueOf(data).doubleValue());
    }

    /**
     * 2.0.0及以上版本使用不同的档位代码
     */
    public static String getGearCode(int gear, String version) {
        if (isVersionAtLeast200(version))
            return gear == 1 ? "2" : gear == 2 ? "3" : "4";//2~4
        else
            return gear == 1 ? "3" : gear == 2 ? "5" : "6";
    }

    private static boolean isVersionAtLeast200(String version) {
        if (!TextUtils.isEmpty(version)) {
            // The digits of the first dotted part are the major version: "v2.0.0" is true,
            // "1.9.9" is false.
            version = version.split("\\.")[0].replaceAll("\\D", "");
            if (!TextUtils.isEmpty(version)) {
                // A major part too long for an int makes Integer.valueOf throw
                // NumberFormatException.
                if (Integer.valueOf(version) >= 2) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Turns a 2.0.0+ device code back into the pre-2.0 code set: 2 gives 3, 3 gives 5 and anything
     * else gives 6. These match what getGearCode returns for gears 1, 2 and 3 on older versions,
     * and older versions pass through unchanged.
     */
    public static long mapGear(String version, long code) {
        if (!SprayUtil.isVersionAtLeast200(version))
            return code;
        else {
            if (code == 2)
                code = 3;
            else if (code == 3)
                code = 5;
            else
                code = 6;
            return code;
        }
    }

}
