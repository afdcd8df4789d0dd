// Plain stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (sign-in/sharing SDK, not served by Maven Central):
// the signed-in account's data, which stays empty since no sign-in happens here.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<String, String>();

    public String getUserId() {
        return values.get("userID");
    }

    public String getToken() {
        return values.get("token");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserGender() {
        return values.get("gender");
    }

    void clear() {
        values.clear();
    }
}
