/*
 * Feeds a list of device entries into an Android list view, one row per entry, showing its name,
 * its description and a picture loaded from a URL. Each row's child views are looked up once and
 * kept in a holder stored in the view's tag, so recycled rows skip the lookups. Tapping a row
 * opens MushuShopActivity with the entry's URL and name, but only when the hosting MainActivity
 * reports a logged-in user. The context passed to the constructor must therefore be that activity.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.MydeviceEntiy;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.main.MushuShopActivity;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.List;

public class BindDeviceAdapter extends BaseAdapter {

	private Context context;
	private List<MydeviceEntiy> devices;

	public BindDeviceAdapter(Context context, List<MydeviceEntiy> devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public int getCount() {
		// The list is kept by reference and must be non-null. Changes the caller makes to it
		// appear after notifyDataSetChanged.
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever entries are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder = null;
		if (null == convertView) {
			holder = new DeviceViewHolder();
			// With a null parent, LayoutInflater ignores the layout_* attributes on the row's root
			// element.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bind_device, null);

			holder.brandView = (TextView) ViewUtils.findView(convertView, R.id.tv_cosmetic_brand);
			holder.productView = (TextView) ViewUtils.findView(convertView, R.id.tv_cosmetic_product);
			holder.iconView = (ImageView) ViewUtils.findView(convertView, R.id.iv_cosmetic_icon);

			holder.brandView.setTypeface(UIApplication.typeface);
			holder.productView.setTypeface(UIApplication.typeface);

			// The holder goes into the tag so that the recycled branch below can fetch the child
			// views without searching again.
			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		final MydeviceEntiy device = devices.get(position);
		holder.brandView.setText(device.getName());
		holder.productView.setText(device.getDesc());
		// A null or blank picture becomes "", so ImageLoader always receives a non-null string.
		String url = "";
		if (!TextUtils.isEmpty(device.getPicture())) {
			url = device.getPicture();
		}
		ImageLoader.getInstance().loadUrl(context, url, holder.iconView);

		// Each bind replaces the listener, so a recycled view opens the entry it shows now, not
		// the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This cast throws ClassCastException for any context other than MainActivity.
				// When no user is logged in, the tap does nothing.
				if (((MainActivity) context).isAlreadyLogined()) {
					Intent intent = new Intent(context, MushuShopActivity.class);
					intent.putExtra("url", device.getUrl());
					intent.putExtra("title", device.getName());
					Log.i("jifu", "url == " + device.getUrl());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private class DeviceViewHolder {
		TextView brandView;
		TextView productView;
		ImageView iconView;
	}

}
