/*
 * Opens the profile from the main screen's user tab as a logged-in user and checks its two ways
 * out: saving edited fields to the server, and logging out. Before any screen is built, each test
 * clears the process-wide event bus and resets the server. It then logs in a new account whose
 * profile has a birthday set.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.content.Intent;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.main.MainActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, opened from the user tab's header: edit and save, and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserProfileTest {
    private State.Account account;

    @Before
    public void setUp() throws Exception {
        // the event bus is process-wide and each test is a new process: the screens of the test
        // before must not get this test's events (as SkinBindTest.newProcess)
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Setting the static field to null drops the old bus, so the next default lookup builds a
        // new one.
        bus.set(null, null);
        UserScreens.startServer();
        StubServer.reset();
        account = StubServer.state().createAccount("13800000007", UserScreens.md5("profile"));
        account.profile.put("birthday", "1992-06-01 00:00:00");
        UserScreens.loggedIn(account);
    }

    private Activity openProfile() {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        UserScreens.settle();
        UserScreens.click(main, "rb_user");
        // Drains the starts queued by the main screen, so the screen followed below is the one
        // that the header tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        UserScreens.click(main, "header_menu_main");
        // Logged in, the header opens the profile instead of the chooser.
        return UserScreens.follow(main);
    }

    @Test
    public void editedFieldsAreSavedOnTheServer() {
        Activity profile = openProfile();
        UserScreens.type(profile, "user_name", "Mei");
        UserScreens.click(profile, "user_gril");
        UserScreens.type(profile, "user_sign", "hello");
        // The toolbar's right item saves, and the checks below run after a settle.
        shadowOf(profile).clickMenuItem(R.id.item_rignt);
        UserScreens.settle();

        assertEquals("Mei", account.profile.getString("nickname"));
        // Tapping user_gril stores sex as 2.
        assertEquals("2", account.profile.getString("sex"));
        assertEquals("hello", account.profile.getString("signature"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void logoutClearsTheLoginState() {
        Activity profile = openProfile();
        // add_save is the logout control on this screen.
        UserScreens.click(profile, "add_save");

        assertTrue(UIApplication.preferences.get("sso") == null || UIApplication.preferences.get("sso").isEmpty());
        assertNull(UIApplication.getInstance().getUserInfo());
        BaseFragmentActivity next = Robolectric.buildActivity(UserMoreSetingActivity.class).setup().get();
        // A screen built after the logout must also see nobody logged in, so the cleared state
        // goes beyond the old screen.
        assertFalse(next.isAlreadyLoginedNoDialog());
        assertTrue(profile.isFinishing());
    }
}
