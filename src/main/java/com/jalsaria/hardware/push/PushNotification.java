/*
 * Builds a status-bar notification from a PushMessage and posts it through NotificationManager.
 * The content is used for both ticker and text, and the title for the title. Each notification
 * cancels itself when tapped and plays the default sound. An optional intent opens an activity on
 * tap. The two overloads differ only in how they pick the notification id and the PendingIntent
 * request code and flags.
 */
package com.jalsaria.hardware.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalsaria.hardware.R;

/**
 * 信息推送Notification
 */
public class PushNotification {

	public static void post(Context context, Intent intent,
			PushMessage noticePushEntity) {
		Notification notification;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setTicker(noticePushEntity.getContent())
				.setContentTitle(noticePushEntity.getTitle())
				.setContentText(noticePushEntity.getContent()).setWhen(0)
				.setAutoCancel(true).setSmallIcon(R.drawable.icon);

		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0,
					intent, 0));
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Casting the current milliseconds to int keeps the low 32 bits, so each call gets a new
		// id and adds a notification rather than replacing one.
		int num = (int) System.currentTimeMillis();// 建立新通知

		notification = builder.build();

		// Assigning defaults after build sets sound as the only default on this notification.
		notification.defaults = Notification.DEFAULT_SOUND;
		nm.notify(num, notification);
	}

	public static void post(Context context, Intent intent, int id,
			PushMessage noticePushEntity) {
		Notification notification;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setTicker(noticePushEntity.getContent())
				.setContentTitle(noticePushEntity.getTitle())
				.setContentText(noticePushEntity.getContent()).setWhen(0)
				.setAutoCancel(true).setSmallIcon(R.drawable.icon);

		if (intent != null) {
			// A time-based request code keeps this PendingIntent distinct from those of earlier
			// notifications, so each tap delivers its own intent. FLAG_UPDATE_CURRENT refreshes
			// the extras if a matching one already exists.
			builder.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
					intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification = builder.build();

		notification.defaults = Notification.DEFAULT_SOUND;
		// An id of 0 means "always add a new one", using a time-based id. Any other id replaces an
		// earlier notification posted with the same id.
		if (id == 0) {
			int num = (int) System.currentTimeMillis();// 建立新通知
			nm.notify(num, notification);
		} else {
			nm.notify(id, notification);
		}
	}
}
