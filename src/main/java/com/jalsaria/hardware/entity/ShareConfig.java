package com.jalsaria.hardware.entity;

import java.io.Serializable;

/**
 * Writing this object needs every non-null ShareInfo to be serializable too, or serialization
 * fails.
 */
public class ShareConfig implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private ShareInfo weibo;
	/**
	 * weixin_friend and weixin_friends are distinct fields; mixing them up swaps the two share
	 * settings.
	 */
	private ShareInfo weixin_friend;
	/**
	 * Any entry may be null when unset.
	 */
	private ShareInfo qq_space;
	private ShareInfo weixin_friends;
	/**
	 * @return the weibo
	 */
	public ShareInfo getWeibo() {
		return weibo;
	}
	/**
	 * @param weibo the weibo to set
	 */
	public void setWeibo(ShareInfo weibo) {
		this.weibo = weibo;
	}
	/**
	 * @return the weixin_friend
	 */
	public ShareInfo getWeixin_friend() {
		return weixin_friend;
	}
	/**
	 * @param weixin_friend the weixin_friend to set
	 */
	public void setWeixin_friend(ShareInfo weixin_friend) {
		this.weixin_friend = weixin_friend;
	}
	/**
	 * @return the qq_space
	 */
	public ShareInfo getQq_space() {
		return qq_space;
	}
	/**
	 * @param qq_space the qq_space to set
	 */
	public void setQq_space(ShareInfo qq_space) {
		this.qq_space = qq_space;
	}
	/**
	 * @return the weixin_friends
	 */
	public ShareInfo getWeixin_friends() {
		return weixin_friends;
	}
	/**
	 * @param weixin_friends the weixin_friends to set
	 */
	public void setWeixin_friends(ShareInfo weixin_friends) {
		this.weixin_friends = weixin_friends;
	}

}
