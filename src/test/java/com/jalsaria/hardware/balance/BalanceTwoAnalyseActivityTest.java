/*
 * Opens a member's history screen on two stored records and walks through it. Opening sends the
 * trend request, and the records tab lists both records. A click on the newest starts the details
 * screen with its record_id, and a long click on the older one deletes it on the stub server after
 * confirming. setUp stores both records for main member 100001 directly on the server, so the
 * screen only reads them.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.two.BalanceTwoAnalyseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A member's history: the trend tab, the record list, a record's details, deleting a record. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTwoAnalyseActivityTest {

    @Before
    public void setUp() {
        BalanceFixture.signIn();
        BalanceFixture.addPerson("100001", "1", "1", 175, 30);
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 2; i++) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            // The ids come out as 900000 and 900001.
            record.put("record_id", "90000" + i);
            record.put("people_id", "100001");
            record.put("record_weight", i == 0 ? "66.0" : "65.0");
            record.put("record_fat", "19.5");
            record.put("record_bmi", "21.5");
            record.put("record_bmr", "1530.0");
            record.put("record_water", "58.0");
            record.put("record_muscle", "77.0");
            record.put("record_bone", "4.2");
            record.put("record_age", "31");
            // Record 0 (66.0 kg) is dated an hour ago and record 1 (65.0 kg) 59 minutes ago, so
            // 900001 is the newest and is listed first.
            record.put("add_time", String.valueOf(now - 3600 + i * 60));
            // now - now % 86400 is the start of the current UTC day in seconds, the same for both
            // records.
            record.put("day_time", String.valueOf(now - now % 86400));
            stubserver.StubServer.state().addRecord(BalanceFixture.uid, "balance", record);
        }
    }

    @Test
    public void trendRecordsDetailsAndDelete() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceTwoAnalyseActivity.class);
        intent.putExtra("people_id", "100001");
        BalanceTwoAnalyseActivity activity = Robolectric.buildActivity(BalanceTwoAnalyseActivity.class, intent).setup().get();
        BalanceFixture.settle();
        assertTrue(BalanceFixture.requests().contains("/api/balance/trendlistnew/"));

        activity.findViewById(R.id.tab_records).performClick();
        BalanceFixture.settle();
        RecyclerView records = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // A RecyclerView makes no child views until it is measured and laid out, so without these
        // calls getChildAt would return null.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 1920);
        assertEquals(2, records.getAdapter().getItemCount());
        View newest = records.getChildAt(0);
        assertEquals("65.0kg", ((TextView) newest.findViewById(R.id.tv_weight_value)).getText().toString());

        newest.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(BalanceAnalyseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("900001", details.getStringExtra("record_id"));
        // Building the details activity from the started intent is what sends the recorddetails
        // request asserted next.
        Robolectric.buildActivity(BalanceAnalyseDetailsActivity.class, details).setup();
        BalanceFixture.settle();
        assertTrue(BalanceFixture.requests().contains("/api/balance/recorddetails/"));

        // Child 1 is the older record, 900000, so after the confirm only 900001 should remain.
        records.getChildAt(1).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // clickText searches the dialog's view tree for the text of R.string.sure and clicks that
        // view.
        assertTrue(BalanceFixture.clickText(confirm.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.sure)));
        BalanceFixture.settle();
        assertEquals(1, BalanceFixture.records("balance").size());
        assertEquals("900001", BalanceFixture.records("balance").get(0).getString("record_id"));
    }
}
