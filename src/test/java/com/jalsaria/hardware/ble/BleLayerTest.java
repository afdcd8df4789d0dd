/*
 * Exercises BleModel end to end against a SkinTester device. One Listener object is passed as all
 * three callback sinks, so every event lands in its fields. After connectDevice and a second of
 * looper time, the test finds the TEST, COMMAND and BATTERY characteristics among the discovered
 * services. It then checks that notifications arrive, that writes reach the device with status 0
 * and that a read returns the battery level. Finally, connect(Context) must stop further frames
 * from reaching the listener.
 */
package com.jalsaria.hardware.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import com.library.ble.callback.GattCallbacks;
import com.library.ble.model.BleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import stubdevices.SkinTester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth layer (BleModel over BleCommonService) against a SKINII stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BleLayerTest {

    /**
     * Keeps only the latest value of each callback. writeStatus starts at -1, so a later 0 proves
     * onDataReceived ran, and disconnects counts onComplete calls.
     */
    static class Listener implements GattCallbacks.ServiceDiscoveryListener, GattCallbacks.ConnectionListener,
            GattCallbacks.DataTransferListener {
        String name;
        List<BluetoothGattService> services;
        byte[] notified;
        String notifiedUuid;
        int writeStatus = -1;
        byte[] read;
        int disconnects;

        public void onServicesDiscovered(List<BluetoothGattService> s) { services = s; }
        public void onDataWritten(byte[] data, String uuid) { notified = data; notifiedUuid = uuid; }
        public void onNameResolved(String n) { name = n; }
        public void onComplete() { disconnects++; }
        public void onConnected() { }
        public void onDisconnected() { }
        public void onDataReceived(int status, byte[] data, String uuid) { writeStatus = status; }
        public void onDataSent(byte[] data, String uuid) { read = data; }
    }

    /**
     * Advances the main looper's clock by ms, running callbacks posted within that span.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the characteristic from the first service that has the UUID, or null when none has
     * it.
     */
    private static BluetoothGattCharacteristic find(List<BluetoothGattService> services, UUID uuid) {
        for (BluetoothGattService s : services) {
            if (s.getCharacteristic(uuid) != null) return s.getCharacteristic(uuid);
        }
        return null;
    }

    @Test
    public void connectsByAddressThenNotifiesReadsWritesAndReleases() {
        // The battery level 64 is what the read near the end must return as a single byte.
        SkinTester device = SkinTester.skinTwo("C0:11:22:33:44:01").withBattery(64);
        Context context = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        BleModel model = new BleModel(listener, listener, listener);

        model.connectDevice(context, device.address, 1);
        // One second of looper time lets the connection and service discovery finish before
        // listener.name and listener.services are read.
        idle(1000);

        assertEquals(device.address, listener.name);
        assertNotNull(listener.services);
        BluetoothGattCharacteristic test = find(listener.services, SkinTester.TEST);
        BluetoothGattCharacteristic command = find(listener.services, SkinTester.COMMAND);
        BluetoothGattCharacteristic battery = find(listener.services, SkinTester.BATTERY);

        // readCharacteristic enables notifications; frames then reach onDataWritten
        model.readCharacteristic(test);
        // Any real frame works here: it is kept in result and compared again after teardown.
        byte[] result = SkinTester.skinTwoMeasurement(350)[2];
        device.send(SkinTester.TEST, result);
        idle(10);
        assertArrayEquals(result, listener.notified);
        // The UUID string delivered with the frame is lowercase and starts with 0000fff7, the TEST
        // characteristic.
        assertTrue(listener.notifiedUuid.startsWith("0000fff7"));

        // matchCharacteristic writes; the device receives the bytes, onDataReceived gets the status
        command.setValue(new byte[]{0x02, 0x01, 0x01, 0x01});
        assertTrue(model.matchCharacteristic(command));
        idle(10);
        // device.written holds the written frames as uppercase hex strings, and only the last one
        // is checked.
        assertEquals("02010101", device.written.get(device.written.size() - 1));
        assertEquals(0, listener.writeStatus);

        // writeCharacteristic reads; onDataSent gets the value
        model.writeCharacteristic(battery);
        idle(10);
        assertArrayEquals(new byte[]{64}, listener.read);

        // connect(Context) is the teardown every screen calls: nothing arrives afterwards
        model.connect(context);
        device.send(SkinTester.TEST, new byte[]{0x00});
        idle(10);
        // notified still holds the earlier frame, which proves the {0x00} frame sent after
        // teardown was never delivered.
        assertArrayEquals(result, listener.notified);
    }
}
