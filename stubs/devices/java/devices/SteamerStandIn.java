/*
 * Device stand-in (stubs/devices): the facial steamer (device id 6), as the steamer screens and
 * the firmware dialog talk to it. Advertises "MushuSteam…"; notifies on 0000ffe4 (service ffe0),
 * takes commands on 0000ffe9 (service ffe5). A frame is 05 LEN CMD payload CK CK (LEN counts every
 * byte; CK is the CRC-16/Modbus of the rest, low byte first); a frame may come in several writes.
 * Commands: 07 time, 21 status (answer 22 status software hardware), 01 power/mode/pause (answer
 * 04 session state), 23/25/27/29 the firmware update (answers 24, 26 with the image address, 28,
 * 30). A frame with a wrong length or checksum is ignored.
 */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SteamerStandIn extends GattStandIn {

    private final BluetoothGattCharacteristic notifyChar, writeChar;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    /** Frames (hex, checksum checked) in the order they came. */
    public final List<String> frames = new ArrayList<String>();
    public String software = "S0001";
    public final String hardware = "H0001";
    /** Status 00 asks the app for a firmware update; 02 is answered while updating. */
    public int status = 1;
    public long deviceTime;
    public boolean on, paused, waterLow, upgrading;
    public String mode = "00";
    /** Firmware bytes received (by address) in the update. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public boolean firmwareDone;
    /** The version the steamer runs after a completed update. */
    public String updatedTo = "S0002";
    public static final int IMAGE_ADDRESS = 0x002000;

    public SteamerStandIn(String address) {
        super(address, "MushuSteam01");
        BluetoothGattService notifyService = service("0000ffe0-0000-1000-8000-00805f9b34fb");
        notifyChar = characteristic(notifyService, "0000ffe4-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattService writeService = service("0000ffe5-0000-1000-8000-00805f9b34fb");
        writeChar = characteristic(writeService, "0000ffe9-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        services.add(notifyService);
        services.add(writeService);
    }

    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        return crc;
    }

    /** A frame 05 LEN cmd payload CK CK from "cmd payload" hex. */
    public static byte[] frame(String body) {
        byte[] b = bytes(body);
        byte[] f = new byte[b.length + 4];
        f[0] = 0x05;
        f[1] = (byte) f.length;
        System.arraycopy(b, 0, f, 2, b.length);
        int crc = crc16(f, f.length - 2);
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) (crc >> 8);
        return f;
    }

    @Override
    protected void onWrite(BluetoothGattCharacteristic c, byte[] value) {
        if (c != writeChar) return;
        pending.write(value, 0, value.length);
        byte[] buffer = pending.toByteArray();
        while (buffer.length >= 2 && buffer[0] == 0x05 && buffer.length >= (buffer[1] & 0xFF)) {
            int length = buffer[1] & 0xFF;
            byte[] f = new byte[length];
            System.arraycopy(buffer, 0, f, 0, length);
            int crc = crc16(f, length - 2);
            if (length >= 5 && (f[length - 2] & 0xFF) == (crc & 0xFF) && (f[length - 1] & 0xFF) == (crc >> 8 & 0xFF)) {
                frames.add(hex(f));
                handle(f);
            }
            byte[] rest = new byte[buffer.length - length];
            System.arraycopy(buffer, length, rest, 0, rest.length);
            buffer = rest;
        }
        if (buffer.length > 0 && buffer[0] != 0x05) buffer = new byte[0];
        pending.reset();
        pending.write(buffer, 0, buffer.length);
    }

    private void handle(byte[] f) {
        int cmd = f[2] & 0xFF;
        if (cmd == 0x07) {
            deviceTime = (f[3] & 0xFFL) | (f[4] & 0xFFL) << 8 | (f[5] & 0xFFL) << 16 | (f[6] & 0xFFL) << 24;
        } else if (cmd == 0x21) {
            notify(notifyChar, frame("22" + String.format("%02x", upgrading ? 2 : status) + hex(software.getBytes()) + hex(hardware.getBytes())));
        } else if (cmd == 0x01) {
            int power = f[3] & 0xFF, m = f[4] & 0xFF, pause = f[5] & 0xFF;
            if (power == 0) {
                on = false;
                mode = "00";
            } else {
                if (power == 1) on = true;
                if (m != 0xFF && m != 0) mode = String.format("%02x", m);
                if (pause != 0xFF) paused = pause == 1;
            }
            sendState();
        } else if (cmd == 0x23) {
            upgrading = f[3] == 0;
            if (upgrading) notify(notifyChar, frame("2401"));
            else if (firmwareDone) software = updatedTo;
        } else if (cmd == 0x25) {
            notify(notifyChar, frame("260000" + String.format("%06x", IMAGE_ADDRESS) + "00"));
        } else if (cmd == 0x27) {
            notify(notifyChar, frame("2801"));
        } else if (cmd == 0x29) {
            int address = (f[4] & 0xFF) | (f[5] & 0xFF) << 8 | (f[6] & 0xFF) << 16;
            int dataLength = f.length - 12;
            if (address == IMAGE_ADDRESS) {
                firmwareDone = true;
            } else {
                firmware.write(f, 10, dataLength);
            }
            notify(notifyChar, frame("3001"));
        }
    }

    /** 04 session state: on, water low, mode, paused. */
    private void sendState() {
        notify(notifyChar, frame("04" + (on ? "01" : "00") + (waterLow ? "01" : "00") + (on ? mode : "00") + "0000" + (paused ? "01" : "00")));
    }

    /** The water tank runs dry. */
    public void runDry() {
        waterLow = true;
        sendState();
    }

    /** The user switches the steamer off with its own button. */
    public void switchOff() {
        on = false;
        paused = false;
        mode = "00";
        sendState();
    }
}
