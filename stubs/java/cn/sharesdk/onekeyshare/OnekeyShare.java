// Plain stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (share sheet of the sign-in/sharing SDK, not
// served by Maven Central). It keeps what is to be shared; show() opens nothing, since no platform can share here,
// and records the share in SHOWN (title, titleUrl, text, imageUrl, platform, ...) for the tests to read.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnekeyShare {

    /** Every share shown, oldest first. */
    public static final List<Map<String, Object>> SHOWN = new ArrayList<Map<String, Object>>();

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setFilePath(String filePath) {
        params.put("filePath", filePath);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setViewToShare(View view) {
        params.put("viewToShare", view);
    }

    public void setDialogMode() {
        params.put("dialogMode", true);
    }

    public void show(Context context) {
        SHOWN.add(new HashMap<String, Object>(params));
    }
}
