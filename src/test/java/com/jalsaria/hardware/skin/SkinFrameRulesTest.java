package com.jalsaria.hardware.skin;

import com.jalsaria.hardware.util.ScaleDataParser;
import com.jalsaria.hardware.util.SkinBluetoothUtil;
import com.jalsaria.hardware.util.SkinDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The frame rules the skin tests rest on, on the worked examples of the device protocols. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SkinFrameRulesTest {

    @Test
    public void skinOneFrameGivesStateAndScoredValue() {
        assertEquals("10", ScaleDataParser.parseBinaryValue("5a5a5a020002000000"));
        assertEquals("100000", ScaleDataParser.parseBinaryValue("5a5a5a020020000000"));
        String result = "5a5a5a020038012c00";
        assertEquals("111000", ScaleDataParser.parseBinaryValue(result));
        double value = ScaleDataParser.parseWeight(result);
        assertEquals(300.0, value, 0);
        assertEquals(37.2, ScaleDataParser.roundToOneDecimal(ScaleDataParser.scoreForValue(value)), 0);
        assertEquals(60.0, ScaleDataParser.scoreForValue(500), 0);
        // a frame without the 5a5a5a prefix carries nothing
        assertEquals("0", ScaleDataParser.parseBinaryValue("020038012c00"));
    }

    @Test
    public void aReadingHoldingA5aByteKeepsItsValue() {
        // 0x015a = 346: the 5a is the reading's own byte, not the frame's prefix
        assertEquals(346.0, ScaleDataParser.parseWeight("5a5a5a020038015a00"), 0);
        assertEquals(346.0, SkinBluetoothUtil.getBleData("5a5a5a020038015a00"), 0);
    }

    @Test
    public void skinMiniReadingFollowsTheBands() {
        assertEquals(350.0, SkinDataUtils.calculateSkinValue("10000003560000"), 0);
        assertEquals(300.0, SkinDataUtils.calculateSkinValue("10000006700000"), 0);
        // a saturated vb is rebuilt from va: va 7000 gives 100 - 2650 / 1311
        assertEquals(98.0, SkinDataUtils.calculateSkinValue("101b58ffff0000"), 0);
        assertEquals(0.0, SkinDataUtils.calculateSkinValue("10"), 0);
    }

    @Test
    public void skinTwoTemperatureKeepsItsSign() {
        assertEquals(-12, SkinDataUtils.parseTemperature("8078"));
        assertEquals(25, SkinDataUtils.parseTemperature("00fa"));
    }
}
