/*
 * Android bound service that passes WBY scale events on to a single Listener. Its WBYCallback
 * methods forward weight, unit, error and user-sync results only while a listener is set. The
 * manager is the shared WBYManager instance. Clients bind to get the LocalBinder, call getService
 * to register a listener, and call syncUser to send user data through that manager. The connected
 * flag follows the bind and unbind calls.
 */
package zalvotia.net.cn.iweightlibrary.wby;

import zalvotia.net.cn.iweightlibrary.bleprofile.BleProfileManager;
import zalvotia.net.cn.iweightlibrary.bleprofile.BleProfileService;
import zalvotia.net.cn.iweightlibrary.util.UnitHelper;
import zalvotia.net.cn.iweightlibrary.model.BodyFatData;
import zalvotia.net.cn.iweightlibrary.model.UserData;
import zalvotia.net.cn.iweightlibrary.model.WeightData;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * BLE service for WBY devices
 */
public class WBYService extends BleProfileService implements WBYCallback {

    /**
     * The same binder instance is handed out for every bind through createBinder.
     */
    private final BleProfileBinder binder = new LocalBinder();
    private Listener listener;
    private WBYManager manager;           //manager for WBY protocol communications
    /**
     * True from onBind or onRebind until onUnbind or onDestroy clears it.
     */
    public boolean connected;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * weight & body measured data
     */
    @Override
    public void onWeightData(WeightData weightData) {
        // Events that arrive before setListener, or after onDestroy clears the listener, are
        // dropped.
        if (listener != null) {
            listener.onWeightData(weightData);
        }
    }

    /**
     * device changed unit
     */
    @Override
    public void onUnitChanged(UnitHelper.Unit unit) {
        if (listener != null) {
            listener.onUnitChanged(unit);
        }
    }

    @Override
    public void onError(int errorCode, String error) {
        if (listener != null) {
            listener.onError(errorCode, error);
        }
    }

    @Override
    public void onUserDataResult(boolean success, BodyFatData bodyEntity) {
        if (listener != null) {
            listener.onUserDataResult(success, bodyEntity);
        }
    }

    @Override
    protected BleProfileBinder createBinder() {
        return binder;
    }

    @Override
    protected BleProfileManager<WBYCallback> createManager() {
        // syncUser uses this field, so it needs this method to have run and onDestroy not yet to
        // have cleared it.
        manager = WBYManager.getInstance();
        return manager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        connected = true;
        return super.onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        // Sets the flag again after onUnbind cleared it.
        connected = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        manager = null;
        connected = false;
    }

    public class LocalBinder extends BleProfileService.BleProfileBinder {
        public void syncUser(UserData data) {
            /**
             * sync user information to device
             * */
            Log.e("scaledev", "同步用户数据" + data);
            // Null data is only logged, and nothing is sent to the device.
            if (data != null) {
                manager.syncUser(data);
            }
        }


        public WBYService getService() {
            // Gives the bound client the service itself, so it can call setListener.
            return WBYService.this;
        }
    }

    /**
     * listener for the service's scale events
     */
    public interface Listener {
        void onWeightData(WeightData weightData);
        void onUnitChanged(UnitHelper.Unit unit);
        void onError(int errorCode, String error);
        void onUserDataResult(boolean success, BodyFatData bodyData);
    }
}
