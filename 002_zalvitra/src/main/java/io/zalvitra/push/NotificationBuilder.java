/*
 * Builds an auto-cancelling Android notification from a push payload Bundle. It resolves a channel
 * id first, then passes one NotificationCompat.Builder through a fixed run of NotificationUtils
 * setters and PushActionUtils.addPushActions, and finally builds the Notification.
 */
package io.zalvitra.push;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public final class NotificationBuilder {
    /**
     * Volatile, so a reference stored into this shared static by one thread is seen by other
     * threads that read it.
     */
    public static volatile NotificationBuilder instance;

    public final Notification buildNotification(
            ZalvitraConfigProvider configProvider,
            Context context,
            Bundle extras) {
        NotificationCompat.Builder notificationBuilder;

        // The channel has to be resolved before the builder exists, because
        // NotificationCompat.Builder takes the channel id in its constructor.
        final String channelId = NotificationUtils.ensureNotificationChannel(context, extras, configProvider);
        notificationBuilder = new NotificationCompat.Builder(context, channelId).setAutoCancel(true);
        NotificationUtils.setTitle(notificationBuilder, extras);
        NotificationUtils.setContent(notificationBuilder, extras);
        NotificationUtils.setTicker(notificationBuilder, extras);
        NotificationUtils.setContentIntent(context, configProvider, notificationBuilder, extras);
        NotificationUtils.setDeleteIntent(context, extras, notificationBuilder);
        NotificationUtils.setSmallIcon(configProvider, notificationBuilder);
        NotificationUtils.setLargeIcon(context, configProvider, notificationBuilder, extras);
        NotificationUtils.setSound(notificationBuilder, extras);
        NotificationUtils.setSubText(notificationBuilder, extras);
        NotificationUtils.setStyle(context, extras, notificationBuilder);

        // Action buttons are added after the style and before the accent colour, category,
        // visibility and number are set.
        PushActionUtils.addPushActions(context, extras, notificationBuilder);
        NotificationUtils.setAccentColor(configProvider, notificationBuilder, extras);
        NotificationUtils.setCategory(notificationBuilder, extras);
        NotificationUtils.setVisibility(notificationBuilder, extras);
        NotificationUtils.setNumber(notificationBuilder, extras);
        // Nothing is posted here; the finished Notification is only returned to the caller.
        return notificationBuilder.build();
    }
}
