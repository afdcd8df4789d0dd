package com.jalsaria.hardware.spray.firmware;

/**
 * Byte and short helpers used to read little-endian firmware header fields.
 */
public class ByteUtil {
    /**
     * Get the Low byte member
     * Ex. in short (0x0102), the low byte is 0x02
     * @param val
     * @return the low byte value
     */
	static public byte lowByte(short val) {
		return (byte) (val & 0xFF);
	}
	
    /**
     * Get the High byte member
     * Ex. in short (0x0102), the high byte is 0x01
     * @param val
     * @return the high byte value
     */
	static public byte highByte(short val) {
		return (byte) ((val >> 8) & 0xFF);
	}

    /**
     * Combines two bytes into a short value
     * @param h the high byte
     * @param l the low byte
     * @return the final value
     */
	static public short toShort(byte h, byte l) {
		// l is masked so its sign does not spill into the high byte. h=0x01, l=(byte)0x80 gives
		// 0x0180; unmasked it would give 0x0080.
		short val = (short) ((h << 8) +( l & 0xff));
		return val;
	}

}
