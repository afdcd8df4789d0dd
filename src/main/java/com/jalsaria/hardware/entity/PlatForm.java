package com.jalsaria.hardware.entity;

public class PlatForm {
	
	/**
	 * id is a plain int and is never checked against these four values.
	 */
	public static final int WEIXIN = 0;
	public static final int WEIXINFRIEND = 1;
	public static final int WEIBO = 2;
	public static final int QQZONE = 3;
	
	private int platIcon;
	private String platName;
	private int id;
	/**
	 * Leaves platIcon and id at 0 and platName null.
	 */
	public PlatForm(){}
	public PlatForm(int platIcon, String platName, int id){
		this.platIcon = platIcon;
		this.platName = platName;
		this.id = id;
	}

	/**
	 * @return the platIcon
	 */
	public int getPlatIcon() {
		return platIcon;
	}

	/**
	 * @param platIcon the platIcon to set
	 */
	public void setPlatIcon(int platIcon) {
		this.platIcon = platIcon;
	}

	/**
	 * @return the platName
	 */
	public String getPlatName() {
		return platName;
	}

	/**
	 * @param platName the platName to set
	 */
	public void setPlatName(String platName) {
		this.platName = platName;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
 
}
