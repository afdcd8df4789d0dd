/*
 * Drives binding a skin tester from the home screen against a stub BLE device and the stub server,
 * and supplies helpers that SkinFirmwareTest reuses. Before each test the BleScanner and EventBus
 * singletons are cleared, the server is reset, an account is signed in, and the package manager
 * reports BLE support. home() builds main and drops its startup intents, row() finds a home-list
 * card by view type, follow() builds whatever a screen started, and idle() advances the main
 * looper and then settles.
 */
package com.jalsaria.hardware.skin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.ble.bind.BindSearchActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubdevices.SkinTester;
import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a SKINII from the home list's bind card; the home list then shows its card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SkinBindTest {

    /** BleScanner and the event bus are process-wide singletons; each test is a new process. */
    static void newProcess() {
        try {
            // Both fields are private statics, so they are reached by reflection with
            // setAccessible before being set to null.
            java.lang.reflect.Field instance = com.library.ble.BleScanner.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the setup with the cause attached.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void loggedIn() {
        newProcess();
        TestSupport.startServer();
        StubServer.reset();
        State.Account account = StubServer.state().createAccount("13800000024", "0123456789abcdef0123456789abcdef");
        // The session the stub server issues for this login is stored as sso, so the app starts
        // signed in.
        UIApplication.preferences.put("sso", StubServer.state().login(account));
        // a phone with Bluetooth LE
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** A signed-in account with a SKINII bound at the address (a new process, a fresh server). */
    static State.Account boundAndLoggedIn(String phone, String address) {
        newProcess();
        TestSupport.startServer();
        StubServer.reset();
        State.Account account = StubServer.state().createAccount(phone, "0123456789abcdef0123456789abcdef");
        UIApplication.preferences.put("sso", StubServer.state().login(account));
        // Stores an empty-named device under id 1 at the given address, the id the tests read the
        // address back from.
        DeviceStore.addDevice(RuntimeEnvironment.getApplication().getResources(), RuntimeEnvironment.getApplication(),
                1, "", address);
        return account;
    }

    static void idle(int ms) {
        // Advances fake time by ms so delayed posts run, then settles work those posts started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        TestSupport.settle();
    }

    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("come_splash", true)).setup().get();
        TestSupport.settle();
        // Drops intents started during setup so follow(main) sees the one a tap causes.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The home list's first row of the given kind (the list's view type), scrolled into view. */
    static View row(MainActivity main, int viewType) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Walks adapter positions rather than child views, since a row has no view until it is
        // scrolled into the laid-out area.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) != viewType) continue;
            list.scrollToPosition(i);
            // A 1080 by 1920 measure and layout makes the list bind the row it scrolled to;
            // without it no holder exists for the position.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Null when the row still has no holder after layout; null too when no row has the
            // view type.
            return holder == null ? null : holder.itemView;
        }
        return null;
    }

    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the starting screen's name when it started nothing, rather than a null
        // pointer below.
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            TestSupport.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void scanFindsTheSkinTwoAndATapBindsIt() {
        SkinTester device = SkinTester.skinTwo("C0:11:22:33:44:24");
        MainActivity main = home();

        // no device yet: the empty card opens the search
        View bindCard = row(main, 6);
        // View type 6 is that empty bind card.
        assertNotNull("the home list shows no bind card", bindCard);
        bindCard.performClick();
        Activity search = follow(main);
        assertEquals(BindSearchActivity.class, search.getClass());

        // The stub device advertises with environment readings; 8000 ms of fake time covers the
        // scan before results show.
        device.advertiseWith(SkinTester.environment(3, 256, 455));
        idle(8000);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_scan_result).getVisibility());
        // Laying out the result list turns its single row into a child view.
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 1080, 1600);
        assertEquals(1, found.getChildCount());
        View item = found.getChildAt(0);
        assertEquals(search.getString(R.string.name_skin_two),
                ((TextView) item.findViewById(R.id.tv_device_name)).getText().toString());

        item.findViewById(R.id.rl_device_item).performClick();
        // Tapping the result opens the bind dialog with start disabled until binding finishes
        // within the next 2000 ms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View start = dialog.findViewById(R.id.btn_start_test);
        assertTrue(!start.isEnabled());
        idle(2000);
        assertEquals(search.getString(R.string.bind_sucess),
                ((TextView) dialog.findViewById(R.id.tv_bind_tips)).getText().toString());
        assertTrue(start.isEnabled());
        // Binding stores the device's address under id 1.
        assertEquals(device.address, DeviceStore.getAddressById(RuntimeEnvironment.getApplication(), 1));

        // back home: the SKINII card and, read from its advertisement, the environment card
        idle(1000);
        // After a further second, view type 0 is the device card and type 1 the environment card.
        View card = row(main, 0);
        assertNotNull("the home list shows no device card", card);
        assertEquals(main.getString(R.string.name_skin_two),
                ((TextView) card.findViewById(R.id.tv_device_name)).getText().toString());
        View environment = row(main, 1);
        assertNotNull("the home list shows no environment card", environment);
        // The UV text joins the uv label and the weak level with " - ".
        assertEquals(main.getString(R.string.uv) + " - " + main.getString(R.string.weak),
                ((TextView) environment.findViewById(R.id.tv_main_uv_value)).getText().toString());
    }
}
