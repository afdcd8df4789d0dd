/*
 * Static helpers for input checks, number parsing that tolerates null or empty text, money and
 * decimal formatting, URL path building, image address suffixes, the app's language setting and
 * age from a birthday. The language helpers share one stored preference. saveLanguage writes it
 * and applies it to the Resources. getSavedLanguage reads it and falls back to the device locale
 * through getCurrentLanguage. isEnglish, isValidAccount and convertToTraditional branch on that
 * result, whose codes are "zh_rCN", "zh_rTD" and "en". Most parsers turn null or empty input into
 * zero but still throw NumberFormatException on non-numeric text.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.config.PreferenceKeys;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import taobe.tec.jcc.JChineseConvertor;

public class CommonUtils {
	public static String defaultText = "";

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 判空
	 * 
	 * @param content
	 * @return
	 */
	public static boolean isValidAccount(Context context, String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		} else {
			content=content.replace(" ", "");
			if (CommonUtils.isEnglish(context)) {
				Pattern p = Pattern
						.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

				return p.matcher(content).matches();
			} else {
				Pattern p = Pattern.compile("[0-9]*");
				return p.matcher(content).matches();
			}
		}
	}

	public static boolean isValidEmailOrDigits(Context context, String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		} else {
			// Digits are tried first, so "12345" passes without reaching the email pattern. Unlike
			// isValidAccount, spaces are not stripped and the language is not consulted.
			if (CommonUtils.isDigitsOnly(content)) {
				return true;
			} else {
				Pattern p = Pattern
						.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

				return p.matcher(content).matches();
			}
		}
	}

	public static boolean isDigitsOnly(String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		} else {
			Pattern p = Pattern.compile("[0-9]*");
			return p.matcher(content).matches();
		}
	}

	/**
	 * 返回指定格式的url
	 * 
	 * @param params
	 * @return
	 */
	public static String encodeUrlParams(HashMap<String, String> params) {
		// A null map is replaced, but a caller's map is modified: "a_version" is put into it with
		// the device id, overwriting any value already under that key.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("a_version", UIApplication.deviceId);
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		// Pairs come out in HashMap order, not insertion order, joined as key/value/key/value.
		// Entries with empty values, including the device id when it is empty, are skipped with no
		// separator added. So {"id":"5"} yields "id/5/a_version/<id>" or the two pairs reversed.
		for (String key : params.keySet()) {
			String value = params.get(key);
			if (TextUtils.isEmpty(value)) {
				System.out.println("Utility.encodeUrl ==== Value is null====");
				continue;
			}
			if (first)
				first = false;
			else
				sb.append("/");
			sb.append(key + "/" + value);
		}
		return sb.toString();
	}

	public static boolean isNumericString(String content) {
		// There is no empty check here, so "" matches "[0-9]*" and returns true, while
		// isDigitsOnly returns false for it.
		Pattern p = Pattern.compile("[0-9]*");
		return p.matcher(content).matches();
	}

	
	public static double parseDoubleOrZero(String content){
		// Null or empty gives 0. Any other text must parse as a double, or Double.valueOf throws
		// NumberFormatException.
		return TextUtils.isEmpty(content) ? 0 : Double.valueOf(content);
	}
	
	/**
	 * 类型转换，防止空指针
	 * 
	 * @param content
	 * @return
	 */
	public static Integer parseIntegerOrZero(String content) {
		// Null or empty gives 0. Text that is not an integer, such as "1.5", throws
		// NumberFormatException from Integer.valueOf.
		return TextUtils.isEmpty(content) ? 0 : Integer.valueOf(content);
	}

	/**
	 * 类型转换，防止空指针
	 * 
	 * @param content
	 * @return
	 */
	public static Float parseFloatOrZero(String content) {
		// Same contract as parseIntegerOrZero but uses Float.valueOf, so "1.5" gives 1.5f.
		return TextUtils.isEmpty(content) ? 0f : Float.valueOf(content);
	}

	/**
	 * Double改为小数点保留1位
	 * 
	 * @param str
	 * @return
	 */
	public static String normalizeDecimal(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (str.contains(".")) {
				String[] arr = str.split(".");
				if (arr.length == 2 && arr[1].length() > 1) {
					str = "0" + arr[0] + "." + arr[1].substring(0, 1);
				}
			}
		} else {
			// Null or empty input comes back as "0".
			str = "0";
		}
		return str;
	}

	/**
	 * 图片服务器上的地址追加尺寸后缀，空地址返回默认图片
	 */
	public static String appendImageSuffix(String url, String mediaSuffix) {
		// Only addresses that begin with the fixed image-host prefix get mediaSuffix appended.
		// Other non-empty addresses pass through unchanged.
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("http://img.example"))
				url = url + mediaSuffix;
		} else {
			// A null or empty address is replaced by this fixed drawable-scheme reference.
			url = "drawable://2130837990";
		}
		return url;
	}

	public static String fenToYuanInt(String fen) {
		// Integer division truncates the cents, so "1999" fen gives "19".
		return TextUtils.isEmpty(fen) ? "0" : String.valueOf(Integer
				.valueOf(fen) / 100);
	}

	/**
	 * 分为单位转化为元为单位
	 * 
	 * @param fen
	 * @return
	 */
	public static String fenToYuan(String fen) {
		// Dividing by 100.0 keeps the fraction, so "1999" gives "19.99" and "100" gives "1.0".
		// Empty input gives "0.0".
		return TextUtils.isEmpty(fen) ? "0.0" : String.valueOf(
				parseIntegerOrZero(fen).intValue() / 100.0d).toString();
	}

	public static String emptyToZero(String str) {
		return TextUtils.isEmpty(str) ? "0" : str;
	}

	/**
	 * 获取sdk版本
	 * 
	 * @return
	 */
	public static int getSdkVersion() {
		// Build.VERSION.SDK is the API level as a string. If it cannot be parsed, the method
		// returns 0 instead of throwing.
		String version = Build.VERSION.SDK;
		int ver = 0;
		try {
			ver = Integer.valueOf(version);
		} catch (NumberFormatException e) {
		}
		return ver;
	}

	/**
	 * 数字 去掉最后的0
	 * 
	 * @param num
	 * @return
	 */
	public static String trimTrailingZeros(String num) {
		if (TextUtils.isEmpty(num)) {
			return "0";
		} else {
			double d = Double.valueOf(num);
			// Pattern ".#" with US symbols rounds to at most one decimal place and always writes
			// '.', so parseDouble can read the result back. Re-parsing yields Java's double text:
			// "3.00" formats as "3" and returns "3.0", and "2.46" returns "2.5".
			DecimalFormat df = new DecimalFormat(".#", java.text.DecimalFormatSymbols.getInstance(Locale.US));

			return String.valueOf(Double.parseDouble(df.format(d)));
		}

	}

	public static void setLeftDrawable(Context context, int drwableImg,
			TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(drwableImg);
		// setCompoundDrawables needs bounds already set on the drawable, so they are set to its
		// minimum size here. The null arguments clear any top, right and bottom drawables.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		mTextView.setCompoundDrawables(drawable, null, null, null);

	}

	private static char[] base64Alphabet = new char[] { 'A', 'B', 'C', 'D',
			'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
			'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', '+', '/' };

	private static byte[] base64DecodeTable = new byte[256];

	public static String getCurrentLanguage(Context context) {
		String currentLanguage = context.getResources().getConfiguration().locale
				.getLanguage();
		String currentCountry = context.getResources().getConfiguration().locale
				.getCountry();

		// Maps the device locale to one of the app's three codes. An empty language, or Chinese
		// outside Taiwan and Hong Kong, gives "zh_rCN". Chinese in TW or HK gives "zh_rTD". Every
		// other language gives "en".
		if (TextUtils.isEmpty(currentLanguage)) {
			return "zh_rCN";
		} else if (currentLanguage.equals("zh")) {
			// 中国台湾 zh_TW 香港 zh_HK
			if (currentCountry.equals("TW") || currentCountry.equals("HK")) {
				return "zh_rTD";
			} else {
				return "zh_rCN";
			}
		} else {
			return "en";
		}
	}

	public static boolean isEnglish(Context context) {
		// A null context counts as not English. Otherwise the stored or device-derived code must
		// equal "en".
		if (context == null) {
			return false;
		} else {
			if (getSavedLanguage(context)==null) {
				return false;
			}else {
				return getSavedLanguage(context).equals("en");
			}

		}
	}

	public static String getSavedLanguage(Context context) {
		String localLanguage = PrefsHelper.getInstance(context).getString(
				PreferenceKeys.localLanguage);
		// A non-empty stored preference wins. Otherwise the code is derived from the device locale
		// on each call and is not stored.
		return TextUtils.isEmpty(localLanguage) ? getCurrentLanguage(context)
				: localLanguage;
	}

	public static void saveLanguage(Context context, String language) {
		// Empty codes are ignored. The code is stored before it is applied, so later
		// getSavedLanguage calls return it.
		if (!TextUtils.isEmpty(language)) {
			PrefsHelper.getInstance(context).saveString(
					PreferenceKeys.localLanguage, language);
			applyLanguage(context, language);
		}
	}

	public static void applyLanguage(Context context, String language) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Any code other than "zh_rCN" or "zh_rTD" falls through to English. updateConfiguration
		// changes the given context's Resources in place.
		if (language.equals("zh_rCN")) {
			configuration.locale = Locale.CHINA;
		} else if (language.equals("zh_rTD")) {
			configuration.locale = Locale.TAIWAN;
		} else {
			configuration.locale = Locale.ENGLISH;
		}
		resources.updateConfiguration(configuration, dm);
	}

	public static String convertToTraditional(Context context,String str) {
		// Null or empty input becomes "".
		if (TextUtils.isEmpty(str)) {
			str = "";
		} else {
			// Conversion runs only when the saved language is "zh_rTD". If getting the converter
			// or converting throws IOException, the stack trace is printed and the text is
			// returned unconverted.
			if (getSavedLanguage(context).equals("zh_rTD")) {
				JChineseConvertor jChineseConvertor;
				try {
					jChineseConvertor = JChineseConvertor.getInstance();
					str = jChineseConvertor.s2t(str);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return str;
	}
	/**
	 * 根据生日计算年龄
	 * @param birthdayStr
	 * @return
	 */
	public static int getAgeFromBirthday(String birthdayStr){
		// This value, 1970, is returned when the text does not parse as yyyy-MM-dd.
		int initAge = 1970;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try{
			Date birthday = dateFormat.parse(birthdayStr);
			Calendar calender = new GregorianCalendar();
			calender.clear();
			calender.setTime(birthday);
			int birthYear = calender.get(Calendar.YEAR);
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			// Only years are subtracted and month and day are ignored. A birthday in December of
			// one year checked in January of the next gives 1.
			initAge = nowYear - birthYear;
		}catch(ParseException e){
			e.printStackTrace();
		}

		return initAge;
	}
	/**
	 * 保留两位小数
	 * @param num
	 * @return
	 */
	public static String formatTwoDecimals(double num){
		// Pattern "0.00" always shows two decimals and at least one integer digit, so 2 gives
		// "2.00" and 3.14159 gives "3.14". Symbols follow the default locale, so the separator may
		// be a comma.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(num);
	}
}
