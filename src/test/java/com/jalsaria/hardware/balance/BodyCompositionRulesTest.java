/*
 * Checks BodyCompositionCalculator.calculate and the BalanceEvaluator ratings under Robolectric.
 * calculate takes sex, height in cm, weight in kg, age and impedance, and returns a
 * BalanceMeasureEntity whose fields are formatted strings. The evaluators read one field of such
 * an entity, plus sex and age or height, and return a state: 0 within the band, 1 above, -1 below
 * and -2 in the case tested at age 16. The fat helper builds an entity carrying only a fat value.
 */
package com.jalsaria.hardware.balance;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalsaria.hardware.entity.balance.BalanceMeasureEntity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The body-composition formulas of the type-3 scale and the ratings shown beside them. */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionRulesTest {
    private Context context;

    @Before
    public void setUp() {
        // The expected strings use a decimal point, so the default locale is pinned before any
        // value is formatted.
        Locale.setDefault(Locale.US);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Only fat is set, which is all evaluateFat needs in these cases.
     */
    private static BalanceMeasureEntity fat(String value) {
        BalanceMeasureEntity entity = new BalanceMeasureEntity();
        entity.setFat(value);
        return entity;
    }

    @Test
    public void completeFrameOfAManGivesTheWorkedVector() {
        // BMI is 67 / 1.75² = 67 / 3.0625 = 21.88, shown as 21.9.
        BalanceMeasureEntity m = BodyCompositionCalculator.calculate(1, 175, 67.0, 30, 500);
        assertEquals("21.9", m.getBmi());
        assertEquals("58.8", m.getWater());
        assertEquals("19.5", m.getFat());
        assertEquals("77.1", m.getMuscle());
        assertEquals("4.2", m.getBone());
        assertEquals("1535", m.getBmr());
        assertEquals("32", m.getAge());
    }

    @Test
    public void waterIsCappedWhenThereIsNoImpedance() {
        // With impedance 0, water comes out at the 69.5 cap, and fat follows it: 100 - 69.5 / 0.73
        // = 4.79, shown as 4.8.
        BalanceMeasureEntity m = BodyCompositionCalculator.calculate(1, 175, 67.0, 30, 0);
        assertEquals("69.5", m.getWater());
        assertEquals("4.8", m.getFat());
    }

    @Test
    public void womanGetsTheWomanFormulaAndAgeFactor() {
        BalanceMeasureEntity m = BodyCompositionCalculator.calculate(2, 160, 55.0, 25, 500);
        // water = 33.55*160^2/(55*500*1.32) + 29.6 - 1.25 = 52.01; fat = 100 - water/0.73
        assertEquals("52.0", m.getWater());
        // 100 - 52.01 / 0.73 = 28.75, shown as 28.8.
        assertEquals("28.8", m.getFat());
        // age 25 + (28.75 - 27)/2, BMI 21.5 within the band
        assertEquals("26", m.getAge());
    }

    @Test
    public void fatBandsDependOnSexAndAge() {
        // For a man of 30, 19.5 is in band and 21.1 is above it, but at 45 the same 21.1 is in
        // band. A woman of 30 is below the band at 19.5 and in it at 34.0, and a man of 16 gets
        // -2.
        assertEquals(0, BalanceEvaluator.evaluateFat(context, fat("19.5"), 1, 30).getState());
        assertEquals(1, BalanceEvaluator.evaluateFat(context, fat("21.1"), 1, 30).getState());
        assertEquals(0, BalanceEvaluator.evaluateFat(context, fat("21.1"), 1, 45).getState());
        assertEquals(-1, BalanceEvaluator.evaluateFat(context, fat("19.5"), 2, 30).getState());
        assertEquals(0, BalanceEvaluator.evaluateFat(context, fat("34.0"), 2, 30).getState());
        assertEquals(1, BalanceEvaluator.evaluateFat(context, fat("36.5"), 2, 65).getState());
        assertEquals(-2, BalanceEvaluator.evaluateFat(context, fat("19.5"), 1, 16).getState());
    }

    @Test
    public void muscleJustAboveTheBandOfA165CmManIsHigher() {
        BalanceMeasureEntity m = new BalanceMeasureEntity();
        m.setWeight("50");
        m.setMuscle("104.81");
        // With weight 50, a muscle value of 104.81 rates 1 for a 165 cm man.
        assertEquals(1, BalanceEvaluator.evaluateMuscle(context, m, 1, 165).getState());
    }

    @Test
    public void bmiBands() {
        BalanceMeasureEntity m = new BalanceMeasureEntity();
        m.setBmi("18.4");
        // The normal band includes both 18.5 and 24.9, while 18.4 rates -1 and 25.0 rates 1.
        assertEquals(-1, BalanceEvaluator.evaluateBmi(context, m, 1).getState());
        m.setBmi("18.5");
        assertEquals(0, BalanceEvaluator.evaluateBmi(context, m, 1).getState());
        m.setBmi("24.9");
        assertEquals(0, BalanceEvaluator.evaluateBmi(context, m, 1).getState());
        m.setBmi("25.0");
        assertEquals(1, BalanceEvaluator.evaluateBmi(context, m, 1).getState());
    }
}
