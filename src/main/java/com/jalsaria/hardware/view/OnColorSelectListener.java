/*
 * Callback receiving the tapped ColorInfo and its grid position.
 */
package com.jalsaria.hardware.view;

import com.jalsaria.hardware.entity.ColorInfo;

public interface OnColorSelectListener {

    void onColorSelected(ColorInfo color, int pos);
}
