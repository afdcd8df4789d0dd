/*
 * Device stand-in support (stubs/devices): plays the host's part for the app's Bluetooth service.
 * Robolectric does not create a bound service by itself; this creates com.library.ble's
 * BleCommonService and hands its binder to every bindService call for it.
 */
package stubdevices;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.library.ble.BleCommonService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class BluetoothHost {

    public static BleCommonService serveCommonService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BleCommonService.class);
        BleCommonService service = Robolectric.buildService(BleCommonService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommonService.class), service.onBind(intent));
        return service;
    }
}
