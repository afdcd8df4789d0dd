// Plain stand-in for ShareSDK's cn.sharesdk.line.Line (the LINE platform; sign-in/sharing SDK, not served by Maven Central).
package cn.sharesdk.line;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Line extends Platform {

    public static final String NAME = "Line";

    public Line(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
