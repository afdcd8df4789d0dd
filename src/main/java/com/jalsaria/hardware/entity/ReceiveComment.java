/*
 * One received-comment notice: its notice and type ids plus three ReceiveCommentEntity references,
 * for the source, the parent comment and the comment itself.
 */
package com.jalsaria.hardware.entity;

public class ReceiveComment {
	
	private String notice_id;
	private String type_id;
	/**
	 * All three entity references are null until set, and nothing here ties type_id to which of
	 * them is present, so readers should null-check each one.
	 */
	private ReceiveCommentEntity source;
	private ReceiveCommentEntity parent_comment;
	private ReceiveCommentEntity comment;
	public String getNotice_id() {
		return notice_id;
	}
	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public ReceiveCommentEntity getSource() {
		return source;
	}
	public void setSource(ReceiveCommentEntity source) {
		this.source = source;
	}
	public ReceiveCommentEntity getComment() {
		return comment;
	}
	public void setComment(ReceiveCommentEntity comment) {
		this.comment = comment;
	}
	public ReceiveCommentEntity getParent_comment() {
		return parent_comment;
	}
	public void setParent_comment(ReceiveCommentEntity parent_comment) {
		this.parent_comment = parent_comment;
	}

}
