/*
 * Callback that reports a progress bar's current value against its maximum.
 */
package com.jalsaria.hardware.view;

public interface OnProgressBarListener {
    
    
    public void onProgressChange(int current, int max);
}
