package com.jalsaria.hardware.steamedface;

import com.jalsaria.hardware.skin.ota.upgrade.VersionUtils;

/**
 * The two-byte trailer of a steamer command: the CRC-16 (Modbus) of the command bytes, low byte
 * first, as 4 hex characters, the same checksum the skin-mini link appends through VersionUtils.
 */
public class CommandChecksum {

    public static String calculate(String hexCommand) {
        // appendCrc overwrites a 2-byte placeholder at the end with the checksum of what precedes it.
        return VersionUtils.appendCrc(hexCommand + "0000").substring(hexCommand.length());
    }
}
