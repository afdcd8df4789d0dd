/*
 * Stand-in for the AiCare scale library's WBYManager (the library is not served; this replaces
 * it). It reads the scale's notifications and works body fat out the way the library does: from
 * the weight, the impedance the scale measured and the user synced afterwards.
 *
 * The library's wire format is not part of this project, so this stand-in reads a plain one, which
 * the scale stand-in of the tests sends:
 *   01 ss ww ww   a weight reading; ss = 1 when stable; wwww = kg x 100, big-endian
 *   02 ii ii      the impedance of the finished measurement (reported as error code 4)
 *   03            the measurement finished without an impedance, e.g. with shoes on (code 2)
 *   04 uu         the unit changed; uu = 0 kg, 1 lb
 */
package zalvotia.net.cn.iweightlibrary.wby;

import android.os.Handler;
import android.os.Looper;

import zalvotia.net.cn.iweightlibrary.bleprofile.BleProfileManager;
import zalvotia.net.cn.iweightlibrary.model.BodyFatData;
import zalvotia.net.cn.iweightlibrary.model.UserData;
import zalvotia.net.cn.iweightlibrary.model.WeightData;
import zalvotia.net.cn.iweightlibrary.util.UnitHelper;

public class WBYManager extends BleProfileManager<WBYCallback> {
    public static final int CODE_NO_IMPEDANCE = 2;
    public static final int CODE_IMPEDANCE = 4;

    private static WBYManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private double lastWeight;
    /** Impedance of the measurement waiting for the user's data, 0 when none is waiting. */
    private int pendingAdc;

    public static synchronized WBYManager getInstance() {
        if (instance == null) {
            instance = new WBYManager();
        }
        return instance;
    }

    /** Sends the user to the scale; after a measurement with impedance this yields body fat. */
    public void syncUser(final UserData user) {
        if (pendingAdc > 0 && user.getAdc() > 0) {
            final BodyFatData data = BodyFatData.compute(user, lastWeight, user.getAdc());
            pendingAdc = 0;
            post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onUserDataResult(true, data);
                }
            });
        }
    }

    @Override
    protected void onFrame(byte[] f) {
        switch (f[0]) {
            case 1:
                if (f.length < 4) return;
                final boolean stable = f[1] == 1;
                final double kg = (((f[2] & 0xff) << 8) | (f[3] & 0xff)) / 100.0;
                lastWeight = kg;
                if (!stable) {
                    pendingAdc = 0;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onWeightData(new WeightData(stable, kg));
                    }
                });
                break;
            case 2:
                if (f.length < 3) return;
                pendingAdc = ((f[1] & 0xff) << 8) | (f[2] & 0xff);
                final String adc = String.valueOf(pendingAdc);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onError(CODE_IMPEDANCE, adc);
                    }
                });
                break;
            case 3:
                post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onError(CODE_NO_IMPEDANCE, "");
                    }
                });
                break;
            case 4:
                final UnitHelper.Unit unit = f.length > 1 && f[1] == 1 ? UnitHelper.Unit.LB : UnitHelper.Unit.KG;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onUnitChanged(unit);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
