/*
 * One test item: its title, a score kept as a string, and the list of answer entries. The score is
 * not parsed here, so numeric checks fall to the code that reads it.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class StartSkinTestItemInfo {
	
	private List<StartSkinTestItemAnswerInfo> item_list;
	
	private String test_title;
	
	private String score;

	public List<StartSkinTestItemAnswerInfo> getItem_list() {
		return item_list;
	}

	public void setItem_list(List<StartSkinTestItemAnswerInfo> item_list) {
		this.item_list = item_list;
	}

	public String getTest_title() {
		return test_title;
	}

	public void setTest_title(String test_title) {
		this.test_title = test_title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
	
}
