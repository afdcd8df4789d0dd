/*
 * One consumption record row holding a brand, a cosmetic id, a product name and a use time, all
 * stored as strings with no parsing or checks.
 */
package com.jalsaria.hardware.entity;

public class ConsumptionRecordList {
	private String brand_name;
	private String cosmetic_id;
	private String product_name;
	/**
	 * Kept as the raw string, so any date or time format is up to whoever sets it.
	 */
	private String use_time;
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getCosmetic_id() {
		return cosmetic_id;
	}
	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getUse_time() {
		return use_time;
	}
	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
	
}
