/*
 * Walks the older account screens against the stub server: registering and then logging in through
 * the old chooser, changing the password by SMS code, and answering the bundled skin
 * questionnaire. Each test creates or finds its account in the server's state. It then asserts on
 * that live record, on its stored MD5 password, on the saved sso preference and on the app's user
 * info, so the screens' effects are checked where they land. The server is started and reset
 * before each test.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.ChangePasswordActivity;
import com.jalsaria.hardware.LoginActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.SkinTestStartActivity;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The older account screens: the old login chooser opens the old login, whose header
 * registers a phone with an SMS code (no captcha); the number comes back to the login, which logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OldAccountTest {

    @Before
    public void setUp() {
        UserScreens.startServer();
        StubServer.reset();
    }

    @Test
    public void oldRegisterThenOldLogin() throws Exception {
        // The chooser here is the old LoginActivity, not the one in the user package. Its phone
        // row leads to the old login, and that screen's header-right button leads to registration.
        Activity chooser = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserScreens.click(chooser, "tel_textview");
        Activity login = UserScreens.follow(chooser);
        UserScreens.click(login, "head_right");
        Activity register = UserScreens.follow(login);

        UserScreens.type(register, "find_input_name", "13800000011");
        UserScreens.click(register, "find_getyanzheng");
        // No captcha step comes between the tap and the code: the server already holds a code for
        // the number.
        String code = StubServer.state().lastCode("13800000011");
        assertNotNull("the server sent an SMS code", code);
        UserScreens.type(register, "find_input_yanzheng", code);
        UserScreens.type(register, "find_input_pwd", "oldsecret");
        UserScreens.click(register, "find_sure");

        State.Account account = StubServer.state().findAccount("13800000011");
        assertNotNull(account);
        // Passwords are stored as the MD5 of what was typed, so the test compares against
        // UserScreens.md5 of the same text.
        assertEquals(UserScreens.md5("oldsecret"), account.password);
        // The registered number is handed back to the login screen that is still under the
        // register screen, so only the password is typed below.
        assertEquals("13800000011", ((TextView) UserScreens.view(login, "login_input_name")).getText().toString());

        UserScreens.type(login, "login_input_password", "oldsecret");
        UserScreens.click(login, "login_sure");
        // The sso value the app saved must map back to the very account the server made.
        assertSame(account, StubServer.state().accountForSso(UIApplication.preferences.get("sso")));
        assertEquals("13800000011", UIApplication.getInstance().getUserInfo().getMobile());
    }

    /** The code way sends the code to the logged-in user's phone, read before the request goes out. */
    @Test
    public void oldChangePasswordByCode() throws Exception {
        State.Account account = StubServer.state().createAccount("13800000013", UserScreens.md5("before"));
        UserScreens.loggedIn(account);
        // Way 2 picks the code way, and the code is requested as the screen starts, before any
        // tap.
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent().putExtra("way", 2)).setup().get();
        UserScreens.settle();
        String code = StubServer.state().lastCode("13800000013");
        assertNotNull("the code went to the user's phone", code);

        UserScreens.type(change, "code_yanzheng", code);
        UserScreens.type(change, "code_password", "after1");
        UserScreens.click(change, "find_setpw_sure");
        // account is the server's own record, so its password field shows the change directly.
        assertEquals(UserScreens.md5("after1"), account.password);
    }

    /** The old questionnaire asks its bundled questions; all "always" gives O2, whose text the server gives and keeps. */
    @Test
    public void oldQuestionnaireSavesTheResult() throws Exception {
        UserScreens.loggedIn(StubServer.state().createAccount("13800000014", UserScreens.md5("skin14")));
        // Builds the list extra with a single entry whose id matches the id extra, 1.
        SkinTestMainInfo oil = new SkinTestMainInfo();
        oil.setId("1");
        SkinTestMainChangeInfo tests = new SkinTestMainChangeInfo();
        tests.setListInfo(java.util.Collections.singletonList(oil));
        // as view.SkinTestPopubView opens it
        Intent intent = new Intent().putExtra("id", "1").putExtra("title", "油性/干性").putExtra("list_info", tests);
        Activity start = Robolectric.buildActivity(SkinTestStartActivity.class, intent).setup().get();
        ListView answers = (ListView) UserScreens.view(start, "lv_skin_test_item");
        // Each pass answers one question. The list is laid out at 540 by 960 so that its rows
        // exist as children, then the fourth row is tapped. The loop ends once the last answer
        // finishes the screen.
        while (!start.isFinishing()) {
            answers.layout(0, 0, 540, 960);
            answers.getChildAt(3).findViewById(R.id.tv_item_name).performClick(); // "总是"
        }
        Activity finish = UserScreens.follow(start);
        TextView text = (TextView) UserScreens.view(finish, "tv_skin_content");
        // The result text comes from the server, so the test waits for it before reading it.
        UserScreens.waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("重度油性"));
        UserScreens.click(finish, "btn_test_finish");
        UserScreens.waitFor(finish::isFinishing);
        // Finishing saves the report, and the saved request path carries the O2 tag.
        assertTrue(StubServer.state().requests().toString().contains("/skinreportsave/tags/O2/"));
    }
}
