/*
 * Device stand-in (stubs/devices): the body scale of type 7 ("icomon"), reached through the AiCare
 * library's stand-in in stubs/java (zalvotia.net.cn.iweightlibrary). Its wire format is not part
 * of this project, so this scale sends the plain one that stand-in reads, on a notify
 * characteristic (0000ffb2 in service 0000ffb0):
 *   01 ss ww ww  a weight reading, ss = 1 once stable, wwww = kg x 100
 *   02 ii ii     the impedance when the measurement is done barefoot
 *   03           the measurement is done without impedance (shoes on)
 */
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zalvotia.net.cn.iweightlibrary.wby.WBYService;

import static org.robolectric.Shadows.shadowOf;

public class IcomonScaleStandIn extends GattStandIn {

    private final BluetoothGattCharacteristic data;

    public IcomonScaleStandIn(String address) {
        super(address, "icomon");
        serveWbyService();
        // the phone the scale talks to has Bluetooth LE
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothGattService main = service("0000ffb0-0000-1000-8000-00805f9b34fb");
        data = characteristic(main, "0000ffb2-0000-1000-8000-00805f9b34fb", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        services.add(main);
    }

    /** Plays the system's part of binding the library's WBYService (the base serves BleCommonService to every other bind). */
    static void serveWbyService() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WBYService.class);
        WBYService service = Robolectric.setupService(WBYService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, WBYService.class), service.onBind(intent));
    }

    public void weight(boolean stable, double kg) {
        int w = (int) Math.round(kg * 100);
        notify(data, new byte[]{1, (byte) (stable ? 1 : 0), (byte) (w >> 8), (byte) w});
    }

    /** A person steps on: the weight settles, then the impedance (0: shoes on, none measured). */
    public void stepOn(double kg, int impedance) {
        weight(false, kg * 0.5);
        weight(false, kg - 0.3);
        for (int i = 0; i < 3; i++) weight(true, kg);
        if (impedance > 0) {
            notify(data, new byte[]{2, (byte) (impedance >> 8), (byte) impedance});
        } else {
            notify(data, new byte[]{3});
        }
    }

    @Override
    protected void onWrite(BluetoothGattCharacteristic c, byte[] value) {
    }
}
