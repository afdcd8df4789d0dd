/*
 * Skin test result strings: simple_text, tags_cn, skin_type and skin_type_cn. Each is stored and
 * returned as given and is null until set. The class has the same fields as UserSkinInfo plus
 * simple_text.
 */
package com.jalsaria.hardware.entity;

/**
 * 肌肤测试信息 
 * 
 */
public class SkinTypeInfo {

	private String simple_text;
	private String tags_cn;
	private String skin_type;
	private String skin_type_cn;

	public String getSimple_text() {
		return simple_text;
	}

	public void setSimple_text(String simple_text) {
		this.simple_text = simple_text;
	}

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
