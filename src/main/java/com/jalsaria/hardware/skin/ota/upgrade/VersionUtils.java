package com.jalsaria.hardware.skin.ota.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.util.SkinDataUtils;

import java.io.FileInputStream;

/**
 * Helpers for the upgrade dialog: hex-string changes to the last packet and the end command,
 * dotted version comparison, and reading the firmware file into memory.
 */
public class VersionUtils {


    /**
     * Computes the CRC over all but the last two bytes of a hex packet and writes it, low byte
     * first, over its last four hex characters; e.g. a CRC of 0x1a2b is padded to "1a2b", swapped
     * to "2b1a" and replaces the trailing "0000".
     */
    public static String appendCrc(String data) {
        byte[] rawDatas = SkinDataUtils.hexStringToBytes(data);
        OtaPacketizer packetizer = new OtaPacketizer();
        int i = packetizer.crc16(rawDatas);
        String b = Integer.toHexString(i);
        int temp = 0;
        if (b.length() < 4) {
            temp = 4 - b.length();
            for (int j = 0; j < temp; j++) {
                b = "0" + b;
            }

        }
        Log.i("devlog", "ddd = " + b);
        b = b.substring(2, b.length()) + b.substring(0, 2);
        data = data.substring(0, data.length() - 4) + b;
        return data;
    }

    /**
     * Turns a short packet into 20 bytes: drops its four-character CRC, fills with 'f' up to 36
     * characters (18 bytes) and appends a "0000" CRC slot; e.g. 24 characters become 20 + 16 'f' +
     * 4 zeros = 40. Input of 40 or more characters is returned unchanged.
     */
    public static String padHex(String va) {
        // 先填充f
        String va1;
        if (TextUtils.isEmpty(va)) {
            return "";
        }
        if (va.length() < 40) {
            va1 = va.substring(0, va.length() - 4);
            int tempCount = 18 * 2 - va1.length();
            for (int j = 0; j < tempCount; j++) {
                va1 += "f";
            }
            va1 = va1 + "0000";
            va = va1;
        }
        Log.i("devlog", "va = " + va);
        return va;
    }

    /**
     * 结束命令
     */
    public static String buildEndCommand(String version) {

        // The command is "02ff", the last packet's index hex and its 16-bit complement; for index
        // hex "0200" the result is "02ff0200fdff".
        String command = "02ff"
                + version
                + complementHex(version);
        Log.i("devlog", "va  = " + command);
        return command;
    }

    /**
     * 取反
     */
    private static String complementHex(String value) {
        // The four hex characters are read as one number, so "0200" gives 0xFFFF - 0x0200 =
        // 0xfdff.
        int i = Integer.parseInt(value, 16);
        String iReallyAdd = String.format("%04x", 0xFFFF - i);
        Log.i("devlog", "i == " + iReallyAdd);
        return iReallyAdd;
    }

    /**
     * 比较当前版本是否需要升级 true 是 升级
     */
    public static boolean isNewerVersion(String oldVersion, String newVersion) {
        LogUtils.log("devlog", "old = " + oldVersion + " new = " + newVersion);
        // A missing version on either side never triggers an upgrade.
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }
        return compareVersion(oldVersion, newVersion) < 0;
    }

    private static int compareVersion(String oldVersion, String newVersion) {
        String[] olds = oldVersion.split("\\.");
        String[] news = newVersion.split("\\.");
        // Missing parts compare as empty, so "1.0" equals "1"; "1.2" against "1.10" differs at the
        // second part, where 2 has fewer digits than 10, giving a negative result.
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            int c = compareVersionPart(i < olds.length ? olds[i] : "", i < news.length ? news[i] : "");
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Compares the digits of two dotted parts as numbers of any length; a "v" or other text is skipped. */
    private static int compareVersionPart(String a, String b) {
        String x = a.replaceAll("\\D", "").replaceFirst("^0+", "");
        String y = b.replaceAll("\\D", "").replaceFirst("^0+", "");
        // After non-digits and leading zeros are removed, more digits means a larger number; equal
        // lengths compare as text, which matches numeric order for digit strings.
        if (x.length() != y.length()) {
            return x.length() - y.length();
        }
        return x.compareTo(y);
    }

    /**
     * 拿到文件的byte[]
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] rawDatas = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by one read call; any exception
            // returns null, which the caller treats as no data.
            rawDatas = new byte[fis.available()];

            fis.read(rawDatas);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder sb = new StringBuilder(rawDatas.length);
        for (byte rawData : rawDatas) {
            sb.append(String.format("%02x", rawData));
        }
        Log.e("devlog3", "va === " + sb.toString());
        return rawDatas;
    }



}
