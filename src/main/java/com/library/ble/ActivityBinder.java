package com.library.ble;

import com.jalsaria.hardware.BaseFragmentActivity;

/**
 * An implementation attaches to one activity through bind and detaches through unbind.
 */
public interface ActivityBinder {
	/**
	 * Binds to the given activity.
	 * 
	 * @param activity
	 *            the activity to bind to
	 */
	void bind(BaseFragmentActivity activity);

	/**
	 * To unbind the activity.
	 * 
	 */
	void unbind();
}
