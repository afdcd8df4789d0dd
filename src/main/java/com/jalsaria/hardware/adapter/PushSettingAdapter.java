/*
 * Shows push-notification settings as an expandable list. Each UserPushSettingInfo is a group
 * header, and its sub items are rows with an on/off button. Tapping the button sends the opposite
 * value to the server while a shared loading dialog is shown. Only on success is the item's value
 * changed locally and the list redrawn, so the button reflects what the server accepted; failures
 * show a toast.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.UserPushSettingInfo;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import java.util.HashMap;
import java.util.List;

public class PushSettingAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<UserPushSettingInfo> groups;
	/**
	 * One dialog serves all requests: it is shown when a request starts and dismissed in both the
	 * success and the error callback.
	 */
	private LoadingDialog loadingDialog;

	public PushSettingAdapter(Context context, List<UserPushSettingInfo> groups) {
		this.context = context;
		this.groups = groups;
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's sub_item list must be non-null, because group counts, child lookups and
		// child binding all read it directly.
		return (groups.get(groupPosition)).getSub_item().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getSub_item().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		PushTitleViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_user_push_setting_title, null);
			holder = new PushTitleViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_push_name);
			// The typeface is set only at inflation, since recycled headers already carry it.
			holder.titleView.setTypeface(UIApplication.typeface);
			convertView.setTag(holder);
		} else {
			holder = (PushTitleViewHolder) convertView.getTag();
		}
		holder.titleView.setText(groups.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PushItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_user_push_setting_item, null);
			holder = new PushItemViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_push_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_push_content);
			holder.switchButton = (Button) convertView
					.findViewById(R.id.btn_open);
			holder.contentView.setTypeface(UIApplication.typeface);
			holder.titleView.setTypeface(UIApplication.typeface);
			convertView.setTag(holder);
		} else {
			holder = (PushItemViewHolder) convertView.getTag();
		}
		final UserPushSettingInfo.UserPushSettingInfoItem item = groups.get(
				groupPosition).getSub_item().get(childPosition);
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getRemark());
		// "0" means off and draws the off image; any other value draws the on image, and
		// getValue() must not be null.
		if (item.getValue().equals("0")) {
			holder.switchButton.setBackgroundResource(R.drawable.set_false);
		} else {
			holder.switchButton.setBackgroundResource(R.drawable.set_true);
		}
		// The listener is reattached on each bind, so the captured item always matches the child
		// now shown in this recycled row.
		holder.switchButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "0" switches to "1"; any other value switches to "0".
				if (item.getValue().equals("0")) {
					updateSetting(item, "1");
				} else {
					updateSetting(item, "0");
				}
			}
		});

		return convertView;
	}

	class PushItemViewHolder {
		public TextView titleView;
		public TextView contentView;
		public Button switchButton;
	}

	class PushTitleViewHolder {
		public TextView titleView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so the switch button is the only control in a row that
		// reacts to taps.
		return false;
	}

	/**
	 * Sends the item key and the requested value to the push-setting endpoint, and only touches
	 * local state when the response arrives.
	 */
	private void updateSetting(final UserPushSettingInfo.UserPushSettingInfoItem item, final String values) {
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("item", item.getItem());
		map.put("value", values);
		RequestManager.getInstance().sendRequest(context,
				"http://app.vendor.example/api/my/setpushsetting/", map,
				String.class, false, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						// The value is stored only after the server answers, and
						// notifyDataSetChanged redraws the button in its new state.
						item.setValue(values);
						notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The server's own message is preferred; a null error or empty message
						// falls back to the generic network-error string.
						if (error != null
								&& !TextUtils.isEmpty(error.getErrMsg())) {
							ToastUtils.showToast(error.getErrMsg());
						} else {
							ToastUtils.showToast(context.getString(R.string.network_error));
						}
						loadingDialog.dismiss();
					}
				});
	}

}
