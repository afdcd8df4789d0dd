package com.jalsaria.hardware.view;

public interface GestureCallback {

	/**
	 * 手势起作的时的状态回调
	 * @param enable
	 */
	void onEnabledChanged(boolean enable);
	/**
	 * image item layout 渲染完成所返回的 scal
	 * @param scale
	 */
	void onScaleChanged(float scale);
	
	/**
	 * Gets the new left offset. This interface fixes no unit or range.
	 */
	void onOffsetChanged(float left);
	
	/**
	 * 	手势结束
	 */
	void onGestureEnd();
}
