/*
 * Data holder for the home-page cosmetics section: unopened and expired values as strings and a
 * float chart list. The chart list is stored by reference.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

/**
 * 化妆品 
 */
public class MainPageCosmetic {

	private String unopen;
	private String expire;
	private List<Float> chart;
	public List<Float> getChart() {
		return chart;
	}
	public void setChart(List<Float> chart) {
		this.chart = chart;
	}
	public String getExpire() {
		return expire;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
	public String getUnopen() {
		return unopen;
	}
	public void setUnopen(String unopen) {
		this.unopen = unopen;
	}
}
