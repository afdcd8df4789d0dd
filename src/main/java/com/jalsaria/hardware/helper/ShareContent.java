/*
 * Holds one piece of share content and opens the ShareSDK OnekeyShare dialog for it. It shares
 * either the title, text, link and image or a screenshot of a given view. The constructor fills an
 * empty title or text with the app name, and share may rewrite text and imageUrl in place.
 */
package com.jalsaria.hardware.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtils;

public class ShareContent {

    private String imageUrl, title, text, url;

    private Context context;

    public ShareContent(String imageUrl, String title, String text, String url, Context context) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.text = text;
        this.url = url;
        this.context = context;
        checkTitle();
    }

    /**
     * An empty title or an empty text becomes the app name.
     */
    private void checkTitle() {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.app_name);
        }
    }

    public void share(boolean isShowShareContentEditor, String platformToShare, boolean isViewShare, View screenShotView) {
        try {
            OnekeyShare oks = new OnekeyShare();
            if (isViewShare) {
                oks.setViewToShare(screenShotView);
            } else {
                oks.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
                oks.setTitleUrl(url); // 标题的超链接
                // For Weibo the text becomes title, newline, app name, colon and url, so title
                // "Hi" and url "u" give "Hi\n<app name>:u". The field is overwritten, so later
                // shares from this object start from that text.
                if (SinaWeibo.NAME.equals(platformToShare)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(title).append("\n")
                            .append(context.getString(R.string.app_name))
                            .append(":").append(url);
                    text = builder.toString();
                }
                oks.setText(TextUtils.isEmpty(text) ? "" : text);
                // The default image is written back to the field, so it also applies to later
                // shares.
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://image.cdn.example/2015/m.app.example/images/cosmetic/share.jpg";
                }
                oks.setImageUrl(imageUrl);
                oks.setUrl(url);
                oks.setFilePath("http://image.cdn.example/2015/m.app.example/images/cosmetic/share.jpg");
                oks.setComment(context.getString(R.string.share));
                oks.setSite(context.getString(R.string.app_name));
                oks.setSiteUrl(url);
            }
            oks.setSilent(isShowShareContentEditor);
            // A view share clears the link so that only the screenshot goes out.
            if (isViewShare) {
                oks.setUrl("");
            }
            // With null, no platform is fixed on the share.
            if (null != platformToShare) {
                oks.setPlatform(platformToShare);
            }
            oks.setDialogMode();
            oks.show(context);
        } catch (Exception e) {
            LogUtils.error("ShareBySDK", e.toString());
            LogUtils.error("tester", e.toString());
        }
    }

}
