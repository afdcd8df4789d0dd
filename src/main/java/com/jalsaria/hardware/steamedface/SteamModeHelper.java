/*
 * Static helpers for the steamed-face feature: mapping a mode number to its command code, picking
 * a suggested mode from season and hour, building and parsing hex command strings, formatting
 * display text, comparing version strings and opening the steaming screen. The methods share no
 * state; each works only on its arguments, the clock and default time zone, or DeviceStore.
 */
package com.jalsaria.hardware.steamedface;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.library.ble.ByteConverter;
import com.library.ble.HexUtils;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.steamedface.ModelInfo;
import com.jalsaria.hardware.entity.steamedface.SteamedModeInfo;
import com.jalsaria.hardware.util.DateUtils;
import com.jalsaria.hardware.util.DeviceStore;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TimeZone;

public class SteamModeHelper {

    /**
     * Maps a mode number "1" to "6" to its two-character code; any other integer keeps the default
     * "02", and a non-numeric string makes Integer.valueOf throw.
     */
    public static String toModeCode(String mode) {
        String modeCode = "02";
        switch (Integer.valueOf(mode)) {
            case 1:
                modeCode = "06";
                break;
            case 2:
                modeCode = "03";
                break;
            case 3:
                modeCode = "01";
                break;
            case 4:
                modeCode = "05";
                break;
            case 5:
                modeCode = "02";
                break;
            case 6:
                modeCode = "04";
                break;
        }
        return modeCode;
    }

    public static SteamedModeInfo getSeasonalMode(Context context){
        Resources resources = context.getResources();
        SteamedModeInfo modeInfo = new SteamedModeInfo();
        String currentSeason = DateUtils.getSeason();
        int currentHour = DateUtils.getCurrentHour();
        // Daytime means hours 8 to 15, since both bounds are exclusive. If the season matches none
        // of the branches, the returned info has no fields set.
        if(currentSeason.equals("winter")){//冬
            if(currentHour>7&&currentHour<16){//白天
                fillMode(modeInfo,"01", resources.getString(R.string.hot_mode), resources.getString(R.string.hot_mode_tip));
            }else{//晚上
                fillMode(modeInfo,"06",resources.getString(R.string.cosy_mode),resources.getString(R.string.cosy_mode_tip));
            }
        }else if(currentSeason.equals("spring")||currentSeason.equals("autumn")){
            if(currentHour>7&&currentHour<16){//白天
                fillMode(modeInfo,"04",resources.getString(R.string.write_mode),resources.getString(R.string.write_mode_tip));
            }else{//晚上
                fillMode(modeInfo,"06",resources.getString(R.string.cosy_mode),resources.getString(R.string.cosy_mode_tip));
            }
        }else if(currentSeason.equals("summer")){
            fillMode(modeInfo,"02",resources.getString(R.string.code_mode), resources.getString(R.string.code_mode_tip_two));

        }
        return  modeInfo;
    }


    private static void fillMode(SteamedModeInfo modeInfo,String modeId,String modeTitle,String modeTip){
        modeInfo.setModeId(modeId);
        modeInfo.setModeTitle(modeTitle);
        modeInfo.setModeTip(modeTip);
    }

    /**
     * The checksum is computed over the whole instruction and appended at the end, so the
     * instruction must be complete before this call.
     */
    public static String appendChecksum(String instructions) {
        return instructions + CommandChecksum.calculate(instructions);
    }

    public static String encodeTimestampHex(long timeMill) {
        // The %08x pattern zero-pads to at least eight hex digits; values wider than 32 bits print
        // more digits.
        return String.format("%08x", swapTimestampBytes(timeMill));
    }

    public static long swapTimestampBytes(long timeMill) {
        byte[] bytes = ByteConverter.longToBytes(timeMill);

        return ByteConverter.bytesToLong(bytes);
    }

    public static String decodeDeviceName(String hex) {
        String name = "";
        // Null, empty or shorter-than-18 input yields an empty name; otherwise the ten hex
        // characters at indices 8 to 17 become bytes decoded with the default charset.
        if (!TextUtils.isEmpty(hex) && hex.length() >= 18) {
            hex = hex.substring(8, 18);
            byte[] bytes = HexUtils.hexToBytes(hex);
            name = new String(bytes);
        }

        return name;
    }

    public static String decodeDeviceSerial(String hex) {
        String name = "";
        // Same scheme as decodeDeviceName but over indices 18 to 27, so at least 28 characters are
        // needed.
        if (!TextUtils.isEmpty(hex) && hex.length() >= 28) {
            hex = hex.substring(18, 28);
            byte[] bytes = HexUtils.hexToBytes(hex);
            name = new String(bytes);
        }

        return name;
    }

    public static String joinWithSeparator(List<String> subjects) {
        String titles = "";
        if (subjects == null) {
            titles = "";
        } else {
            for (int i = 0; i < subjects.size(); i++) {
                // While the result is still empty the next item replaces it rather than being
                // appended, so leading empty items vanish: ["", "a", "b"] gives "a、b".
                if (TextUtils.isEmpty(titles)) {
                    titles = subjects.get(i);
                } else {
                    titles = titles + "、" + subjects.get(i);
                }
            }
        }

        return titles;
    }

    public static String formatPercent(String sl,String sx){
        double dSl = Double.valueOf(sl);
        double dSx = Double.valueOf(sx);
        // A zero denominator returns "0%" instead of dividing; non-numeric input throws.
        if(dSx==0){
            return "0%";
        }

        double dPercent = dSl/dSx*100;
        // Pattern "0" rounds to a whole number, so "2" of "3" gives 66.67 and prints "67%".
        DecimalFormat df = new DecimalFormat("0");
        return df.format(dPercent)+"%";

    }

    public static void openSteamingFace(Context context) {
        ModelInfo modelInfo = DeviceStore.getModelInfo(context);
        // Nothing happens when no model info is stored.
        if (modelInfo != null) {
            Intent intent = new Intent(context, SteamingFaceActivity.class);
            intent.putExtra("model", modelInfo);
            context.startActivity(intent);
        }
    }

    public static boolean isVersionGreater(String currentVersion, String latestVersion) {
        boolean greater = false;

        // Every "S" is removed before parsing, so "S12" against "S13" compares 12 with 13 and
        // returns true; equal versions return false, and leftover non-digits make Integer.valueOf
        // throw.
        currentVersion = currentVersion.replace("S", "");
        latestVersion = latestVersion.replace("S", "");
        if (TextUtils.isEmpty(currentVersion)
                || TextUtils.isEmpty(latestVersion)) {
            return greater;
        }

        int current = Integer.valueOf(currentVersion);
        int latest = Integer.valueOf(latestVersion);
        greater = latest > current;

        return greater;
    }

    public static String getTimeZoneCode(){
        String timeZone = "0080";
        TimeZone tz = TimeZone.getDefault();
        if (tz == null) {
            return timeZone;
        }

        // The end of the zone's short standard-time display name is matched against four offsets;
        // a missing zone, an empty name or any other offset keeps the default "0080".
        String tzDescription = tz.getDisplayName(false, TimeZone.SHORT);
        if (TextUtils.isEmpty(tzDescription)) {
            return timeZone;
        }

        if (tzDescription.endsWith("+08:00")) {
            timeZone = "0080";
        } else if (tzDescription.endsWith("+08:30")) {
            timeZone = "0081";
        } else if (tzDescription.endsWith("-08:00")) {
            timeZone = "0180";
        } else if (tzDescription.endsWith("-08:30")) {
            timeZone = "0181";
        }

        return timeZone;
    }

}
