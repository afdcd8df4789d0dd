/*
 * Holds GATT UUID strings as constants and a static table of readable names for a few UUIDs,
 * filled once when the class loads.
 */
package com.library.ble;

import java.util.HashMap;

/**
 * 设备GATTUUID存储
 * 
 */
public class GattUuids {

	private static HashMap<String, String> uuidNames = new HashMap<String, String>();
	public static String heartRateMeasurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";
	public static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
	static {
		uuidNames.put("0000180d-0000-1000-8000-00805f9b34fb",
				"Heart Rate Service");
		uuidNames.put("0000180a-0000-1000-8000-00805f9b34fb",
				"Device Information Service");
		uuidNames.put(heartRateMeasurementUuid, "Heart Rate Measurement");
		uuidNames.put("00002a29-0000-1000-8000-00805f9b34fb",
				"Manufacturer Name String");
	}
}
