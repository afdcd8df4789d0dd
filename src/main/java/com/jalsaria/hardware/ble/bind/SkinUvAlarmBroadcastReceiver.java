/*
 * Broadcast receiver whose only action is to write a fixed log line under the tag "tester"; the
 * intent is not read.
 */
package com.jalsaria.hardware.ble.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsaria.hardware.util.LogUtils;

public class SkinUvAlarmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.log("tester", "查看日照时间到");
	}
}
