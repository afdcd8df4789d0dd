package com.jalsaria.hardware.spray.firmware;

import java.util.Arrays;

/**
 * Firmware image header filled by FileUtil.loadFile.
 */
public class ImgHeader {
	public short ver;
	public short len;
	/**
	 * Set to 'B' when the low bit of ver is 1, else 'A'.
	 */
	public Character imgType; //A or B
	public byte[] uid = new byte[4];
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("ImgHdr [ver=")
				.append(ver)
				.append(", len=")
				.append(len)
				.append(", imgType=")
				.append(imgType)
				.append(", uid=")
				.append(Arrays.toString(uid))
				.append("]");

		return sb.toString();
	}
}
