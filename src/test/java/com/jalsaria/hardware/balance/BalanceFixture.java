package com.jalsaria.hardware.balance;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the balance tests share: a signed-in account on the server stand-in and its members. */
final class BalanceFixture {
    static final String SCALE_ADDRESS = "C8:FD:19:00:00:03";
    static final String ICOMON_ADDRESS = "C8:FD:19:00:00:07";
    static String uid;

    private BalanceFixture() {
    }

    /** Starts the server, and signs a new account in (its sso in the app's "_share" preferences). */
    static void signIn() {
        StubServer.start();
        StubServer.reset();
        State state = StubServer.state();
        State.Account account = state.createAccount("13800000013", "e10adc3949ba59abbe56e057f20f883e");
        uid = account.uid();
        String sso = state.login(account);
        RuntimeEnvironment.getApplication().getSharedPreferences("_share", Context.MODE_PRIVATE)
                .edit().putString("sso", sso).commit();
    }

    /** A member on the server; type "1" is the main member. Returns its people_id. */
    static String addPerson(String id, String type, String sex, int heightCm, int age) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("people_id", id);
        fields.put("people_type", type);
        fields.put("people_sex", sex);
        fields.put("people_birthday", (Calendar.getInstance().get(Calendar.YEAR) - age) + "-03-01");
        fields.put("people_height", String.valueOf(heightCm));
        fields.put("people_name", "member" + id);
        fields.put("people_avatar", "");
        StubServer.state().addRecord(uid, "balance_people", fields);
        return id;
    }

    static List<JSONObject> records(String kind) {
        return StubServer.state().records(uid, kind);
    }

    static String requests() {
        return StubServer.state().requests().toString();
    }

    /** Runs the main looper until the background requests have answered and been delivered. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of the tree that shows this text. */
    static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lets time pass on the main looper (delayed posts, animations), then settles. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }
}
