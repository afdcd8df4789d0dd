/*
 * Static helpers that turn a device model string into a display name, an integer type code and an
 * icon, and that turn a type code into a tip string or a bind screen. getDeviceType produces codes
 * 1 to 7, or 0 for an unknown model. getStepTips and startBindActivity branch on those same codes,
 * so a new model needs a matching case in each of these methods. isUnbound reads raw device bytes
 * to tell whether the device reports no binding.
 */
package com.jalsaria.hardware.ble.bind;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ActivityLauncher;

public class BindDeviceHelper {


    /**
     * Hex-encodes the bytes as two lowercase digits each (byte -1 becomes "ff") and needs at least
     * 30 digits, that is 15 bytes. Digits 16 to 25 are bytes 8 through 12, and only when all five
     * are 0xff does it return true. So a 15-byte array with those bytes set to 0xff gives true,
     * and a 14-byte array always gives false. A null array throws at bytes.length.
     */
    public static boolean isUnbound(byte[] bytes) {
        StringBuilder str = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            str.append(String.format("%02x", b));
        }
        String bindInfo = str.toString();
        if (!TextUtils.isEmpty(bindInfo) && bindInfo.length() >= 30) {
            String cutStr = bindInfo.substring(16, 26);
            if (!TextUtils.isEmpty(cutStr) && cutStr.equals("ffffffffff")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Maps a code from getDeviceType to its tip string; any other code, including 0, returns the
     * empty string.
     */
    public static String getStepTips(Context context, int type) {
        String tips = "";
        Resources res = context.getResources();
        switch (type) {
            case 1:
                tips = res.getString(R.string.upbind_skintwo_tips);
                break;
            case 2:
                tips = res.getString(R.string.upbind_skinone_tips);
                break;
            case 3:
                tips = res.getString(R.string.upbind_blance_tips);
                break;
            case 4:
                tips = res.getString(R.string.upbind_spray_tips);
                break;
            case 5:
                tips = res.getString(R.string.upbind_skin_mini_tips);
                break;
            case 6:
                tips = res.getString(R.string.upbind_steam_tips);
                break;
            case 7:
                tips = res.getString(R.string.upbind_balance_three_tips);
                break;
        }
        return tips;
    }

    /**
     * Uses the same model strings as getDeviceType and getDeviceIcon; two models share the scale
     * name, an unknown model yields the empty string, and a null model throws because equals is
     * called on it.
     */
    public static String getDeviceName(Context context, String deviceModel) {
        Resources res = context.getResources();
        String name = "";
        if (deviceModel.equals("JiFuGuanJia")) {
            name = res.getString(R.string.name_skin_one);
        } else if (deviceModel.equals("SKINII")) {
            name = res.getString(R.string.name_skin_two);
        } else if (deviceModel.equals("Skin-Mini")) {
            name = res.getString(R.string.name_skin_mini);
        } else if (deviceModel.equals("MuShu Spray")) {
            name = res.getString(R.string.name_penwuyi);
        } else if (deviceModel.equals("YouXing") || deviceModel.equals("MuShu Scale")) {
            name = res.getString(R.string.name_blance);
        } else if (deviceModel.equals("MushuSteam")) {
            name = res.getString(R.string.name_stream_face);
        } else if (deviceModel.equals("icomon")) {
            // This model's name is a literal rather than a string resource, so it is not
            // localized.
            name = "示例智能体脂秤3.0";
        }
        return name;
    }

    public static int getDeviceType(String deviceModel) {
        int type = 0;
        if (deviceModel.equals("JiFuGuanJia")) {
            type = 2;
        } else if (deviceModel.equals("SKINII")) {
            type = 1;
        } else if (deviceModel.equals("Skin-Mini")) {
            type = 5;
        } else if (deviceModel.equals("MuShu Spray")) {
            type = 4;
        } else if (deviceModel.equals("YouXing") || deviceModel.equals("MuShu Scale")) {
            type = 3;
        }else if (deviceModel.equals("MushuSteam")) {
            type = 6;
        }else if (deviceModel.equals("icomon")) {
            type = 7;
        }
        return type;
    }

    /**
     * Starts from the default skin icon, so SKINII and any unknown model both return it.
     */
    public static int getDeviceIcon(String deviceModel) {
        int ico = R.drawable.icon_main_skin;
        if (deviceModel.equals("JiFuGuanJia")) {
            ico = R.drawable.icon_device_skin_one;
        } else if (deviceModel.equals("SKINII")) {
            // 使用默认图标
        } else if (deviceModel.equals("Skin-Mini")) {
            ico = R.drawable.icon_skin_mini;
        } else if (deviceModel.equals("MuShu Spray")) {
            ico = R.drawable.icon_spray;
        } else if (deviceModel.equals("YouXing") || deviceModel.equals("MuShu Scale")) {
            ico = R.drawable.icon_main_blance;
        } else if (deviceModel.equals("MushuSteam")) {
            ico = R.drawable.icon_steam_face;
        }else if(deviceModel.equals("icomon")){
           ico = R.drawable.icon_main_balance_three;
        }
        return ico;
    }

    /**
     * Expects a code from getDeviceType; for 0 or any value outside 1 to 7 no activity is started.
     */
    public static void startBindActivity(Context context,int type){
        if(type== 3){
            ActivityLauncher.startActivity(context,
                    BindBlanceActivity.class);
        }else if(type== 2){
            ActivityLauncher.startActivity(context,
                    BindSkinActivity.class);
        }else if(type== 1){
            ActivityLauncher.startActivity(context,
                    BindSkinTwoActivity.class);
        }else if(type== 4){
            ActivityLauncher.startActivity(context,
                    BindSprayActivity.class);
        } else if(type== 5){
            ActivityLauncher.startActivity(context,
                    BindSkinMiniActivity.class);
        }else if(type== 6){
            ActivityLauncher.startActivity(context,
                    BindSteamFaceActivity.class);
        }else if(type== 7){
            ActivityLauncher.startActivity(context,
                    BindBlanceThreeActivity.class);
        }
    }
}
