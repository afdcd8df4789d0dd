package com.jalsaria.hardware.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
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
import static org.robolectric.Shadows.shadowOf;

/** The user tab of a logged-in user: header, horoscope, and the push switches under "more". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserTabTest {
    private State.Account account;

    @Before
    public void setUp() throws Exception {
        UserScreens.startServer();
        StubServer.reset();
        account = StubServer.state().createAccount("13800000008", UserScreens.md5("tabsecret"));
        account.profile.put("nickname", "Lina");
        account.profile.put("birthday", "1990-04-25 00:00:00");
        UserScreens.loggedIn(account);
    }

    private Activity userTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        UserScreens.settle();
        UserScreens.click(main, "rb_user");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        return main;
    }

    @Test
    public void headerAndHoroscopeOfTheDay() {
        Activity main = userTab();
        assertEquals("Lina", ((TextView) UserScreens.view(main, "header_name")).getText().toString());

        UserScreens.click(main, "xingzuo_btn");
        Activity luck = UserScreens.follow(main);
        assertEquals("金牛座", ((TextView) UserScreens.view(luck, "tv_name")).getText().toString());
    }

    @Test
    public void pushSwitchIsSavedOnTheServer() {
        Activity main = userTab();
        ListView menu = (ListView) UserScreens.view(main, "listview");
        clickRow(menu, main.getString(R.string.more));
        Activity more = UserScreens.follow(main);
        clickRow((ListView) UserScreens.view(more, "listview"), more.getString(R.string.push_setting));
        Activity push = UserScreens.follow(more);

        ExpandableListView list = (ExpandableListView) UserScreens.view(push, "exlist_view");
        shadowOf(list).populateItems();
        View firstSwitch = list.findViewById(R.id.btn_open);
        firstSwitch.performClick();
        UserScreens.settle();

        // with no skin tester or scale bound, only the cosmetics group is listed
        assertEquals("0", account.pushSettings.get("cosmetic_expire"));
    }

    /** Taps the menu row that shows the title, as a user would. */
    private static void clickRow(ListView list, String title) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.item_name);
            if (name != null && title.contentEquals(name.getText())) {
                row.findViewById(R.id.item_main).performClick();
                UserScreens.settle();
                return;
            }
        }
        throw new IllegalStateException("no row " + title);
    }
}
