package com.jalsaria.hardware.entity;

/**
 * Five per-category counts; as ints they read 0 when unset, and no total is computed here.
 */
public class CosmeticTopCategory {
	
	/**
	 * 面部护肤
	 */
	private int fas_num;
	/**
	 * 身体护肤
	 */
	private int body_num;
	/**
	 * Same int default of 0 applies to these counts.
	 */
	private int location_num;
	private int wash_num;
	private int other_num;
	
	/**
	 * @return the fas_num
	 */
	public int getFas_num() {
		return fas_num;
	}
	/**
	 * @param fas_num the fas_num to set
	 */
	public void setFas_num(int fas_num) {
		this.fas_num = fas_num;
	}
	/**
	 * @return the location_num
	 */
	public int getLocation_num() {
		return location_num;
	}
	/**
	 * @param location_num the location_num to set
	 */
	public void setLocation_num(int location_num) {
		this.location_num = location_num;
	}
	/**
	 * @return the body_num
	 */
	public int getBody_num() {
		return body_num;
	}
	/**
	 * @param body_num the body_num to set
	 */
	public void setBody_num(int body_num) {
		this.body_num = body_num;
	}
	/**
	 * @return the wash_num
	 */
	public int getWash_num() {
		return wash_num;
	}
	/**
	 * @param wash_num the wash_num to set
	 */
	public void setWash_num(int wash_num) {
		this.wash_num = wash_num;
	}
	/**
	 * @return the other_num
	 */
	public int getOther_num() {
		return other_num;
	}
	/**
	 * @param other_num the other_num to set
	 */
	public void setOther_num(int other_num) {
		this.other_num = other_num;
	}
	 
}
