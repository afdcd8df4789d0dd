/*
 * Callback that receives a pair of int values, left and right, when they change.
 */
package com.jalsaria.hardware.view;

public interface IntPairCallback {

	void onValuesChanged(int left,int right);
}
