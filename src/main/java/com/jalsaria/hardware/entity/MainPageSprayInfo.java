/*
 * Home-page spray summary: the total spray count and total water as strings, plus a float chart
 * list. Values are stored as given without parsing, so any formatting or number checks fall to the
 * code reading them.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

/**
 * 记录
 */
public class MainPageSprayInfo {
	private List<Float> chart;

	/**
	 * 总喷洒次数
	 */
	private String total_num;
	/**
	 * 总喷洒水量
	 */
	private String total_water;

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getTotal_water() {
		return total_water;
	}

	public void setTotal_water(String total_water) {
		this.total_water = total_water;
	}

	public List<Float> getChart() {
		return chart;
	}

	public void setChart(List<Float> chart) {
		this.chart = chart;
	}
	
}
