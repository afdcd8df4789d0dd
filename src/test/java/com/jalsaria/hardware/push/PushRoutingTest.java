/*
 * Tests which activity each push message's notification opens. push() builds a message JSON from a
 * type and a show_type and hands it to PushIntentHandler. It then reads back the notification
 * posted under id 7, the message's fold_id; opens() unwraps its PendingIntent to the saved intent.
 * A null notification means the handler posted nothing for that message. Some cases need state set
 * first: the sso preference, devices stored in DeviceStore, or the stub server for calls the
 * handler makes.
 */
package com.jalsaria.hardware.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.balance.BalanceGuideActivity;
import com.jalsaria.hardware.cosmetic.CosmeticMyActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.skin.SkinTestActivity;
import com.jalsaria.hardware.spray.SprayWeekReportActivity;
import com.jalsaria.hardware.user.UserLoginAndRegisterActivity;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Which screen the notification of each push message type opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PushRoutingTest {
    /**
     * The Robolectric application is both the context passed to the handler and the target of
     * broadcasts and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification push(String type, String showType) {
        // Title T and content C are fixed so the content text can be checked; fold_id 7 matches
        // the notification id read below.
        PushIntentHandler.getInstance(app).handlePush(app, "{\"show_type\":\"" + showType + "\",\"type\":\"" + type
                + "\",\"fold_id\":\"7\",\"title\":\"T\",\"content\":\"C\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing was posted under id 7.
        return shadowOf(nm).getNotification(7);
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void receiverHandsTheMessageOnAndUploadsTheClientId() {
        com.jalsaria.hardware.TestSupport.startServer();
        stubserver.StubServer.reset();
        // The receiver gets the payload as bytes under "payload"; the client id comes in a
        // separate broadcast under "clientid".
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("payload",
                "{\"show_type\":\"1\",\"type\":\"100500\",\"fold_id\":\"7\"}".getBytes()));
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("clientid", "cid-26"));
        // Lets the client id upload reach the stub server before its records are read.
        com.jalsaria.hardware.TestSupport.settle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(MushuShopActivity.class.getName(), opens(shadowOf(nm).getNotification(7)).getComponent().getClassName());
        // The uploaded client id must appear in the stub server's push_client records.
        assertEquals("cid-26", stubserver.StubServer.state().records("", "push_client").get(0).getString("client_id"));
    }

    @Test
    public void orderMessageOpensTheOrderListInTheShop() {
        Notification n = push("100501", "1");
        assertEquals("C", shadowOf(n).getContentText().toString());
        Intent target = opens(n);
        assertEquals(MushuShopActivity.class.getName(), target.getComponent().getClassName());
        // The order message carries the shop's order list URL, with app_ver appended.
        assertEquals("http://www.vendor.example/order/mylist/?app_ver=1", target.getStringExtra("url"));
    }

    @Test
    public void cosmeticMessageAsksForLoginFirst() {
        // With no sso stored this message opens login; after sso is stored, the next cosmetic
        // message opens the cosmetic screen.
        assertEquals(UserLoginAndRegisterActivity.class.getName(), opens(push("100400", "3")).getComponent().getClassName());
        UIApplication.preferences.put("sso", "s1");
        assertEquals(CosmeticMyActivity.class.getName(), opens(push("100403", "1")).getComponent().getClassName());
    }

    @Test
    public void skinMessageNotifiesOnlyWithTheTesterBound() {
        UIApplication.preferences.put("sso", "s1");
        // With no skin tester stored, the skin message posts no notification.
        assertNull(push("100600", "1"));
        DeviceStore.addDevice(app.getResources(), app, 1, "SKINII", "00:11:22:33:44:55");
        // Once a device is stored under id 1, the same message opens the skin test screen with
        // type 1.
        Intent target = opens(push("100600", "1"));
        assertEquals(SkinTestActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra("type", 0));
    }

    @Test
    public void homeMessageOpensMainAndOtherShowTypesOrTypesPostNothing() {
        // A show_type of 2 and an unknown type both post nothing, while the home type with
        // show_type 1 opens main.
        assertNull(push("100300", "2"));
        assertNull(push("999999", "1"));
        assertEquals(MainActivity.class.getName(), opens(push("100302", "1")).getComponent().getClassName());
    }

    @Test
    public void sprayAndScaleMessagesOpenTheirScreensFromTheReceiver() {
        com.jalsaria.hardware.TestSupport.startServer();
        stubserver.StubServer.reset();
        // The spray message's notification opens main, and the handler also starts the weekly
        // report screen itself.
        assertEquals(MainActivity.class.getName(), opens(push("100700", "1")).getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SprayWeekReportActivity.class.getName(), started.getComponent().getClassName());

        stubserver.State.Account account = stubserver.StubServer.state().createAccount("13800000026", "e14fcd72fc01736928c70c08a0328de5");
        // A real session from the stub server is stored, and a scale device is stored as id 3,
        // before the scale message is handled.
        UIApplication.preferences.put("sso", stubserver.StubServer.state().login(account));
        DeviceStore.addDevice(app.getResources(), app, 3, "YouXing", "C8:FD:19:00:00:03");
        push("100022", "1");
        // Lets the handler's pending work finish before the started activity is read.
        com.jalsaria.hardware.TestSupport.settle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(BalanceGuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("blance_type", 0));
    }
}
