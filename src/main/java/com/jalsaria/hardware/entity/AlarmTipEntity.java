/*
 * Holds one tip with the nickname of its publisher, its text and how many people use it, each
 * stored as a string behind a getter and a setter.
 */
package com.jalsaria.hardware.entity;

public class AlarmTipEntity {
	private String member_nickname;
	private String tip_content;
	/**
	 * The use count is kept as text, so summing or ordering by it needs parsing first.
	 */
	private String use_num;
	/**
	 * 发布人
	 * @return
	 */
	public String getMember_nickname() {
		return member_nickname;
	}
	public void setMember_nickname(String member_nickname) {
		this.member_nickname = member_nickname;
	}
	/**
	 * 当前内容
	 * @return
	 */
	public String getTip_content() {
		return tip_content;
	}
	public void setTip_content(String tip_content) {
		this.tip_content = tip_content;
	}
	/**
	 * 使用人数
	 * @return
	 */
	public String getUse_num() {
		return use_num;
	}
	public void setUse_num(String use_num) {
		this.use_num = use_num;
	}

}
