/*
 * Describes one steamed-face mode by its id, title, tip text, finish time and finish progress, all
 * held as strings. It implements Serializable, so an instance can be placed in an Intent or Bundle
 * as a serializable extra.
 */
package com.jalsaria.hardware.entity.steamedface;

import java.io.Serializable;

public class SteamedModeInfo implements Serializable {
	//蒸脸模式Id
	private String modeId;
	//蒸脸模式标题
	private String modeTitle;
	//蒸脸模式介绍
	private String modeTip;
	//结束时间
	private String finishTime;
	//完成进度（百分比）
	private String finishProcess;
	public String getModeId() {
		return modeId;
	}
	public void setModeId(String modeId) {
		this.modeId = modeId;
	}
	public String getModeTitle() {
		return modeTitle;
	}
	public void setModeTitle(String modeTitle) {
		this.modeTitle = modeTitle;
	}
	public String getModeTip() {
		return modeTip;
	}
	public void setModeTip(String modeTip) {
		this.modeTip = modeTip;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	/**
	 * A percentage kept as text; callers must parse it before computing with it.
	 */
	public String getFinishProcess() {
		return finishProcess;
	}
	public void setFinishProcess(String finishProcess) {
		this.finishProcess = finishProcess;
	}
	
	
}
