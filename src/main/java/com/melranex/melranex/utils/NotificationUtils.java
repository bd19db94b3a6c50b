/*
 * Builds and posts a notification that opens TiaozhuanAcitvity when tapped and clears itself once
 * tapped. The id is the hash of the push type or of the sender. A newer notification with the same
 * type or sender therefore replaces the older one, while different ones stack.
 */
package com.melranex.melranex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melranex.melranex.R;
import com.melranex.melranex.model.AliPushMessage;
import com.melranex.melranex.model.ChatMsg;
import com.melranex.melranex.ui.TiaozhuanAcitvity;

/** Shows push and instant messages as system notifications that open the app. */
public class NotificationUtils {
    private static final String CHANNEL = "push";

    public static void notification(Context context, AliPushMessage msg) {
        show(context, msg.getType().hashCode(), msg.getTitle(), msg.getContent());
    }

    /** Shows an instant message: its sender and text. */
    public static void show_notification(Context context, ChatMsg msg) {
        show(context, msg.getFromAccount().hashCode(), msg.getFromAccount(), msg.getContent());
    }

    private static void show(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating the same channel id again on each
        // call adds no second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // Request code 0 and an identical Intent make every notification share one PendingIntent.
        // Recent Android versions require the mutability flag to be stated.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, TiaozhuanAcitvity.class), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.push).setContentTitle(title).setContentText(text)
                .setContentIntent(open).setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
