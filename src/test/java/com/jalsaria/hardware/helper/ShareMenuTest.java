/*
 * Checks sharing from the shop tab's page script and from ShareContent directly. The first test
 * logs in, opens the shop tab, and calls the WebView's "mushu" bridge on a separate thread with
 * share JSON for two platforms. It settles so the share sheet appears, picks the first platform
 * and reads the last share OnekeyShare recorded in SHOWN. The second test builds a ShareContent
 * with a link and checks the recorded share keeps it.
 */
package com.jalsaria.hardware.helper;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A shop page asks to share; the user picks WeChat; the share carries the page's content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShareMenuTest {

    @Test
    public void theShopPageSharesItsContentToWechat() throws Exception {
        TestSupport.startServer();
        StubServer.reset();
        UIApplication.preferences.put("sso", StubServer.state().login(
                StubServer.state().createAccount("13800000061", "0123456789abcdef0123456789abcdef")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        TestSupport.settle();
        // The shop tab's WebView is the one that registers the "mushu" bridge.
        main.findViewById(R.id.rb_ble).performClick();
        TestSupport.settle();

        WebView page = (WebView) main.findViewById(R.id.help_webview_view);
        // Returns the object the page registered under "mushu", so the test can call it as the
        // page's script would.
        final MushuShopFragment.JSInterface bridge = (MushuShopFragment.JSInterface) shadowOf(page).getJavascriptInterface("mushu");
        // the page's script calls in on the WebView's own thread
        Thread script = new Thread(() -> bridge.share(
                "{\"weixin_friend\":{\"share_title\":\"新品\",\"share_content\":\"补水喷雾\",\"share_pic\":\"http://image.cdn.example/p.jpg\"},"
                        + "\"weibo\":{\"url\":\"http://m.store.example/goods/7/\"}}"));
        // An exception on another thread would not fail the test, so it is caught by the handler
        // and asserted null after the join.
        final Throwable[] crash = {null};
        script.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        script.start();
        // Joining makes the crash slot final before it is read.
        script.join();
        assertNull(crash[0]);
        // Runs what the bridge posted to the main thread, which shows the platform sheet.
        TestSupport.settle();
        PopupWindow sheet = shadowOf(main.getApplication()).getLatestPopupWindow();
        GridView platforms = (GridView) sheet.getContentView().findViewById(R.id.platform_gridview);
        // Position 0 is the first platform, expected to map to "Wechat"; its view is made through
        // the adapter because the popup's grid is never laid out.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);

        // The last recorded share is the one this click made.
        Map<String, Object> shared = OnekeyShare.SHOWN.get(OnekeyShare.SHOWN.size() - 1);
        assertEquals("Wechat", shared.get("platform"));
        assertEquals("新品", shared.get("title"));
        assertEquals("补水喷雾", shared.get("text"));
        assertEquals("http://image.cdn.example/p.jpg", shared.get("imageUrl"));
        // Title, text and image come from the "weixin_friend" block, while the link comes from the
        // "weibo" block's url.
        assertEquals("http://m.store.example/goods/7/", shared.get("titleUrl"));
    }

    @Test
    public void aLinkShareKeepsItsLink() {
        // The arguments are image, title, text and link, in that order.
        new ShareContent("http://image.cdn.example/p.jpg", "新品", "补水喷雾", "http://m.store.example/goods/7/",
                RuntimeEnvironment.getApplication()).share(false, "Wechat", false, null);
        // A link share must carry the link in the "url" field.
        assertEquals("http://m.store.example/goods/7/", OnekeyShare.SHOWN.get(OnekeyShare.SHOWN.size() - 1).get("url"));
    }
}
