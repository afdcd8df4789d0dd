/*
 * Changes a logged-in user's password from the profile screen, in both ways its sheet offers: with
 * the old password and with an SMS code. It checks the server's stored MD5 and that the change
 * screen closes. Every test starts with the server reset and a new account logged in with the
 * password oldsecret.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The password is changed from the profile screen, with the old password or with a code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserChangePasswordTest {
    /**
     * The server's record for the logged-in user, created anew for each test, whose password the
     * tests read after the change.
     */
    private State.Account account;

    @Before
    public void setUp() throws Exception {
        UserScreens.startServer();
        StubServer.reset();
        account = StubServer.state().createAccount("13800000004", UserScreens.md5("oldsecret"));
        UserScreens.loggedIn(account);
    }

    /**
     * Opens the profile, taps change password, and presses the given way button in the popup that
     * the tap showed. It settles again and returns the screen that the button started.
     */
    private Activity openChangePassword(int wayButton) {
        Activity profile = Robolectric.buildActivity(UserPerfectInformationActivity.class).setup().get();
        UserScreens.settle();
        UserScreens.click(profile, "change_password");
        PopupWindow sheet = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(wayButton).performClick();
        UserScreens.settle();
        return UserScreens.follow(profile);
    }

    @Test
    public void withTheOldPassword() throws Exception {
        Activity change = openChangePassword(R.id.old_pw_way);
        UserScreens.type(change, "old_password", "oldsecret");
        UserScreens.type(change, "new_pw_one", "newsecret");
        UserScreens.type(change, "new_pw_two", "newsecret");
        UserScreens.click(change, "find_setpw_sure");

        assertEquals(UserScreens.md5("newsecret"), account.password);
        assertTrue(change.isFinishing());
    }

    @Test
    public void withACodeSentToThePhone() throws Exception {
        Activity change = openChangePassword(R.id.phone_pw_way);
        // The code is already on the server at this point, because opening the code way requests
        // it without a further tap.
        String code = StubServer.state().lastCode("13800000004");
        UserScreens.type(change, "code_yanzheng", code);
        UserScreens.type(change, "code_password", "codesecret");
        UserScreens.click(change, "find_setpw_sure");

        assertEquals(UserScreens.md5("codesecret"), account.password);
        assertTrue(change.isFinishing());
    }
}
