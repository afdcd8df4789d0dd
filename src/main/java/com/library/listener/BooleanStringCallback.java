/*
 * Single-method callback that reports a success flag together with a message string.
 */
package com.library.listener;

public interface BooleanStringCallback {
    void onResult(boolean success, String message);
}
