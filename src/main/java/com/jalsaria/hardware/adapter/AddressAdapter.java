/*
 * A list adapter drives a step-by-step region picker shown in a dialog. Each row shows a region
 * name. A tap records that region, updates the dialog title, and then either closes the dialog or
 * replaces the list contents with that region's children from tb_region. The tap counter and
 * selectType, set before use, decide when picking stops. The caller's list object is changed in
 * place, so it always holds the level currently shown.
 */
package com.jalsaria.hardware.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.database.PbaDatabase;
import com.jalsaria.hardware.entity.AddressEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class AddressAdapter extends BaseAdapter {

	private Activity activity;
	private List<AddressEntity> addresses;
	private Dialog dialog;
	private TextView titleView;
	/**
	 * Counts taps over the adapter's whole life and is never reset. The first tap shows the
	 * city-select title and every later tap shows the area title.
	 */
	private short clickCount = 0;
	private PbaDatabase dbHelper;
	/**
	 * With 1 or 3 the second tap closes the dialog without a child query. Any other value keeps
	 * going down until a level has no children.
	 */
	private int selectType = 0;
	/**
	 * Gains one entity per tap in tap order, for example a province and then a city, and the
	 * caller reads it after the dialog closes.
	 */
	private ArrayList<AddressEntity> selectedAddresses;

	public AddressAdapter(Activity activity, List<AddressEntity> addresses,
			Dialog dialog, TextView titleView) {
		this.activity = activity;
		this.addresses = addresses;
		this.dialog = dialog;
		this.titleView = titleView;
		dbHelper = new PbaDatabase(activity);
		selectedAddresses = new ArrayList<AddressEntity>();
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public ArrayList<AddressEntity> getSelectedAddresses() {
		return selectedAddresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_user_address, null);
			ViewGroupUtils.attachToActivity(
					(ViewGroup) convertView
							.findViewById(R.id.accountAddressAdapter_ll_layout),
					activity);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.accountAddressAdapter_tv_name);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.accountAddressAdapter_ll_layout);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		// Captured by the click listener, which is set again on every getView call, so a recycled
		// row always reports the entity at its current position.
		final AddressEntity address = addresses.get(position);
		holder.nameView.setText(CommonUtils.convertToTraditional(activity,
				address.getName()));
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCount++;
				if (clickCount == 1) {
					titleView.setText(activity.getResources().getString(
							R.string.city_select));
				} else {
					titleView.setText(activity.getResources().getString(
							R.string.select_area));
				}
				// Added before the stop checks, so the final pick is in the list when the dialog
				// is dismissed.
				selectedAddresses.add(address);
				// With selectType 1, the first tap loads that region's children and the second tap
				// records the child and closes without another query.
				if (clickCount == 2 && selectType == 1) {
					dialog.dismiss();
				} else if (clickCount == 2 && selectType == 3) {
					dialog.dismiss();
				} else {
					// The tapped entity's id is the parent_id filter, and each returned row map is
					// read for region_id and region_name.
					List<HashMap<String, String>> rowList = dbHelper
							.queryRows(
									"SELECT * FROM tb_region WHERE parent_id=?",
									address.getId());
					// No child rows means the lowest level was reached: close and broadcast
					// "com.jalsaria.setaddress". The list below is still cleared and left empty.
					if (rowList.size() == 0) {
						dialog.dismiss();
						Intent intent = new Intent("com.jalsaria.setaddress");
						activity.sendBroadcast(intent);
					}
					// Emptying and refilling the caller's list, then notifyDataSetChanged, makes
					// the same list view show the next level.
					addresses.clear();
					for (HashMap<String, String> row : rowList) {
						AddressEntity address = new AddressEntity();
						address.setId(row.get("region_id"));
						address.setName(row.get("region_name"));
						addresses.add(address);
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the two views found once per inflated row, so recycled rows skip findViewById.
	 */
	private static final class AddressViewHolder {
		public LinearLayout layout;
		public TextView nameView;
	}

}
