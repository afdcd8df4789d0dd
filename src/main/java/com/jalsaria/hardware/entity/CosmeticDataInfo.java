/*
 * Flat model of one course entry: course fields, profile fields such as nickname and avatar, and
 * two lists of CosmeticListInfo items. Unlike CosmeticInfoData it is not Serializable and holds no
 * comments or products directly; those live inside the CosmeticListInfo items. Most counts and
 * sizes are strings, so any arithmetic or layout math needs parsing first.
 */
package com.jalsaria.hardware.entity;

import java.util.ArrayList;
import java.util.List;

public class CosmeticDataInfo {

	private String course_id;
	private String uid;
	private String category_id;
	private String format_type;
	private String course_title;
	private String course_video;
	private String video_time;
	private String course_content;
	/**
	 * Cover height and width are strings, so a caller working out an aspect ratio must parse them
	 * (height "300" over width "400" gives 0.75) and must cope with null or non-numeric values.
	 */
	private String course_cover_height;
	private String course_cover;
	private String course_cover_width;
	private String add_time;
	private String status;
	/**
	 * The counters below are held as strings exactly as set; none is incremented or checked in
	 * this class.
	 */
	private String comment_number;
	private String makeup_number;
	private String favorite_count;
	private String see_count;
	private String praise_count;
	/**
	 * Primitive int, so it reads 0 until set, whereas the string counters read null.
	 */
	private int is_praise;
	
	private String wallet_number;
	private String nickname;
	private String subscribe_count;
	private String course_num;
	private String avatar;
	
	/**
	 * Exposed as isCommentEmpty and setCommentEmpty, so bean-style tools name this property
	 * commentEmpty; it defaults to false.
	 */
	private boolean isCommentEmpty;
	
	/**
	 * Both lists start empty, so getPics and getInfos return non-null lists unless a setter was
	 * given null; the setters keep the caller's list rather than copying it.
	 */
	private List<CosmeticListInfo> pics = new ArrayList<CosmeticListInfo>();
	private List<CosmeticListInfo> infos = new ArrayList<CosmeticListInfo>();
	
	public boolean isCommentEmpty() {
		return isCommentEmpty;
	}
	public void setCommentEmpty(boolean isCommentEmpty) {
		this.isCommentEmpty = isCommentEmpty;
	}
	public String getWallet_number() {
		return wallet_number;
	}
	public void setWallet_number(String wallet_number) {
		this.wallet_number = wallet_number;
	}
	public String getMakeup_number() {
		return makeup_number;
	}
	public void setMakeup_number(String makeup_number) {
		this.makeup_number = makeup_number;
	}
	public List<CosmeticListInfo> getPics() {
		return pics;
	}
	public void setPics(List<CosmeticListInfo> pics) {
		this.pics = pics;
	}
	public List<CosmeticListInfo> getInfos() {
		return infos;
	}
	public void setInfos(List<CosmeticListInfo> infos) {
		this.infos = infos;
	}
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getFormat_type() {
		return format_type;
	}
	public void setFormat_type(String format_type) {
		this.format_type = format_type;
	}
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public String getCourse_video() {
		return course_video;
	}
	public void setCourse_video(String course_video) {
		this.course_video = course_video;
	}
	public String getVideo_time() {
		return video_time;
	}
	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}
	public String getCourse_content() {
		return course_content;
	}
	public void setCourse_content(String course_content) {
		this.course_content = course_content;
	}
	public String getCourse_cover() {
		return course_cover;
	}
	public void setCourse_cover(String course_cover) {
		this.course_cover = course_cover;
	}
	public String getCourse_cover_width() {
		return course_cover_width;
	}
	public void setCourse_cover_width(String course_cover_width) {
		this.course_cover_width = course_cover_width;
	}
	public String getCourse_cover_height() {
		return course_cover_height;
	}
	public void setCourse_cover_height(String course_cover_height) {
		this.course_cover_height = course_cover_height;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFavorite_count() {
		return favorite_count;
	}
	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}
	public String getSee_count() {
		return see_count;
	}
	public void setSee_count(String see_count) {
		this.see_count = see_count;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getCourse_num() {
		return course_num;
	}
	public void setCourse_num(String course_num) {
		this.course_num = course_num;
	}
	/**
	 * The accessor pair is named Subscription_count while the field is subscribe_count, so tools
	 * that map by getter name and tools that map by field name see different keys for the same
	 * value.
	 */
	public String getSubscription_count() {
		return subscribe_count;
	}
	public void setSubscription_count(String subscribe_count) {
		this.subscribe_count = subscribe_count;
	}
	public int getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
	
}
