/*
 * Checks the address the store WebView loads for a logged-in user. The first test logs an account
 * in on the test server, opens the shop tab and expects the store's index address with "app_ver"
 * and the session appended. The second opens MushuShopActivity with a product address given over
 * http and checks it is loaded over https with the session added.
 */
package com.jalsaria.hardware.main;

import android.content.Intent;
import android.webkit.WebView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab and a shop page of a logged-in user load the store over https with the sso. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MushuShopTabTest {

    @Test
    public void shopTabLoadsTheStoreWithTheSso() {
        TestSupport.startServer();
        StubServer.reset();
        // The session returned by login is what the address must end with.
        String sso = StubServer.state().login(StubServer.state().createAccount("13800000026", "0123456789abcdef0123456789abcdef"));
        UIApplication.preferences.put("sso", sso);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        TestSupport.settle();
        main.findViewById(R.id.rb_ble).performClick();
        TestSupport.settle();

        WebView page = (WebView) main.findViewById(R.id.help_webview_view);
        // The store is loaded over https with "app_ver=1" and the session as "sso".
        assertEquals("https://m.store.example/index/?app_ver=1&sso=" + sso, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aProductPageGivenOverHttpLoadsOverHttpsWithTheSso() {
        // No server is started here; the test only checks the address the activity builds from its
        // intent.
        UIApplication.preferences.put("sso", "sso-of-the-user");
        MushuShopActivity shop = Robolectric.buildActivity(MushuShopActivity.class, new Intent()
                .putExtra("url", "http://m.store.example/goods/detail/id/5/?app_ver=1")).setup().get();

        WebView page = (WebView) shop.findViewById(R.id.help_webview_view);
        // The http scheme becomes https, the existing query is kept, and the session is appended
        // with "&".
        assertEquals("https://m.store.example/goods/detail/id/5/?app_ver=1&sso=sso-of-the-user", shadowOf(page).getLastLoadedUrl());
    }
}
