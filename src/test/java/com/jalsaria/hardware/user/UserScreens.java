package com.jalsaria.hardware.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.robolectric.Shadows.shadowOf;

/** What the user-area tests share: acting on a screen as a user would, and reading what it shows. */
final class UserScreens {
    private UserScreens() {
    }

    static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) throw new IllegalStateException("no view " + idName + " on " + activity.getClass().getName());
        return view;
    }

    static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        settle();
    }

    static void startServer() {
        stubserver.StubServer.start();
    }

    /** Runs the main looper a few times, letting background answers arrive in between. */
    private static void idle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the app's request queue has answered everything it was given. */
    static void settle() {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return inFlight() == 0;
            }
        });
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (at most 30 s; the machine may be slow). */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        idle();
        while (!condition.holds() && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
    }

    private static int inFlight() {
        try {
            java.lang.reflect.Field field = com.jalsaria.hardware.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            java.util.Set<?> requests = (java.util.Set<?>) field.get(com.jalsaria.hardware.common.RequestManager.getRequestQueue());
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the screen asked for, as the host would. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new IllegalStateException(from.getClass().getName() + " started nothing");
        Activity activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        settle();
        return activity;
    }

    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the newest toast (the app shows its toasts in a custom view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        int id = toast.getView().getResources().getIdentifier("toast_textview", "id", "com.jalsaria.hardware");
        return ((TextView) toast.getView().findViewById(id)).getText().toString();
    }

    /** Logs the account in as the login screens do: its sso in the preferences, its profile in memory. */
    static void loggedIn(stubserver.State.Account account) {
        com.jalsaria.hardware.UIApplication.preferences.put("sso", stubserver.StubServer.state().login(account));
        com.jalsaria.hardware.UIApplication.getInstance().setUserInfo(
                com.alibaba.fastjson.JSON.parseObject(account.profile.toJSONString(), com.jalsaria.hardware.entity.UserInfo.class));
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
