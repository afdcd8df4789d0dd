/*
 * Receives the ColorInfo picked in PopupWindowView and its position.
 */
package com.jalsaria.hardware.view;

import com.jalsaria.hardware.entity.ColorInfo;

public interface ResultListener {
	
	public void result(ColorInfo s,int pos);
}
