package com.jalsaria.hardware.spray;

import static org.junit.Assert.assertEquals;

import com.jalsaria.hardware.entity.spray.SpraySyncInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The spray's gear codes by firmware version, and the record frames of the sync. */
@RunWith(RobolectricTestRunner.class)
public class SprayUtilTest {

    @Test
    public void gearCodesFollowTheFirmwareVersion() {
        assertEquals("2", SprayUtil.getGearCode(1, "v2.0.0"));
        assertEquals("4", SprayUtil.getGearCode(3, "v2.1.0"));
        assertEquals("3", SprayUtil.getGearCode(1, "v1.9.9"));
        assertEquals("6", SprayUtil.getGearCode(3, null));
    }

    @Test
    public void syncedRecordIsMappedBackToTheOldGearCodes() {
        // 03 02, start 0x5a000000, end 60 s later, device gear code 3 (level 2 on 2.0.0)
        SpraySyncInfo info = SprayUtil.parseSyncInfo("v2.0.0", "0302" + "5a000000" + "5a00003c" + "03");
        assertEquals("60", info.getTime());
        assertEquals(String.valueOf(0x5a00003cL), info.getAdd_time());
        assertEquals("5", info.getGear());
        assertEquals("3", SprayUtil.parseSyncInfo("v1.2.0", "0302" + "5a000000" + "5a00003c" + "03").getGear());
    }
}
