/*
 * Clickable city row whose title is the index string, shown as a TextView inflated from
 * text_layoutfor_city.
 */
package com.jalsaria.hardware.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class CityItem implements CityListItem{
	
	private String index;
	private String id;
	
	public CityItem(String index, String id){
		super();
		this.index = index;
		this.id = id;
	}
	
	/**
	 * id stays null with this constructor, so getId returns null.
	 */
	public CityItem(String index){
		this.index = index;
	}

	@Override
	public String getTitle() {
		return index;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public int getLayout() {
		return R.layout.text_layoutfor_city;
	}

	@Override
	public View getView(Context context, int position, View convertView,
			LayoutInflater inflater) {
		// A new view is inflated on every call and convertView is not used, so no row view is
		// reused.
		TextView view = (TextView) inflater.inflate(getLayout(), null);  
		view.setText(getTitle());
		return view;
	}

	@Override
	public String getId() {
		return id;
	}

}
