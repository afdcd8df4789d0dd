/*
 * Calls ActivityLauncher.startMainByType from a bare activity twice. With no members on the
 * server, type 3 asks /api/people/isactivate/ and opens the setup wizard in main-member mode. Once
 * a main member exists, type 7 opens BalanceTwoMeasureActivity.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalsaria.hardware.balance.two.BalanceTwoMeasureActivity;
import com.jalsaria.hardware.util.ActivityLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home card of a bound scale → ActivityLauncher → the activation check on the server. */
@RunWith(RobolectricTestRunner.class)
public class BalanceMeasureLauncherTest {

    @Before
    public void setUp() {
        BalanceFixture.signIn();
    }

    @Test
    public void wizardUntilTheMainMemberExistsThenTheMeasureScreenOfTheType() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // The launcher asks the server before choosing, so the started activity is read only after
        // settling.
        ActivityLauncher.startMainByType(home, 3);
        BalanceFixture.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BalanceGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Balance_MainUser_Intent", false));
        assertEquals(3, next.getIntExtra("blance_type", 0));
        assertTrue(BalanceFixture.requests().contains("/api/people/isactivate/"));

        // Adding the type-1 member is what turns the next launch from the wizard into the measure
        // screen.
        BalanceFixture.addPerson("100001", "1", "1", 175, 30);
        ActivityLauncher.startMainByType(home, 7);
        BalanceFixture.settle();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(BalanceTwoMeasureActivity.class.getName(), next.getComponent().getClassName());
    }
}
