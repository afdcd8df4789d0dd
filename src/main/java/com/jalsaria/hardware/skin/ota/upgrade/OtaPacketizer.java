/*
 * Splits a firmware image into numbered packets: setData fixes the image and the packet count,
 * then nextPacket, guarded by hasNext, hands out packets in index order. Each packet is a two-byte
 * little-endian index, up to 16 payload bytes and a two-byte little-endian CRC over everything
 * before it.
 */
package com.jalsaria.hardware.skin.ota.upgrade;

public class OtaPacketizer {

    private byte[] data;
    private int packetCount, cursor;
    /**
     * Index of the last packet handed out; -1 means none yet, so the first packet built is index
     * 0.
     */
    private int lastIndex = -1;

    public void setData(byte[] data) {
        reset();
        this.data = data;
        int dataLength = this.data.length;
        // The packet count is the byte length divided by 16, rounded up; for example 40 bytes
        // gives 2 full packets plus one of 8 bytes, so 3.
        if (dataLength % 16 == 0) {
            packetCount = dataLength / 16;
        } else {
            packetCount = (int) Math.floor(dataLength / 16 + 1);
        }
    }

    public void reset() {
        cursor = 0;
        packetCount = 0;
        lastIndex = -1;
        data = null;
    }

    public boolean hasNext() {
        return packetCount > 0 && (lastIndex + 1 < packetCount);
    }

    public int nextIndex() {
        return lastIndex + 1;
    }

    public byte[] nextPacket() {
        byte[] packet;
        int index = nextIndex();
        packet = buildPacket(index);
        lastIndex = index;
        return packet;
    }

    public byte[] buildPacket(int index) {
        int length = data.length;
        // An image of 16 bytes or less makes one packet of its full length; otherwise every packet
        // holds 16 bytes except the last, which holds the remainder, e.g. 40 - 16*2 = 8.
        if (length > 16) {
            length = index + 1 == packetCount ? length - (16 * index) : 16;
        }
        byte[] packet = new byte[2 + length + 2];
        System.arraycopy(data, index * 16, packet, 2, packet.length - 2 - 2);
        writeIndex(packet, index);
        writeChecksum(packet, crc16(packet));
        return packet;
    }

    public void writeIndex(byte[] packet, int index) {
        packet[0] = (byte) (index & 0xFF);
        packet[1] = (byte) ((index >> 8) & 0xFF);
    }

    public void writeChecksum(byte[] packet, int crc16) {
        packet[packet.length - 2] = (byte) (crc16 & 0xFF);
        packet[packet.length - 1] = (byte) (crc16 >> 8 & 0xFF);
    }


    public int crc16(byte[] packet) {
        // calculate checksum
        // the last two bytes hold the checksum itself
        // and are not included in the calculation
        final int len = packet.length - 2;
        int crc = 0xFFFF;
        int q;
        int c;
        // Reflected CRC-16 with polynomial 0xA001 and start value 0xFFFF, taking each byte low bit
        // first.
        for (int i = 0; i < len; i++) {
            c = packet[i];
            for (int j = 0; j < 8; j++) {
                q = (crc ^ c) & 0x01;
                crc = (crc >> 1);
                if (q > 0) {
                    crc = crc ^ 0xA001;
                }
                c = c >> 1;
            }
        }
        return crc;
    }

    public int getPacketCount() {
        return packetCount;
    }
}
