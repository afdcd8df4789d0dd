/*
 * Contract for rows in a city list: each row supplies its title, id, layout resource, clickability
 * and its own inflated view.
 */
package com.jalsaria.hardware.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface CityListItem {
	public String getTitle();

	public boolean isClickable();

	public int getLayout();

	public View getView(Context context, int position, View convertView,
			LayoutInflater inflater);

	public String getId();
}
