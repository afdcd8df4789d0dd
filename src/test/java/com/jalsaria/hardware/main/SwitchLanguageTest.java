/*
 * Walks a signed-in user from the Chinese main screen through the profile and language screens,
 * saves English, and checks that the restarted main screen shows the English tab set. The account
 * is created on the stub server, and its session and profile are placed in the app before main
 * starts. follow() takes each screen's next started intent and builds the activity it names,
 * carrying the test from one screen to the next.
 */
package com.jalsaria.hardware.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.common.LanguageManager;
import com.jalsaria.hardware.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** English chosen on the profile screen is applied to the restarted main screen and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SwitchLanguageTest {

    @Test
    public void englishIsAppliedAndKept() {
        TestSupport.startServer();
        // Resets the stub server so the account created next is its only state.
        StubServer.reset();
        State.Account account = StubServer.state().createAccount("13800000031", "e14fcd72fc01736928c70c08a0328de5");
        UIApplication.preferences.put("sso", StubServer.state().login(account));
        // The account's profile is copied into the app's UserInfo by a JSON round trip, so the app
        // holds the user's profile as well as the session.
        UIApplication.getInstance().setUserInfo(
                com.alibaba.fastjson.JSON.parseObject(account.profile.toJSONString(), UserInfo.class));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        TestSupport.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_cosmetic).getVisibility());
        main.findViewById(R.id.rb_user).performClick();
        TestSupport.settle();
        // Drops intents from setup and the tab switch so follow() picks up the one the header menu
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.header_menu_main).performClick();
        Activity profile = follow(main);
        profile.findViewById(R.id.rl_switch_language).performClick();
        Activity language = follow(profile);

        language.findViewById(R.id.tv_language_en).performClick();
        language.findViewById(R.id.btn_save_language).performClick();
        assertTrue(language.isFinishing());
        assertEquals("en", LanguageManager.getInstance().getLanguage());
        // peek leaves the intent queued so follow() below can still take it; the restart must
        // carry FLAG_ACTIVITY_CLEAR_TOP.
        Intent restart = shadowOf(language).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity english = (MainActivity) follow(language);
        // The restarted main screen hides the cosmetic tab and relabels rb_ble, as English does in
        // ShellTest.
        assertEquals(View.GONE, english.findViewById(R.id.rb_cosmetic).getVisibility());
        assertEquals(english.getString(R.string.auto_recommend),
                ((android.widget.TextView) english.findViewById(R.id.rb_ble)).getText().toString());
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded by name from the intent's component and built with that same
            // intent, so its extras reach the new screen.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            TestSupport.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A class that can't be loaded fails the test with the cause attached.
            throw new IllegalStateException(e);
        }
    }
}
