/*
 * Splits steamed-face plans into two PlanInfo lists, plans in use (is_use) and plans not in use
 * (no_use), with plain accessors; either list is null until its setter is called.
 */
package com.jalsaria.hardware.entity.steamedface;

import java.util.List;

public class SteamPlanList {
	//正在使用的方案列表
	private List<PlanInfo> is_use;
	//未使用的方案列表
	private List<PlanInfo> no_use;
	public List<PlanInfo> getIs_use() {
		return is_use;
	}
	public void setIs_use(List<PlanInfo> is_use) {
		this.is_use = is_use;
	}
	public List<PlanInfo> getNo_use() {
		return no_use;
	}
	public void setNo_use(List<PlanInfo> no_use) {
		this.no_use = no_use;
	}
	
	
}
