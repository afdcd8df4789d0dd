/*
 * Measures on the bound type-3 scale through BalanceScaleStandIn, which is built for the scale's
 * address in setUp and sends readings with stepOn. One test checks the body-composition screen and
 * the saved record, one checks the rounding of a decimal target weight, and one checks that the
 * shoes-on and low-battery bits limit the saved values to weight and BMI and raise dialogs. Each
 * test signs in a fresh account with main member 100001, 175 cm and 30 years old, and binds the
 * scale in DeviceStore.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.DeviceStore;

import devices.BalanceScaleStandIn;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Measuring on the type-3 scale, over its 5A5A5A frames, and the frames' status bits. */
@RunWith(RobolectricTestRunner.class)
public class BalanceMeasureActivityTest {
    private BalanceScaleStandIn scale;

    @Before
    public void setUp() {
        // With the US locale, numbers format with a dot, as the strings "67.0" and "19.5" compared
        // below expect.
        Locale.setDefault(Locale.US);
        BalanceFixture.signIn();
        BalanceFixture.addPerson("100001", "1", "1", 175, 30);
        DeviceStore.addDevice(RuntimeEnvironment.getApplication().getResources(), RuntimeEnvironment.getApplication(),
                3, "YouXing", BalanceFixture.SCALE_ADDRESS);
        scale = new BalanceScaleStandIn(BalanceFixture.SCALE_ADDRESS);
    }

    /**
     * After setup and a settle, 600 ms of looper time let the screen's delayed posts run before
     * any reading is sent.
     */
    private BalanceMeasureActivity connect() {
        BalanceMeasureActivity activity = Robolectric.buildActivity(BalanceMeasureActivity.class).setup().get();
        BalanceFixture.settle();
        BalanceFixture.wait(600);
        return activity;
    }

    @Test
    public void completeFrameShowsBodyCompositionAndSaveReachesTheServer() {
        BalanceMeasureActivity activity = connect();
        scale.stepOn(67.0, 500);
        BalanceFixture.wait(2000);

        assertEquals("67.0", ((TextView) activity.findViewById(R.id.ble_weight)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.ble_fat)).getText().toString().contains("19.5%"));
        assertTrue(BalanceFixture.requests().contains("/api/record/analyse/"));

        activity.findViewById(R.id.save_button).performClick();
        BalanceFixture.settle();
        List<JSONObject> saved = BalanceFixture.records("balance");
        assertEquals(1, saved.size());
        assertEquals("67.0", saved.get(0).getString("record_weight"));
        assertEquals("19.5", saved.get(0).getString("record_fat"));
        assertEquals("1535.0", saved.get(0).getString("record_bmr"));
    }

    @Test
    public void targetWeightWithADecimalShowsRounded() {
        java.util.Map<String, String> target = new java.util.LinkedHashMap<String, String>();
        target.put("people_id", "100001");
        target.put("target_weight", "60.5");
        stubserver.StubServer.state().addRecord(BalanceFixture.uid, "balance_target", target);
        BalanceMeasureActivity activity = connect();

        assertTrue(BalanceFixture.requests().contains("/api/target/get/"));
        // The target 60.5 is shown rounded to a whole kilogram, 61kg.
        assertEquals("61kg", ((TextView) activity.findViewById(R.id.ble_)).getText().toString());
    }

    @Test
    public void shoesOnSavesWeightAndBmiOnlyAndLowBatteryIsTold() {
        // Both status bits are set on the scale object before the screen connects and before the
        // reading is sent.
        scale.flags = BalanceScaleStandIn.SHOES_ON | BalanceScaleStandIn.LOW_BATTERY;
        BalanceMeasureActivity activity = connect();
        scale.stepOn(67.0, 500);
        BalanceFixture.wait(2000);

        assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
        activity.findViewById(R.id.save_button).performClick();
        BalanceFixture.settle();
        JSONObject saved = BalanceFixture.records("balance").get(0);
        assertEquals("67.0", saved.getString("record_weight"));
        // BMI is weight over height squared: 67 / (1.75 × 1.75) = 21.88, stored as 21.9.
        assertEquals("21.9", saved.getString("record_bmi"));
        assertEquals("0.0", saved.getString("record_fat"));
        // With shoes on, no analysis is requested and fat is saved as 0.0.
        assertTrue(!BalanceFixture.requests().contains("/api/record/analyse/"));
    }
}
