/*
 * Process-wide entry point for sharing to WeChat, WeChat Moments, Weibo and QZone. A caller gets
 * the single instance, sets the content with setContent, then calls a share method. That method
 * initializes ShareSDK and hands the stored ShareContent its platform name.
 */
package com.jalsaria.hardware.helper;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalsaria.hardware.UIApplication;

public class ShareManager {

    private static Context appContext;
    private static ShareManager instance = new ShareManager();

    private ShareContent shareContent;
    
    private String imageUrl, text, title, url;

    /**
     * Each call replaces the static context with the caller's, so later setContent and share calls
     * use whichever context was passed most recently.
     */
    public static ShareManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Must run before any share method, since those use shareContent directly. It returns this so
     * that a share call can be chained.
     */
    public ShareManager setContent(String imageUrl, String title, String text, String url) {
        shareContent = new ShareContent(imageUrl, title, text, url, appContext);
        this.imageUrl = imageUrl;
        this.title = title;
        this.text = text;
        this.url = url;
        return this;
    }

    /**
     * Every share method passes false as the first ShareContent.share argument, which reaches
     * OnekeyShare.setSilent.
     */
    public void shareToWechat(boolean isViewShare, View screenShotView) {
        ShareSDK.initSDK(UIApplication.getInstance());
        shareContent.share(false, Wechat.NAME, isViewShare, screenShotView);
    }

    public void shareToWechatMoments(boolean isViewShare, View screenShotView) {
        ShareSDK.initSDK(appContext);
        shareContent.share(false, WechatMoments.NAME, isViewShare, screenShotView);
    }

    public void shareToWeibo(boolean isViewShare, View screenShotView) {
        ShareSDK.initSDK(appContext);
        shareContent.share(false, SinaWeibo.NAME, isViewShare, screenShotView);
    }

    public void shareToQzone(boolean isViewShare, View screenShotView) {
        ShareSDK.initSDK(appContext);
        shareContent.share(false, QZone.NAME, isViewShare, screenShotView);
    }

}
