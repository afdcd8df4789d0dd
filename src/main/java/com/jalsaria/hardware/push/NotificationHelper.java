/*
 * Builds and posts one system notification for a push message, optionally opening an activity when
 * tapped. The message's content fills the ticker and body and its title the heading. A zero
 * notification id is swapped for a time-based one, so such notifications stack instead of
 * replacing each other.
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
 * @Description 推送信息通知
 */
public class NotificationHelper {

    public static void show(Context context, Intent intent,int notificationId, PushMessage msg) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).
                setTicker(msg.getContent()).
                setContentTitle(msg.getTitle()).
                setContentText(msg.getContent()).
                setWhen(0).
                setAutoCancel(true).
                setSmallIcon(R.drawable.icon);

        if(intent != null){
            // The request code is the current time cast to int, so each call makes a distinct
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes extras if one with the same request
            // code already exists.
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // Set on the built object, so only the sound default applies, replacing whatever the
        // builder set.
        notification.defaults = Notification.DEFAULT_SOUND;
        // Zero means "no fold id": a time-based id makes a new notification. Any other id replaces
        // an earlier notification posted with that same id.
        if(notificationId==0){
            nm.notify((int) System.currentTimeMillis(), notification);
        }else{
            nm.notify(notificationId, notification);
        }
    }
}
