/*
 * Decodes hex frames from a Bluetooth skin sensor and turns readings into display numbers.
 * getBleData and getJiaoyanDate both need a lowercase 5a5a5a header and a payload starting with
 * 02. getMoistureValue maps impedance onto a 0–99 scale through piecewise-linear breakpoints held
 * in static fields. saveOneNumber and getArrenData round and average results to one decimal.
 */
package com.jalsaria.hardware.util;

import android.util.Log;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.skin.SkinMosConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SkinBluetoothUtil {
	/**
	 * Breakpoints are shared mutable state: getMoistureValue overwrites K00 to K85 from the app
	 * config on every call.
	 */
	private static double K00 = 0;
	private static double K15 = 30,K37 = 250,K63 = 450,K85 = 480,K99 = 500;
	/**
	 * 获取蓝牙传来的数据
	 */
	public static double getBleData(String bleValue) {
		double value = 0;
		// 判断bleValue数据是否是5A5A5A开头
		if (bleValue.startsWith("5a5a5a")) {
			String payload = bleValue.substring(6);
			if (payload.startsWith("02")) {
				// Reads the two bytes before the payload's last byte, e.g. 02000301f4cc gives 01f4
				// = 500; payloads shorter than six characters throw.
				String readingHex = payload.substring(payload.length() - 6,
						payload.length() - 2);
				Log.i("linwb", "valuedd ==== " + readingHex);
				if(readingHex.equals("fffe")){
					value = Integer.parseInt(readingHex, 16);
				}else{
					int reading = Integer.parseInt(readingHex, 16);
					value = Double.valueOf(reading);
				}
			} else {
				Log.i("linwb", "体重测试仪");
				return value;
			}
		} else {
			Log.i("linwb", "校验码不对");
			return value;
		}
		return value;
	}

	/**
	 * 获取传来的校验码数据
	 */
	public static String getJiaoyanDate(String bleValue) {
		String checkValue = "0";
		// 判断bleValue数据是否是5A5A5A开头
		if (bleValue.startsWith("5a5a5a")) {
			String payload = bleValue.substring(6);
			if (payload.startsWith("02")) {
				String checkByteHex = payload.substring(4,6);
				int checkByte = Integer.parseInt(checkByteHex, 16);
				// 十进制转二进制
				String checkBits = Integer.toBinaryString(checkByte);
				Log.i("linwb2", "bleValue = "+ checkByteHex + "str2 ＝"+checkBits);
				checkValue = checkBits;
				return checkValue;
			}else {
				Log.i("linwb", "体重测试仪");
				return checkValue;
			}
		}else {
			Log.i("linwb", "校验码不对");
			return checkValue;
		}
	}

	/**
	 * 根据阻抗计算得出水分值
	 * 
	 * @param impedance
	 * @return
	 */
	public static double getMoistureValue(double impedance) {
		SkinMosConfig skinMosConfig = UIApplication.skinMosConfig;
		if(null != skinMosConfig){
			K00 = Utility.stringToDouble(skinMosConfig.getK00());
			K15 = Utility.stringToDouble(skinMosConfig.getK15());
			K37 = Utility.stringToDouble(skinMosConfig.getK37());
			K63 = Utility.stringToDouble(skinMosConfig.getK63());
			K85 = Utility.stringToDouble(skinMosConfig.getK85());
			Log.i("linwb3","K00 =" + K00 + "K15 =" + K15);
		}
		if (K15 == 0) {
			K15 = 30;K37 = 250;K63 = 450;K85 = 480;K99 = 500;
		}
		double value;
		// Breakpoints map to scores 0, 15, 36, 62, 85 and 99. With defaults, 140 gives
		// (140−30)/(250−30)×21+15 = 25.5. The last branch also takes inputs below K00, and values
		// past K99 exceed 99, e.g. 520 gives 113.
		if (impedance >= K00 && impedance < K15) {
			value = ((impedance - K00) / (K15 - K00)) * 15;
		} else if (impedance >= K15 && impedance < K37) {
			Log.i("linwb3", "K37 = "+impedance+"");
			value = ((impedance - K15) / (K37 - K15)) * (36 - 15) + 15;
		} else if (impedance >= K37 && impedance < K63) {
			Log.i("linwb3", "K63 = "+impedance+"");
			Log.i("linwb3", "impedance ="+ (impedance >= K37 && impedance < K63));
			value = ((impedance - K37) / (K63 - K37)) * (62 - 36) + 36 ;
		} else if (impedance >= K63 && impedance < K85) {
			Log.i("linwb3", "K85 = "+impedance+"");
			value = ((impedance - K63) / (K85 - K63)) * (85 - 62) + 62;
		} else {
			Log.i("linwb3", "K99 = "+impedance+"");
			value = ((impedance - K85) / (K99 - K85)) * (99 - 85) + 85;
		}
		return value;
	}

	public static double saveOneNumber(double value) {
		// Above 3000 clamps to 99.0; otherwise rounds to one decimal (12.34 → 12.3). Locale.US
		// keeps a period that Double.valueOf can parse.
		if (value > 3000) {
			value = 99.0;
		} else {
			DecimalFormat df = new DecimalFormat("0.0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
			String r = df.format(value);
			try {
				value = Double.valueOf(r);
			} catch (Exception e) {
				value = 0;
			}
		}
		return value;
	}

	// 求全身平均
	public static double getArrenData(ArrayList<Double> list) {
		double arrenData = 0;
		// Averages only the first three entries, e.g. 30, 40, 50 gives 40.0; null or shorter lists
		// give 0.
		if (list != null && list.size() > 2) {
			// 先求总和,在求平均
			double sum = 0;
			double fatTotal = 0;
			fatTotal = list.get(0) + list.get(1);
			sum = fatTotal + list.get(2);
			sum = sum / 3;
			arrenData = saveOneNumber(sum);
		}
		return arrenData;
	}

}
