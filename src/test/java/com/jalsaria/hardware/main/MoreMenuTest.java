/*
 * Checks three rows of the user tab's "more" menu: about, contact and recommended apps. The more
 * helper starts the main screen, opens the user tab, clears the intents started so far and opens
 * the "more" row. The open helper taps a row by its title, builds whatever activity the tap asked
 * for and settles it, so each test reaches its screen as a user would. The tests then check the
 * loaded web page, the call intent made only after confirming, and the listed apps and the intent
 * of a tapped one.
 */
package com.jalsaria.hardware.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** About, contact and recommended apps, from the user tab's "more" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MoreMenuTest {

    /**
     * Every screen here loads data, so the server must be running before each test.
     */
    @Before
    public void server() {
        TestSupport.startServer();
    }

    /** The "more" screen, reached as a user does: the user tab, then its "more" row. */
    public static Activity more() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        TestSupport.settle();
        main.findViewById(R.id.rb_user).performClick();
        TestSupport.settle();
        // Drops the intents the start and the tab click made, so open reads the one the row tap
        // asks for.
        shadowOf(main).clearNextStartedActivities();
        return open(main, R.string.more);
    }

    /** Taps the menu row with the title and starts what it asked for, as the host would. */
    public static Activity open(Activity from, int title) {
        tapRow(from, title);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            TestSupport.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // The class name in an intent should always resolve, so a miss is turned into an
            // unchecked failure.
            throw new IllegalStateException(e);
        }
    }

    public static void tapRow(Activity screen, int title) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.item_name);
            // Rows are matched by their localized title; contentEquals compares the CharSequence
            // directly, without converting it to a String first.
            if (name != null && screen.getString(title).contentEquals(name.getText())) {
                row.findViewById(R.id.item_main).performClick();
                TestSupport.settle();
                return;
            }
        }
        // No matching row fails at once, naming the missing title.
        throw new IllegalStateException("no row " + screen.getString(title));
    }

    @Test
    public void aboutLoadsTheAboutPage() {
        Activity about = open(more(), R.string.about);
        WebView page = (WebView) about.findViewById(R.id.help_webview_view);
        assertEquals("http://m.app.example/index/aboutus/?isapp=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void contactCallsTheHotlineOnlyAfterConfirming() {
        Activity contact = open(more(), R.string.contact_we_title);
        contact.findViewById(R.id.ll_phone).performClick();
        // Tapping the phone row only opens a confirmation; no call intent may exist yet.
        assertEquals(null, shadowOf(contact).getNextStartedActivity());

        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button is found by its localized label in the dialog's window, since no id
        // is used.
        button(confirm.getWindow().getDecorView(), contact.getString(R.string.sure)).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        // Confirming starts ACTION_CALL with a tel: URI for the hotline.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void recommendedAppsAreListedAndOpen() {
        Activity apps = open(more(), R.string.app_recomend);
        ListView list = (ListView) apps.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Two recommended apps come from the server's data.
        assertEquals(2, list.getChildCount());
        assertEquals("示例应用甲", ((TextView) list.getChildAt(0).findViewById(R.id.tv_part_name)).getText().toString());
        list.getChildAt(1).performClick();
        // Tapping an app row opens its download page with ACTION_VIEW.
        Intent view = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://live.example/download/mobile/", view.getDataString());
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose text equals the label;
     * null if none.
     */
    private static View button(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
