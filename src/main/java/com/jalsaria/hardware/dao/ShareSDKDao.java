/*
 * Single process-wide entry point for sharing content to a fixed platform. getInstance records the
 * latest context in a static field, and initData builds a ShareBySDK from that context and the
 * given content. Each share2 method initializes ShareSDK and opens the dialog for one platform.
 * initData must run before any share2 call, because mShareSDK is only assigned there.
 */
package com.jalsaria.hardware.dao;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalsaria.hardware.UIApplication;

/**
 * ShareSDK 入口
 * 
 */

public class ShareSDKDao {

	private static ShareSDKDao mShareSDKDao = new ShareSDKDao();
	/**
	 * Replaced on every getInstance call, while a ShareBySDK keeps the context that was current
	 * when initData built it.
	 */
	private static Context mContext;
	private String url;
	private String title;
	private String content;
	private String url_param;
	private ShareBySDK mShareSDK;

	public static ShareSDKDao getInstance(Context context) {
		mContext = context;
		if (mShareSDKDao == null) {
			mShareSDKDao = new ShareSDKDao();
		}

		return mShareSDKDao;
	}

	/**
	 * 
	 * @param url
	 *            图片
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param url_param
	 *            分享地址
	 * @return
	 */
	public ShareSDKDao initData(String url, String title, String content, String url_param) {
		mShareSDK = new ShareBySDK(url, title, content, url_param, mContext);
		this.url = url;
		this.title = title;
		this.content = content;
		this.url_param = url_param;
		return this;
	}

	public void share2Weixin() {
		// Initializes ShareSDK with the application instance, whereas the other share methods use
		// the stored context.
		ShareSDK.initSDK(UIApplication.getInstance());
		mShareSDK.showShare(false, Wechat.NAME, false);
	}

	public void share2WeixinFriend() {
		ShareSDK.initSDK(mContext);
		mShareSDK.showShare(false, WechatMoments.NAME, false);
	}

	public void share2Weibo() {
		ShareSDK.initSDK(mContext);
		mShareSDK.showShare(false, SinaWeibo.NAME, false);
	}

	public void share2QQZone() {
		ShareSDK.initSDK(mContext);
		mShareSDK.showShare(false, QZone.NAME, false);
	}
	
	/**分享到 Line**/
	public void share2Line(){
		ShareSDK.initSDK(mContext);
		mShareSDK.showShare(false, Line.NAME, false);
	}
	
	public void share2Facebook(){
	}

}
