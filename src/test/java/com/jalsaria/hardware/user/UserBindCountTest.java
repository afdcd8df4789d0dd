/*
 * Checks the bindings screen against an account that the stub server holds as bound to weixin
 * only. The screen must label weixin bound and qq unbound. Confirming an unbind must then remove
 * the binding from the server record and flip the label. The confirm button is found by its text
 * through the helper's search of the dialog's view tree.
 */
package com.jalsaria.hardware.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The part of the bindings that runs without a signed-in platform: the bindings listed from the server,
 * and unbinding one after the confirm dialog (binding a new one needs ShareSDK, which always fails).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserBindCountTest {

    @Before
    public void setUp() {
        UserScreens.startServer();
        StubServer.reset();
    }

    @Test
    public void listsBindingsAndUnbindsWechat() throws Exception {
        State.Account account = StubServer.state().createAccount("13800000012", UserScreens.md5("bindsecret"));
        // Only weixin is bound, so qq serves as the unbound case.
        account.bindings.put("weixin", "wx-union-12");
        UserScreens.loggedIn(account);
        Activity screen = Robolectric.buildActivity(UserBindCountActivity.class).setup().get();
        UserScreens.settle();
        String bound = screen.getString(R.string.has_bind);
        TextView weixin = (TextView) UserScreens.view(screen, "weixin_bind");
        assertEquals(bound, weixin.getText().toString());
        assertEquals(screen.getString(R.string.no_bind), ((TextView) UserScreens.view(screen, "qq_bind")).getText().toString());

        UserScreens.click(screen, "weixin_bind");
        // The button is matched by the sure text taken from the screen's own resources, so it is
        // the zh-rCN text the dialog shows.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.sure)).performClick();
        UserScreens.settle();

        // The binding is checked on the server's record, and the label is checked on the same view
        // read before the unbind.
        assertFalse(account.bindings.containsKey("weixin"));
        assertEquals(screen.getString(R.string.no_bind), weixin.getText().toString());
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first TextView,
     * buttons included, whose text equals the given one. It returns null when none does, and then
     * the caller's performClick throws and the test fails.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
