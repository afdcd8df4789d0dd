package com.jalsaria.hardware.user;

import android.app.Activity;
import android.content.Intent;

import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.ThirdLoginEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * A third-party account that no user has yet (quick login answered is_bind 0) is bound to
 * a new phone: code, bind, then a password for the new account, and the user is logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserThirdPartyBindTest {

    @Before
    public void setUp() {
        UserScreens.startServer();
        StubServer.reset();
    }

    @Test
    public void unboundAccountGetsANewPhoneAccount() throws Exception {
        ThirdLoginEntity wechat = new ThirdLoginEntity();
        wechat.setType("weixin");
        wechat.setUnionid("wx-union-1");
        wechat.setNickname("wx user");
        // as helper.LoginManager opens it when the quick login answers is_bind 0
        Intent intent = new Intent().putExtra("third_info", wechat);
        Activity bind = Robolectric.buildActivity(UserBindPhoneActivity.class, intent).setup().get();

        UserScreens.type(bind, "find_input_name", "13800000005");
        UserScreens.click(bind, "find_getyanzheng");
        UserScreens.type(bind, "find_input_yanzheng", StubServer.state().lastCode("13800000005"));
        UserScreens.click(bind, "find_sure");

        Activity setPassword = UserScreens.follow(bind);
        UserScreens.type(setPassword, "find_set_pw_one", "wxsecret");
        UserScreens.type(setPassword, "find_set_pw_two", "wxsecret");
        UserScreens.click(setPassword, "find_setpw_sure");

        State.Account account = StubServer.state().findAccount("13800000005");
        assertNotNull(account);
        assertEquals("wx-union-1", account.bindings.get("weixin"));
        assertSame(account, StubServer.state().accountForSso(UIApplication.preferences.get("sso")));
        assertEquals("13800000005", UIApplication.getInstance().getUserInfo().getMobile());
    }
}
