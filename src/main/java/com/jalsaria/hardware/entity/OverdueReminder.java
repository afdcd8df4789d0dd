/*
 * Same shape as ConsumptionRecord, but for overdue reminders: string totals for count and money
 * plus a list of OverdueReminderList rows.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class OverdueReminder {

	private String total_num;
	private String total_money;
	/**
	 * Starts null rather than empty, so check it before iterating.
	 */
	private List<OverdueReminderList> listdata;
	public String getTotal_num() {
		return total_num;
	}
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public List<OverdueReminderList> getListdata() {
		return listdata;
	}
	public void setListdata(List<OverdueReminderList> listdata) {
		this.listdata = listdata;
	}
	
}
