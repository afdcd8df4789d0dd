/*
 * Course result from a search, holding the course's media and cover fields, a nickname and avatar,
 * counters as strings, and two int markers, first and last. Every value is stored as given, with
 * no parsing.
 */
package com.jalsaria.hardware.entity;

public class SearchTutorisInfo {

	private String course_id;
	private String uid;
	private String avatar;
	private String course_title;
	private String course_video;
	private String course_cover;
	/**
	 * Cover width and height are strings, so a layout that computes a height from a target width
	 * must parse both (width "400", height "300", target 200 gives 150) and must handle null.
	 */
	private String course_cover_width;
	private String course_cover_height;
	private String video_time;
	private String add_time;
	/**
	 * see_count and subscribe_count are strings held as set, so sorting or summing them needs
	 * parsing first.
	 */
	private String see_count;
	private String subscribe_count;
	private String nickname;
	/**
	 * first and last start explicitly at 0, and the class never changes them on its own; only
	 * setFirst and setSetLast-style setters alter them.
	 */
	private int first = 0;
	private int last = 0;
	
	public String getCourse_cover_height() {
		return course_cover_height;
	}
	public void setCourse_cover_height(String course_cover_height) {
		this.course_cover_height = course_cover_height;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCourse_cover_width() {
		return course_cover_width;
	}
	public void setCourse_cover_width(String course_cover_width) {
		this.course_cover_width = course_cover_width;
	}
	public String getSee_count() {
		return see_count;
	}
	public void setSee_count(String see_count) {
		this.see_count = see_count;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public String getVideo_time() {
		return video_time;
	}
	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}
	public String getSubscribe_count() {
		return subscribe_count;
	}
	public void setSubscribe_count(String subscribe_count) {
		this.subscribe_count = subscribe_count;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getCourse_cover() {
		return course_cover;
	}
	public void setCourse_cover(String course_cover) {
		this.course_cover = course_cover;
	}
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getCourse_video() {
		return course_video;
	}
	public void setCourse_video(String course_video) {
		this.course_video = course_video;
	}
	public int getFirst() {
		return first;
	}
	public void setFirst(int first) {
		this.first = first;
	}
	public int getLast() {
		return last;
	}
	public void setLast(int last) {
		this.last = last;
	}
	
}
