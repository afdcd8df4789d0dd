/*
 * Drives the update from the intents passed to handleGattUpdate: discovered services mark the link
 * connected and open the main screen, collected characteristics are read one at a time, and "step"
 * 1 starts the transfer. The transfer is a chain in which each successful write of the main
 * characteristic triggers the next command, start, then data packets, then end, and a failed write
 * resends lastCommand. Page 3 is shown on success; page 4 on giving up, a refused write or a
 * disconnect during an update.
 */
package com.jalsaria.hardware.skin.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import java.util.LinkedList;

/**
 * Firmware update of the skin testers. Reads the device information characteristics (the
 * firmware revision goes out as "BluetoothReadNumber" {number}); on step 1 sends the image to the
 * main characteristic, one write after the other:
 * start [01, state, primary level, secondary level, image length (4 bytes, big-endian)],
 * then packets [index lo, index hi, 16 image bytes], then end [02, crc lo, crc hi]
 * (CRC-16, init 0xFFFF, reflected polynomial 0xA001, over the image). "ProgressUpdate" {progess}
 * reports the percentage. A failed write is sent again up to the retry count.
 */
public class OtaSkinController extends SkinController {

    /**
     * Image bytes per data packet; the two-byte index makes each packet 18 bytes.
     */
    static final int PACKET_SIZE = 16;

    private final OtaDeviceActivity activity;
    /**
     * Pending reads; the next read is issued only when EVENT_READ reports the previous one.
     */
    private final LinkedList<BluetoothGattCharacteristic> readQueue = new LinkedList<BluetoothGattCharacteristic>();
    /**
     * -1 while the start command is in flight, 0 to packetCount-1 during data, and packetCount
     * while the end command is in flight.
     */
    private int packetIndex;
    private int packetCount;
    private int failures;
    /**
     * Kept so a failed write can be resent unchanged.
     */
    private byte[] lastCommand;

    public OtaSkinController(OtaDeviceActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleGattUpdate(Intent intent) {
        // A "step" of 1 takes priority and starts the transfer whatever event extra the intent
        // carries.
        if (intent.getIntExtra("step", 0) == 1) {
            startTransfer();
            return;
        }
        // A missing status counts as success.
        int status = intent.getIntExtra("status", BluetoothGatt.GATT_SUCCESS);
        String uuid = intent.getStringExtra("uuid");
        switch (intent.getIntExtra("event", 0)) {
            case GattTask.EVENT_SERVICES:
                connected = true;
                activity.initMainScreen();
                break;
            case GattTask.EVENT_READ:
                // Only the firmware revision is broadcast, but every read, matching or not, moves
                // on to the next queued characteristic.
                if (OtaConfig.VERSION_CHARACTERISTIC_UUID.toString().equals(uuid)) {
                    Intent number = new Intent("BluetoothReadNumber");
                    // trim drops padding spaces and trailing NUL bytes, since it removes every
                    // char up to U+0020.
                    number.putExtra("number", new String(intent.getByteArrayExtra("value")).trim());
                    context.sendBroadcast(number);
                }
                readNext();
                break;
            case GattTask.EVENT_WRITE:
                BluetoothGattCharacteristic main = GattHolder.getCharacteristic();
                // Writes to other characteristics, or any write while not updating, are ignored,
                // so only the transfer's own writes advance it.
                if (updating && main != null && main.getUuid().toString().equals(uuid)) {
                    onWritten(status == BluetoothGatt.GATT_SUCCESS);
                }
                break;
            case GattTask.EVENT_DISCONNECTED:
                connected = false;
                // A disconnect outside an update only clears connected; during one it ends the
                // update with page 4.
                if (updating) {
                    updating = false;
                    activity.showPage(4);
                }
                break;
        }
    }

    @Override
    public void onCharacteristicsCollected() {
        // Rebuilt from the shared list, so a second collection restarts reading from the first
        // characteristic.
        readQueue.clear();
        readQueue.addAll(characteristics);
        readNext();
    }

    private void readNext() {
        BluetoothGatt gatt = GattHolder.getGatt();
        // No gatt or an empty queue ends the read chain without a call.
        if (gatt != null && !readQueue.isEmpty()) {
            gatt.readCharacteristic(readQueue.poll());
        }
    }

    private void startTransfer() {
        // Without an image or the main characteristic nothing can be sent, so the failure page
        // shows at once.
        if (imageData == null || GattHolder.getCharacteristic() == null) {
            activity.showPage(4);
            return;
        }
        updating = true;
        failures = 0;
        packetIndex = -1;
        // Ceiling division: a 100-byte image gives (100 + 15) / 16 = 7 packets, the last holding 4
        // image bytes.
        packetCount = (imageData.length + PACKET_SIZE - 1) / PACKET_SIZE;
        int length = imageData.length;
        // Length goes big-endian, so 100 is sent as 00 00 00 64; the state and the two levels are
        // cut to their low byte.
        write(new byte[]{0x01, (byte) getDeviceState().getValue(), (byte) primaryLevel, (byte) secondaryLevel,
                (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
    }

    private void onWritten(boolean success) {
        if (!success) {
            // failures counts consecutive failures of the current command; with retryCount 3 the
            // fourth failure gives up, so each command is tried at most retryCount + 1 times.
            if (++failures > retryCount) {
                updating = false;
                activity.showPage(4);
            } else {
                write(lastCommand);
            }
            return;
        }
        // Reset on success, so the retry limit applies per command.
        failures = 0;
        // The start command's acknowledgement moves -1 to 0, the first packet.
        packetIndex++;
        if (packetIndex < packetCount) {
            write(packet(packetIndex));
            Intent progress = new Intent("ProgressUpdate");
            // Reported as each packet is sent: with 7 packets, index 3 gives 3 * 100 / 7 = 42; the
            // first reports 0, and 100 is sent only after the end command succeeds.
            progress.putExtra("progess", packetIndex * 100 / packetCount);
            context.sendBroadcast(progress);
        } else if (packetIndex == packetCount) {
            int crc = crc16(imageData);
            // The CRC goes low byte first, the opposite order to the big-endian length.
            write(new byte[]{0x02, (byte) crc, (byte) (crc >> 8)});
        } else {
            updating = false;
            Intent progress = new Intent("ProgressUpdate");
            progress.putExtra("progess", 100);
            context.sendBroadcast(progress);
            activity.showPage(3);
        }
    }

    private byte[] packet(int index) {
        byte[] packet = new byte[PACKET_SIZE + 2];
        // Only the low 16 bits of the index are sent, low byte first.
        packet[0] = (byte) index;
        packet[1] = (byte) (index >> 8);
        int offset = index * PACKET_SIZE;
        for (int i = 0; i < PACKET_SIZE; i++) {
            // Past the image end the last packet is padded with 0xFF; the CRC covers only the real
            // image bytes.
            packet[i + 2] = offset + i < imageData.length ? imageData[offset + i] : (byte) 0xff;
        }
        return packet;
    }

    private void write(byte[] command) {
        // Stored before writing, so a retry resends exactly this command.
        lastCommand = command;
        BluetoothGatt gatt = GattHolder.getGatt();
        BluetoothGattCharacteristic main = GattHolder.getCharacteristic();
        main.setValue(command);
        // A write the stack refuses to start ends the update with page 4; an accepted write's
        // result arrives later as EVENT_WRITE.
        if (gatt == null || !gatt.writeCharacteristic(main)) {
            updating = false;
            activity.showPage(4);
        }
    }

    /**
     * CRC-16/MODBUS; as a check, the ASCII bytes "123456789" give 0x4B37.
     */
    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Masking with 0xff stops bytes above 0x7F from sign-extending into the upper bits.
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        // The mask keeps the result in 0 to 0xFFFF.
        return crc & 0xFFFF;
    }
}
