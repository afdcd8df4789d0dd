/*
 * Device stand-in (stubs/devices): the three skin testers, SKINII (id 1), JiFuGuanJia (id 2) and
 * Skin-Mini (id 5), on devices.GattStandIn. Not the device: it advertises the name and the
 * advertisement bytes the app looks for, offers service fff0 (notify fff4 / fff7, command fff5),
 * battery 180f/2a19 and device information 180a/2a26, keeps a clock that SKINII's status command
 * reports and its time command sets, sends the measurement frames the app parses, and takes a
 * firmware image in either transfer (SKINII's and Skin-Mini's, see onWrite).
 */
package stubdevices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.UUID;

import devices.GattStandIn;

import static org.robolectric.Shadows.shadowOf;

public class SkinTester extends GattStandIn {

    public static final UUID SERVICE = uuid("fff0");
    public static final UUID SKIN_ONE_DATA = uuid("fff4");
    public static final UUID COMMAND = uuid("fff5");
    public static final UUID TEST = uuid("fff7");
    public static final UUID BATTERY = uuid("2a19");
    public static final UUID FIRMWARE = uuid("2a26");

    public final String name;
    private int battery = 80;
    private String firmware = "v0.0.8";
    /** Firmware transfer in progress (see onWrite) and the last image taken whole. */
    private java.io.ByteArrayOutputStream incoming;
    private int incomingLength;
    private byte[] installed;
    /** The device's clock, seconds since the epoch. */
    private long clock = System.currentTimeMillis() / 1000;

    private SkinTester(String name, String address) {
        super(address, name);
        this.name = name;
        BluetoothGattService main = service(SERVICE.toString());
        characteristic(main, SKIN_ONE_DATA.toString(), BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
        characteristic(main, COMMAND.toString(), BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(main, TEST.toString(), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattService batteryService = service(uuid("180f").toString());
        // the shadow reads only characteristics that hold a value; onRead gives the current one
        characteristic(batteryService, BATTERY.toString(), BluetoothGattCharacteristic.PROPERTY_READ).setValue(new byte[]{0});
        BluetoothGattService info = service(uuid("180a").toString());
        characteristic(info, FIRMWARE.toString(), BluetoothGattCharacteristic.PROPERTY_READ).setValue(new byte[]{0});
        services.add(main);
        services.add(batteryService);
        services.add(info);
    }

    public static SkinTester skinTwo(String address) {
        return new SkinTester("SKINII", address);
    }

    public static SkinTester skinOne(String address) {
        return new SkinTester("JiFuGuanJia", address);
    }

    public static SkinTester skinMini(String address) {
        return new SkinTester("Skin-Mini", address);
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    public SkinTester withBattery(int percent) {
        battery = percent;
        return this;
    }

    public SkinTester withFirmware(String version) {
        firmware = version;
        return this;
    }

    public SkinTester withClock(long seconds) {
        clock = seconds;
        return this;
    }

    public long clock() {
        return clock;
    }

    /** The firmware image the last complete transfer delivered (its CRC checked), or null. */
    public byte[] installedImage() {
        return installed;
    }

    @Override
    protected byte[] onRead(BluetoothGattCharacteristic c) {
        if (BATTERY.equals(c.getUuid())) return new byte[]{(byte) battery};
        if (FIRMWARE.equals(c.getUuid())) return firmware.getBytes();
        return null;
    }

    /**
     * SKINII's command characteristic: "02 01 01 01" asks for the status, which the next read
     * returns as "02 01 01" + the clock (4 bytes); "01 01 02" + 4 bytes sets the clock.
     */
    @Override
    protected void onWrite(BluetoothGattCharacteristic c, byte[] value) {
        if (!COMMAND.equals(c.getUuid())) return;
        // firmware transfer (skin.ota.OtaSkinController): start 01 state primary secondary length(4),
        // packets index(2, little-endian) + 16 bytes, end 02 crc(2, little-endian)
        if (value.length == 8 && value[0] == 0x01) {
            incoming = new java.io.ByteArrayOutputStream();
            incomingLength = ((value[4] & 0xff) << 24) | ((value[5] & 0xff) << 16) | ((value[6] & 0xff) << 8) | (value[7] & 0xff);
            return;
        }
        // Skin-Mini (skin.ota.upgrade.SkinMiniOtaDialog): start 01 ff, packets index(2, little-endian)
        // + 16 bytes + crc(2, little-endian, over index and data), end 02 ff + index(2) + its complement
        if (value.length == 2 && value[0] == 0x01 && value[1] == (byte) 0xff) {
            incoming = new java.io.ByteArrayOutputStream();
            return;
        }
        if (incoming != null && value.length == 20) {
            int crc = crc16(java.util.Arrays.copyOf(value, 18));
            if ((value[18] & 0xff) == (crc & 0xff) && (value[19] & 0xff) == (crc >> 8 & 0xff)) {
                incoming.write(value, 2, 16);
            } else {
                incoming = null;
            }
            return;
        }
        if (incoming != null && value.length == 6 && value[0] == 0x02 && value[1] == (byte) 0xff) {
            int index = (value[2] & 0xff) << 8 | value[3] & 0xff;
            int complement = (value[4] & 0xff) << 8 | value[5] & 0xff;
            if (index + complement == 0xffff) installed = incoming.toByteArray();
            incoming = null;
            return;
        }
        if (incoming != null && value.length == 18) {
            incoming.write(value, 2, 16);
            return;
        }
        if (incoming != null && value.length == 3 && value[0] == 0x02) {
            byte[] image = java.util.Arrays.copyOf(incoming.toByteArray(), incomingLength);
            int crc = crc16(image);
            if ((value[1] & 0xff) == (crc & 0xff) && (value[2] & 0xff) == (crc >> 8 & 0xff)) installed = image;
            incoming = null;
            return;
        }
        if (value.length == 4 && value[0] == 0x02 && value[1] == 0x01 && value[2] == 0x01 && value[3] == 0x01) {
            c.setValue(new byte[]{0x02, 0x01, 0x01, (byte) (clock >> 24), (byte) (clock >> 16), (byte) (clock >> 8), (byte) clock});
        } else if (value.length == 7 && value[0] == 0x01 && value[1] == 0x01 && value[2] == 0x02) {
            clock = ((value[3] & 0xffL) << 24) | ((value[4] & 0xffL) << 16) | ((value[5] & 0xffL) << 8) | (value[6] & 0xffL);
        }
    }

    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        return crc;
    }

    /** Sends a notification on the given characteristic (once the app has discovered it). */
    public void send(UUID characteristic, byte[] frame) {
        for (BluetoothGattService s : services) {
            if (s.getCharacteristic(characteristic) != null) {
                notify(s.getCharacteristic(characteristic), frame);
                return;
            }
        }
    }

    /**
     * Advertises to BluetoothLeScanner scans too (BleScanner), with flags, the name and, when
     * given, the manufacturer data (8 bytes).
     */
    public void advertiseWith(byte[] manufacturerData) {
        byte[] record = scanRecord(manufacturerData);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.getBluetoothLeScanner() != null) {
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                    new ScanResult(device, ScanRecord.parseFromBytes(record), -50, System.nanoTime()));
        }
        advertise(record);
    }

    /**
     * SKINII's manufacturer data: UV, temperature in tenths of a degree (sign in the top bit) and
     * humidity in tenths of a percent.
     */
    public static byte[] environment(int uv, int temperatureTenths, int humidityTenths) {
        int t = Math.abs(temperatureTenths) | (temperatureTenths < 0 ? 0x8000 : 0);
        return new byte[]{0x01, 0x02, 0x03, (byte) uv, (byte) (t >> 8), (byte) t,
                (byte) (humidityTenths >> 8), (byte) humidityTenths};
    }

    public byte[] scanRecord(byte[] manufacturerData) {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[31];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (nameBytes.length + 1);
        record[i++] = 0x09;
        System.arraycopy(nameBytes, 0, record, i, nameBytes.length);
        i += nameBytes.length;
        if (manufacturerData != null) {
            record[i++] = (byte) (manufacturerData.length + 1);
            record[i++] = (byte) 0xff;
            System.arraycopy(manufacturerData, 0, record, i, manufacturerData.length);
        }
        return record;
    }

    /** SKINII test frames on fff7: ready, measuring, result (moisture in tenths). */
    public static byte[][] skinTwoMeasurement(int moistureTenths) {
        return new byte[][]{{0x00}, {0x08}, {0x10, 0x00, 0x00, (byte) (moistureTenths >> 8), (byte) moistureTenths, 0x00}};
    }

    /** JiFuGuanJia frames on fff4: ready, measuring, result (raw value, no 0x5a byte in it). */
    public static byte[][] skinOneMeasurement(int value) {
        String prefix = "5a5a5a0200";
        return new byte[][]{bytes(prefix + "02000000"), bytes(prefix + "20000000"),
                bytes(prefix + String.format("38%04x00", value))};
    }

    /** Skin-Mini measurement frame on fff7: 10, va, vb, vc (2 bytes each). */
    public static byte[] skinMiniMeasurement(int va, int vb, int vc) {
        return bytes(String.format("10%04x%04x%04x", va, vb, vc));
    }
}
