/*
 * Posts one notification titled with the app name and carrying the given message, with default
 * vibration, sound and lights, removed when tapped and kept on this device. API 26 and above use
 * the platform builder with a channel id, while older versions use NotificationCompat, where the
 * channel id has no effect. The channel id is the package name, so on API 26 and above a channel
 * with that id has to exist for the notification to be shown.
 */
package com.dalrito.Helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalrito.mesoda.R;

public class NotificationHelper {

    /**
     * The notification is posted under tag from with the fixed id 567890. A call with the same tag
     * replaces the earlier notification, and a different tag adds a separate one.
     */
    public static void show(Context context, String sMessage, String from) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= 26) {
            notification = new Notification.Builder(context, context.getPackageName())
                    .setSmallIcon(R.mipmap.main_logo)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(sMessage)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the service lookup returns null, the notification is dropped without any error.
            if (notificationManager != null) {
                notificationManager.notify(from, 567890, notification);
            }
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                    .setSmallIcon(R.mipmap.main_logo)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(sMessage)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setLocalOnly(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(from, 567890, builder.build());
            }
        }
    }
}
