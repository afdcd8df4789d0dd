/*
 * Shows a popup of share platforms. On selection it loads the matching section of a ShareConfig
 * into the popup and then asks the popup to share. The popup is kept between calls and rebuilt
 * only when shareWithErweima or erweimaView changes. Positions 0 to 3 map to WeChat, WeChat
 * Moments, Weibo and QZone.
 */
package com.jalsaria.hardware.helper;

import android.content.Context;
import android.view.View;

import com.jalsaria.hardware.entity.ShareConfig;
import com.jalsaria.hardware.util.LogUtils;
import com.jalsaria.hardware.view.SharePlatformPopupWindow;

/**
 * 分享菜单
 * */

public class ShareMenu {
    
    /**
     * May be null; then a selection shares without loading content from it.
     */
    private ShareConfig shareConfig;

    private SharePlatformPopupWindow popup;

    /**
     * Together with popupErweimaView, records the arguments the current popup was built with,
     * which show compares to decide on a rebuild.
     */
    private boolean popupWithErweima;

    private View popupErweimaView;
    
    private Context context;
    
    public ShareMenu(Context context, ShareConfig shareConfig) {
        this.context = context;
        this.shareConfig = shareConfig;
    }
    
    public void show(final boolean shareWithErweima, final View erweimaView){
        // The view is compared by reference, so passing a different View object rebuilds the popup
        // even if it shows the same thing.
        if(popup == null || popupWithErweima != shareWithErweima || popupErweimaView != erweimaView){
            createPopup(shareWithErweima, erweimaView);
        }
        popup.show();
    }

    /**
     * Replaces any existing popup. The listener captures the arguments, so each popup shares with
     * the values it was built for.
     */
    public void createPopup(final boolean shareWithErweima, final View erweimaView) {
        popup = new SharePlatformPopupWindow(context, erweimaView);
        popupWithErweima = shareWithErweima;
        popupErweimaView = erweimaView;
        popup.setListener(new SharePlatformPopupWindow.OnPlatformSelectListener() {
            @Override
            public void onPlatformSelected(int position) {
                LogUtils.debug("tester", "position = "+position);
                // Each case loads content into the popup before calling its share method; any
                // other position does nothing.
                switch (position) {
                case 0:
                    shareToWechat();
                    popup.shareToWeixin(shareWithErweima, erweimaView);
                    break;
                case 1:
                    shareToWechatMoments();
                    popup.shareToCircle(shareWithErweima, erweimaView);
                    break;
                case 2:
                    shareToWeibo();
                    popup.shareToWeibo(shareWithErweima, erweimaView);
                    break;
                case 3:
                    shareToQzone();
                    popup.shareToZone(shareWithErweima, erweimaView);
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * Reads picture, title, content and url from the weibo section of the config.
     */
    private void shareToWeibo() {
        if (shareConfig != null) {
            popup.setShareContent(shareConfig.getWeibo()
                    .getShare_pic(), shareConfig.getWeibo().getShare_title(),
                    shareConfig.getWeibo().getShare_content(), shareConfig
                            .getWeibo().getUrl());
        }
    }

    /**
     * Picture, title and content come from the qq_space section.
     */
    private void shareToQzone() {
        if (shareConfig != null) {
            popup.setShareContent(shareConfig.getQq_space()
                    .getShare_pic(), shareConfig.getQq_space()
                    .getShare_title(),
                    shareConfig.getQq_space()
                            .getShare_content(), shareConfig.getWeibo()
                            .getUrl());
        }
    }

    /**
     * Picture, title and content come from the weixin_friend section.
     */
    private void shareToWechat() {
        if (shareConfig != null) {
            popup.setShareContent(shareConfig.getWeixin_friend()
                    .getShare_pic(), shareConfig.getWeixin_friend()
                    .getShare_title(),
                    shareConfig.getWeixin_friend()
                            .getShare_content(), shareConfig.getWeibo()
                            .getUrl());
        }
    }

    /**
     * Picture, title and content come from the weixin_friends section, which is distinct from the
     * weixin_friend section used for WeChat.
     */
    private void shareToWechatMoments() {
        if (shareConfig != null) {
            popup.setShareContent(shareConfig.getWeixin_friends().getShare_pic(),
                    shareConfig.getWeixin_friends().getShare_title(),
                    shareConfig.getWeixin_friends().getShare_content(),
                    shareConfig.getWeibo().getUrl());
        }
    }


}
