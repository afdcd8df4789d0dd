/*
 * Robolectric tests that drive the app's launch and tab bar under a Chinese locale, with the stub
 * server started before each test. afterSplash runs the splash screen for half a second and
 * returns the intent it started. startMain builds MainActivity from an intent and lets pending
 * work finish. tab() reads a tab's fragment back by tag after running queued transactions, so a
 * check sees the fragment a radio button just asked for.
 */
package com.jalsaria.hardware.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.user.UserCentreFragment;
import com.jalsaria.hardware.user.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the app's shell: splash, guide on the first run, the tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShellTest {

    /**
     * Runs before every test so that network calls made while screens start reach the stub server.
     */
    @Before
    public void server() {
        TestSupport.startServer();
    }

    private Intent afterSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper by 500 ms of fake time so the splash's delayed hand-off runs;
        // the next line expects the splash to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private MainActivity startMain(Intent intent) {
        // setup() takes the activity through create, start and resume, so the tab bar exists
        // before settle() lets its background work finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.settle();
        return main;
    }

    @Test
    public void firstRunShowsTheGuideThenTheChineseTabs() {
        Intent next = afterSplash();
        // In a fresh run the splash's first hand-off goes to the guide, not to main.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // Tapping the no-devices link leaves the guide: it must start main and finish itself.
        guide.findViewById(R.id.tv_no_devices).performClick();
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity main = startMain(toMain);
        // In Chinese the cosmetic tab is visible, the first tab is checked, and its fragment
        // carries tag "1".
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_cosmetic).getVisibility());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main)).isChecked());
        assertTrue(tab(main, "1") instanceof MainFragment);

        ((RadioButton) main.findViewById(R.id.rb_user)).setChecked(true);
        // With the cosmetic tab shown the user centre is tag "4"; in the English test below, with
        // that tab gone, it is tag "3".
        assertTrue(tab(main, "4") instanceof UserCentreFragment);
    }

    @Test
    public void laterRunsGoStraightToMain() {
        afterSplash();
        // Only the second splash run is checked: after a first run in the same test, the splash
        // sends straight to main.
        Intent next = afterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "en")
    public void englishHasThreeTabsWithMyDevices() {
        // The splash's intent is retargeted with setClass, so main starts from it whichever screen
        // the splash chose.
        MainActivity main = startMain(afterSplash().setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(View.GONE, main.findViewById(R.id.rb_cosmetic).getVisibility());
        RadioButton ble = (RadioButton) main.findViewById(R.id.rb_ble);
        // Under the en qualifier the rb_ble button carries the auto_recommend label.
        assertEquals(main.getString(R.string.auto_recommend), ble.getText().toString());
        ble.setChecked(true);
        assertTrue(tab(main, "2") instanceof MyDeviceFragment);
        ((RadioButton) main.findViewById(R.id.rb_user)).setChecked(true);
        assertTrue(tab(main, "3") instanceof UserCentreFragment);
    }

    @Test
    public void theShopTabAsksForLoginFirst() {
        // Removing the sso preference leaves no session, which is what makes the shop tab refuse.
        UIApplication.preferences.delete("sso");
        MainActivity main = startMain(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        // Drops activities started during setup so the next started activity is the one the tab
        // press causes.
        shadowOf(main).clearNextStartedActivities();
        ((RadioButton) main.findViewById(R.id.rb_ble)).setChecked(true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The refusal leaves the first tab checked and never adds the tag "3" fragment.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main)).isChecked());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("3"));
    }

    @Test
    public void backOnceOnlyWarns() {
        MainActivity main = startMain(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        // One back key press from main must only show the exit_app toast; main stays open.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_app), TestSupport.lastToast());
        assertTrue(!main.isFinishing());
    }

    private static Fragment tab(MainActivity main, String tag) {
        // Tab changes queue fragment transactions; running them first makes the tag lookup see the
        // new fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
