/*
 * Binds a steam-face device through four stacked step views. Tapping next in step one raises step
 * to 2, asks BleModel to connect device type 6 and starts a 40 s timer. onNameResolved stores the
 * reported value and swaps step one for step two; yes saves the device and shows step three, whose
 * finish button opens the steamed face screen after 1 s, while no returns to step one. If
 * connected is still false when the timer fires, step four shows the failure and its button closes
 * the screen.
 */
package com.jalsaria.hardware.ble.bind;

import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import butterknife.Bind;

import com.library.ble.callback.GattCallbacks;
import com.library.ble.model.BleModel;
import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.ble.bind.view.BindFourStepView;
import com.jalsaria.hardware.ble.bind.view.BindOneStepView;
import com.jalsaria.hardware.ble.bind.view.BindThreeStepView;
import com.jalsaria.hardware.ble.bind.view.BindTwoStepView;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.steamedface.SteamedFaceMainActivity;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;

import java.util.List;

public class BindSteamFaceActivity extends BaseRxActivity implements GattCallbacks.ServiceDiscoveryListener {

    @Bind(R.id.bind_step_one)
    BindOneStepView mViewStepOne;
    @Bind(R.id.bind_step_two)
    BindTwoStepView mViewStepTwo;
    @Bind(R.id.bind_step_three)
    BindThreeStepView mViewStepThree;
    @Bind(R.id.bind_step_four)
    BindFourStepView mViewStepFour;

    /**
     * Raised by step one's next button and reset to 1 by no; only the change to 2 requests a
     * connection.
     */
    private int step = 1;
    /**
     * Becomes true only in notifyBindSuccess, after the user presses yes.
     */
    private boolean connected;
    protected String deviceAddress;
    private GattCallbacks.BleEventListener bleHelper;
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_skin_mini;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fills the screen width while the height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bleHelper = new BleModel(this);
        initStepOne();
        initStepTwo();
        initStepThree();
        initStepFour();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleHelper != null) {
            bleHelper.connect(this);
        }


        // The bind event is posted only when a device was saved.
        if (connected) {
            EventBus.getDefault().post(new BindBleEvent());
            EventBus.getDefault().unregister(this);
        }

        // Drops the pending timer and the delayed launch so neither runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void initStepOne() {
        mViewStepOne.setTips(res.getString(R.string.skin_mini_stream_face_tip));
        mViewStepOne.setEquipmentImage(R.drawable.icon_bind_steam_face);
        mViewStepOne.setOnNextClickListener(new BindOneStepView.OnNextClickListener() {
            @Override
            public void onNext() {
                step++;
                mViewStepOne.setStepShow(step);

                if (step == 2) {
                    // Requests a connection for device type 6 with no address, which matches the
                    // type notifyBindSuccess saves.
                    bleHelper.connectDevice(BindSteamFaceActivity.this, null, 6);
                    startTimeout();
                }
            }
        });
    }

    private void initStepTwo() {
        mViewStepTwo.setTips(res.getString(R.string.ble_bind_streamface_tip));
        mViewStepTwo.setEquipmentImage(R.drawable.icon_bind_steam_face);
        mViewStepTwo.setOnYesOrNoClickListener(new BindTwoStepView.OnYesOrNoClickListener() {
            @Override
            public void onYes() {
                if (bleHelper != null) {
                    bleHelper.connect(BindSteamFaceActivity.this);

                    // The helper is released after its first use, so a repeated yes and onDestroy
                    // both skip it.
                    bleHelper = null;
                }
                mViewStepTwo.setVisibility(View.GONE);
                mViewStepThree.setVisibility(View.VISIBLE);
                notifyBindSuccess();
            }

            @Override
            public void onNo() {
                // Resetting to 1 means the next tap on step one reaches 2 again and issues a fresh
                // connection request and timer.
                step = 1;
                mViewStepTwo.setVisibility(View.GONE);
                mViewStepOne.setVisibility(View.VISIBLE);
                mViewStepOne.setStepShow(step);
            }
        });
    }

    private void initStepThree() {
        mViewStepThree.setOnFinishClickListener(new BindThreeStepView.OnFinishClickListener() {
            @Override
            public void onFinish() {
                // Opens the steamed face main screen 1000 ms after finish is pressed, then closes
                // this one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLauncher.startActivity(BindSteamFaceActivity.this, SteamedFaceMainActivity.class);
                        finish();
                    }
                }, 1000);

            }
        });
    }

    private void initStepFour() {
        mViewStepFour.setTips(res.getString(R.string.steam_bind_fail));
        mViewStepFour.setOnFinishClickListener(new BindFourStepView.OnFinishClickListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    private void startTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // connected is set only by yes, so unless yes is pressed within 40000 ms of the
                // request, step four replaces steps one and two.
                if (!connected) {
                    mViewStepOne.setVisibility(View.GONE);
                    mViewStepTwo.setVisibility(View.GONE);

                    mViewStepFour.setVisibility(View.VISIBLE);
                }
            }
        }, 40000);
    }

    private void notifyBindSuccess() {
        // Saves device type 6 with the value received in onNameResolved and then marks the bind as
        // done.
        DeviceStore.addDevice(res, this, 6, res.getString(R.string.mushu_steamface), deviceAddress);
        connected = true;
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services) {

    }

    @Override
    public void onNameResolved(String name) {
        // The resolved value is kept as deviceAddress and saved by notifyBindSuccess.
        this.deviceAddress = name;
        mViewStepOne.setVisibility(View.GONE);
        mViewStepTwo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onDataWritten(byte[] bytes, String text) {

    }
}
