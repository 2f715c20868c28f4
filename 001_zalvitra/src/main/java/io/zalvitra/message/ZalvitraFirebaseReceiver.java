/*
 * Turns push payloads into system notifications and handles the intents those notifications send
 * back. dispatchIntent branches on the intent action. A receive or routing action builds and posts
 * a notification from the extras and then logs delivery. The cancel action removes a notification.
 * An action-button click cancels the notification and, for open-type buttons, sends an opened
 * callback. A plain click records the open, sends the callback and may open a screen. A delete
 * records the deletion and sends a deleted callback. Each built notification gets a delete
 * PendingIntent with the PUSH_DELETED action, which matches the last branch.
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
import io.zalvitra.push.ImageLoader;
import io.zalvitra.push.NotificationActionUtils;
import io.zalvitra.push.NotificationHelperHolder;
import io.zalvitra.push.NotificationStyleFactory;
import io.zalvitra.push.NotificationUtils;
import io.zalvitra.push.RandomHolder;
import io.zalvitra.push.RemoteConfig;
import io.zalvitra.push.RequestIdContext;
import io.zalvitra.push.StringUtils;

public class ZalvitraFirebaseReceiver extends BroadcastReceiver {
    public static final String TAG = LoggerUtils.tag(ZalvitraConfig.class);

    /**
     * Static, so the messaging service can call it through its receiver field and onReceive can
     * call it as well. Each action is handled in its own try/catch, so a failure is logged rather
     * than thrown to the caller.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        if (intent == null) {
            LoggerUtils.warn(TAG, "dispatchIntent() intent is null");
            return;
        }

        final String action = intent.getAction();
        LoggerUtils.verboseWithDetail(TAG, "", "action: " + action);

        // Two actions reach this branch: the raw FCM receive action and the routing action set by
        // the messaging service. In both cases the extras are read as flat string keys.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "firebase_messaging_service_routing_action".equals(action)) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            Bundle extras;
            // A deleted-messages notice carries no content, so only the count is logged, with -1
            // meaning the count was missing. No notification is posted, but delivery logging below
            // still runs.
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                LoggerUtils.verbose(TAG, "deleted messages");
                final int totalDeleted = intent.getIntExtra("total_deleted", -1);
                if (totalDeleted == -1) {
                    LoggerUtils.error(
                            TAG,
                            context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_UNABLE_FCM, intent.toString())
                    );
                } else {
                    LoggerUtils.info(
                            TAG,
                            context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_FCM_DELETE, String.valueOf(totalDeleted))
                    );
                }
            } else if ((extras = intent.getExtras()) == null || extras.isEmpty()) {
                // Extras are assigned inside the condition so the build branch reuses the same
                // Bundle. A null or empty Bundle posts nothing.
                LoggerUtils.warn(TAG, "FCM extras is null/empty. intent=" + intent);
            } else {
                LoggerUtils.info(TAG, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE, extras));
                Bundle processedBundle = new Bundle();
                // This id is paired with a fixed tag in notify below. A later message that yields
                // the same id replaces the earlier notification instead of adding a new one.
                int notificationId = NotificationUtils.getNotificationId(extras);
                LoggerUtils.verboseWithDetail(TAG, "", "notificationId: " + notificationId);
                // A new RemoteConfig is built for each message, and it supplies the channel,
                // content intent, icons and accent color below.
                final RemoteConfig currentConfig = new RemoteConfig(context);
                // Lazily create the shared helper instance
                if (NotificationHelperHolder.instance == null) {
                    // The null check is repeated inside the lock, so a thread that waited for the
                    // lock does not overwrite an instance another thread has just created.
                    synchronized (NotificationHelperHolder.class) {
                        if (NotificationHelperHolder.instance == null) {
                            NotificationHelperHolder.instance = new NotificationHelperHolder();
                        }
                    }
                }
                // The channel id has to be known before the builder, because
                // NotificationCompat.Builder takes it in its constructor.
                final String channelId = NotificationUtils.getChannelId(context, extras, currentConfig);
                // Auto-cancel removes the notification from the shade when the user taps it.
                NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, channelId)).setAutoCancel(true);
                LoggerUtils.debug(NotificationUtils.TAG, "Setting title for notification");
                builder.setContentTitle(extras.getString("title"));
                LoggerUtils.debug(NotificationUtils.TAG, "Setting content for notification");
                builder.setContentText(extras.getString("body"));
                LoggerUtils.debug(NotificationUtils.TAG, "Setting ticker for notification");
                // The ticker reuses the title, so a missing "title" extra leaves both unset.
                builder.setTicker(extras.getString("title"));
                NotificationUtils.applyContentIntent(context, currentConfig, builder, extras);
                LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT));

                try {
                    // If building the delete intent fails, the error is caught and the
                    // notification is still posted, just without a delete intent.
                    PendingIntent deleteIntent = NotificationUtils.createClickPendingIntent(context, "io.zalvitra.action.PUSH_DELETED", extras);
                    builder.setDeleteIntent(deleteIntent);
                } catch (Exception e) {
                    LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT_EXCEPTION), e);
                }

                // A value of 0 means no small icon is configured. In that case the app icon is
                // used, looked up once and then kept in the config's iconCache.
                int notificationIconResourceId = currentConfig.getIconResId(RemoteConfig.IconType.small);
                if (notificationIconResourceId == 0) {
                    LoggerUtils.debug(
                            NotificationUtils.TAG,
                            "Small notification icon resource was not found. Will use the app icon when displaying notifications."
                    );

                    notificationIconResourceId = 0;
                    String key = currentConfig.context.getString(R.string.KEY_VARIABLE_APPLICATION_ICON);
                    // On a cache hit the stored id is used, even if it is 0.
                    if (currentConfig.iconCache.containsKey(key)) {
                        notificationIconResourceId = currentConfig.iconCache.get(key);
                    } else {
                        String packageName = currentConfig.context.getPackageName();

                        try {
                            // Reads the launcher icon from the package's ApplicationInfo. If the
                            // lookup throws NameNotFoundException, the id stays 0.
                            notificationIconResourceId = currentConfig.context.getPackageManager().getApplicationInfo(packageName, 0).icon;
                        } catch (PackageManager.NameNotFoundException e) {
                            LoggerUtils.error(RemoteConfig.TAG, currentConfig.context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_APPLICATION_ICON_RESOURCE_ID_EXCEPTION, packageName));
                        }

                        // The result is cached even when it is 0, so later messages using the same
                        // config skip the package lookup.
                        currentConfig.iconCache.put(key, notificationIconResourceId);
                    }
                } else {
                    LoggerUtils.debug(NotificationUtils.TAG, "Setting small icon for notification via resource id");
                }

                // The id here is either the configured small icon or the app-icon fallback.
                builder.setSmallIcon(notificationIconResourceId);

                try {
                    // An "l_icon" URL takes precedence over the configured large-icon resource.
                    // The resource is used only when the key is absent.
                    if (extras.containsKey("l_icon")) {
                        LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_URL));
                        String largeIconUrl = extras.getString("l_icon");
                        // The image loader is created on first use and then stored on the Zalvitra
                        // instance, so later notifications reuse it.
                        Zalvitra zalvitra = Zalvitra.getInstance();
                        if (zalvitra.imageLoader == null) {
                            LoggerUtils.debug(Zalvitra.TAG, "The Image Loader was null. Creating a new Image Loader and returning it.");
                            zalvitra.imageLoader = new ImageLoader();
                        }
                        Bitmap image = zalvitra.imageLoader.load(largeIconUrl);
                        builder.setLargeIcon(image);
                    } else {
                        LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE));
                        final int largeIconRes = currentConfig.getIconResId(RemoteConfig.IconType.large);
                        if (largeIconRes != 0) {
                            // The resource is decoded into a Bitmap because setLargeIcon takes a
                            // Bitmap, not a resource id.
                            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes));
                        } else {
                            LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE_NOT_FOUND));
                            LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_NO_SETTING));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while loading or decoding the large icon is logged, and the
                    // notification continues without one.
                    LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_EXCEPTION), e);
                    LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_NO_SETTING));
                }

                // Sound comes from the "s" extra. The value "d" selects the system default sound,
                // and any other non-null value is parsed as a sound Uri. If the key is absent or
                // null, no sound is set.
                if (extras.containsKey("s")) {
                    final String soundUri = extras.getString("s");
                    if (soundUri != null) {
                        if (soundUri.equals("d")) {
                            LoggerUtils.debug(NotificationUtils.TAG, "Setting default sound for notification.");
                            // setDefaults replaces the builder's default flags with only
                            // DEFAULT_SOUND.
                            builder.setDefaults(Notification.DEFAULT_SOUND);
                        } else {
                            LoggerUtils.debug(NotificationUtils.TAG, "Setting sound for notification via uri.");
                            builder.setSound(Uri.parse(soundUri));
                        }
                    }
                } else {
                    LoggerUtils.debug(NotificationUtils.TAG, "Sound key not present in notification extras. Not setting sound for notification.");
                }

                // Subtext is set only when "sub_txt" is present and non-null. A present key with a
                // null value is silently skipped.
                if (extras.containsKey("sub_txt")) {
                    final String summaryText = extras.getString("sub_txt");
                    if (summaryText != null) {
                        LoggerUtils.debug(NotificationUtils.TAG, "Setting summary text for notification");
                        builder.setSubText(summaryText);
                    }
                } else {
                    LoggerUtils.debug(
                            NotificationUtils.TAG,
                            "Summary text not present in notification extras. Not setting summary text for notification."
                    );
                }

                // Both "b_title" and "b_body" must be present. If only one is present, no expanded
                // style is set.
                if (extras.containsKey("b_title") && extras.containsKey("b_body")) {
                    LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_STYLE));
                    builder.setStyle(NotificationStyleFactory.buildStyle(context, extras));
                }

                try {
                    // Actions are read by index from 0 upward, and the loop stops at the first
                    // index with a blank "pa_type_tp" value. For example, with indexes 0 and 2
                    // present but 1 missing, only action 0 is added.
                    int actionNumber = 0;
                    while (!StringUtils.isBlank(NotificationActionUtils.getActionValue(actionNumber, extras, "pa_type_tp"))) {
                        NotificationActionUtils.addAction(context, builder, extras, actionNumber);
                        ++actionNumber;
                    }
                } catch (Exception e) {
                    // An exception stops the loop, but actions already added stay on the builder
                    // and the notification is still posted.
                    LoggerUtils.errorWithThrowable(NotificationActionUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXCEPTION), e);
                }

                // Color, category, visibility and badge are applied last, just before build, and
                // each one reads its own extras.
                NotificationUtils.applyAccentColor(currentConfig, builder, extras);
                NotificationUtils.applyCategory(builder, extras);
                NotificationUtils.applyVisibility(builder, extras);
                NotificationUtils.applyBadgeNumber(builder, extras);
                Notification notification = builder.build();
                LoggerUtils.verboseWithDetail(TAG, "", "notification: " + NotificationUtils.describeNotification(notification));
                // With the tag "push_notification_tag" and the id from above, posting a second
                // notification with the same id replaces the first.
                notificationManager.notify("push_notification_tag", notificationId, notification);
            }

            try {
                // Delivery is logged for all three sub-cases of this branch: deleted messages,
                // empty extras and a posted notification. A failure here is logged and does not
                // undo a notification already posted.
                NotificationUtils.logPushDelivery(context, intent.getExtras());
            } catch (Exception exception) {
                LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_RECEIVED_EXCEPTION), exception);
            }
        } else if ("io.zalvitra.action.CANCEL_NOTIFICATION".equals(action)) {
            // The cancel work is delegated. This is the branch the action handlers below reach
            // with their cancel intents.
            NotificationUtils.cancelNotification(context, intent);
        } else if ("io.zalvitra.action.PUSH_ACTION_CLICKED".equals(action)) {
            try {
                // An action click needs a "push_action_type" extra. A blank value logs a warning
                // and returns before the notification is cancelled.
                String actionType = intent.getStringExtra("push_action_type");
                if (StringUtils.isBlank(actionType)) {
                    LoggerUtils.warn(
                            NotificationActionUtils.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_ACTION_TYPE_IS_NULL)
                    );
                    return;
                }

                // If "nid" is absent, -1 is passed on to the cancel intent.
                int notificationId = intent.getIntExtra("nid", -1);
                String campaignId = intent.getStringExtra("cid");
                String actionId = intent.getStringExtra("push_action_id");
                Zalvitra.getInstance();
                LoggerUtils.debug(Zalvitra.TAG, "call method logPushNotificationActionClicked");
                switch (actionType) {
                    // A URI action cancels the notification, closes the shade and sends the opened
                    // callback. It first rewrites the deep-link extras from the action's own
                    // fields.
                    case "pa_uri":
                        // Cancel Notification
                        try {
                            LoggerUtils.debug(
                                    NotificationUtils.TAG,
                                    context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION, String.valueOf(notificationId))
                            );
                            // The cancel intent names this receiver class and carries the cancel
                            // action, matching the cancel branch above.
                            Intent cancelNotificationIntent = new Intent("io.zalvitra.action.CANCEL_NOTIFICATION").setClass(context, ZalvitraFirebaseReceiver.class);
                            cancelNotificationIntent.putExtra("nid", notificationId);
                            RandomHolder.sendIntent(context, cancelNotificationIntent);
                        } catch (Exception e) {
                            LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION_EXCEPTION), e);
                        }

                        // Close notification window
                        context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

                        // "push_action_uri" is copied to "deep_link", and the webview flag to
                        // "push_use_webview", so the opened callback carries them under those
                        // keys. Without a URI, any existing deep_link extra is removed.
                        if (intent.getExtras().containsKey("push_action_uri")) {
                            intent.putExtra("deep_link", intent.getStringExtra("push_action_uri"));

                            if (intent.getExtras().containsKey("push_action_use_webview")) {
                                intent.putExtra("push_use_webview", intent.getStringExtra("push_action_use_webview"));
                            }
                        } else {
                            intent.removeExtra("deep_link");
                        }

                        // Notify Opened
                        LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
                        Bundle bundle = intent.getExtras();
                        // The callback action is prefixed with the host package. For example,
                        // package com.example.app gives
                        // com.example.app.intent.PUSH_NOTIFICATION_OPENED.
                        String action1 = context.getPackageName() + ".intent.PUSH_NOTIFICATION_OPENED";
                        Intent callbackIntent = new Intent(action1);
                        if (bundle != null) {
                            // The callback carries all of the click intent's extras, including the
                            // deep-link changes made above.
                            callbackIntent.putExtras(bundle);
                        }
                        RandomHolder.sendIntent(context, callbackIntent);
                        break;
                    // An open action follows the same steps as a URI action, except that it always
                    // removes "deep_link", so the callback never carries a link.
                    case "pa_open":
                        // Cancel Notification
                        try {
                            LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION, String.valueOf(notificationId)));
                            Intent cancelNotificationIntent = new Intent("io.zalvitra.action.CANCEL_NOTIFICATION").setClass(context, ZalvitraFirebaseReceiver.class);
                            cancelNotificationIntent.putExtra("nid", notificationId);
                            RandomHolder.sendIntent(context, cancelNotificationIntent);
                        } catch (Exception e) {
                            LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION_EXCEPTION), e);
                        }

                        // Close notification window
                        context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

                        intent.removeExtra("deep_link");

                        // Notify Opened
                        LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
                        Bundle bundle1 = intent.getExtras();
                        String action2 = context.getPackageName() + ".intent.PUSH_NOTIFICATION_OPENED";
                        Intent callbackIntent1 = new Intent(action2);
                        if (bundle1 != null) {
                            callbackIntent1.putExtras(bundle1);
                        }
                        RandomHolder.sendIntent(context, callbackIntent1);
                        break;
                    // A none action only cancels the notification. It does not close the shade and
                    // sends no opened callback.
                    case "pa_none":
                        // Cancel Notification
                        try {
                            LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION, String.valueOf(notificationId)));
                            Intent cancelNotificationIntent = (new Intent("io.zalvitra.action.CANCEL_NOTIFICATION")).setClass(context, ZalvitraFirebaseReceiver.class);
                            cancelNotificationIntent.putExtra("nid", notificationId);
                            RandomHolder.sendIntent(context, cancelNotificationIntent);
                        } catch (Exception exception) {
                            LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION_EXCEPTION), exception);
                        }
                        break;
                    // An unknown action type is logged, and the notification is left as it is.
                    default:
                        LoggerUtils.warn(
                                NotificationActionUtils.TAG,
                                context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_UNKNOWN_ACTION)
                        );
                        break;
                }
            } catch (Exception exception) {
                // This catch covers the whole action-click branch, including the opened callback.
                LoggerUtils.errorWithThrowable(NotificationActionUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_EXCEPTION), exception);
            }
        } else if ("io.zalvitra.action.PUSH_CLICKED".equals(action)) {
            try {
                // The open is recorded first. Then the opened callback is sent with the click's
                // extras. Finally, config decides whether a screen is opened.
                Zalvitra.getInstance().handlePushNotificationOpened(intent);
                LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
                Bundle bundle = intent.getExtras();
                String openedAction = context.getPackageName() + ".intent.PUSH_NOTIFICATION_OPENED";
                Intent callbackIntent = new Intent(openedAction);
                if (bundle != null) {
                    callbackIntent.putExtras(bundle);
                }

                RandomHolder.sendIntent(context, callbackIntent);

                RemoteConfig config = new RemoteConfig(context);
                // The branch returns early only when both flags are false, and each flag defaults
                // to true when unset. For example, deep links off and move-activity on still
                // reaches openNotification, which is passed true.
                if (!config.getBoolean(config.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), true)
                        && !config.getBoolean(config.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), true)) {
                    return;
                }

                // The move-activity flag is read again here and passed on as the value that
                // openNotification receives.
                NotificationUtils.openNotification(context, intent, config.getBoolean(config.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), true));
            } catch (Exception exception) {
                LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_OPENED_EXCEPTION), exception);
            }
        } else if ("io.zalvitra.action.PUSH_DELETED".equals(action)) {
            try {
                LoggerUtils.debug(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED));
                // The deletion is recorded before the package-prefixed deleted callback is sent
                // with the same extras.
                Zalvitra.getInstance().handlePushNotificationDeleted(intent);
                String intentAction = context.getPackageName() + ".intent.PUSH_NOTIFICATION_DELETED";
                final Bundle extras = intent.getExtras();
                final Intent callbackIntent = (new Intent(intentAction));
                if (extras != null) {
                    callbackIntent.putExtras(extras);
                }

                RandomHolder.sendIntent(context, callbackIntent);
            } catch (Exception exception) {
                LoggerUtils.errorWithThrowable(NotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED_EXCEPTION), exception);
            }
        } else {
            // Any other action, including a null action, is logged and ignored.
            LoggerUtils.warn(TAG, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE_NOT_MATCHING_ACTION));
        }

    }

    /**
     * A new request id is started before the log line, so each delivery's logs come after its own
     * id.
     */
    public final void onReceive(final Context context, final Intent intent) {
        RequestIdContext.newRequestId();
        LoggerUtils.info(TAG, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE, intent.toString()));
        dispatchIntent(context, intent);
    }
}
