/*
 * Shows the devices found by a BLE scan in a RecyclerView. Tapping a row checks DeviceStore for a
 * device with the same id. If one exists, confirmUnbind removes it, posts an unbind BindBleEvent,
 * and then continues as a fresh bind; if none exists, onDeviceClick runs directly. onDeviceClick
 * opens the bind activity when the scan list holds more than one device with that id, and
 * otherwise shows the bind-success dialog at once with the device's id, name and address.
 */
package com.jalsaria.hardware.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.ble.bind.BindDeviceHelper;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.util.DeviceStore;
import de.greenrobot.event.EventBus;

import java.util.List;

public class BindScanAdapter extends RecyclerView.Adapter {
	private List<BleEquipmentInfo> devices;
	private Context context;

	public BindScanAdapter(Context context, List<BleEquipmentInfo> devices) {
		this.devices = devices;
		this.context = context;
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bind_scan, null);
		ViewHolder viewHolder = new ViewHolder(v);
		return viewHolder;
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final BleEquipmentInfo equipment = devices.get(position);
		ViewHolder holder = (ViewHolder) viewHolder;
		// The top divider is shown only on the first row; the else branch hides it on reused
		// holders.
		if (position == 0) {
			holder.topLine.setVisibility(View.VISIBLE);
		} else {
			holder.topLine.setVisibility(View.GONE);
		}
		// The icon comes from a local drawable resource, not from a URL.
		holder.deviceIcon.setImageResource(equipment.getLocalPicture());
		holder.deviceName.setText(equipment.getName());
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// Already bound means stored in DeviceStore under this id, in which case the user
				// must confirm unbinding before a new bind.
				if (DeviceStore.hasDevice(context, equipment.getId())) {
					confirmUnbind(context, equipment);
				} else {
					// 直接去绑定
					onDeviceClick(equipment);
				}
			}
		});
	}

	@Override
    public int getItemCount() {
		// A null device list is treated as empty rather than failing.
		return devices == null ? 0 : devices.size();
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		ImageView deviceIcon;
		TextView deviceName;
		LinearLayout itemLayout;
		View topLine;

		public ViewHolder(View itemView) {
			super(itemView);
			deviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
			deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
			deviceName.setTypeface(UIApplication.typeface);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.rl_device_item);
			topLine = itemView.findViewById(R.id.top_line);
		}
	}

	private void onDeviceClick(BleEquipmentInfo equipment) {
		// 列表中同类设备不止一台时进入绑定页面，否则直接弹出绑定对话框
		if (isDuplicateId(equipment.getId())) {
			BindDeviceHelper.startBindActivity(context, equipment.getId());
		} else {
			CommonDialogs.showBindSuccessDialog(context, equipment.getId(),equipment.getName(),equipment.getAddress());
		}
	}

	/**
	 * Counts the entries with this id and returns as soon as it finds a second one. Example: ids
	 * [3, 5, 3] with id 3 return true at index 2; id 5 returns false after a full scan.
	 */
	private boolean isDuplicateId(int id) {
		int index = 0;
		for (int i = 0, len = devices.size(); i < len; i++) {
			if (devices.get(i).getId() == id) {
				index++;
				if (index > 1) {
					return true;
				}
			}
		}
		return false;
	}
	/*解绑*/
	private void confirmUnbind(final Context context, final BleEquipmentInfo equipment) {
		CommonDialogs.showConfirmDialog(context, context.getResources().getString(R.string.unbind_tips), new CommonDialogs.DialogCallback() {
			@Override
			public void onItemClick(String string, Dialog dialog) {
				DeviceStore.removeDevice(context, equipment.getId());
				BindBleEvent bindBleEvent = new BindBleEvent();
				bindBleEvent.setType(1);
				EventBus.getDefault().post(bindBleEvent);
				dialog.dismiss();
				// After unbinding, the same bind path runs as for a device that was never bound.
				onDeviceClick(equipment);
			}

			@Override
			public void onButtonClick() {

			}
		});
	}
}
