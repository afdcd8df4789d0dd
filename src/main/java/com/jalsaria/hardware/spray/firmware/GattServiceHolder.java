/*
 * Holds two BluetoothGattService references in one shared instance; both start null and are set
 * either through the setters or directly through the public fields.
 */
package com.jalsaria.hardware.spray.firmware;

import android.bluetooth.BluetoothGattService;

public class GattServiceHolder {
	private static GattServiceHolder INSTANCE = new GattServiceHolder();
	
	public BluetoothGattService primaryService, secondaryService;
	
	public static GattServiceHolder getInstance() {
		return INSTANCE;
	}
	
	public GattServiceHolder() {
		primaryService = null;
		secondaryService = null;
	}
	
	public void setPrimaryService(BluetoothGattService primaryService) {
		this.primaryService = primaryService;
	}
	
	public void setSecondaryService(BluetoothGattService secondaryService) {
		this.secondaryService = secondaryService;
	}

}
