/*
 * The first test follows a plan from its details page to a steaming session on a SteamerStandIn,
 * then back to the steamer home. The start button is clicked twice, first to add the plan and then
 * to start it. The session switches the steamer on in model 6's mode and pauses. On a confirmed
 * exit it turns the steamer off, saves one steam record with model 6 and at least 3 seconds used,
 * and finishes. The home's row for the plan then reads zero rounds finished. The second test
 * checks the progress bar's elapsed-time text under a zone with a half-hour offset.
 */
package com.jalsaria.hardware.steamedface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.view.SteamHorizontalProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.TimeZone;

import devices.SteamerStandIn;
import stubserver.SteamArea;
import stubserver.StubServer;

/** A plan's page, its session on the steamer, and what the server keeps of it. */
@RunWith(RobolectricTestRunner.class)
public class SteamingFaceActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void addPlanStartPauseAndLeaveSavesTheTimeUsed() {
        Application app = RuntimeEnvironment.getApplication();
        SteamerStandIn steamer = new SteamerStandIn("00:11:22:33:44:16");
        steamer.software = SteamArea.latest;
        DeviceStore.addDevice(app.getResources(), app, 6, "MushuSteam", steamer.address);
        // First run marked done, so the home skips the first-use prompts.
        DeviceStore.setFirstRunDone(app);
        Robolectric.buildActivity(SteamedFaceMainActivity.class).setup();
        SteamedFaceMainActivityTest.settle(2000);

        // the plan's page: add it to my plans, then start its current model; it fits no skin question asked
        com.jalsaria.hardware.UIApplication.cache.put(com.jalsaria.hardware.util.PrefsHelper.userSkinInfoKey, "{\"skin_type\":\"dry\"}");
        Intent details = new Intent(app, SteamFacePlanDetailsActivity.class).putExtra("id", "1").putExtra("title", "plan");
        SteamFacePlanDetailsActivity page = Robolectric.buildActivity(SteamFacePlanDetailsActivity.class, details).setup().get();
        SteamedFaceMainActivityTest.settle(1000);
        assertEquals(android.view.View.GONE, page.findViewById(R.id.tv_fit_skin).getVisibility());
        // The first click adds the plan, and the click after the settle starts it. Only the second
        // click may start an activity, or the intent read below would be the wrong one.
        page.findViewById(R.id.btn_start_steam).performClick();
        SteamedFaceMainActivityTest.settle(1000);
        page.findViewById(R.id.btn_start_steam).performClick();
        Intent session = shadowOf(page).getNextStartedActivity();
        assertEquals(SteamingFaceActivity.class.getName(), session.getComponent().getClassName());

        // the session switches the steamer on in the model's mode and runs
        ActivityController<SteamingFaceActivity> controller = Robolectric.buildActivity(SteamingFaceActivity.class, session).setup();
        // Six seconds of looper time let the session run; the saved time of at least 3 s depends
        // on this.
        SteamedFaceMainActivityTest.settle(6000);
        assertTrue(steamer.on);
        // toModeCode turns model id "6" into the mode code the steamer must hold.
        assertEquals(SteamModeHelper.toModeCode("6"), steamer.mode);
        assertFalse(steamer.paused);

        // pause from the screen
        controller.get().findViewById(R.id.btn_stop).performClick();
        SteamedFaceMainActivityTest.settle(1500);
        assertTrue(steamer.paused);

        // leave: confirm, the steamer goes off and the time used is saved
        controller.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        SteamedFaceMainActivityTest.settle(2000);
        assertFalse(steamer.on);
        List<JSONObject> sessions = StubServer.state().records("", "steam");
        assertEquals(1, sessions.size());
        assertEquals("6", sessions.get(0).getString("model_id"));
        // use_time is only bounded below, since its exact value follows the looper time that
        // passed.
        assertTrue(Integer.parseInt(sessions.get(0).getString("use_time")) >= 3);
        assertTrue(controller.get().isFinishing());

        // my plan on the steamer's home: no round finished yet
        SteamedFaceMainActivity home = Robolectric.buildActivity(SteamedFaceMainActivity.class).setup().get();
        SteamedFaceMainActivityTest.settle(2000);
        android.support.v7.widget.RecyclerView.Adapter plans = home.mRecyclerView.getAdapter();
        // The row at position 1 is created and bound by hand instead of laying out the list. Its
        // arrow label must read zero finished rounds.
        android.support.v7.widget.RecyclerView.ViewHolder row = plans.createViewHolder(home.mRecyclerView, plans.getItemViewType(1));
        plans.bindViewHolder(row, 1);
        assertEquals(app.getString(R.string.steamed_finished) + "0" + app.getString(R.string.round),
                ((android.widget.TextView) row.itemView.findViewById(R.id.tv_arraw)).getText().toString());
    }

    @Test
    public void elapsedTimeShowsMinutesAndSecondsInAHalfHourZone() {
        // The default zone is swapped and restored in finally, so later tests keep their own zone.
        TimeZone zone = TimeZone.getDefault();
        // Kolkata's offset from UTC includes a half hour. The elapsed text must still read 01:15
        // in that zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            SteamHorizontalProgressBar bar = new SteamHorizontalProgressBar(RuntimeEnvironment.getApplication(),
                    Robolectric.buildAttributeSet().build());
            // Progress 74, then start and one idle: the text must read 01:15, that is 75 s, one
            // more than the 74 set.
            bar.setmProcess(74);
            bar.start();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("01:15", ((android.widget.TextView) bar.findViewById(R.id.tv_change_time)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
