/*
 * Logs in by phone and password on the screen that the chooser's phone row opens, against a stub
 * account with the password secret1. It covers a right password, a chosen area code and a wrong
 * password. The checks look at the saved sso preference, the app's user info and whether the
 * screen closes.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.widget.ListView;

import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone and password login from the login chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserLoginTest {
    /**
     * The account created for 13800000001 before each test; a right login must resolve to this
     * very object.
     */
    private State.Account account;

    @Before
    public void setUp() throws Exception {
        UserScreens.startServer();
        StubServer.reset();
        account = StubServer.state().createAccount("13800000001", UserScreens.md5("secret1"));
    }

    /**
     * Builds the chooser, taps its phone row and returns the login screen that the tap started.
     */
    private Activity openPhoneLogin() {
        Activity chooser = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        UserScreens.click(chooser, "tel_textview");
        return UserScreens.follow(chooser);
    }

    @Test
    public void rightPasswordLogsInAndFetchesTheUser() {
        Activity login = openPhoneLogin();
        UserScreens.type(login, "login_input_name", "13800000001");
        UserScreens.type(login, "login_input_password", "secret1");
        UserScreens.click(login, "login_sure");

        String sso = UIApplication.preferences.get("sso");
        assertSame(account, StubServer.state().accountForSso(sso));
        assertEquals("13800000001", UIApplication.getInstance().getUserInfo().getMobile());
        assertTrue(login.isFinishing());
        // The login request must have gone out over HTTPS.
        assertTrue(TestSupport.cameOverHttps("/api/user/login/"));
    }

    @Test
    public void chosenAreaCodeGoesInFrontOfThePhoneNumber() throws Exception {
        // The account's number already carries the 852 prefix. Picking Hong Kong and typing
        // 91234567 must give 852 + 91234567 = 85291234567.
        State.Account hongKong = StubServer.state().createAccount("85291234567", UserScreens.md5("secret9"));
        Activity login = openPhoneLogin();
        UserScreens.click(login, "area_select_layout");
        Activity areas = UserScreens.follow(login);
        ListView list = (ListView) UserScreens.view(areas, "listview");
        // Populates the list so that its rows exist as children before one is clicked.
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick(); // Hong Kong, 852
        UserScreens.settle();

        UserScreens.type(login, "login_input_name", "91234567");
        UserScreens.type(login, "login_input_password", "secret9");
        UserScreens.click(login, "login_sure");

        assertSame(hongKong, StubServer.state().accountForSso(UIApplication.preferences.get("sso")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = openPhoneLogin();
        UserScreens.type(login, "login_input_name", "13800000001");
        UserScreens.type(login, "login_input_password", "wrong");
        UserScreens.click(login, "login_sure");

        // The toast shows the message the server returned for the wrong password.
        assertEquals("密码错误", UserScreens.toast());
        // No login is left behind: sso is absent or empty, there is no user info, and the screen
        // stays open for another try.
        assertTrue(UIApplication.preferences.get("sso") == null || UIApplication.preferences.get("sso").isEmpty());
        assertNull(UIApplication.getInstance().getUserInfo());
        assertFalse(login.isFinishing());
    }
}
