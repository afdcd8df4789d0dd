/*
 * Template for screens: onCreate inflates the layout from getLayoutId, attaches ViewGroupUtils to
 * the content view and binds ButterKnife views, and only then calls initData, so initData can use
 * the bound views. onDestroy runs the base cleanup before unbinding.
 */
package com.jalsaria.hardware;

import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalsaria.hardware.util.ViewGroupUtils;

/**
 * Activity的基类
 */
public abstract class BaseRxActivity extends BaseFragmentActivity {

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // must set view before butterKnife bind
        setContentView(getLayoutId());

        ViewGroupUtils.attachToActivity((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), this);

        ButterKnife.bind(this);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
