/*
 * Holds one member's summary figures: totals, money rank percentage, expiring count, mark count
 * and a show flag. Because it extends LitePal's DataSupport, instances can be saved to and queried
 * from the local database through that library. Every figure is a String, and only show_mark is an
 * int, so callers parse the text before doing any arithmetic.
 */
package com.jalsaria.hardware.entity;

import org.litepal.crud.DataSupport;

public class MainInfo extends DataSupport {
	private String total_num;
	private String total_money;
	private String money_rank_pct;
	private String expiring_num;
	private String member_id;
	private String mark_num;
	/**
	 * Is 0 until set; nothing here limits the values it may take.
	 */
	private int show_mark;

	public String getMark_num() {
		return mark_num;
	}

	public void setMark_num(String mark_num) {
		this.mark_num = mark_num;
	}

	public int getShow_mark() {
		return show_mark;
	}

	public void setShow_mark(int show_mark) {
		this.show_mark = show_mark;
	}

	/**
	 * 用户，用于本地保存
	 * @return
	 */
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	/**
	 * 
	 * @return
	 * 化妆品总量
	 */

	public String getTotal_num() {
		return total_num;
	}
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	/**
	 * 
	 * @return
	 * 总金额
	 */
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	/**
	 * 
	 * @return
	 * 排名百分比
	 */
	public String getMoney_rank_pct() {
		return money_rank_pct;
	}
	public void setMoney_rank_pct(String money_rank_pct) {
		this.money_rank_pct = money_rank_pct;
	}
	/**
	 * 
	 * @return
	 * 快过期的个数
	 */
	public String getExpiring_num() {
		return expiring_num;
	}
	public void setExpiring_num(String expiring_num) {
		this.expiring_num = expiring_num;
	}
	@Override
	public String toString() {
		// mark_num and show_mark are not part of this text.
		return "MainInfo [total_num=" + total_num + ", total_money="
				+ total_money + ", money_rank_pct=" + money_rank_pct
				+ ", expiring_num=" + expiring_num + ", member_id=" + member_id
				+ "]";
	}


}
