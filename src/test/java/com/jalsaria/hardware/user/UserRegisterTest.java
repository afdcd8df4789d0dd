/*
 * Registers new accounts through several screens. Phone registration goes through a captcha dialog
 * and an SMS code, and email registration runs under the English locale with no code. The old
 * register screen must refuse an empty password. Each test checks the server's account record,
 * found by the typed number or address, and the HTTPS requests that went out. The server is
 * started and reset before each test.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration by phone, with the captcha dialog and the SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserRegisterTest {

    @Before
    public void setUp() {
        UserScreens.startServer();
        StubServer.reset();
    }

    @Test
    public void phoneRegistrationCreatesTheAccount() throws Exception {
        Activity chooser = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        UserScreens.click(chooser, "tel_textview");
        Activity login = UserScreens.follow(chooser);
        // Registration opens from the login screen's toolbar, not from the chooser.
        shadowOf(login).clickMenuItem(R.id.item_rignt); // the toolbar's "register"
        Activity register = UserScreens.follow(login);

        UserScreens.type(register, "find_input_name", "13800000002");
        UserScreens.click(register, "find_getyanzheng");
        // The captcha exists only once the dialog has fetched it from the server, so the test
        // waits before taking it.
        UserScreens.waitFor(() -> StubServer.state().lastCaptcha("13800000002") != null);
        Dialog captchaDialog = ShadowDialog.getLatestDialog();
        String captcha = StubServer.state().lastCaptcha("13800000002");
        assertNotNull("the dialog asked for the captcha image", captcha);
        ((EditText) captchaDialog.findViewById(R.id.dialog_et)).setText(captcha);
        captchaDialog.findViewById(R.id.dialog_sure_btn).performClick();
        // Once the confirmed captcha has settled, the server holds the SMS code that is read next.
        UserScreens.settle();

        String code = StubServer.state().lastCode("13800000002");
        assertNotNull("the server sent an SMS code", code);
        UserScreens.type(register, "find_input_yanzheng", code);
        UserScreens.type(register, "find_input_pwd", "secret2");
        UserScreens.click(register, "find_sure");

        State.Account account = StubServer.state().findAccount("13800000002");
        assertNotNull(account);
        assertEquals(UserScreens.md5("secret2"), account.password);
        assertTrue(register.isFinishing());
        // Phone registration asks for its code on the newfindregistercode path, while the old
        // screen below uses findregistercode.
        assertTrue(TestSupport.cameOverHttps("/api/user/newfindregistercode/"));
        assertTrue(TestSupport.cameOverHttps("/api/user/register/"));
    }

    @Test
    public void closingTheCaptchaDialogLeavesGetCodeWorking() {
        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        UserScreens.type(register, "find_input_name", "13800000005");
        UserScreens.click(register, "find_getyanzheng");
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancelling must not block the next request: the second tap has to show a new dialog, not
        // the cancelled one.
        first.cancel();

        UserScreens.click(register, "find_getyanzheng");
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The method's en qualifier replaces the class's zh-rCN one. Under it, the chooser's sign
     * button leads straight to a register screen that takes an email address and needs no code.
     */
    @Test
    @Config(qualifiers = "en")
    public void inEnglishAnEmailRegistersWithoutCode() throws Exception {
        Activity chooser = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        UserScreens.click(chooser, "btn_sign");
        Activity register = UserScreens.follow(chooser);

        UserScreens.type(register, "find_input_name", "mei@mail.example");
        UserScreens.type(register, "find_input_pwd", "secret3");
        UserScreens.click(register, "find_sure");

        State.Account account = StubServer.state().findAccount("mei@mail.example");
        assertNotNull(account);
        assertEquals(UserScreens.md5("secret3"), account.password);
        // Only the presence of a dialog is checked, not its text.
        assertNotNull("the success dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void oldRegisterScreenWantsAPassword() {
        Activity register = Robolectric.buildActivity(com.jalsaria.hardware.RegisterActivity.class).setup().get();
        UserScreens.type(register, "find_input_name", "13800000004");
        // The old screen gets its code with no captcha dialog, so the code is read right after the
        // tap.
        UserScreens.click(register, "find_getyanzheng");
        UserScreens.type(register, "find_input_yanzheng", StubServer.state().lastCode("13800000004"));
        UserScreens.click(register, "find_sure"); // the password left empty

        // The empty password stops the registration: no account exists, though the code request
        // did go out.
        assertNull(StubServer.state().findAccount("13800000004"));
        assertTrue(TestSupport.cameOverHttps("/api/user/findregistercode/"));
    }
}
