/*
 * Resets a forgotten password through the chooser, the phone login and the find-password screen. A
 * captcha dialog guards the SMS code request, the code leads to a set-password screen, and the
 * reset ends with the user logged in. A second test checks that cancelling the captcha dialog does
 * not stop a later tap from opening a new one.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A forgotten password is reset with a captcha and an SMS code, and the user is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserFindPasswordTest {

    @Before
    public void setUp() {
        UserScreens.startServer();
        StubServer.reset();
    }

    @Test
    public void resetPasswordThenLoggedIn() throws Exception {
        State.Account account = StubServer.state().createAccount("13800000003", UserScreens.md5("forgotten"));
        Activity chooser = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        UserScreens.click(chooser, "tel_textview");
        Activity login = UserScreens.follow(chooser);
        UserScreens.click(login, "login_find_password");
        Activity find = UserScreens.follow(login);

        UserScreens.type(find, "find_input_name", "13800000003");
        UserScreens.click(find, "find_getyanzheng");
        // The captcha is known only once the dialog has asked the server for it, so the test waits
        // for it before filling the dialog.
        UserScreens.waitFor(() -> StubServer.state().lastCaptcha("13800000003") != null);
        Dialog captchaDialog = ShadowDialog.getLatestDialog();
        ((EditText) captchaDialog.findViewById(R.id.dialog_et)).setText(StubServer.state().lastCaptcha("13800000003"));
        // After the captcha is confirmed and the work settles, the server holds the SMS code that
        // is read next.
        captchaDialog.findViewById(R.id.dialog_sure_btn).performClick();
        UserScreens.settle();
        UserScreens.type(find, "find_input_yanzheng", StubServer.state().lastCode("13800000003"));
        UserScreens.click(find, "find_sure");

        // A correct code moves on to a separate set-password screen, where both fields must hold
        // the same new password.
        Activity setPassword = UserScreens.follow(find);
        UserScreens.type(setPassword, "find_set_pw_one", "newsecret");
        UserScreens.type(setPassword, "find_set_pw_two", "newsecret");
        UserScreens.click(setPassword, "find_setpw_sure");

        assertEquals(UserScreens.md5("newsecret"), account.password);
        // The reset also logs the user in: the saved sso maps to this account.
        assertSame(account, StubServer.state().accountForSso(UIApplication.preferences.get("sso")));
        assertEquals("13800000003", UIApplication.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void closingTheCaptchaDialogLeavesGetCodeWorking() {
        // The screen is built directly and no account exists for the number, since only the
        // dialog's behaviour is checked.
        Activity find = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        UserScreens.type(find, "find_input_name", "13800000006");
        UserScreens.click(find, "find_getyanzheng");
        Dialog first = ShadowDialog.getLatestDialog();
        first.cancel();

        UserScreens.click(find, "find_getyanzheng");
        // The dialog is a new one, not the cancelled one, and it is showing: cancelling left the
        // get-code button able to ask again.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
