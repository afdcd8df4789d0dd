/*
 * Gathers one steamed-face plan's state: its id, counts and progress values, the PlanInfo detail,
 * the ModelInfo entries under it and two flags. All counts, percentages and flags are strings, and
 * the setters accept anything, so a caller doing arithmetic on totalModel or doneModelNum must
 * handle null or non-numeric text itself.
 */
package com.jalsaria.hardware.entity.steamedface;

import java.util.List;

public class PlanDetails {
	//方案ID
	private String caseId;
	// 方案总套数
	private String totalModel;
	//当前方案已做个数
	private String doneModelNum;
	//方案当前进度
	private String schedule;
	//方案完成率
	private String completePer;
	//共几轮
	private String round;
    //方案详情
	private PlanInfo caseData;
	//方案下的型数据
	private List<ModelInfo> modelData;
    //是否验证完各步骤模型
	private String is_fit;
    //可使用情况
	private String is_use;
	
	public String getCaseId() {
		return caseId;
	}
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
	public String getTotalModel() {
		return totalModel;
	}
	public void setTotalModel(String totalModel) {
		this.totalModel = totalModel;
	}
	public String getDoneModelNum() {
		return doneModelNum;
	}
	public void setDoneModelNum(String doneModelNum) {
		this.doneModelNum = doneModelNum;
	}

	public String getSchedule() {
		return schedule;
	}
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
	public String getCompletePer() {
		return completePer;
	}
	public void setCompletePer(String completePer) {
		this.completePer = completePer;
	}
	public String getRound() {
		return round;
	}
	public void setRound(String round) {
		this.round = round;
	}
	public PlanInfo getCaseData() {
		return caseData;
	}
	public void setCaseData(PlanInfo caseData) {
		this.caseData = caseData;
	}
	/**
	 * Hands back the stored list itself, so changes a caller makes to it are seen by every other
	 * holder of this object.
	 */
	public List<ModelInfo> getModelData() {
		return modelData;
	}
	public void setModelData(List<ModelInfo> modelData) {
		this.modelData = modelData;
	}

	/**
	 * is_fit and is_use are strings rather than booleans; compare them with the exact text the
	 * producer writes.
	 */
	public String getIs_fit() {
		return is_fit;
	}
	public void setIs_fit(String is_fit) {
		this.is_fit = is_fit;
	}
	public String getIs_use() {
		return is_use;
	}
	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}
	
	
}
