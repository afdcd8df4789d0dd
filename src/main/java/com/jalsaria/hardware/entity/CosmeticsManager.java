package com.jalsaria.hardware.entity;

import java.util.List;

/**
 * 管理页面实体类
 * 
 */
public class CosmeticsManager {
	/**
	 * Holder for one category group; every field stays null until set.
	 */
	private String top_cat_name;
	private String cat_name;
	/**
	 * Totals are strings; nothing here checks them against the product list.
	 */
	private String total_num;
	private String total_money;
	/**
	 * getProduct hands back this same list, so changes made through it show up here; it is null
	 * until set.
	 */
	private List<CosmeticsManagerList> product;

	/**
	 * Kept as strings with no parsing here.
	 */
	private String overThreeNum;
	private String overThreeToNightNum;

	/**
	 * top_cat_id 大分类id
	 */
	private String top_cat_id;
	/**
	 * Big classification coding
	 */
	private String top_cat_code;
	public String getTop_cat_name() {
		return top_cat_name;
	}

	public void setTop_cat_name(String top_cat_name) {
		this.top_cat_name = top_cat_name;
	}

	public String getOverThreeNum() {
		return overThreeNum;
	}

	public void setOverThreeNum(String overThreeNum) {
		this.overThreeNum = overThreeNum;
	}

	public String getOverThreeToNightNum() {
		return overThreeToNightNum;
	}

	public void setOverThreeToNightNum(String overThreeToNightNum) {
		this.overThreeToNightNum = overThreeToNightNum;
	}

	/**
	 * @return the top_cat_id
	 */
	public String getTop_cat_id() {
		return top_cat_id;
	}

	/**
	 * @param top_cat_id
	 *            the top_cat_id to set
	 */
	public void setTop_cat_id(String top_cat_id) {
		this.top_cat_id = top_cat_id;
	}

	/**
	 * @return the top_cat_code
	 */
	public String getTop_cat_code() {
		return top_cat_code;
	}

	/**
	 * @param top_cat_code
	 *            the top_cat_code to set
	 */
	public void setTop_cat_code(String top_cat_code) {
		this.top_cat_code = top_cat_code;
	}

	/**
	 * @return the product
	 */
	public List<CosmeticsManagerList> getProduct() {
		return product;
	}

	/**
	 * @param product
	 *            the product to set
	 */
	public void setProduct(List<CosmeticsManagerList> product) {
		this.product = product;
	}

	/**
	 * @return the total_num
	 */
	public String getTotal_num() {
		return total_num;
	}

	/**
	 * @param total_num
	 *            the total_num to set
	 */
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	/**
	 * @return the total_money
	 */
	public String getTotal_money() {
		return total_money;
	}

	/**
	 * @param total_money
	 *            the total_money to set
	 */
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	/**
	 * @return the cat_name
	 */
	public String getCat_name() {
		return cat_name;
	}

	/**
	 * @param cat_name
	 *            the cat_name to set
	 */
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

}
