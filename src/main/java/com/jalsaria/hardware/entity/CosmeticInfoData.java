/*
 * Serializable detail model of one course: content and media fields, string counters, flags such
 * as is_praise and is_subscribe, nested lists of comments, makeup photos, related products and
 * picture groups, and an optional share configuration. It differs from CosmeticDataInfo in holding
 * these nested objects directly, and its accessor names match its fields, including
 * subscribe_count. Every list starts empty and every setter stores the given reference, so callers
 * share the list they pass in.
 */
package com.jalsaria.hardware.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CosmeticInfoData implements Serializable{

	private String course_id;
	private String uid;
	private String category_id;
	private String format_type;
	private String course_title;
	private String course_video;
	private String video_time;
	private String course_content;
	private String course_cover;
	/**
	 * Cover width and height are strings, while the video width and height below are ints, so the
	 * two sizes need different handling: an unset cover size reads null and an unset video size
	 * reads 0.
	 */
	private String course_cover_width;
	private String course_cover_height;
	/**
	 * Each inner list is one group of picture strings; the outer list starts empty.
	 */
	private List<List<String>> course_pics = new ArrayList<List<String>>();
	private String see_count;
	private String praise_count;
	private String wallet_number;
	/**
	 * comment_number and comment_count are separate string fields; nothing here keeps them equal
	 * to each other or to the size of comment_list.
	 */
	private String comment_number;
	private List<CosmeticComment> comment_list = new ArrayList<CosmeticComment>();
	private String makeup_number;
	private List<CosmeticPhoto> makeup_list = new ArrayList<CosmeticPhoto>();
	private String nickname;
	private String avatar;
	private String course_num;
	private String subscribe_count;
	/**
	 * is_praise is an int defaulting to 0, but is_favorite just below is a String defaulting to
	 * null, so the two flags are read differently.
	 */
	private int is_praise ;
	private String is_favorite;
	/**
	 * grade and is_subscribe are ints and read 0 until set.
	 */
	private int grade;
	private int is_subscribe;
	private String comment_count;
	private List<CosmeticProduct> relation_goods_list = new ArrayList<CosmeticProduct>();
	/**
	 * Null until set; unlike the lists it has no default object, so readers must check it before
	 * use.
	 */
	private ShareConfig share_config;
	/**
	 * Video size as ints defaulting to 0; any ratio taken from them needs a zero check, since
	 * integer division by 0 throws.
	 */
	private int course_video_width;
	private int course_video_height;

	public ShareConfig getShare_config(){
		return share_config;
	}

	public void setShare_config(ShareConfig share_config){
		this.share_config = share_config;
	}

	public int getCourse_video_width(){
		return course_video_width;
	}

	public void setCourse_video_width(int course_video_width){
		this.course_video_width = course_video_width;
	}

	public int getCourse_video_height(){
		return course_video_height;
	}

	public void setCourse_video_height(int course_video_height){
		this.course_video_height = course_video_height;
	}

	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public int getIs_subscribe() {
		return is_subscribe;
	}
	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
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
	public List<List<String>> getCourse_pics() {
		return course_pics;
	}
	public void setCourse_pics(List<List<String>> course_pics) {
		this.course_pics = course_pics;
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
	public String getWallet_number() {
		return wallet_number;
	}
	public void setWallet_number(String wallet_number) {
		this.wallet_number = wallet_number;
	}
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	public List<CosmeticComment> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<CosmeticComment> comment_list) {
		this.comment_list = comment_list;
	}
	public String getMakeup_number() {
		return makeup_number;
	}
	public void setMakeup_number(String makeup_number) {
		this.makeup_number = makeup_number;
	}
	public List<CosmeticPhoto> getMakeup_list() {
		return makeup_list;
	}
	public void setMakeup_list(List<CosmeticPhoto> makeup_list) {
		this.makeup_list = makeup_list;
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
	public String getSubscribe_count() {
		return subscribe_count;
	}
	public void setSubscribe_count(String subscribe_count) {
		this.subscribe_count = subscribe_count;
	}
	public int getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
	public String getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}
	public List<CosmeticProduct> getRelation_goods_list() {
		return relation_goods_list;
	}
	/**
	 * Stores the given list itself, so passing null makes getRelation_goods_list return null
	 * despite the empty default.
	 */
	public void setRelation_goods_list(List<CosmeticProduct> relation_goods_list) {
		this.relation_goods_list = relation_goods_list;
	}
	
	
}
