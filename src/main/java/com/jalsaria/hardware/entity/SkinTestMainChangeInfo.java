/*
 * Serializable wrapper around a list of SkinTestMainInfo entries. Serializing it succeeds only if
 * the list and its elements are serializable.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.List;

public class SkinTestMainChangeInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<SkinTestMainInfo> listInfo;

	public List<SkinTestMainInfo> getListInfo() {
		return listInfo;
	}

	public void setListInfo(List<SkinTestMainInfo> listInfo) {
		this.listInfo = listInfo;
	}
}
