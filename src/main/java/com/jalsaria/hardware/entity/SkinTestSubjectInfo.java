/*
 * Holds the list of question items for a skin test; the list is null until set.
 */
package com.jalsaria.hardware.entity;

import java.util.List;

public class SkinTestSubjectInfo {

	private List<SkinTestSubjectItemInfo> question;

	public List<SkinTestSubjectItemInfo> getQuestion() {
		return question;
	}

	public void setQuestion(List<SkinTestSubjectItemInfo> question) {
		this.question = question;
	}
	
}
