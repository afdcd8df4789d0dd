package com.jalsaria.hardware.user;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaria.hardware.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import com.alibaba.fastjson.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The skin questionnaire, answered to the end and saved as the user's report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserSkinTestTest {
    private State.Account account;

    @Before
    public void setUp() throws Exception {
        UserScreens.startServer();
        StubServer.reset();
        account = StubServer.state().createAccount("13800000009", UserScreens.md5("skinsecret"));
        UserScreens.loggedIn(account);
    }

    @Test
    public void answeredTestIsSavedAsTheReport() {
        Activity tests = Robolectric.buildActivity(UserSkinTestActivity.class).setup().get();
        UserScreens.settle();
        ListView list = (ListView) UserScreens.view(tests, "listview");
        // Under Robolectric the list gets no layout pass, so its rows must be populated before
        // getChildAt can return one.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick(); // the oily/dry test
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.manage_test).performClick();
        UserScreens.settle();

        Activity questions = UserScreens.follow(tests);
        // The loop ends only when the question screen finishes itself after the last answer; if it
        // never did, this test would hang.
        while (!questions.isFinishing()) {
            ListView answers = (ListView) UserScreens.view(questions, "lv_skin_test_item");
            shadowOf(answers).populateItems();
            answers.getChildAt(0).findViewById(R.id.tv_item_name).performClick();
            UserScreens.settle();
        }
        Activity finish = UserScreens.follow(questions);
        UserScreens.click(finish, "btn_test_finish");

        List<JSONObject> reports = StubServer.state().records(account.uid(), "skin_report");
        assertEquals(1, reports.size());
        // The tag is matched by pattern rather than an exact value, and the tag text is the
        // failure message.
        assertTrue(reports.get(0).getString("tags"), reports.get(0).getString("tags").matches("[OD][12]"));
        assertTrue(finish.isFinishing());
    }

    @Test
    public void skinDataWithoutAReportStopsLoading() {
        Activity data = Robolectric.buildActivity(UserSkinMyDataActivity.class).setup().get();
        UserScreens.settle();
        assertEquals(View.GONE, UserScreens.view(data, "loading_layout").getVisibility());
    }
}
