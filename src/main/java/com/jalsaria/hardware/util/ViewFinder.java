/*
 * Generic wrappers around findViewById that cast to whatever type the caller assigns to; a
 * mismatch throws ClassCastException at that assignment.
 */
package com.jalsaria.hardware.util;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(View containerView, int id) {
		return (E) containerView.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(Activity activity, int id) {
		return (E) activity.findViewById(id);
	}
}
