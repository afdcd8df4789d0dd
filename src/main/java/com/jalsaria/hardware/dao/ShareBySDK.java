/*
 * Shows ShareSDK's OnekeyShare dialog for one piece of content. The constructor stores the image
 * URL, title, text and link, and replaces an empty title or text with the app name. showShare then
 * copies these onto OnekeyShare, optionally limited to one platform. showShare can overwrite
 * content and url, so later calls on the same object see the changed values.
 */
package com.jalsaria.hardware.dao;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.line.Line;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtil;

/**
 * 通过SDK 分享逻辑
 * 
 */

public class ShareBySDK {

	/**
	 * url is the image to share, while url_param is the link used as the title URL, page URL and
	 * site URL.
	 */
	private String url;
	private String title;
	private String content;
	private String url_param;
	private Context context;
	public static final String SINAWEIBO = "SinaWeibo"; // 新浪微博
	public static final String WECHAT = "Wechat"; // 微信
	public static final String WECHATMOMENTS = "WechatMoments"; // 微信朋友圈
	public static final String QZone = "QZone"; // QQ空间

	public ShareBySDK(String url, String title, String content, String url_param, Context context) {
		this.url = url;
		this.title = title;
		this.content = content;
		this.url_param = url_param;
		this.context = context;
		init();
	}

	/**
	 * Guarantees non-empty title and content before showShare runs, using the app name as the
	 * fallback for both.
	 */
	private void init() {
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.app_name);
		}

		if (TextUtils.isEmpty(content)) {
			content = context.getString(R.string.app_name);
		}
	}

	/**
	 * 
	 * @param silent
	 * @param platformName
	 *            平台名称
	 * @param standby
	 */
	public void showShare(boolean silent, String platformName, boolean standby) {
		try {
			final OnekeyShare oks = new OnekeyShare();
			// title标题
			oks.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);

			// titleUrl是标题的网络链接
			oks.setTitleUrl(url_param);
			// text是分享文本，微博和Line附加应用名和分享地址
			if (SinaWeibo.NAME.equals(platformName) || Line.NAME.equals(platformName)) {
				// For Weibo or Line, the text becomes the title, a newline, then "AppName:link".
				// For example, title "Sale", app "Shop" and link L give "Sale\nShop:L". This
				// overwrites content for later calls as well.
				StringBuilder sb = new StringBuilder();
				sb.append(title).append("\n").append(context.getString(R.string.app_name)).append(":").append(url_param);
				content = sb.toString();
			}
			oks.setText(TextUtils.isEmpty(content) ? "" : content);

			// 图片地址，为空时使用默认分享图片
			if (TextUtils.isEmpty(url)) {
				// An empty image URL is replaced by the default share image, and that value is
				// kept in the field.
				url = "http://image.app.example/2015/m.app.example/images/cosmetic/share.jpg";
			}
			oks.setImageUrl(url);

			oks.setUrl(url_param);
			oks.setFilePath("http://image.app.example/2015/m.app.example/images/cosmetic/share.jpg");

			// 分享评论
			oks.setComment(context.getString(R.string.share));
			// site是分享此内容的网站名称
			oks.setSite(context.getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(url_param);

			oks.setSilent(silent);

			// A null platformName leaves the platform unset on OnekeyShare.
			if (platformName != null) {
				oks.setPlatform(platformName);
			}
			oks.setDialogMode();
			// 启动分享GUI
			oks.show(context);
		} catch (Exception e) {
			// Failures are only logged; the caller gets no indication that the dialog did not
			// open.
			LogUtil.e("ShareBySDK", e.toString());
		}
	}

}
