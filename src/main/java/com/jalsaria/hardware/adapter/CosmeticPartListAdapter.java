/*
 * Binds CosmeticPartListInfo items to a RecyclerView, one name per row, and opens
 * CosmeticPartDetailsActivity for the tapped part. onCreateViewHolder inflates
 * adapter_cosmetic_part_list, and the ViewHolder constructor looks up and styles the name view
 * once. onBindViewHolder then only sets the text and a click listener for the item at that
 * position.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.CosmeticPartDetailsActivity;
import com.jalsaria.hardware.entity.CosmeticPartListInfo;

import java.util.List;

public class CosmeticPartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private Context context;
	private List<CosmeticPartListInfo> items;
	
	public CosmeticPartListAdapter(Context context, List<CosmeticPartListInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// A null list is reported as empty, so the RecyclerView asks for no rows and
		// onBindViewHolder never reads it.
		return items == null?0:items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Passing the parent with attachToRoot false lets the row use the RecyclerView's layout
		// parameters while leaving attachment to the RecyclerView itself.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_cosmetic_part_list, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final CosmeticPartListInfo item = items.get(position);
		ViewHolder viewHolder = (ViewHolder)holder;
		viewHolder.nameView.setText(item.getName());
		viewHolder.itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CosmeticPartDetailsActivity.class);
				// Only the part id is passed on, as the "partid" extra.
				intent.putExtra("partid", item.getId());
				context.startActivity(intent);
			}
		});
	}
	
	private class ViewHolder extends RecyclerView.ViewHolder{
		TextView nameView;
		public ViewHolder(View itemView) {
			super(itemView);
	        nameView = (TextView) itemView.findViewById(R.id.tv_part_name);
	        nameView.setTypeface(UIApplication.typeface);
		}
		
	}

}
