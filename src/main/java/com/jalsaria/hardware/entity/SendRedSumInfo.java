/*
 * Serializable summary of sent red packets: a total money amount, a rank and two counts, all kept
 * as strings exactly as received.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;

public class SendRedSumInfo implements Serializable{

	private String total_money;         //发送红包总数
	/**
	 * Rank held as a string with no default; it is null until set and compares as text unless
	 * parsed.
	 */
	private String rank_num;
	private String send_num;         //发送红包个数
	private String send_user_num;    //发送人数

	public String getTotal_money(){
		return total_money;
	}

	public void setTotal_money(String total_money){
		this.total_money = total_money;
	}

	public String getRank_num() {
		return rank_num;
	}

	public void setRank_num(String rank_num) {
		this.rank_num = rank_num;
	}

	public String getSend_num() {
		return send_num;
	}

	public void setSend_num(String send_num) {
		this.send_num = send_num;
	}

	public String getSend_user_num() {
		return send_user_num;
	}

	public void setSend_user_num(String send_user_num) {
		this.send_user_num = send_user_num;
	}

}
