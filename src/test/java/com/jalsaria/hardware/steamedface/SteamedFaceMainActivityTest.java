/*
 * Holds settle, the wait helper the spray and steamer tests share, and one test of the steamer
 * home's first use. That test binds a SteamerStandIn on the latest software and builds the home.
 * It checks the clock, the state request and the four plans. It then checks the seasonal-mode
 * dialog that switches the steamer on, and the skin question dialog whose second answer starts
 * SteamRecommendPlanActivity with skin id 2.
 */
package com.jalsaria.hardware.steamedface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import devices.SteamerStandIn;
import stubserver.SteamArea;
import stubserver.StubServer;

/** The steamer's home screen, as the bound-device row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SteamedFaceMainActivityTest {

    /**
     * Advances the main looper by millis in ten equal steps and sleeps 40 ms of real time after
     * each step, so work on other threads can post back. For example, settle(2000) gives ten 200
     * ms steps and about 400 ms of wall time. The division truncates, so millis under 10 advances
     * no time before the final idle, which only runs tasks already due. An interrupt ends the wait
     * early and skips that final idle.
     */
    public static void settle(long millis) {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 10));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void firstUseConnectsSetsTheSeasonalModeAndAsksForTheSkin() {
        Application app = RuntimeEnvironment.getApplication();
        SteamerStandIn steamer = new SteamerStandIn("00:11:22:33:44:06");
        steamer.software = SteamArea.latest;
        DeviceStore.addDevice(app.getResources(), app, 6, "MushuSteam", steamer.address);

        SteamedFaceMainActivity activity = Robolectric.buildActivity(SteamedFaceMainActivity.class).setup().get();
        settle(2000);

        // connected: the clock was set and the state asked for
        assertTrue(Math.abs(steamer.deviceTime - System.currentTimeMillis() / 1000) < 60);
        // 050521 must appear among the frames sent. The frames' text serves as the failure
        // message.
        assertTrue(steamer.frames.toString(), steamer.frames.toString().contains("050521"));
        // all plans from the server under their title: none is in use yet
        assertEquals(4, activity.mRecyclerView.getAdapter().getItemCount());

        // first use: the seasonal mode is proposed; confirming switches the steamer on in it
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        settle(1500);
        assertTrue(steamer.on);
        assertEquals(SteamModeHelper.getSeasonalMode(app).getModeId(), steamer.mode);

        // then the skin questions; the answer opens the recommended plans
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        settle(1000);
        Dialog skin = ShadowDialog.getLatestDialog();
        RecyclerView questions = (RecyclerView) skin.findViewById(R.id.recycler_view);
        assertEquals(4, questions.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 540 by 960, so its rows exist as children
        // to click.
        questions.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 540, 960);
        // Child 1 is the second answer, and the skin_id of 2 below follows from it.
        questions.getChildAt(1).performClick();
        skin.findViewById(R.id.sure_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SteamRecommendPlanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("skin_id"));
    }
}
