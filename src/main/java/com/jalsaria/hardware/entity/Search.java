/*
 * Pairs a single teacher result with a single course result; both are null until set, unlike
 * SearchInfo, which holds lists.
 */
package com.jalsaria.hardware.entity;

public class Search {

	private SearchTeacherInfo teacher;
	private SearchTutorisInfo course;
	
	public SearchTeacherInfo getTeacher() {
		return teacher;
	}
	public void setTeacher(SearchTeacherInfo teacher) {
		this.teacher = teacher;
	}
	public SearchTutorisInfo getCourse() {
		return course;
	}
	public void setCourse(SearchTutorisInfo course) {
		this.course = course;
	}
	
}
