/*
 * Device stand-in (stubs/devices): the three skin testers, SKINII (id 1), JiFuGuanJia (id 2) and
 * Skin-Mini (id 5), on Robolectric's Bluetooth shadows. Not the device: it advertises the name
 * and the advertisement bytes the app looks for, offers service fff0 (notify fff4 / fff7, command
 * fff5), battery 180f/2a19 and device information 180a/2a26, links up when the app connects,
 * keeps what the app writes, and sends the measurement frames the app parses.
 */
package stubdevices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class SkinTester {

    public static final UUID SERVICE = uuid("fff0");
    public static final UUID SKIN_ONE_DATA = uuid("fff4");
    public static final UUID COMMAND = uuid("fff5");
    public static final UUID TEST = uuid("fff7");
    public static final UUID BATTERY_SERVICE = uuid("180f");
    public static final UUID BATTERY = uuid("2a19");
    public static final UUID INFO_SERVICE = uuid("180a");
    public static final UUID FIRMWARE = uuid("2a26");
    static final UUID CCCD = uuid("2902");

    public final String name;
    public final String address;
    public final int id;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final List<byte[]> written = new ArrayList<byte[]>();
    private int battery = 80;
    private String firmware = "v0.0.8";
    /** The device's clock, seconds since the epoch. */
    private long clock = System.currentTimeMillis() / 1000;

    private SkinTester(String name, String address, int id) {
        this.name = name;
        this.address = address;
        this.id = id;
    }

    public static SkinTester skinTwo(String address) {
        return new SkinTester("SKINII", address, 1);
    }

    public static SkinTester skinOne(String address) {
        return new SkinTester("JiFuGuanJia", address, 2);
    }

    public static SkinTester skinMini(String address) {
        return new SkinTester("Skin-Mini", address, 5);
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    public static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    public SkinTester withBattery(int percent) {
        battery = percent;
        return this;
    }

    public SkinTester withClock(long seconds) {
        clock = seconds;
        return this;
    }

    public long clock() {
        return clock;
    }

    public SkinTester withFirmware(String version) {
        firmware = version;
        return this;
    }

    /** Turns the phone's Bluetooth on and the device on: it can be found and connected. */
    public SkinTester switchOn() {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                linkUp(newGatt);
            }
        });
        return this;
    }

    public BluetoothDevice device() {
        return device;
    }

    /**
     * Advertises once to every running scan: BluetoothLeScanner scans get a ScanResult, the
     * adapter's LE scans get onLeScan. The record holds the flags, the name and, when given, the
     * manufacturer data (8 bytes).
     */
    public void advertise(byte[] manufacturerData) {
        byte[] record = scanRecord(manufacturerData);
        BluetoothAdapter adapter = adapter();
        if (adapter.getBluetoothLeScanner() != null) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, System.nanoTime());
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    /**
     * SKINII's advertisement: UV, temperature in tenths of a degree (sign in the top bit) and
     * humidity in tenths of a percent.
     */
    public static byte[] environment(int uv, int temperatureTenths, int humidityTenths) {
        int t = Math.abs(temperatureTenths) | (temperatureTenths < 0 ? 0x8000 : 0);
        return new byte[]{0x01, 0x02, 0x03, (byte) uv, (byte) (t >> 8), (byte) t,
                (byte) (humidityTenths >> 8), (byte) humidityTenths};
    }

    byte[] scanRecord(byte[] manufacturerData) {
        byte[] nameBytes = name.getBytes();
        int size = 3 + 2 + nameBytes.length + (manufacturerData == null ? 0 : 2 + manufacturerData.length);
        byte[] record = new byte[Math.max(size, 31)];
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

    private void linkUp(final BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(SKIN_ONE_DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ));
        service.addCharacteristic(characteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        service.addCharacteristic(characteristic(TEST, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic batteryLevel = characteristic(BATTERY, BluetoothGattCharacteristic.PROPERTY_READ);
        batteryLevel.setValue(new byte[]{(byte) battery});
        batteryService.addCharacteristic(batteryLevel);
        BluetoothGattService infoService = new BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic revision = characteristic(FIRMWARE, BluetoothGattCharacteristic.PROPERTY_READ);
        revision.setValue(firmware.getBytes());
        infoService.addCharacteristic(revision);
        for (BluetoothGattService s : new BluetoothGattService[]{service, batteryService, infoService}) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
                written.add(value);
                app.onCharacteristicWrite(g, c, status);
                answer(c, value);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    /**
     * SKINII's command characteristic: "02 01 01 01" asks for the status, which the next read
     * returns as "02 01 01" + the clock (4 bytes); "01 01 02" + 4 bytes sets the clock.
     */
    private void answer(BluetoothGattCharacteristic c, byte[] value) {
        if (!COMMAND.equals(c.getUuid()) || value.length < 3) return;
        if (value.length == 4 && value[0] == 0x02 && value[1] == 0x01 && value[2] == 0x01 && value[3] == 0x01) {
            c.setValue(new byte[]{0x02, 0x01, 0x01, (byte) (clock >> 24), (byte) (clock >> 16), (byte) (clock >> 8), (byte) clock});
        } else if (value.length == 7 && value[0] == 0x01 && value[1] == 0x01 && value[2] == 0x02) {
            clock = ((value[3] & 0xffL) << 24) | ((value[4] & 0xffL) << 16) | ((value[5] & 0xffL) << 8) | (value[6] & 0xffL);
        }
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** Every value the app wrote to the device, oldest first. */
    public List<byte[]> written() {
        return written;
    }

    /** Sends a notification on the given characteristic. */
    public void send(UUID characteristic, byte[] frame) {
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
            if (c != null) {
                c.setValue(frame);
                app.onCharacteristicChanged(gatt, c);
                return;
            }
        }
        throw new IllegalStateException("no characteristic " + characteristic + " (services not discovered yet?)");
    }

    /** Drops the link, as when the device is switched off. */
    public void switchOff() {
        if (gatt != null) {
            app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** SKINII test frames on fff7: ready, measuring, result (moisture in tenths). */
    public static byte[][] skinTwoMeasurement(int moistureTenths) {
        return new byte[][]{{0x00}, {0x08}, {0x10, 0x00, 0x00, (byte) (moistureTenths >> 8), (byte) moistureTenths, 0x00}};
    }

    /** JiFuGuanJia frames on fff4: ready, measuring, result (raw value, no 0x5a byte in it). */
    public static byte[][] skinOneMeasurement(int value) {
        byte[] prefix = {0x5a, 0x5a, 0x5a, 0x02, 0x00};
        return new byte[][]{concat(prefix, new byte[]{0x02, 0x00, 0x00, 0x00}),
                concat(prefix, new byte[]{0x20, 0x00, 0x00, 0x00}),
                concat(prefix, new byte[]{0x38, (byte) (value >> 8), (byte) value, 0x00})};
    }

    /** Skin-Mini measurement frame on fff7: 10, va, vb, vc (2 bytes each). */
    public static byte[] skinMiniMeasurement(int va, int vb, int vc) {
        return new byte[]{0x10, (byte) (va >> 8), (byte) va, (byte) (vb >> 8), (byte) vb, (byte) (vc >> 8), (byte) vc};
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
