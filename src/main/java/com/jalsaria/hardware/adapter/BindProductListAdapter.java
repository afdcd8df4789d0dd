/*
 * Lists BLE products that can be bound, with a name and a picture for each BleEquipmentInfo. A row
 * tap first checks that the phone supports Bluetooth LE. Then, for a logged-in user, it picks a
 * start method by device_id, from 1 to 7. Each start method checks DeviceStore: if that id is
 * already bound, showRebindDialog asks whether to bind again, and on confirmation removes the
 * stored device, posts an unbind BindBleEvent and opens the same bind activity. Otherwise the bind
 * activity opens directly. The click handler casts the context to BleProductListActivity.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.ble.bind.BindBlanceActivity;
import com.jalsaria.hardware.ble.bind.BindBlanceThreeActivity;
import com.jalsaria.hardware.ble.bind.BindSkinActivity;
import com.jalsaria.hardware.ble.bind.BindSkinMiniActivity;
import com.jalsaria.hardware.ble.bind.BindSkinTwoActivity;
import com.jalsaria.hardware.ble.bind.BindSprayActivity;
import com.jalsaria.hardware.ble.bind.BindSteamFaceActivity;
import com.jalsaria.hardware.ble.bind.BleProductListActivity;
import com.jalsaria.hardware.config.DiskCache;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.entity.BleEquipmentInfo;
import com.jalsaria.hardware.entity.event.BindBleEvent;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.ToastUtils;
import de.greenrobot.event.EventBus;

import java.util.List;

public class BindProductListAdapter extends BaseAdapter {
	private Context context;
	private List<BleEquipmentInfo> equipmentList;

	public BindProductListAdapter(Context context, List<BleEquipmentInfo> equipmentList, DiskCache diskCache) {
		this.context = context;
		this.equipmentList = equipmentList;
	}

	@Override
	public int getCount() {
		// equipmentList must not be null; there is no null guard as there is in the RecyclerView
		// adapters.
		return equipmentList.size();
	}

	@Override
	public Object getItem(int position) {
		return equipmentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across changes to the list.
		return position;
	}

	private class ViewHolder {
		TextView nameText;
		TextView bindStatusText;
		ImageView icon;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row's root layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bind_product_list, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_ble_name);
			holder.bindStatusText = (TextView) convertView.findViewById(R.id.tv_ble_bind);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_ble_icon);
			// Typefaces are set only when a row is created, because a reused row keeps them.
			holder.nameText.setTypeface(UIApplication.typeface);
			holder.bindStatusText.setTypeface(UIApplication.typeface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BleEquipmentInfo equipment = equipmentList.get(position);
		holder.nameText.setText(equipment.getName());
		// The picture URL is loaded again on every bind, so a reused row shows the current
		// product's image.
		ImageLoader.getInstance().loadUrl(context, equipmentList.get(position).getPicture(), holder.icon);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BleProductListActivity activity = (BleProductListActivity) context;
				// The BLE feature check runs before the login check, so a phone without Bluetooth
				// LE only gets a toast, whatever the login state.
				if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					ToastUtils.showToast(activity.getResources().getString(R.string.notuse_ble));
					return;
				}
				if (activity.isAlreadyLogined()) {
					// 按设备类型进入对应的绑定流程
					if (2 == equipment.getDevice_id()) {
						startSkinBind();
					} else if (1 == equipment.getDevice_id()) {
						startSkinTwoBind();
					} else if (3 == equipment.getDevice_id()) {
						startBlanceBind();
					} else if (4 == equipment.getDevice_id()) {
						startSprayBind();
					}else if(5 == equipment.getDevice_id()){
						startSkinMiniBind();
					}else if(6 == equipment.getDevice_id()){
						startSteamFaceBind();
					}else if(7 == equipment.getDevice_id()){
						startBlanceThreeBind();
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * A non-null stored device for id 3 counts as already bound, so the rebind prompt appears
	 * instead of the bind screen; each start method below follows this pattern with its own id.
	 */
	private void startBlanceBind() {
		if (DeviceStore.getDeviceById(context, 3) != null) {
			showRebindDialog(context.getResources().getString(R.string.agin_bind_tips), 3);
		} else {
			ActivityLauncher.startActivity(context, BindBlanceActivity.class);
		}
	}

	/**
	 * Id 7 counterpart of startBlanceBind, leading to BindBlanceThreeActivity.
	 */
	private void startBlanceThreeBind() {
		if (DeviceStore.getDeviceById(context, 7) != null) {
			showRebindDialog(context.getResources().getString(R.string.agin_bind_tips), 7);
		} else {
			ActivityLauncher.startActivity(context, BindBlanceThreeActivity.class);
		}
	}

	/**
	 * Id 2 counterpart, leading to BindSkinActivity.
	 */
	private void startSkinBind() {
		if (DeviceStore.getDeviceById(context, 2) != null) {
			showRebindDialog(context.getResources().getString(R.string.agin_bind_tips), 2);
		} else {
			ActivityLauncher.startActivity(context, BindSkinActivity.class);
		}
	}

	/**
	 * Id 1 counterpart, leading to BindSkinTwoActivity.
	 */
	private void startSkinTwoBind() {
		if (DeviceStore.getDeviceById(context, 1) != null) {
			showRebindDialog(context.getResources().getString(R.string.agin_bind_tips), 1);
		} else {
			ActivityLauncher.startActivity(context, BindSkinTwoActivity.class);
		}
	}

	/**
	 * Id 4 counterpart, leading to BindSprayActivity.
	 */
	private void startSprayBind() {
		if (DeviceStore.getDeviceById(context, 4) != null) {
			showRebindDialog(context.getResources().getString(R.string.agin_bind_tips), 4);
		} else {
			ActivityLauncher.startActivity(context, BindSprayActivity.class);
		}
	}
	/**
	 * Id 5 counterpart, leading to BindSkinMiniActivity.
	 */
	private void startSkinMiniBind() {
		if (DeviceStore.getDeviceById(context, 5) != null) {
			showRebindDialog(context.getResources().getString(R.string.agin_bind_tips), 5);
		} else {
			ActivityLauncher.startActivity(context, BindSkinMiniActivity.class);
		}
	}

	/**
	 * Id 6 counterpart, leading to BindSteamFaceActivity.
	 */
	private void startSteamFaceBind() {
		if (DeviceStore.getDeviceById(context, 6) != null) {
			showRebindDialog(context.getResources().getString(R.string.agin_bind_tips), 6);
		} else {
			ActivityLauncher.startActivity(context, BindSteamFaceActivity.class);
		}
	}
	/**
	 * The deviceId branches here must match the start methods above; an id outside 1 to 7 would
	 * still remove the stored device and post the event, but would open no bind screen.
	 */
	private void showRebindDialog(String tips, final int deviceId) {
		CommonDialogs.showConfirmDialog(context, tips, new CommonDialogs.DialogCallback() {
			@Override
			public void onItemClick(String string, Dialog dialog) {
				// 已经绑定若重新绑定就清除之前的数据
				DeviceStore.removeDevice(context, deviceId);
				// 通过bus发送解绑消息
				BindBleEvent bindBleEvent = new BindBleEvent();
				// The event is posted with type 1 before the dialog closes and before the bind
				// screen opens.
				bindBleEvent.setType(1);
				EventBus.getDefault().post(bindBleEvent);
				dialog.dismiss();
				// 清除数据后调到绑定界面
				if (deviceId == 3) {
					ActivityLauncher.startActivity(context, BindBlanceActivity.class);
				} else if (deviceId == 2) {
					ActivityLauncher.startActivity(context, BindSkinActivity.class);
				} else if (deviceId == 1) {
					ActivityLauncher.startActivity(context, BindSkinTwoActivity.class);
				} else if (deviceId == 4) {
					ActivityLauncher.startActivity(context, BindSprayActivity.class);
				} else if (deviceId == 5) {
					ActivityLauncher.startActivity(context, BindSkinMiniActivity.class);
				}else if (deviceId == 6) {
					ActivityLauncher.startActivity(context, BindSteamFaceActivity.class);
				} else if (deviceId == 7) {
					ActivityLauncher.startActivity(context, BindBlanceThreeActivity.class);
				}
			}

			// Cancelling keeps the existing binding and opens nothing.
			@Override
			public void onButtonClick() {

			}
		});
	}
}
