/*
 * Device stand-in (stubs/devices): the body scale of type 3 ("YouXing"). Service 0000fff0 with
 * 0000fff4 (notify), where it sends its 10-byte frames 5A 5A 5A 01 00 SS WW WW II II: SS the status
 * (bit0 low battery, bit1 shoes on, bit2 overload; bits 4-5: 00 empty, 20 measuring, 30 complete),
 * WWWW the weight in 0.1 kg and IIII the impedance in ohms, big-endian; and 0000fff5 (read). The
 * app writes nothing to it. A person stepping on gives a few measuring frames with the weight
 * settling, then the complete frame; stepping off gives the empty frame.
 */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class BalanceScaleStandIn extends GattStandIn {

    public static final int EMPTY = 0x00, MEASURING = 0x20, COMPLETE = 0x30;
    public static final int LOW_BATTERY = 0x01, SHOES_ON = 0x02, OVERLOAD = 0x04;
    private final BluetoothGattCharacteristic data;
    /** Status bits added to every frame (LOW_BATTERY, SHOES_ON, OVERLOAD). */
    public int flags;

    public BalanceScaleStandIn(String address) {
        super(address, "YouXing");
        // the phone the scale talks to has Bluetooth LE
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothGattService main = service("0000fff0-0000-1000-8000-00805f9b34fb");
        data = characteristic(main, "0000fff4-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(main, "0000fff5-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_READ);
        services.add(main);
    }

    public static byte[] frame(int status, double kg, int impedance) {
        int w = (int) Math.round(kg * 10);
        return new byte[]{0x5A, 0x5A, 0x5A, 0x01, 0x00, (byte) status, (byte) (w >> 8), (byte) w,
                (byte) (impedance >> 8), (byte) impedance};
    }

    public void send(int state, double kg, int impedance) {
        notify(data, frame(state | flags, kg, impedance));
    }

    /** A person of this weight steps on; with shoes on the scale measures no impedance. */
    public void stepOn(double kg, int impedance) {
        send(MEASURING, kg * 0.6, 0);
        send(MEASURING, kg - 0.4, 0);
        send(MEASURING, kg, 0);
        send(COMPLETE, kg, (flags & SHOES_ON) != 0 ? 0 : impedance);
    }

    public void stepOff() {
        send(EMPTY, 0, 0);
    }

    @Override
    protected void onWrite(BluetoothGattCharacteristic c, byte[] value) {
    }
}
