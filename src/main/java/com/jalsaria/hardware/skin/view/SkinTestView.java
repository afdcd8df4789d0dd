/*
 * Inflates the skin area selection layout into this LinearLayout when the view is built from XML.
 */
package com.jalsaria.hardware.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalsaria.hardware.R;

public class SkinTestView extends LinearLayout {
	public SkinTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_skin_area_select,
				this, true);
	}
}
