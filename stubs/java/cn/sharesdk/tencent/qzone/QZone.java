// Plain stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (the QZone platform; sign-in/sharing SDK, not served by Maven Central).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
