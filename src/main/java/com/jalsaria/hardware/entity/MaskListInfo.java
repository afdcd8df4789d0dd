/*
 * Plain string record of a product entry with brand, product name, cosmetic id, colour and an
 * isMack marker; nothing is parsed or validated.
 */
package com.jalsaria.hardware.entity;

public class MaskListInfo {
	private String brand_name;
	private String product_name;
	/**
	 * A string, not a boolean, so callers compare its text; it is null until set.
	 */
	private String isMack;
	private String cosmetic_id;
	private String color;
	
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getIsMack() {
		return isMack;
	}
	public void setIsMack(String isMack) {
		this.isMack = isMack;
	}
	public String getCosmetic_id() {
		return cosmetic_id;
	}
	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	
}
