/*
 * Non-clickable index row shown as a TextView inflated from text_layoutfor_index. It differs from
 * CityItem only in its layout and in isClickable returning false.
 */
package com.jalsaria.hardware.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.R;

public class IndexItem implements CityListItem{
	
	private String index;
	private String id;
	
	public IndexItem(String index, String id){
		super();
		this.index = index;
		this.id = id;
	}
	
	/**
	 * id stays null with this constructor.
	 */
	public IndexItem(String index){
		this.index = index;
	}

	@Override
	public String getTitle() {
		return index;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public int getLayout() {
		return R.layout.text_layoutfor_index;
	}

	@Override
	public View getView(Context context, int position, View convertView,
			LayoutInflater inflater) {
		// A fresh view is inflated on every call and convertView is not used.
		TextView view = (TextView) inflater.inflate(getLayout(), null);  
		view.setText(getTitle());
		return view;
	}

	@Override
	public String getId() {
		return id;
	}

}
