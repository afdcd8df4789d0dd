package com.jalsaria.hardware.spray.firmware;

import java.util.Arrays;

/**
 * Firmware image header filled by FileUtil.loadFile.
 */
public class ImgHeader {
	public short version;
	public short length;
	/**
	 * Set to 'B' when the low bit of version is 1, else 'A'.
	 */
	public Character imgType; //A or B
	public byte[] uid = new byte[4];
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("ImgHdr [ver=")
				.append(version)
				.append(", len=")
				.append(length)
				.append(", imgType=")
				.append(imgType)
				.append(", uid=")
				.append(Arrays.toString(uid))
				.append("]");

		return sb.toString();
	}
}
