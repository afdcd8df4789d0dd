// Stand-in for LitePal 1.x's org.litepal.LitePalApplication (not served by Maven Central):
// an Application that keeps itself as the context the ORM (org.litepal.crud.DataSupport) opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
