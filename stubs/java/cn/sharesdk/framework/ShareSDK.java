// Plain stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (sign-in/sharing SDK, not served by Maven Central).
// It hands out one Platform object per platform name; no sign-in or sharing is possible through it.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static Context sContext;
    private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The app key is ignored in this stub, whereas in ShareSDK it identifies the app.
     */
    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    /**
     * This method does nothing in this stub, whereas in ShareSDK it sets whether cookies are
     * cleared when authorizing.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat(sContext);
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments(sContext);
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ(sContext);
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone(sContext);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(sContext);
            } else if (Line.NAME.equals(name)) {
                platform = new Line(sContext);
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }
}
