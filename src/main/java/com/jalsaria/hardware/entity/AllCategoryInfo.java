/*
 * Serializable wrapper around a single list of CusmeticsSquareInfo entries, which starts empty
 * rather than null.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllCategoryInfo implements Serializable{

	private List<CusmeticsSquareInfo> allCategory = new ArrayList<CusmeticsSquareInfo>();

	public List<CusmeticsSquareInfo> getAllCategory(){
		return allCategory;
	}

	/**
	 * Keeps the given reference, not a copy, so passing null here makes getAllCategory return
	 * null.
	 */
	public void setAllCategory(List<CusmeticsSquareInfo> allCategory){
		this.allCategory = allCategory;
	}

}
