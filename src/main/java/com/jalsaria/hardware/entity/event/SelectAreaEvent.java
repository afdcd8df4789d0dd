/*
 * An event carrying a PhoneAreaSelectInfo, which stays null until setInfo is called, since only
 * the default constructor exists.
 */
package com.jalsaria.hardware.entity.event;

import com.jalsaria.hardware.entity.PhoneAreaSelectInfo;

public class SelectAreaEvent extends BaseEvent {

	private PhoneAreaSelectInfo info;

	public PhoneAreaSelectInfo getInfo() {
		return info;
	}

	public void setInfo(PhoneAreaSelectInfo info) {
		this.info = info;
	}

	
	
}
