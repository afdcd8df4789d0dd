/*
 * Shows the bind help screen: the base activity uses the layout from getLayoutId, and initData
 * only sets the toolbar title.
 */
package com.jalsaria.hardware.ble.bind;

import android.os.Bundle;

import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;

/**
 * 绑定帮助界面
 *
 */
public class BindHelpActivity extends BaseRxActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_help;
    }

    @Override
    public void initData(Bundle bundle) {
        initToolBar(R.string.bind_help_title);
    }
}
