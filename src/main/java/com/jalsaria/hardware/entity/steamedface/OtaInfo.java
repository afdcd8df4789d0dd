/*
 * Carries one firmware upgrade record as five strings: upgrade time, upgrade text, hardware
 * version, software version and the download address of the firmware file. The setters store what
 * they get without parsing or checking, so the time and the version values stay text and the
 * address is not validated.
 */
package com.jalsaria.hardware.entity.steamedface;

public class OtaInfo {
	//升级时间
	private String update_time;
    //升级信息
	private String update_info;
    //硬件信息
	private String hardword_version;
    //软件信息
	private String softword_version;
    //升级固件文件地址
	private String down_url;
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getUpdate_info() {
		return update_info;
	}
	public void setUpdate_info(String update_info) {
		this.update_info = update_info;
	}
	public String getHardword_version() {
		return hardword_version;
	}
	public void setHardword_version(String hardword_version) {
		this.hardword_version = hardword_version;
	}
	public String getSoftword_version() {
		return softword_version;
	}
	public void setSoftword_version(String softword_version) {
		this.softword_version = softword_version;
	}
	/**
	 * Returned exactly as stored; it may be null until setDown_url is called.
	 */
	public String getDown_url() {
		return down_url;
	}
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	
}
