/*
 * Serializable model of a comment with author details, text, picture groups and an optional
 * parent_comment that points to another CosmeticComment, so comments can form a chain. Plain
 * getters and setters only, and no field is validated.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CosmeticComment implements Serializable{
	private String coment_id;
	private String comment_content;
	private String add_time;
	private String uid;
	private String nickname;
	private String figure;
	/**
	 * Exposed through isFirst and setFirst, so bean-style tools see this property as first, not
	 * isFirst; it defaults to false.
	 */
	private boolean isFirst;
	/**
	 * Count held as a string; it is null until set, with no default.
	 */
	private String discussnum;
	private String coment_level;  //贴子等级
	/**
	 * Each inner list is one group of picture strings; the outer list starts empty, so
	 * getComment_pics is non-null until a caller sets null.
	 */
	private List<List<String>> comment_pics = new ArrayList<List<String>>();  //贴子图片
	/**
	 * Null until set; nothing here limits the depth of the chain or stops a comment from pointing
	 * back to itself.
	 */
	private CosmeticComment parent_comment;

	public CosmeticComment getParent_comment() {
		return parent_comment;
	}

	public void setParent_comment(CosmeticComment parent_comment) {
		this.parent_comment = parent_comment;
	}

	public List<List<String>> getComment_pics() {
		return comment_pics;
	}

	public void setComment_pics(List<List<String>> comment_pics) {
		this.comment_pics = comment_pics;
	}

	public String getComent_level() {
		return coment_level;
	}

	public void setComent_level(String coment_level) {
		this.coment_level = coment_level;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public String getDiscussnum() {
		return discussnum;
	}

	public void setDiscussnum(String discussnum) {
		this.discussnum = discussnum;
	}

	public String getComent_id() {
		return coment_id;
	}

	public void setComent_id(String coment_id) {
		this.coment_id = coment_id;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFigure() {
		return figure;
	}

	public void setFigure(String figure) {
		this.figure = figure;
	}

}
