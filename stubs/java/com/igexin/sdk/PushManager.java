// Plain stand-in for Getui's com.igexin.sdk.PushManager (push service SDK, not served by Maven Central):
// initialising it starts nothing and no client id is ever issued.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
