/*
 * Callback contract for a circular progress view's mode switches, progress updates, progress ends
 * and animation resets.
 */
package com.jalsaria.hardware.view;

public interface CircularProgressViewListener {
	
	public void onAnimationReset();
	
	public void onModeChanged(boolean isDeterminate);
	
	public void onProgressUpdate(float currentProgress);
	
	public void onProgressUpdateEnd(float currentProgress);
	

}
