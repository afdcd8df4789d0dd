/*
 * Single-method callback that receives two long values as a low and a high bound.
 */
package com.library.listener;

public interface LongPairCallback {
	public void onRange(long low, long high);
}
