/*
 * Lists the devices the user has bound. onCreate builds the RecyclerView around an empty list,
 * then fills that same list from DeviceStore and refreshes the adapter. When nothing is stored,
 * the blank layout shows instead, and its action opens BindSearchActivity and closes this screen.
 */
package com.jalsaria.hardware.ble.bind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.BindManagerAdapter;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.ArrayList;
import java.util.List;

public class BindManagerActivity extends BaseFragmentActivity {
    private BindManagerAdapter adapter;
    /**
     * Shared with BindManagerAdapter, so it is cleared and refilled in place, never replaced.
     */
    private List<BindInfo> boundDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_manager);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        boundDevices = new ArrayList<>();
        // setupViews must run before loadBoundDevices, because loading notifies the adapter
        // created there.
        setupViews();
        loadBoundDevices();
    }

    private void setupViews() {
        initToolBar(R.string.ble_had_bind);
        initBlackView();
        setBlackTv(res.getString(R.string.no_bind_ble), res.getString(R.string.add_ble));
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycler_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BindManagerAdapter(this, boundDevices);
        recycleView.setAdapter(adapter);
    }

    @Override
    public void loadBlankClick() {
        super.loadBlankClick();
        startActivity(new Intent(this, BindSearchActivity.class));
        // Closes the list so that going back from the search does not return to an empty list.
        finish();
    }

    public void showEmptyView() {
        mBlankLayout.setVisibility(View.VISIBLE);
    }

    private void loadBoundDevices() {
        List<BindInfo> deviceInfo = DeviceStore.getAvailableBindList(this);
        // A null result and an empty list both lead to the blank view.
        if (deviceInfo != null && deviceInfo.size() > 0) {
            mBlankLayout.setVisibility(View.GONE);
            boundDevices.clear();
            boundDevices.addAll(deviceInfo);
            adapter.notifyDataSetChanged();
        } else {
            mBlankLayout.setVisibility(View.VISIBLE);

        }

    }
}
