/*
 * Lists bound BLE devices in a RecyclerView, with each row showing an icon and a model name from a
 * BindInfo. Tapping a row opens the main screen for that device's skin type. The delete icon asks
 * for confirmation, then removes the stored device, drops the list entry, redraws, and posts a
 * BindBleEvent that carries the skin type. When the last device is removed, the host
 * BindManagerActivity is told to show its empty view, so the context must be that activity.
 */
package com.jalsaria.hardware.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.ble.bind.BindDeviceHelper;
import com.jalsaria.hardware.ble.bind.BindInfo;
import com.jalsaria.hardware.ble.bind.BindManagerActivity;
import com.jalsaria.hardware.config.PreferenceKeys;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import de.greenrobot.event.EventBus;

import java.util.List;

public class BindManagerAdapter extends RecyclerView.Adapter {
	private List<BindInfo> devices;
	private Context context;

	public BindManagerAdapter(Context context, List<BindInfo> devices) {
		this.devices = devices;
		this.context = context;
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the item's root layout parameters are not applied.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bind_manager_device, null);
		ViewHolder viewHolder = new ViewHolder(v);
		return viewHolder;
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final BindInfo info = devices.get(position);
		ViewHolder holder = (ViewHolder) viewHolder;
		// getMode is used directly as a drawable resource id for the icon.
		holder.deviceIcon.setImageResource(info.getMode());
		holder.deviceName.setText(info.getDeviceModel());
		// 点击item
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// The item listener is set again on every bind, so a reused holder opens the
				// screen for its current device.
				ActivityLauncher.startMainByType(context, info.getSkinType());
			}
		});
		// 删除点击动作
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				confirmRemoveDevice(info);
			}
		});
	}

	@Override
    public int getItemCount() {
		// A null device list is treated as empty rather than failing.
		return devices == null ? 0 : devices.size();
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		ImageView deviceIcon, deleteButton;
		TextView deviceName, defaultText;

		public ViewHolder(View itemView) {
            super(itemView);
            deviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            defaultText=(TextView) itemView.findViewById(R.id.tv_setdevice_default);
            // The shared typeface is applied once, when the holder is built, because reused
            // holders keep it.
            deviceName.setTypeface(UIApplication.typeface);
            defaultText.setTypeface(UIApplication.typeface);
        }
	}

    private void confirmRemoveDevice(final BindInfo info) {
        // The confirmation text depends on the device's skin type, as supplied by
        // BindDeviceHelper.
        String tip = BindDeviceHelper.getStepTips(context, info.getSkinType());
        CommonDialogs.showConfirmDialog(context, tip, new CommonDialogs.DialogCallback() {
            @Override
            public void onItemClick(String string, Dialog dialog) {
                // Storage is keyed by skin type. The spray fixed-gear flag is cleared only when the
                // spray (type 4) is removed.
                DeviceStore.removeDevice(context, info.getSkinType());
                if (info.getSkinType() == 4) {
                    UIApplication.preferences.delete(PreferenceKeys.sprayIsSetFixedGear);// 删除设置固定档标记
                }
                dialog.dismiss();
                // Removed by object rather than index, so the right entry is found even if
                // positions shifted after this row was bound.
                devices.remove(info);
                notifyDataSetChanged();
                // A BindBleEvent with type 1 and the removed skin type as its device id tells
                // subscribers which device left.
                BindBleEvent bindBleEvent = new BindBleEvent();
                bindBleEvent.setType(1);
                bindBleEvent.setDeviceId(info.getSkinType());
                EventBus.getDefault().post(bindBleEvent);
                // The activity cast happens only here, when the list becomes empty.
                if (devices.size() == 0) {
                    ((BindManagerActivity) context).showEmptyView();
                }
            }

            @Override
            public void onButtonClick() {

            }
        });
    }

}
