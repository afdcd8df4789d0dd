/*
 * Stand-in for the AiCare scale library's BleProfileService (the library is not served; this
 * replaces it): a bound service that owns the profile manager and hands the link state on.
 */
package zalvotia.net.cn.iweightlibrary.bleprofile;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public abstract class BleProfileService extends Service {
    private BleProfileManager<? extends BleProfileCallback> profileManager;
    private StateListener stateListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = BleProfileCallback.STATE_DISCONNECTED;

    /** Receives the link state; the ready activity sets it. */
    public interface StateListener {
        void onStateChanged(String address, int state);
    }

    protected abstract BleProfileBinder createBinder();

    protected abstract BleProfileManager<? extends BleProfileCallback> createManager();

    @Override
    public void onCreate() {
        super.onCreate();
        profileManager = createManager();
        bindCallbacks(profileManager);
    }

    @SuppressWarnings("unchecked")
    private <T extends BleProfileCallback> void bindCallbacks(BleProfileManager<T> m) {
        m.setGattCallbacks((T) this);
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /** From the manager: posted to the main thread, then handed to the listener. */
    public void onStateChanged(final String address, final int newState) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                if (stateListener != null) {
                    stateListener.onStateChanged(address, newState);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return createBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stateListener = null;
        return true;
    }

    @Override
    public void onDestroy() {
        if (profileManager != null) {
            profileManager.disconnect();
        }
        super.onDestroy();
    }

    public class BleProfileBinder extends Binder {
        public void connect(String address) {
            profileManager.connect(BleProfileService.this, address);
        }

        public void disconnect() {
            profileManager.disconnect();
        }

        public boolean isConnected() {
            return state == BleProfileCallback.STATE_CONNECTED;
        }
    }
}
