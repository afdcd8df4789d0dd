/*
 * Orders CosmeticsManagerList items by expire_time, read as a whole number, smallest first.
 */
package com.jalsaria.hardware.util;

import com.jalsaria.hardware.entity.CosmeticsManagerList;

import java.util.Comparator;

/**
 * 按过期时间升序排序
 */
public class ManageProductComparator implements Comparator<CosmeticsManagerList> {
	@Override
	public int compare(CosmeticsManagerList p1, CosmeticsManagerList p2) {
	    // expire_time must parse as an int or NumberFormatException is thrown; numeric order puts
	    // "30" before "120".
	    int s1= Integer.valueOf(p1.getExpire_time());
	    int s2 = Integer.valueOf(p2.getExpire_time());
	    if (s1 > s2) {
	        return 1;
	    }
	    if (s1 < s2) {
	        return -1; 
	    }
	    return 0;
	}
}
