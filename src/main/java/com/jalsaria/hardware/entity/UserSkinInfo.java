/*
 * A user's stored skin record holding tags_cn, skin_type and skin_type_cn strings, each null until
 * set. It matches SkinTypeInfo without simple_text.
 */
package com.jalsaria.hardware.entity;

/**
 * 用户肌肤数据记录
 */
public class UserSkinInfo {

	private String tags_cn;
	private String skin_type;
	private String skin_type_cn;

	public String getTags_cn() {
		return tags_cn;
	}

	public void setTags_cn(String tags_cn) {
		this.tags_cn = tags_cn;
	}

	public String getSkin_type() {
		return skin_type;
	}

	public void setSkin_type(String skin_type) {
		this.skin_type = skin_type;
	}

	public String getSkin_type_cn() {
		return skin_type_cn;
	}

	public void setSkin_type_cn(String skin_type_cn) {
		this.skin_type_cn = skin_type_cn;
	}

}
