/*
 * Signs an account in on the StubServer, gives it one spray record dated now, and binds a spray
 * device. It then builds the my-skin-data screen and checks the spray card. The card's first label
 * must show the record's water, and its second label the number of sprays today. A click on the
 * card's first child must start SprayMainActivity. The account, the session token and the device
 * are all set up before the activity is built, because every assertion depends on that data.
 */
package com.jalsaria.hardware.spray;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.user.UserSkinMyDataActivity;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** The spray card in "my skin data" shows the account's sprays and opens the spray. */
@RunWith(RobolectricTestRunner.class)
public class MySkinSprayFragmentTest {

    @Test
    public void cardShowsTheSprayedWaterAndOpensTheSpray() {
        TestSupport.startServer();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        State.Account account = StubServer.state().createAccount("13800000016", "e14fcd72fc01736928c70c08a0328de5");
        // commit() writes synchronously, so the token is in the "_share" preferences before any
        // activity is built.
        app.getSharedPreferences("_share", 0).edit().putString("sso", StubServer.state().login(account)).commit();
        Map<String, String> spray = new LinkedHashMap<String, String>();
        spray.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        spray.put("gear", "6");
        spray.put("time", "90");
        // The map returned by addRecord gets a "water" entry added after the fact. The card is
        // expected to show that value with an ml suffix, as 2.7ml.
        StubServer.state().addRecord(account.uid(), "spray", spray).put("water", "2.7");
        // Device type 4 with the spray's name, as in the other spray tests.
        DeviceStore.addDevice(app.getResources(), app, 4, "MuShu Spray", "00:11:22:33:44:04");

        UserSkinMyDataActivity activity = Robolectric.buildActivity(UserSkinMyDataActivity.class).setup().get();
        // Five settle rounds give server replies and main-looper work time to arrive before the
        // views are read.
        for (int i = 0; i < 5; i++) TestSupport.settle();

        View card = activity.findViewById(R.id.fl_spray);
        View water = card.findViewById(R.id.include_laber_one);
        assertEquals(activity.getString(R.string.sprayer_today_water),
                ((TextView) water.findViewById(R.id.tv_laber_title)).getText().toString());
        assertEquals("2.7ml", ((TextView) water.findViewById(R.id.tv_laber_content)).getText().toString());
        // Only one record was added for today, so the second label reads one time.
        assertEquals("1次", ((TextView) card.findViewById(R.id.include_laber_two).findViewById(R.id.tv_laber_content)).getText().toString());

        ((android.view.ViewGroup) card).getChildAt(0).performClick();
        // The click is only checked by the intent it starts. The next activity is not built here.
        assertEquals(SprayMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
