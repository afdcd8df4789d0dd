/*
 * Summary of consumption records: a total count and a total money amount, both kept as strings,
 * plus the list of ConsumptionRecordList rows.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class ConsumptionRecord {

	private String total_num;
	private String total_money;
	/**
	 * Unlike the lists in several other entities, this one starts null, so readers must check it
	 * before iterating until setListdata runs.
	 */
	private List<ConsumptionRecordList> listdata;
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
	public List<ConsumptionRecordList> getListdata() {
		return listdata;
	}
	public void setListdata(List<ConsumptionRecordList> listdata) {
		this.listdata = listdata;
	}
	
}
