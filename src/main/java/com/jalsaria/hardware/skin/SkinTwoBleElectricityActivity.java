/*
 * Shows a battery level received over BLE broadcasts as a number, a low, middle or high label, and
 * a bar whose height scales with the level. The receiver is registered in onCreate after the views
 * are found and unregistered in onDestroy. Each ACTION_DATA_READ payload is hex-encoded and
 * checked for a leading 04 byte. Its last byte then becomes the level passed to showElectricity,
 * which also hides the loading view.
 */
package com.jalsaria.hardware.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.SkinDataUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class SkinTwoBleElectricityActivity extends BaseFragmentActivity {

    private TextView valueText;
    private TextView contentText;
    private View electricityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_two_electricity);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.main);
        ViewGroupUtils.attachToActivity(rootView, this);
        initViews();
        registerDataReceiver();
    }

    private void initViews() {
        initTitleViewForNoRight(res.getString(R.string.ble_electricity));
        initLoadingView();
        valueText = (TextView) findViewById(R.id.tv_electricity_value);
        contentText = (TextView) findViewById(R.id.tv_electricity_content);
        electricityView = findViewById(R.id.v_ele_show);
    }

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ".equals(action)) {
                byte[] bytes = intent.getByteArrayExtra("com.jalsaria.hardware.skin.ble.common.EXTRA_DATA");
                // Each byte becomes two lowercase hex digits; Formatter treats a negative byte as
                // unsigned, so 0xFF gives "ff". For example, the bytes 04 1e give "041e".
                StringBuilder sb = new StringBuilder(bytes.length);
                for (byte byteChar : bytes) {
                    sb.append(String.format("%02x", byteChar));
                }
                String valueString = sb.toString();
                // A packet starting with "04" carries the electricity level in its last byte
                if (!TextUtils.isEmpty(valueString) && valueString.startsWith("04")) {
                    // Takes the last two hex digits, which are the final byte: in "041e" that is
                    // "1e".
                    String resultString = valueString.substring(valueString.length() - 2, valueString.length());
                    int value = SkinDataUtils.parseHexInt(resultString);
                    showElectricity(value);
                }
            }
        }
    };

    private void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalsaria.hardware.skin.ble.common.ACTION_DATA_READ");
        registerReceiver(dataReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
        }
    }

    private void showElectricity(int value) {
        mLoadLayout.setVisibility(View.GONE);
        // Clamps the level: a negative value becomes 0, and anything above 99 is shown as 98.
        if (value < 0) value = 0;
        if (value > 99) value = 98;
        valueText.setText(value + "");
        // Below 11 is low, 11 to 20 is middle, and 21 or above is high.
        if (value < 0 || value < 11) {
            contentText.setText(res.getString(R.string.ble_elec_low));
        } else if (value > 10 && value < 21) {
            contentText.setText(res.getString(R.string.ble_elec_middle));
        } else {
            contentText.setText(res.getString(R.string.ble_elec_hight));
        }
        // Bar height is the level as a percentage of 150dp converted to pixels. Multiplying before
        // dividing keeps integer precision: if 150dp is 300px, a level of 50 gives 150px.
        int height = value * DisplayUtils.dpToPx(this, 150.0F) / 100;
        Log.i("skinlog11", "height = " + height);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) electricityView.getLayoutParams();
        lp.height = height;
        electricityView.setLayoutParams(lp);
    }
}
