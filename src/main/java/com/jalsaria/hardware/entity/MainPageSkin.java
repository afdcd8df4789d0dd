/*
 * One skin-detector entry on the home page: a moisture value kept as a string and an integer tag
 * id that defaults to zero.
 */
package com.jalsaria.hardware.entity;

/**
 * 首页 检测仪 
 */
public class MainPageSkin {

	private String moisture;
	private int tag_id;
	public String getMoisture() {
		return moisture;
	}

	public void setMoisture(String moisture) {
		this.moisture = moisture;
	}

	public int getTag_id() {
		return tag_id;
	}

	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}
}
