/*
 * Data holder for the home-page body section: weight and fat records as strings plus a list of
 * float chart points. All fields are null until set.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

/**
 * 主页 优形 
 */
public class MainPageBlanceInfo {
	private String record_weight;
	private String record_fat;
	/**
	 * The setter stores the given list itself, so the caller and this object share it.
	 */
	private List<Float> chart;
	public List<Float> getChart() {
		return chart;
	}
	public void setChart(List<Float> chart) {
		this.chart = chart;
	}
	public String getRecord_weight() {
		return record_weight;
	}
	public void setRecord_weight(String record_weight) {
		this.record_weight = record_weight;
	}
	public String getRecord_fat() {
		return record_fat;
	}
	public void setRecord_fat(String record_fat) {
		this.record_fat = record_fat;
	}

}
