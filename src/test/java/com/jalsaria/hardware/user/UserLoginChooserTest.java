/*
 * Checks how the login chooser is reached and left. It is opened from the main screen's user tab
 * with nobody logged in, and it is closed while a QQ sign-in it started is still pending.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.content.Intent;

import com.jalsaria.hardware.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With nobody logged in, the user tab's header opens the login chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserLoginChooserTest {

    @Before
    public void setUp() {
        UserScreens.startServer();
        StubServer.reset();
    }

    @Test
    public void headerOfTheUserTabOpensTheChooser() {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        UserScreens.settle();
        UserScreens.click(main, "rb_user");
        // Drains every start queued so far, so that the next one read comes from the header tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        UserScreens.click(main, "header_menu_main");

        Intent next = shadowOf(main).getNextStartedActivity();
        // With nobody logged in, the header's start targets UserLoginActivity.
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closingTheChooserWhileQqAnswersDoesNotCrash() {
        // No assertion follows: the test passes if tearing the screen down and then running the
        // pending work throws nothing.
        ActivityController<UserLoginActivity> chooser = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserScreens.view(chooser.get(), "qq_layout").performClick();
        chooser.pause().stop().destroy(); // the user leaves before the sign-in answers
        // Runs the work queued by the QQ tap after the screen is destroyed.
        UserScreens.settle();
    }
}
