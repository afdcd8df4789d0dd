/*
 * Helpers for a measuring device whose readings arrive as hex. They cover date-range boundaries,
 * hex and binary conversions, decoding of stored records, a piecewise mapping from raw readings to
 * a skin value, and localized description and advice strings for UV, moisture and temperature.
 * parseSkinRecord slices fixed hex fields, reads them through hexToIntString and
 * hexToTenthsString, then lets isValidReading drop implausible temperature or moisture. Each
 * description method returns a two-element array with the level text first and the advice second.
 * getZiWaiXianAnalyse joins the UV pair, and saveSkinValue keeps only the latest value as JSON in
 * preferences.
 */
package com.jalsaria.hardware.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.json.core.JsonParser;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.MainItemiSkinnfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SkinDataUtils {

    private static int defaultValue = 912;

    /**
     * Uses the default time zone with Monday as the first day. A Wednesday moves back to that
     * week's Monday at 00:00:00, and a Sunday moves back six days. Milliseconds keep the input's
     * value.
     */
    public static Date getWeekStart(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return cal.getTime();
    }

    public static Date getWeekEnd(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setFirstDayOfWeek(Calendar.MONDAY); //以周1为首日，默认是周日为首日
        cal.setTime(date);
        // End of the day is 23:59:59. Milliseconds keep the input's value.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() + 6);
        return cal.getTime();
    }

    public static String formatDate(Date date, String fmt) {
        // A new SimpleDateFormat is made per call, so no formatter is shared between threads. fmt
        // is any SimpleDateFormat pattern, such as "yyyy-MM-dd".
        SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 返回月初日期(就是几月的第一天)
     *
     * @param date
     * @return
     */
    public static Date getMonthStart(Date date) {
        Calendar cld = Calendar.getInstance(Locale.CHINA);
        cld.setTime(date);
        // Day 1 at 00:00:00 in the default time zone. Milliseconds keep the input's value.
        cld.set(Calendar.DATE, 1);
        cld.set(Calendar.HOUR_OF_DAY, 0);
        cld.set(Calendar.MINUTE, 0);
        cld.set(Calendar.SECOND, 0);
        return cld.getTime();

    }

    /**
     * 返回月末日期（就是当月的最后一天）
     *
     * @param date
     * @return
     */
    public static Date getMonthEnd(Date date) {
        Calendar cld = Calendar.getInstance(Locale.CHINA);
        cld.setTime(date);
        cld.set(Calendar.HOUR_OF_DAY, 23);
        cld.set(Calendar.MINUTE, 59);
        cld.set(Calendar.SECOND, 59);
        cld.set(Calendar.DATE, 1);
        // roll changes only the day field and does not carry into the month, so rolling day 1 back
        // by one wraps to the month's last day. 1 March becomes 31 March, and 1 February becomes
        // 28 or 29 February.
        cld.roll(Calendar.DATE, -1);
        Date time = cld.getTime();
        return time;
    }

    public static Date getDayStart(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    public static Date getDayEnd(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTime();
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    @SuppressLint("DefaultLocale")
    public static byte[] hexStringToBytes(String hexString) {
        // Each output byte takes two hex digits, high digit first. An odd trailing digit is
        // dropped, so "1A2b" gives {0x1A, 0x2B} and "ABC" gives {0xAB}.
        if (TextUtils.isEmpty(hexString)) {
            throw new IllegalArgumentException(
                    "this hexString must not be empty");
        }
        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {// 因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    public static String hexToBinary(String hex){
        String bString = null,tmp;
        // Each hex digit becomes exactly four bits: it is left-padded with "0000" and the last
        // four characters are kept, so "A3" gives "10100011". Null or odd-length input returns
        // null.
        if(hex != null && hex.length()%2==0){
            bString="";
            //hex转二进制
            for (int i = 0; i < hex.length(); i++){
                tmp = "0000"
                        + Integer.toBinaryString(Integer.parseInt(hex
                        .substring(i, i + 1), 16));
                bString += tmp.substring(tmp.length() - 4);
            }
        }
        return bString;
    }

    /**
     * 解析温度
     * @param temperatureValue
     * @return
     */
    public static int parseTemperature(String temperatureValue){
        // The top bit of the first hex digit is the sign. The remaining digits are the magnitude
        // in tenths, truncated to whole units. "80FA" has sign bit 1 and 0x0FA = 250, giving -25.
        String bString = hexToBinary(temperatureValue);
        int td1=Integer.valueOf(temperatureValue.substring(1, temperatureValue.length()),16)/10;
        int td = 0;
        if(bString.startsWith("1")){ //负数
            td = -td1;
        }else {
            td = td1;
        }
        return td;
    }

    /**
     * 解析16进制小数（最后一位被系统默认砍掉）
     * @param temperatureValue
     * @return
     */
    public static int parseHexTenths(String temperatureValue){
        // Drops the first hex digit and divides the rest by 10 in integer arithmetic, so "01F4"
        // gives 500 / 10 = 50. No sign is read.
        int td=Integer.valueOf(temperatureValue.substring(1, temperatureValue.length()),16)/10;
        td = (int) Math.floor(td);
        return td;
    }

    public static double parseHexTenthsAsDouble(String temperatureValue){
        // Reads the same field as parseHexTenths but keeps the fraction, so "01F5" gives 50.1.
        double td1=Integer.valueOf(temperatureValue.substring(1, temperatureValue.length()),16)/10.0;
        Log.i("test","td1 == "+td1);
        return td1;
    }

    /**
     * 10进制转16进制（补齐）
     * @param value
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String longToHex(long value){
        // Odd-length hex gets one leading zero so it splits into whole bytes: 255 gives "FF" and
        // 256 gives "0100". Negative values come out as 16 two's-complement digits.
        String hex = Long.toHexString(value); //十进制长整型转十六进制
        //进制转换字符长度不足补零处理
        if(hex.length()%2==1){
            hex = "0"+hex;
        }
        return hex.toUpperCase();
    }

    public static int parseHexInt(String hex){
        // Throws NumberFormatException on empty or non-hex text, and on values above
        // Integer.MAX_VALUE such as "80000000".
        return Integer.parseInt(hex,16);
    }

    public static String hexToIntString(String hex){
        // Null or empty gives "0", and "1E" gives "30".
        return  TextUtils.isEmpty(hex) ? "0" : String.valueOf(Integer.parseInt(hex, 16));
    }

    public static String hexToTenthsString(String hex){
        // Reads the value in tenths, so "FA" gives "25.0" and "1F5" gives "50.1".
        return  TextUtils.isEmpty(hex) ? "0" :String.valueOf(Integer.parseInt(hex, 16)/10.0);
    }

    public static long parseHexLong(String hex){
        // Wider than parseHexInt, so "80000000" gives 2147483648.
        return Long.parseLong(hex,16);
    }

    public static void saveSkinValue(Context context,double value){
        // Only one value is kept. Each call overwrites the JSON under "skin_local_data" with the
        // value and the current time in milliseconds.
        MainItemiSkinnfo skinnfo=new MainItemiSkinnfo();
        skinnfo.setSkinValue(value);
        skinnfo.setSkinTestTime(System.currentTimeMillis());
        String data=JsonParser.toJson(skinnfo);
        PrefsHelper.getInstance(context).saveString("skin_local_data",data);
    }

    public static String[] getUvDescription(Context context, int uv) {
        String[] uvs = new String[2];
        String uvD;
        String uvP;
        // Bands are chosen by integer index. 0 has its own text. 1–2 and 3–4 advise PA+, 5–6 PA++
        // and 7–9 PA+++. 10 or more, and also any negative value, falls to the strongest band,
        // which advises not going out.
        Resources resources = context.getResources();
//        0紫外线强度
        if (uv == 0) {
            uvD = resources.getString(R.string.zero_uv);
            uvP = resources.getString(R.string.zero_uv_propose);
        }else if (uv > 0 && uv < 3) {
            uvD = resources.getString(R.string.uv) + " - " + resources.getString(R.string.little_weak);
            uvP = "PA+";
        } else if (uv > 2 && uv < 5) {
            uvD = resources.getString(R.string.uv) + " - " + resources.getString(R.string.weak);
            uvP = "PA+";
        } else if (uv > 4 && uv < 7) {
            uvD = resources.getString(R.string.uv) + " - " + resources.getString(R.string.middle);
            uvP = "PA++";
        } else if (uv > 6 && uv < 10) {
            uvD = resources.getString(R.string.uv) + " - " + resources.getString(R.string.strong);
            uvP = "PA+++";
        } else{
            uvD = resources.getString(R.string.uv) + " - " + resources.getString(R.string.very_strong);
            uvP = resources.getString(R.string.avoid_out);
        }
        uvs[0] = uvD;
        uvs[1] = uvP;
        return uvs;
    }

    public static String[] getMoistureDescription(Context context, int moisture) {
        String[] moistures = new String[2];
        String moistureD;
        String moistureP;
        // Values of 71 or more, including those above 99, and any negative value take the last
        // branch.
        Resources resources = context.getResources();
//        0~39为干燥, 40~70为潮润，71~99为湿润
        if (moisture >= 0 && moisture < 40) {
            moistureD = resources.getString(R.string.moisture) + " - " + resources.getString(R.string.little_dry);
            moistureP = resources.getString(R.string.more_water);
        } else if (moisture > 39 && moisture < 71) {
            moistureD = resources.getString(R.string.moisture) + " - " + resources.getString(R.string.moist_mid);
            moistureP = resources.getString(R.string.retain_moisture);
        } else {
            moistureD = resources.getString(R.string.moisture) + " - " + resources.getString(R.string.little_mosit);
            moistureP = resources.getString(R.string.little_retain_moisture);
        }
        moistures[0] = moistureD;
        moistures[1] = moistureP;
        return moistures;
    }

    public static String[] getTemperatureDescription(Context context, int temperature) {
        String[] temps = new String[2];
        String temperatureD;
        String temperatureP;
        // Anything below 4, however negative, gets the coldest text, and 42 or more gets the
        // hottest. The int parameter carries only whole degrees.
        Resources resources = context.getResources();
//42度及以上；36至41度；30至35度；24至29度；19至23度；
// 14至18度；9至13度；4至8度；3度及以下。(温度以整数部分为准)
        if (temperature < 4) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.more_clod);
            temperatureP = resources.getString(R.string.more_clod_pro);
        } else if (temperature > 3 && temperature < 9) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.clod);
            temperatureP = resources.getString(R.string.clod_pro);
        } else if (temperature > 8 && temperature < 14) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.cool);
            temperatureP = resources.getString(R.string.cool_pro);
        } else if (temperature > 13 && temperature < 19) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.little_cool);
            temperatureP = resources.getString(R.string.little_cool_pro);
        } else if (temperature > 18 && temperature < 24) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.main_cosy);
            temperatureP = resources.getString(R.string.main_cosy_pro);
        } else if (temperature > 23 && temperature < 30) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.warm);
            temperatureP = resources.getString(R.string.warm_pro);
        } else if (temperature > 29 && temperature < 36) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.more_warm);
            temperatureP = resources.getString(R.string.more_warm_pro);
        } else if (temperature > 35 && temperature < 42) {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.hot);
            temperatureP = resources.getString(R.string.hot_pro);
        } else {
            temperatureD = resources.getString(R.string.temperature) + " - " + resources.getString(R.string.more_hot);
            temperatureP = resources.getString(R.string.more_hot_pro);
        }
        temps[0] = temperatureD;
        temps[1] = temperatureP;
        return temps;
    }

    public static String[] getUvSuggestion(Context context, int uv) {
        String[] strs = new String[2];
        String dec = "";
        String sug = "";
        // Unlike getUvDescription, 0 to 4 and negative values share one weak band with a PA+ hint.
        // The PA grade is appended to the localized reminder text.
        if (uv < 5) {
            dec = context.getResources().getString(R.string.weak);
            sug = context.getResources().getString(R.string.uv_remind) + "PA+";
        } else if (uv > 4 && uv < 7) {
            dec = context.getResources().getString(R.string.middle);
            sug = context.getResources().getString(R.string.uv_remind) + "PA++";
        } else if (uv > 6 && uv < 10) {
            dec = context.getResources().getString(R.string.strong);
            sug = context.getResources().getString(R.string.uv_remind) + "PA+++";
        } else {
            dec = context.getResources().getString(R.string.very_strong);
            sug = context.getResources().getString(R.string.avoid_out);
        }
        strs[0] = dec;
        strs[1] = sug;
        return strs;
    }

    private static final List<Integer> zeroToTwo = new ArrayList<Integer>(Arrays.asList(0, 1, 2));
    private static final List<Integer> threeToFive = new ArrayList<Integer>(Arrays.asList(3, 4, 5));
    private static final List<Integer> sixToEight = new ArrayList<Integer>(Arrays.asList(6, 7, 8));
    private static final List<Integer> nineToEleven = new ArrayList<Integer>(Arrays.asList(9, 10, 11));

    /**
     * 解析一条记录：时间、数值、温度、湿度，温湿度不合法时返回null
     */
    public static List<String> parseSkinRecord(String record) {
        // Records starting with "000" return null before any parsing. A record must hold at least
        // 18 hex characters: time in 8, value in 2, temperature in 4 and moisture in 4.
        if (record.startsWith("000")) return null;
        List<String> list=new ArrayList<String>();
        String timeOne = hexToIntString(record.substring(0, 8));
        // Value, temperature and moisture are read in tenths, so a temperature field "00FA"
        // becomes "25.0".
        String vaOne = hexToTenthsString(record.substring(8, 10));
        String temOne = hexToTenthsString(record.substring(10, 14));
        String mosOne = hexToTenthsString(record.substring(14, 18));
        // Temperature must be above -20 and below 70, and moisture above 0 and below 99, both
        // bounds exclusive, or the record is dropped.
        if (!isValidReading(temOne, mosOne)) return null;
        list.add(timeOne);
        list.add(vaOne);
        // Moisture is added before temperature, so the list order is time, value, moisture,
        // temperature, which differs from the record's field order.
        list.add(mosOne);
        list.add(temOne);
        LogUtils.print("skin_dev","timeOne = "+timeOne+" va == "+vaOne+" temOne ="+temOne+ " mosOne = "+mosOne);
        return list;
    }

    private static boolean isValidReading(String temp, String moisture) {
        if (TextUtils.isEmpty(temp) || TextUtils.isEmpty(moisture)) return false;
        double t = Double.valueOf(temp);
        double m = Double.valueOf(moisture);
        return t > -20.0 && t < 70 && m > 0 && m < 99;
    }

    /**
     * 根据三段十六进制读数分段换算出数值
     */
    public static double calculateSkinValue(String recordValue){
        // Null, empty, or shorter than 9 characters gives 0. The three 4-digit hex segments come
        // from characters 2–5, 6–9 and 10–13.
        if (TextUtils.isEmpty(recordValue) || recordValue.length() < 9) return 0;
        Log.i("skin_dev","va == "+recordValue);
        String va = recordValue.substring(2, 6);
        String vb = recordValue.substring(6, 10);
        String vc = recordValue.substring(10, 14);

        int vai = SkinDataUtils.parseHexInt(va);
        int vbi = SkinDataUtils.parseHexInt(vb);
        int vci = SkinDataUtils.parseHexInt(vc);

        int va1 = 0;
        int vb1 = 0;

        // The second segment is first normalized into vb1. When it is saturated at 65535, the
        // first segment takes over, and readings above 4350 keep their excess in va1. Readings
        // from 16940 up to 65534 are compressed to 12706 + vbi / 4.
        if (vbi >= 65535) {
            if (vai > 4350) {
                va1 = vai - 4350;
                vb1 = 65535;
            } else if (vai > 768) {
                vb1 = 23624 + vai * 8;
            } else {
                vb1 = 29000 + vai;
            }
        } else if (vbi >= 16940) {
            vb1 = 12706 + vbi / 4;
        } else {
            vb1 = vbi;
        }
        // vb1 then picks a band, where a higher vb1 means a lower result, and each band
        // interpolates in integer arithmetic before widening to double. vbi 0x4000 = 16384 lands
        // in the 4360 band: 200 + (16940 - 16384) * 100 / 25160 = 202. A saturated pair with vai
        // 5661 gives va1 1311 and a result of 100 - 1 = 99.
        if (vb1 == 65535) {
            return 100 - va1 / 1311;
        } else if(vb1 > 55000){
            return 100;
        } else if (vb1 >= 29640) {
            return 100 + (55000 - vb1) * 100 / 31700;
        } else if (vb1 >= 16940) {
            return 180 + (29640 - vb1) * 100 / 63500;
        } else if (vb1 >= 4360) {
            return 200 + (16940 - vb1) * 100 / 25160;
        } else if (vb1 >= 1648) {
            return 250 + (4360 - vb1) * 100 / 5424;
        } else if (vb1 >= 854) {
            return 300 + (1648 - vb1) * 100 / 1588;
        } else if (vb1 >= 86) {
            return 350 + (854 - vb1) * 100 / 1536;
        } else if (vb1 >= 29) {
            return 400 + (86 - vb1) * 100 / 114;
        } else if (vci >= 219) {
            return 450 + (464 - vci) * 100 / 490;
        } else if (vci >= 175) {
            return 500 + (219 - vci) * 100 / 88;
        } else if (vci >= 130) {
            return 550 + (175 - vci) * 100 / 90;
        } else {
            return 600;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits. Formatter treats a negative byte as
        // unsigned, so -1 gives "ff". Null or empty input gives "".
        if (bytes != null && bytes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(bytes.length);
            for (byte byteChar : bytes) {
                stringBuilder.append(String.format("%02x", byteChar));
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * 判断电量是否小于5%
     * @param valueStr
     * @return
     */
    public static boolean isBelowFivePercent(String valueStr){
        if(!TextUtils.isEmpty(valueStr)){
            // A "%" is stripped first, so "4%" gives true and "5%" gives false. Text that is not
            // an integer after stripping throws NumberFormatException.
            int value = Integer.valueOf(valueStr.replace("%",""));
            if(value < 5){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    @SuppressLint("NewApi")
    public static boolean isBluetoothEnabled(Context context){
        // The adapter comes from the BLUETOOTH_SERVICE system service. The annotation hides the
        // API-level warning for BluetoothManager, which needs API 18.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Today at hour n (local time), in seconds since the epoch: the start from which the sunshine
     * screen asks the device for its UV records.
     */
    public static long getCurrentNMinlls(int n) {
        // Calendar.getInstance starts from now in the default time zone. Hour, minute, second and
        // millisecond are then reset, so n = 8 gives today at 08:00:00, and dividing by 1000 gives
        // whole seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, n);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * The local analysis of a UV index: its level and the protection it calls for.
     */
    public static String getZiWaiXianAnalyse(Context context, int uv) {
        // Reuses getUvDescription's level and protection texts, one per line.
        String[] uvs = getUvDescription(context, uv);
        return uvs[0] + "\n" + uvs[1];
    }
}
