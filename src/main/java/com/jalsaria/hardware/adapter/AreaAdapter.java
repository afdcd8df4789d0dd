/*
 * Lists phone-number area choices and hands the tapped one back to whoever is listening. Tapping a
 * row posts a SelectAreaEvent carrying that row's area on the default EventBus, then finishes the
 * hosting screen. Rows are recycled through a holder kept in the view tag. The context must be an
 * Activity, because both row setup and the click handler cast it.
 */
package com.jalsaria.hardware.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.PhoneAreaSelectInfo;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.List;

/**
 * 手机号码归属地适配器
 */
public class AreaAdapter extends BaseAdapter {
	private List<PhoneAreaSelectInfo> areas;
	private Context context;

	public AreaAdapter(Context context, List<PhoneAreaSelectInfo> areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is exposed here; the chosen area reaches other code only through the posted
		// SelectAreaEvent.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final AreaViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_user_phone_area_select, null);
			holder = new AreaViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.area_name);
			// This runs once per inflated row and is not repeated when a row is reused, and the
			// cast requires the adapter's context to be an Activity.
			ViewGroupUtils.attachToActivity((LinearLayout) view
					.findViewById(R.id.main), (Activity) context);
			view.setTag(holder);
		} else {
			holder = (AreaViewHolder) view.getTag();
		}
		final PhoneAreaSelectInfo area = areas.get(position);
		holder.nameView.setText(area.getAreaName());
		// The listener is replaced on every bind, so a recycled row always captures the area for
		// its current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectAreaEvent event = new SelectAreaEvent();
				event.setInfo(area);
				// The event is posted before the Activity is finished.
				de.greenrobot.event.EventBus.getDefault().post(event);
				((Activity) context).finish();
			}
		});
		return view;
	}

	class AreaViewHolder {
		TextView nameView;
	}

}
