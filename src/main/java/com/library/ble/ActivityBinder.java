package com.library.ble;

import com.jalsaria.hardware.BaseFragmentActivity;

/**
 * An implementation attaches to one activity through setView and loads its data through start.
 */
public interface ActivityBinder {
	/**
	 * Attaches to the given activity.
	 * 
	 * @param activity
	 *            the activity to bind to
	 */
	void setView(BaseFragmentActivity activity);

	/**
	 * Loads the data and hands it to the view.
	 * 
	 */
	void start();
}
