package com.library.ble;

/**
 * Utility class for transforming a long to byte arrays
 */
public class ByteConverter {

	/**
	 * Transforms a long to a byte array
	 * 
	 * @param l
	 *            the long param
	 * @return a byte array
	 */
	public static byte[] longToBytes(long l) {
		// Keeps only the low 32 bits, big-endian. 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}, and
		// higher bits are dropped.
		byte[] result = new byte[4];
		result[3] = (byte) (l & 0xFF);
		result[2] = (byte) ((l >> 8) & 0xFF);
		result[1] = (byte) ((l >> 16) & 0xFF);
		result[0] = (byte) ((l >> 24) & 0xFF);
		return result;
	}

	/**
	 * Transforms a byte array to a long
	 * 
	 * @param b
	 *            a byte array of at least 4 bytes
	 * @return the long value
	 */
	public static long bytesToLong(byte[] b) {
		long res = 0L;
		// Reads little-endian, with b[0] lowest and each byte unsigned. {0x12, 0x34, 0x56, 0x78}
		// gives 0x78563412. Fewer than 4 bytes throws, and extra bytes are ignored.
		for (int j = 0; j < 3; j++) {
			res += b[3 - j] >= 0 ? b[3 - j] : 256L + b[3 - j];
			res = res * 256;
		}
		int tmp = b[0] >= 0 ? b[0] : 256 + b[0];
		res += tmp;
		return res;
	}
}
