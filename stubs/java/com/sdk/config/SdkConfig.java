// Plain stand-in for the analytics SDK's com.sdk.config.SdkConfig (page-tracking SDK, not served by Maven Central):
// its settings and page reports are accepted and kept nowhere.
package com.sdk.config;

import android.app.Activity;

public class SdkConfig {

    public static void setDebugMode(boolean debug) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void addPage(Activity activity, String pageName) {
    }
}
