// Plain stand-in for ShareSDK's cn.sharesdk.framework.Platform (sign-in/sharing SDK, not served by Maven Central).
// No account can be authorised here: showUser reports onError to the listener, on the main thread, as the SDK
// reports its results; the platform is never valid and its client never usable.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    /** The action code the SDK reports for showUser. */
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isClientValid() {
        return false;
    }

    public void removeAccount() {
        db.clear();
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException(getName() + " sign-in is not available in this build"));
                }
            }
        });
    }
}
