/*
 * Converts between byte arrays, hexadecimal strings and numbers.
 */
package com.library.ble;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * Utility class for bit and hexadecimal transformations
 */
public class HexUtils {

	/**
	 * Convert a series of bytes contained in an array of bytes to hexadecimal
	 * strings
	 * 
	 * @param bytes
	 *            the bytes
	 * @return A hexadecimal String
	 */
	public static String bytesToHex(byte[] bytes) {
		String result;
		// Null or empty input yields "". Otherwise each byte gives two lowercase digits, so {0x0A,
		// (byte) 0xFF} becomes "0aff".
		if (bytes != null && bytes.length > 0) {
			StringBuilder stringBuilder = new StringBuilder(bytes.length);
			for (byte byteChar : bytes) {
				stringBuilder.append(String.format("%02x", byteChar));
			}
			result = stringBuilder.toString();
		} else {
			result = "";
		}
		return result;
	}

	public static long hexToLong(String hex) {
		return java.lang.Long.parseLong(hex, 16);
	}

	@SuppressLint("DefaultLocale")
	public static byte[] hexToBytes(String hexString) {
		// Null is rejected too, because TextUtils.isEmpty treats it as empty.
		if (TextUtils.isEmpty(hexString))
			throw new IllegalArgumentException(
					"this hexString must not be empty");

		hexString = hexString.toLowerCase();
		// Odd lengths drop the last character: "A1f" becomes "a1f", which yields one byte, 0xA1,
		// built as 0xA0 | 0x1.
		byte[] result = new byte[hexString.length() / 2];
		int k = 0;
		for (int i = 0; i < result.length; i++) {
			byte b = (byte) (Character.digit(hexString.charAt(k++), 16) & 0xFF);
			b <<= 4;
			b |= (byte) (Character.digit(hexString.charAt(k++), 16) & 0xFF);
			result[i] = b;
		}
		return result;
	}

	public static String intToHex(int i) {
		return Integer.toHexString(i);
	}

	public static String longToHex(long i) {
		return java.lang.Long.toHexString(i);
	}

	/**
	 * Values above 7fffffff throw NumberFormatException, so intToHex(-1), which gives "ffffffff",
	 * does not parse back here.
	 */
	public static int hexToInt(String hex) {
		return Integer.parseInt(hex, 16);
	}
}
