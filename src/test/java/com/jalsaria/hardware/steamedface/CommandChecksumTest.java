package com.jalsaria.hardware.steamedface;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trailer of the steamer's commands: CRC-16/Modbus, low byte first. */
@RunWith(RobolectricTestRunner.class)
public class CommandChecksumTest {

    @Test
    public void checksumIsModbusCrcLowByteFirst() {
        // the check value of CRC-16/MODBUS over "123456789" is 0x4b37
        assertEquals("374b", CommandChecksum.calculate("313233343536373839"));
    }
}
