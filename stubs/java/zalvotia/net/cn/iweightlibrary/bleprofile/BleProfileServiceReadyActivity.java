/*
 * Stand-in for the AiCare scale library's BleProfileServiceReadyActivity (the library is not
 * served; this replaces it): an activity bound to WBYService that hands on the service's scale
 * events and link state, and watches the Bluetooth adapter. The scale callbacks keep the names the
 * app overrides.
 */
package zalvotia.net.cn.iweightlibrary.bleprofile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import zalvotia.net.cn.iweightlibrary.model.BodyFatData;
import zalvotia.net.cn.iweightlibrary.model.WeightData;
import zalvotia.net.cn.iweightlibrary.util.UnitHelper;
import zalvotia.net.cn.iweightlibrary.wby.WBYService;

public abstract class BleProfileServiceReadyActivity extends AppCompatActivity {
    private WBYService.LocalBinder binder;
    private String pendingAddress;

    private final WBYService.Listener scaleListener = new WBYService.Listener() {
        @Override
        public void onWeightData(WeightData weightData) {
            onGetWeightData(weightData);
        }

        @Override
        public void onUnitChanged(UnitHelper.Unit unit) {
            BleProfileServiceReadyActivity.this.onUnitChanged(unit);
        }

        @Override
        public void onError(int errorCode, String error) {
            onGetResult(errorCode, error);
        }

        @Override
        public void onUserDataResult(boolean success, BodyFatData bodyData) {
            onGetFatData(success, bodyData);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (WBYService.LocalBinder) service;
            binder.getService().setListener(scaleListener);
            binder.getService().setStateListener(new BleProfileService.StateListener() {
                @Override
                public void onStateChanged(String address, int state) {
                    BleProfileServiceReadyActivity.this.onStateChanged(address, state);
                }
            });
            onServiceBound(binder);
            if (pendingAddress != null) {
                binder.connect(pendingAddress);
                pendingAddress = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            onServiceUnbound();
        }
    };

    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_ON) {
                onBleConnected();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                onBleDisconnected();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        bindService(new Intent(this, WBYService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(adapterReceiver);
        if (binder != null) {
            binder.getService().setListener(null);
            binder.getService().setStateListener(null);
            binder = null;
            onServiceUnbound();
        }
        unbindService(connection);
    }

    protected boolean isBleEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    protected void requestBleEnable() {
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    /** Connects to the scale once the service is bound. */
    protected void connect(String address) {
        if (binder != null) {
            binder.connect(address);
        } else {
            pendingAddress = address;
        }
    }

    protected boolean isServiceReady() {
        return binder != null;
    }

    protected void onServiceBound(WBYService.LocalBinder binder) {
    }

    protected void onServiceUnbound() {
    }

    /** A scale seen while scanning; this stand-in does not scan. */
    protected void onDeviceFound(BluetoothDevice device, int rssi) {
    }

    /** The Bluetooth adapter was switched on. */
    protected void onBleConnected() {
    }

    /** The Bluetooth adapter was switched off. */
    protected void onBleDisconnected() {
    }

    /** The link to the scale changed: 0 disconnected, 1 connecting, 2 connected. */
    public void onStateChanged(String address, int state) {
    }

    /** A weight reading. */
    public abstract void onGetWeightData(WeightData weightData);

    /** The scale's unit changed. */
    public abstract void onUnitChanged(UnitHelper.Unit unit);

    /** A code from the scale: 4 = the impedance (as text), 2 = finished without impedance. */
    public abstract void onGetResult(int code, String value);

    /** The body composition worked out after syncing the user. */
    public abstract void onGetFatData(boolean success, BodyFatData data);

    /** A stored-record transfer from the scale; this stand-in sends none. */
    public abstract void onStoredRecordTransfer(String text, int value);
}
