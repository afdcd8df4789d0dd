package com.jalsaria.hardware.entity;

import java.io.Serializable;

/**
 * Serializable with a fixed UID; plain holder whose fields stay null until set.
 */
public class CosmeticEffectInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String effect_name;
	private String id;
	/**
	 * @return the effect_name
	 */
	public String getEffect_name() {
		return effect_name;
	}
	/**
	 * @param effect_name the effect_name to set
	 */
	public void setEffect_name(String effect_name) {
		this.effect_name = effect_name;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
}
