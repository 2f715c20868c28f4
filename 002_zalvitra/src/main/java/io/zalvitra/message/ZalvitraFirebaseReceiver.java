/*
 * Routes push-related intents by action and builds the system notifications for incoming pushes.
 * The raw FCM receive broadcast and the routing intent built by the messaging service take the
 * same path. A deleted-messages notice is only logged. Any other push has its extras turned into a
 * NotificationCompat builder, which gets title, body, a content intent, a delete intent, icons,
 * sound, subtext, style, action buttons, a settings button, accent color, category, visibility
 * and badge number before it is posted, and every push then reports receipt. The remaining
 * actions handle cancel requests, button and settings clicks, opens and dismissals. dispatchIntent
 * is static, so onReceive and the messaging service share it without needing an instance.
 */
package io.zalvitra.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.inapp.InstanceHolder;
import io.zalvitra.inapp.NotificationActions;
import io.zalvitra.inapp.StringUtils;
import io.zalvitra.push.ImageLoader;
import io.zalvitra.push.NotificationStyleFactory;
import io.zalvitra.push.NotificationUtils;
import io.zalvitra.push.RequestIdContext;
import io.zalvitra.push.ZalvitraConfigProvider;

public class ZalvitraFirebaseReceiver extends BroadcastReceiver {
    public static final String logTag = LoggerUtils.getTag(ZalvitraFirebaseReceiver.class);

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each broadcast starts a fresh request id before its logging and dispatch.
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(logTag, "onReceive() called");
        LoggerUtils.info(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE, intent.toString()));
        dispatchIntent(context, intent);
    }

    /**
     * Returns after logging when the intent is null; any other intent is matched against the known
     * actions in turn.
     */
    public static void dispatchIntent(Context context, Intent intent) {
       if (intent == null) {
           LoggerUtils.warn(logTag, "dispatchIntent() intent is null");
           return;
       }

       String action = intent.getAction();
       LoggerUtils.verboseWithDetail(logTag, "", "action: " + action);

       // The raw FCM broadcast and the internal routing action are handled identically.
       if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "firebase_messaging_service_routing_action".equals(action)) {
           NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

           // A deleted-messages notice carries no displayable content, so it is logged and no
           // notification is built.
           if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
               LoggerUtils.verbose(logTag, "deleted messages");
               // -1 is the default that marks a missing count. For example, total_deleted=5 logs
               // the count 5, while an absent extra logs the "unable" message with the intent.
               int total = intent.getIntExtra("total_deleted", -1);
               if (total == -1) {
                   LoggerUtils.error(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_UNABLE_FCM, intent.toString()));
               }
               else {
                   LoggerUtils.info(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_FCM_DELETE, String.valueOf(total)));
               }
           }
           else {
               Bundle extras = intent.getExtras();
               // With no extras there is nothing to show, but receipt handling below still runs.
               if (extras == null || extras.isEmpty()) {
                   LoggerUtils.warn(logTag, "FCM extras is null/empty. intent=" + intent);
               }
               else {
                   LoggerUtils.info(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE, extras));
                   Bundle bundle = new Bundle();

                   // The id is derived from the extras and added to them as nid before they are
                   // handed to the delete-intent, style and action builders below.
                   int notificationId = NotificationUtils.getNotificationId(extras);
                   extras.putInt("nid", notificationId);
                   LoggerUtils.verboseWithDetail(logTag, "", "notificationId: " + notificationId);

                   // One ZalvitraConfigProvider instance serves the channel, content-intent, icon,
                   // settings-button and accent-color lookups for this push.
                   ZalvitraConfigProvider configProvider = new ZalvitraConfigProvider(context);
                   // Lazily create the shared singleton
                   if (InstanceHolder.instance == null) {
                       synchronized (InstanceHolder.class) {
                           // The second null check inside the lock stops two concurrent dispatches
                           // from each creating an instance.
                           if (InstanceHolder.instance == null) {
                               InstanceHolder.instance = new InstanceHolder();
                           }
                       }
                   }
                   String channelId = NotificationUtils.ensureNotificationChannel(context, extras, configProvider);

                   // Auto-cancel removes the notification from the shade when the user taps it.
                   NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setAutoCancel(true);

                   // This local tag shadows the class field, so the builder steps below log under
                   // NotificationUtils' tag; the final notification log names the class
                   // field explicitly.
                   String logTag = NotificationUtils.LOG_TAG;
                   LoggerUtils.debug(logTag, "Setting title for notification");
                   builder.setContentTitle(extras.getString("title"));

                   LoggerUtils.debug(logTag, "Setting content for notification");
                   builder.setContentText(extras.getString("body"));

                   LoggerUtils.debug(logTag, "Setting ticker for notification");
                   // The ticker reuses the title rather than reading a separate extra.
                   builder.setTicker(extras.getString("title"));

                   NotificationUtils.setContentIntent(context, configProvider, builder, extras);
                   LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT));

                   // If building the delete intent fails, the notification is still posted without
                   // one, and its dismissal will not come back as PUSH_DELETED.
                   try {
                       PendingIntent deleteIntent = NotificationUtils.createClickPendingIntent(context, "io.zalvitra.action.PUSH_DELETED", extras);
                       builder.setDeleteIntent(deleteIntent);
                   }
                   catch (Exception e) {
                       LoggerUtils.errorWithThrowable(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT_EXCEPTION), e);
                   }

                   // An id of 0 means no small icon resource was found.
                   int smallIconId = configProvider.getNotificationIcon(ZalvitraConfigProvider.IconSize.small);
                   if (smallIconId == 0) {
                       LoggerUtils.debug(logTag, "Small notification icon resource was not found. Will use the app icon when displaying notifications.");
                       smallIconId = 0;
                       // Fall back to the application icon, cached per key
                       String applicationIconKey = configProvider.context.getString(R.string.KEY_VARIABLE_APPLICATION_ICON);
                       // The app icon id is looked up in the resources cache first. On a miss it
                       // is read from the package manager and cached, and a failed lookup caches
                       // 0.
                       if (configProvider.cache.containsKey(applicationIconKey)) {
                           smallIconId = (Integer) configProvider.cache.get(applicationIconKey);
                       }
                       else {
                           String packageName = configProvider.context.getPackageName();
                           try {
                               smallIconId = configProvider.context.getPackageManager().getApplicationInfo(packageName, 0).icon;
                           }
                           catch (PackageManager.NameNotFoundException e) {
                               LoggerUtils.error(ZalvitraConfigProvider.logTag, configProvider.context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_APPLICATION_ICON_RESOURCE_ID_EXCEPTION, packageName));
                           }
                           configProvider.cache.put(applicationIconKey, smallIconId);
                       }
                   }
                   else {
                       LoggerUtils.debug(logTag, "Setting small icon for notification via resource id");
                   }
                   builder.setSmallIcon(smallIconId);

                   try {
                       // An l_icon URL takes precedence over the large icon resource. The image
                       // loader is created on the shared instance on first use and reused after
                       // that.
                       if (extras.containsKey("l_icon")) {
                           LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_URL));
                           String imageUrl = extras.getString("l_icon");
                           Zalvitra zalvitra = Zalvitra.getInstance();
                           if (zalvitra.imageLoader == null) {
                               LoggerUtils.debug(Zalvitra.tag, "The Image Loader was null. Creating a new Image Loader and returning it.");
                               zalvitra.imageLoader = new ImageLoader();
                           }
                           Bitmap imageBitmap = zalvitra.imageLoader.getBitmap(imageUrl);
                           builder.setLargeIcon(imageBitmap);
                       }
                       else {
                           LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE));
                           int largeIconId = configProvider.getNotificationIcon(ZalvitraConfigProvider.IconSize.large);
                           if (largeIconId != 0) {
                               builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
                           }
                           else {
                               LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE_NOT_FOUND));
                               LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_NO_SETTING));
                           }
                       }
                   }
                   catch (Exception e) {
                       // A failure while loading or decoding the large icon is logged, and the
                       // notification goes on without one.
                       LoggerUtils.errorWithThrowable(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_EXCEPTION), e);
                       LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_NO_SETTING));
                   }

                   // The value d selects the default sound, and anything else is parsed as a sound
                   // URI; a present key with a null value sets no sound.
                   if (extras.containsKey("s")) {
                       String sound = extras.getString("s");
                       if (sound != null) {
                           if (sound.equals("d")) {
                               LoggerUtils.debug(logTag, "Setting default sound for notification.");
                               builder.setDefaults(Notification.DEFAULT_SOUND);
                           }
                           else {
                               LoggerUtils.debug(logTag, "Setting sound for notification via uri.");
                               builder.setSound(Uri.parse(sound));
                           }
                       }
                   }
                   else {
                       LoggerUtils.debug(logTag, "Sound key not present in notification extras. Not setting sound for notification.");
                   }

                   if (extras.containsKey("sub_txt")) {
                       String summaryText = extras.getString("sub_txt");
                       // A present sub_txt key with a null value is skipped without a log line.
                       if (summaryText != null) {
                           LoggerUtils.debug(logTag, "Setting summary text for notification");
                           builder.setSubText(summaryText);
                       }
                   }
                   else {
                       LoggerUtils.debug(logTag, "Summary text not present in notification extras. Not setting summary text for notification.");
                   }

                   // The expanded style is applied only when both b_title and b_body are present;
                   // either one alone leaves the default style.
                   if (extras.containsKey("b_title") && extras.containsKey("b_body")) {
                       LoggerUtils.debug(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_STYLE));
                       NotificationCompat.Style style = NotificationStyleFactory.createStyle(context, extras);
                       builder.setStyle(style);
                   }

                   // Add action buttons until no further action type is present
                   int actionIndex = 0;
                   try {
                       // Indexes are tried from 0 upward while the pa_type_* value is non-empty.
                       // With actions at 0 and 1 and none at 2, two buttons are added and the loop
                       // stops at 2. An exception stops the loop but keeps the buttons already
                       // added.
                       while (!StringUtils.isEmpty(NotificationActions.getActionValue(actionIndex, extras, "pa_type_*"))) {
                           NotificationActions.addActionButton(context, builder, extras, actionIndex);
                           actionIndex++;
                       }
                   }
                   catch (Exception e) {
                       LoggerUtils.errorWithThrowable(NotificationActions.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXCEPTION), e);
                   }

                   // The settings button is added after the custom action buttons.
                   NotificationActions.addSettingsButton(context, configProvider, builder, extras);

                   // These four settings are applied last, after the style and buttons, right
                   // before the notification is built.
                   NotificationUtils.setAccentColor(configProvider, builder, extras);
                   NotificationUtils.setCategory(builder, extras);
                   NotificationUtils.setVisibility(builder, extras);
                   NotificationUtils.setNumber(builder, extras);

                   Notification notification = builder.build();
                   LoggerUtils.verboseWithDetail(ZalvitraFirebaseReceiver.logTag, "", "notification: " + NotificationUtils.describeNotification(notification));
                   // The fixed tag combined with the derived id means a push with the same id
                   // replaces the notification already shown.
                   notificationManager.notify("push_notification_tag", notificationId, notification);
               }
           }

           try {
               // Receipt is reported for every push on this path, including deleted-messages
               // notices and intents whose extras were empty. Its failures are logged so they do
               // not escape the receiver.
               NotificationUtils.logPushDeliveryEvent(context, intent.getExtras());
           }
           catch (Exception e) {
               LoggerUtils.errorWithThrowable(NotificationUtils.LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_RECEIVED_EXCEPTION), e);
           }
       }
       else if ("io.zalvitra.action.CANCEL_NOTIFICATION".equals(action)) {
           NotificationUtils.cancelNotification(context, intent);
       }
       else if ("io.zalvitra.action.PUSH_ACTION_CLICKED".equals(action)) {
           NotificationActions.handleActionClick(context, intent);
       }
       else if ("io.zalvitra.action.PUSH_NOTIFICATION_SETTINGS_BUTTON_CLICKED".equals(action)) {
           NotificationActions.handleSettingsButtonClick(context, intent);
       }
       else if ("io.zalvitra.action.PUSH_CLICKED".equals(action)) {
           try {
               // A click is tracked and broadcast as opened before any target is opened, so both
               // happen even when opening is disabled.
               Zalvitra.getInstance().logPushOpened(intent);
               LoggerUtils.debug(NotificationUtils.LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
               NotificationUtils.sendOpenedBroadcast(context, ".intent.PUSH_NOTIFICATION_OPENED", intent.getExtras());
               ZalvitraConfigProvider configProvider = new ZalvitraConfigProvider(context);
               // Returns only when deep-link handling (which defaults to true) and open-app are
               // both off. With deep links off but open-app on, the target is still opened with
               // open-app set.
               if (!configProvider.getBoolean(configProvider.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS)) && !configProvider.isPushMoveActivityEnabled()) {
                   return;
               }
               NotificationUtils.openNotificationIntent(context, intent, configProvider.isPushMoveActivityEnabled());
           }
           catch (Exception e) {
               LoggerUtils.errorWithThrowable(NotificationUtils.LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_OPENED_EXCEPTION), e);
           }
       }
       else if ("io.zalvitra.action.PUSH_DELETED".equals(action)) {
           try {
               LoggerUtils.debug(NotificationUtils.LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED));
               // Reached through the delete intent set on each notification when the user
               // dismisses it.
               Zalvitra.getInstance().logPushReceived(intent);
               NotificationUtils.sendOpenedBroadcast(context, ".intent.PUSH_NOTIFICATION_DELETED", intent.getExtras());
           }
           catch (Exception e) {
               LoggerUtils.errorWithThrowable(NotificationUtils.LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED_EXCEPTION), e);
           }
       }
       else {
           // Intents with any other action are only logged.
           LoggerUtils.warn(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE_NOT_MATCHING_ACTION));
       }
    }
}
