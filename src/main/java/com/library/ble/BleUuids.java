/*
 * Holds the GATT UUID constants for the library; BleCommonService looks up the client
 * configuration descriptor through CLIENT_CONFIG_UUID when it switches notifications.
 */
package com.library.ble;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * GATT uuids
 * 
 */
public class BleUuids {
	/**
	 * Descriptor UUID that setCharacteristicNotification writes to turn notifications on or off.
	 */
	public static final UUID CLIENT_CONFIG_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	/**
	 * 自定义服务uuid:f000ffc0-0451-4000-b000-000000000000
	 */
	public static final UUID CUSTOM_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
	
	/**
	 * 特征uuid:0000ccc0-0000-1000-8000-00805f9b34fb
	 */
	public static final UUID CUSTOM_CHARACTERISTIC_UUID = UUID.fromString("0000ccc0-0000-1000-8000-00805f9b34fb");

	private static Map<String, String> uuidNames = new HashMap<String, String>();
	private static Map<String, String> valueNames = new HashMap<String, String>();
}
