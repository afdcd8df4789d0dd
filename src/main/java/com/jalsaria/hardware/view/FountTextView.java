package com.jalsaria.hardware.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsaria.hardware.UIApplication;

/**
 * TextView that always uses UIApplication.typeface. The style argument, bold or italic, is dropped as
 * well.
 */
public class FountTextView extends TextView {

	public FountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public FountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public FountTextView(Context context) {
		super(context);
		
	}

	// Always applies the application-wide typeface, ignoring the requested one
	@Override
	public void setTypeface(Typeface tf, int style) {
		super.setTypeface(UIApplication.typeface);
	}

}
