/*
 * An event tagged with an int type, alongside seven MANAGE_ constants numbered 0 to 6. deleteId,
 * topId and cosmeticsInfo are optional and stay null until set.
 */
package com.jalsaria.hardware.entity.event;

import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;

public class CosmeticsManageEvent extends BaseEvent {
	public static final int MANAGE_OPEN=0;
	public static final int MANAGE_USED=1;
	public static final int MANAGE_EDIT=2;
	public static final int MANAGE_DELETE=3;
	public static final int MANAGE_ADD=4;
	public static final int MANAGE_REFRESH_BILL=5;
	public static final int MANAGE_SCORE=6;
	/**
	 * Nothing checks that type is one of the MANAGE_ values.
	 */
	private int type;
	private String deleteId;
	private String topId;
	private CosmeticsPruductsEntity cosmeticsInfo;
	
	public CosmeticsPruductsEntity getCosmeticsInfo() {
		return cosmeticsInfo;
	}
	public void setCosmeticsInfo(CosmeticsPruductsEntity cosmeticsInfo) {
		this.cosmeticsInfo = cosmeticsInfo;
	}
	public String getTopId() {
		return topId;
	}
	public void setTopId(String topId) {
		this.topId = topId;
	}
	public CosmeticsManageEvent(int type){
		this.type=type;
	}
	/**
	 * Without an argument, type stays 0, which equals MANAGE_OPEN, so such an event reads as that
	 * kind unless setType runs.
	 */
	public CosmeticsManageEvent(){
		
	}
	public String getDeleteId() {
		return deleteId;
	}
	public void setDeleteId(String deleteId) {
		this.deleteId = deleteId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	
}
