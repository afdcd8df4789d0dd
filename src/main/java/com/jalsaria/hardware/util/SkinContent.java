/*
 * Shared integer tag constants plus two broadcast action strings; an IntentFilter must use exactly
 * these strings to receive those broadcasts.
 */
package com.jalsaria.hardware.util;

public class SkinContent {

	
	public static final int FACE_TAG = 50;
	public static final int ERBU_TAG = 140;
	public static final int BIBU_TAG = 160;
	public static final int SHOUBU_TAG = 150;
	public static final int JIANBU_TAG = 170;
	public static final int RIGHT_FACE_TAG = 180;
	public static final int HUFU_BEFORE = 4;
	public static final int HUFU_AFTER = 7;
	// 广播
	public static final String BLE_STATUS_CHANGE ="com.jalsaria.cosmetic.ble.status.change";
	public static final String BLE_GETDATA_SUCESS ="com.jalsaria.cosmetic.ble.getdata_sucess";

}
