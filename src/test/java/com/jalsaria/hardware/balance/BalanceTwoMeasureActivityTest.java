/*
 * Measures on the bound type-7 scale through IcomonScaleStandIn, set up for a female main member
 * who is 162 cm and 28 years old. One test checks that a target of 60.5 shows as 61kg. The other
 * checks that a reading with a non-zero second value is saved without pressing save, with body fat
 * and its adc. It also checks that the save button opens that record's details and that a reading
 * with zero is saved as weight only.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.balance.two.BalanceTwoMeasureActivity;
import com.jalsaria.hardware.util.DeviceStore;

import devices.IcomonScaleStandIn;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Measuring on the type-7 scale through the AiCare service: a body-fat save, then a weight-only one. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTwoMeasureActivityTest {

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        BalanceFixture.signIn();
        BalanceFixture.addPerson("100001", "1", "2", 162, 28);
        DeviceStore.addDevice(RuntimeEnvironment.getApplication().getResources(), RuntimeEnvironment.getApplication(),
                7, "icomon", BalanceFixture.ICOMON_ADDRESS);
    }

    @Test
    public void targetWeightWithADecimalShowsRounded() {
        java.util.Map<String, String> target = new java.util.LinkedHashMap<String, String>();
        target.put("people_id", "100001");
        target.put("target_weight", "60.5");
        stubserver.StubServer.state().addRecord(BalanceFixture.uid, "balance_target", target);
        // The scale object is built before the screen is created; the reference is not kept.
        new IcomonScaleStandIn(BalanceFixture.ICOMON_ADDRESS);
        BalanceTwoMeasureActivity activity = Robolectric.buildActivity(BalanceTwoMeasureActivity.class).setup().get();
        BalanceFixture.settle();
        BalanceFixture.wait(600);

        assertTrue(BalanceFixture.requests().contains("/api/target/get/"));
        assertEquals("61kg", ((android.widget.TextView) activity.findViewById(R.id.ble_)).getText().toString());
    }

    @Test
    public void barefootGivesBodyFatThenShoesGiveWeightOnly() {
        IcomonScaleStandIn scale = new IcomonScaleStandIn(BalanceFixture.ICOMON_ADDRESS);
        BalanceTwoMeasureActivity activity = Robolectric.buildActivity(BalanceTwoMeasureActivity.class).setup().get();
        BalanceFixture.settle();
        // The settle and 600 ms of looper time let the people list and target requests finish
        // before the asserts.
        BalanceFixture.wait(600);
        assertTrue(BalanceFixture.requests().contains("/api/balance/peoplelist/"));
        assertTrue(BalanceFixture.requests().contains("/api/target/get/"));

        scale.stepOn(58.0, 520);
        BalanceFixture.wait(1000);
        List<JSONObject> saved = BalanceFixture.records("balance");
        assertEquals(1, saved.size());
        assertEquals("100001", saved.get(0).getString("people_id"));
        assertEquals("58.0", saved.get(0).getString("record_weight"));
        // The second argument of stepOn reaches the record unchanged as record_adc.
        assertEquals("520", saved.get(0).getString("record_adc"));
        assertTrue(Double.parseDouble(saved.get(0).getString("record_fat")) > 0);

        activity.findViewById(R.id.save_button).performClick();
        // Pressing save opens the details of the record already saved rather than saving again.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(BalanceAnalyseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(saved.get(0).getString("record_id"), details.getStringExtra("record_id"));

        scale.stepOn(58.4, 0);
        BalanceFixture.wait(1000);
        // The list taken earlier is expected to have grown to two, so the test relies on records()
        // reflecting later additions; the count also shows the save click added no record.
        assertEquals(2, saved.size());
        assertEquals("58.4", saved.get(1).getString("record_weight"));
        assertEquals("0.0", saved.get(1).getString("record_fat"));
    }
}
