/*
 * Device stand-in (stubs/devices): the spray (device id 4). Advertises "MuShu Spray" with an
 * unbound advertisement (bytes 8-12 0xFF). Its first service 0000fff0 has one characteristic
 * 0000fff1 (read, write, notify): a read gives the firmware version ("v2.0.0"); a 4-byte write sets
 * the clock (epoch seconds, big-endian); a 2-byte write "0G TT" stores gear code G and TT seconds
 * and is echoed back as a notification. Writes it doesn't know (the empty ones) are ignored.
 * sendRecords offers the sprays it kept, as in a sync: 03 01 count, then 03 02 start end gear each.
 * Firmware update (TI OAD): service f000ffc0 with Identify f000ffc1 and Block f000ffc2, and the
 * connection-parameter service 0000ccc0. A write to Identify is answered there with the header of
 * the image the spray runs (version LE, length LE); then it takes the 12-byte header of the new
 * image on Identify and its 18-byte blocks (index LE + 16 bytes) on Block.
 */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;

public class SprayStandIn extends GattStandIn {

    public static final byte[] UNBOUND_ADVERTISEMENT = {2, 1, 6, 9, (byte) 0xFF, 0, 0, 0,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private final BluetoothGattCharacteristic control, identify, block;
    public String version = "v2.0.0";
    public long clock;
    public String gearCode;
    public int seconds;
    /** The image the spray runs: version 0x0190 (even: image A), 64 words. */
    public int imageVersion = 0x0190;
    public byte[] newHeader;
    public final ByteArrayOutputStream blocks = new ByteArrayOutputStream();
    public int blockCount;

    public SprayStandIn(String address) {
        super(address, "MuShu Spray");
        BluetoothGattService main = service("0000fff0-0000-1000-8000-00805f9b34fb");
        control = characteristic(main, "0000fff1-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        control.setValue(version.getBytes());
        BluetoothGattService oad = service("f000ffc0-0451-4000-b000-000000000000");
        identify = characteristic(oad, "f000ffc1-0451-4000-b000-000000000000",
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        block = characteristic(oad, "f000ffc2-0451-4000-b000-000000000000",
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattService connection = service("0000ccc0-0000-1000-8000-00805f9b34fb");
        characteristic(connection, "0000ccc1-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(connection, "0000ccc2-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        services.add(main);
        services.add(oad);
        services.add(connection);
    }

    /** Each spray as {start, end (epoch s), gear code}. */
    public void sendRecords(long[]... sprays) {
        notify(control, bytes(String.format("0301%04x", sprays.length)));
        for (long[] spray : sprays) notify(control, bytes(String.format("0302%08x%08x%02x", spray[0], spray[1], spray[2])));
    }

    @Override
    protected byte[] onRead(BluetoothGattCharacteristic c) {
        return c == control ? version.getBytes() : null;
    }

    @Override
    protected void onWrite(BluetoothGattCharacteristic c, byte[] value) {
        if (c == control) {
            if (value.length == 4) {
                clock = (value[0] & 0xFFL) << 24 | (value[1] & 0xFFL) << 16 | (value[2] & 0xFFL) << 8 | (value[3] & 0xFFL);
            } else if (value.length == 2 && value[0] > 0 && value[0] < 0x10) {
                gearCode = Integer.toString(value[0]);
                seconds = value[1] & 0xFF;
                notify(control, value);
            }
        } else if (c == identify) {
            if (value.length == 1) {
                notify(identify, new byte[]{(byte) imageVersion, (byte) (imageVersion >> 8), 64, 0,
                        'A', 'A', 'A', 'A'});
            } else if (value.length == 12) {
                newHeader = value;
            }
        } else if (c == block && value.length == 18 && newHeader != null) {
            blocks.write(value, 2, 16);
            blockCount++;
        }
    }
}
