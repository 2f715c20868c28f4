/*
 * Helpers for push notifications: cancelling a posted notification, handling an opened
 * notification's intent, logging delivery, and filling a NotificationCompat.Builder with an id,
 * click target, accent color, category, visibility, badge number and channel. On SDK versions
 * above R the click target is a stack of activity intents from buildTargetIntents, wrapped in
 * PendingIntent.getActivities. On older versions it is a broadcast to ZalvitraFirebaseReceiver
 * from createClickPendingIntent. openNotification picks between a deep link, a Custom Tab and the
 * app's launch intent. Settings are read from a RemoteConfig, whose context, cache and storage
 * fields are used directly, and the class keeps no state besides its log tag.
 */
package io.zalvitra.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationCompat;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraFirebaseReceiver;
import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

public final class NotificationUtils {

    public static final String TAG = LoggerUtils.getTag(NotificationUtils.class);

    /**
     * Removes only a notification posted under the fixed tag "push_notification_tag" with the id
     * from the "nid" extra; without that extra it does nothing, and any exception is only logged.
     */
    public static void cancelNotification(Context context, Intent intent) {
        try {
            if (intent.hasExtra("nid")) {
                // The -1 default applies only when "nid" exists but is not stored as an int,
                // because hasExtra has already excluded the missing case.
                int notificationId = intent.getIntExtra("nid", -1);
                LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_CANCEL_NOTIFICATION_ACTION, String.valueOf(notificationId)));
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel("push_notification_tag", notificationId);
            }
        } catch (Exception e) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_CANCEL_NOTIFICATION_ACTION_EXCEPTION), e);
        }
    }

    /**
     * Chooses the tap target in priority order: a non-empty deep_link goes to DeepLinkLauncher
     * with the parsed URI; otherwise a non-empty url_link opens a Custom Tab; otherwise fromPush
     * hands the raw intent to DeepLinkLauncher, and if fromPush is false the app's launch intent
     * is started.
     */
    public static void openNotification(final Context context, Intent intent, boolean fromPush) {
        // The nested "extra" bundle is reused, or created empty, and gets the "cid" value (null if
        // absent); every branch except the fromPush fallback passes this bundle on.
        Bundle extras = intent.getBundleExtra("extra");
        if (extras == null) {
            extras = new Bundle();
        }

        extras.putString("cid", intent.getStringExtra("cid"));

        String deepLink = intent.getStringExtra("deep_link");
        String urlLink = intent.getStringExtra("url_link");

        if (!StringUtils.isEmpty(deepLink)) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT_FOUND_DEEP_LINK, deepLink));

            extras.putString("deep_link", deepLink);
            final DeepLinkLauncher launcher = new DeepLinkLauncher(Uri.parse(deepLink), extras, NotificationSource.PUSH);
            launcher.launch(context);
        } else if (StringUtils.isEmpty(deepLink) && !StringUtils.isEmpty(urlLink)) {
            final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build();

            // NEW_TASK is required to start an activity from a non-Activity context, and together
            // with CLEAR_TASK the tab starts in a fresh, cleared task.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            customTabsIntent.intent.setData(Uri.parse(urlLink));

            Intent[] intentArray;

            // With the app in the background, the launch intent is placed first so the app sits
            // under the tab; in a startActivities array the last intent ends up on top.
            if (!AppUtils.isAppInForeground(context)) {
                intentArray = new Intent[2];
                intentArray[0] = AppLaunchUtils.createLaunchIntent(context, extras);
                intentArray[1] = customTabsIntent.intent;
            } else {
                intentArray = new Intent[1];
                intentArray[0] = customTabsIntent.intent;
            }

            // On API 25 and below, a two-intent stack is started with two separate startActivity
            // calls instead of startActivities; in all cases extras goes in as the options Bundle
            // argument, not as intent extras.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && intentArray.length > 1) {
                context.startActivity(intentArray[0], extras);
                context.startActivity(intentArray[1], extras);
            } else {
                context.startActivities(intentArray, extras);
            }
        } else {
            if (fromPush) {
                new DeepLinkLauncher(intent, NotificationSource.PUSH).launch(context);
            } else {
                LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT));

                final Intent launchIntent = AppLaunchUtils.createLaunchIntent(context, extras);
                context.startActivity(launchIntent);
            }
        }
    }

    /**
     * Sends a delivery event only when the bundle has a non-empty "cid"; type, push_msg_cnt and
     * sendDtm are passed through even if null. A null bundle or an empty campaign id is only
     * logged.
     */
    public static void logPushDelivery(final Context context,
                                       final Bundle bundle) {
        if (bundle != null) {
            final String campaignId = bundle.getString("cid");
            final String type = bundle.getString("type");
            final String pushMsgCount = bundle.getString("push_msg_cnt");
            final String sendDtm = bundle.getString("sendDtm");
            if (!StringUtils.isEmpty(campaignId)) {
                Zalvitra.getInstance().logPushDeliveryEvent(campaignId, type, pushMsgCount, sendDtm);
                return;
            }
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_CAMPAIGN_ID_IS_NULL, campaignId));
            return;
        }
        LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_EXTRA_IS_NULL));
    }

    /**
     * Returns the id from the "n" string when present and parseable. If "n" does not parse,
     * including a non-string value where getString returns null, the result is -1. Without "n" it
     * is the hashCode of title + body, each defaulting to "". For example, two messages with the
     * same title and body get the same id.
     */
    public static int getNotificationId(final Bundle notificationExtras) {
        if (notificationExtras.containsKey("n")) {
            try {
                final int notificationId = Integer.parseInt(notificationExtras.getString("n"));
                LoggerUtils.debug(TAG, "Using notification id provided in the message's extras bundle: " + notificationId);
                return notificationId;
            } catch (NumberFormatException e) {
                LoggerUtils.debug(TAG, "Unable to parse notification id provided in the message's extras bundle. Using default notification id instead: -1", e);
                return -1;
            }
        } else {
            int hash = (notificationExtras.getString("title", "") +
                    notificationExtras.getString("body", "")).hashCode();
            LoggerUtils.debug(TAG, "Message without notification id provided in the extras bundle received. Using a hash of the message: " + hash);
            return hash;
        }
    }

    /**
     * Above SDK R the tap opens activities directly through getActivities with FLAG_IMMUTABLE.
     * Android 12 requires a mutability flag and does not let a notification tap start an activity
     * from a broadcast receiver. Older versions use the PUSH_CLICKED broadcast instead. Any
     * exception is logged, and the builder is then left without a content intent.
     */
    public static void applyContentIntent(final Context context, final RemoteConfig config, final NotificationCompat.Builder notificationBuilder, final Bundle notificationExtras) {
        try {
            PendingIntent contentIntent;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                Intent[] intents = buildTargetIntents(context, notificationExtras, config);
                // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT
                // cannot overwrite the extras of another notification's pending intent.
                contentIntent = PendingIntent.getActivities(context, RandomHolder.RANDOM.nextInt(), intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = createClickPendingIntent(context, "io.zalvitra.action.PUSH_CLICKED", notificationExtras);
            }

            notificationBuilder.setContentIntent(contentIntent);
        } catch (Exception e) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_CONTENT_INTENT_EXCEPTION), e);
        }
    }

    /**
     * Runs only on Lollipop and later. An "ac_color" extra is passed to Color.parseColor, for
     * example "#FF0000" or "red". If parsing fails, the error is logged and no color is set, with
     * no fallback to the default.
     */
    public static void applyAccentColor(final RemoteConfig config, final NotificationCompat.Builder notificationBuilder, final Bundle notificationExtras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (notificationExtras.containsKey("ac_color")) {
                LoggerUtils.debug(TAG, "Using accent color for notification from extras bundle");
                try {
                    notificationBuilder.setColor(Color.parseColor(notificationExtras.getString("ac_color")));
                } catch (Exception e) {
                    LoggerUtils.debug(TAG, "Caught exception while setting accent color on notification.", e);
                }
            } else {
                LoggerUtils.debug(TAG, "Using default accent color for notification");
                // The same string serves as the cache key, the preference key and the color
                // resource name in the three-step lookup below.
                final String key = config.context.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_ACCENT_COLOR);
                // Look up the default color in the cache, then the stored preferences, then the color resources
                Integer color;
                if (config.cache.containsKey(key)) {
                    color = (Integer) config.cache.get(key);
                } else if (config.storage.preferences.contains(key)) {
                    // The 0 default is never used, since contains was checked first; caching the
                    // value makes the next call take the cache branch.
                    Integer storedColor = config.storage.preferences.getInt(key, 0);
                    config.cache.put(key, storedColor);
                    LoggerUtils.debug(TemporaryConfigProvider.TAG, config.appContext.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_CONTAINS, key, String.valueOf(storedColor)));
                    color = storedColor;
                } else {
                    Integer resourceColor;
                    if (key != null) {
                        try {
                            // getIdentifier looks the key up as a resource of the configured color
                            // type in the app's package; it returns 0 when there is no such
                            // resource.
                            int identifier = config.appContext.getResources()
                                    .getIdentifier(key, config.appContext.getString(R.string.DEF_TYPE_COLOR), PackageUtils.getPackageName(config.appContext));
                            if (identifier != 0) {
                                resourceColor = config.appContext.getResources().getColor(identifier);
                            } else {
                                LoggerUtils.debug(TemporaryConfigProvider.TAG, config.appContext.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_COLOR_RESOURCE_VALUE, key));
                                resourceColor = null;
                            }
                        } catch (Exception e) {
                            LoggerUtils.warn(TemporaryConfigProvider.TAG, config.appContext.getString(R.string.TEMPORARY_CONFIG_PROVIDER_READ_COLOR_RESOURCE_VALUE_EXCEPTION, key, e.toString()));
                            resourceColor = null;
                        }
                    } else {
                        resourceColor = null;
                    }
                    // Only a found resource color is cached, so a miss repeats the resource lookup
                    // on every call.
                    if (resourceColor != null) {
                        config.cache.put(key, resourceColor);
                        LoggerUtils.debug(TemporaryConfigProvider.TAG, config.appContext.getString(R.string.TEMPORARY_CONFIG_PROVIDER_GET_VALUE_DEFAULT, key, String.valueOf(resourceColor)));
                    }
                    color = resourceColor;
                }
                final int argb;
                if (color != null) {
                    LoggerUtils.debug(RemoteConfig.TAG, config.context.getString(R.string.ZALVITRA_CONFIG_PROVIDER_GET_DEFAULT_NOTIFICATION_ACCENT_COLOR));
                    argb = color;
                } else {
                    // When the cache, preferences and resources give nothing, config.getInt is
                    // asked for the same key with default 0, and that value is set.
                    argb = config.getInt(config.context.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_ACCENT_COLOR), 0);
                }
                notificationBuilder.setColor(argb);
            }
        }
    }

    /**
     * Copies "p_ct" as given onto the builder on Lollipop and later, without checking it against
     * the NotificationCompat category constants.
     */
    public static void applyCategory(final NotificationCompat.Builder notificationBuilder, final Bundle notificationExtras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (notificationExtras.containsKey("p_ct")) {
                LoggerUtils.debug(TAG, "Setting category for notification");
                notificationBuilder.setCategory(notificationExtras.getString("p_ct"));
            } else {
                LoggerUtils.debug(TAG, "Category not present in notification extras. Not setting category for notification.");
            }
        } else {
            LoggerUtils.debug(TAG, "Notification category not supported on this android version. Not setting category for notification.");
        }
    }

    /**
     * Parses "p_vs" as an int and accepts only VISIBILITY_PUBLIC (1), PRIVATE (0) or SECRET (-1).
     * For example, "1" sets public, "2" is logged as invalid and "abc" is caught and logged,
     * leaving visibility unchanged. A missing key is silently ignored.
     */
    public static void applyVisibility(final NotificationCompat.Builder notificationBuilder, final Bundle notificationExtras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (notificationExtras.containsKey("p_vs")) {
                try {
                    final int visibility = Integer.parseInt(notificationExtras.getString("p_vs"));
                    if (visibility == NotificationCompat.VISIBILITY_PUBLIC ||
                            visibility == NotificationCompat.VISIBILITY_PRIVATE ||
                            visibility == NotificationCompat.VISIBILITY_SECRET) {
                        LoggerUtils.debug(TAG, "Setting visibility for notification");
                        notificationBuilder.setVisibility(visibility);
                    } else {
                        LoggerUtils.warn(TAG, "Received invalid notification visibility " + visibility);
                    }
                } catch (Exception e) {
                    LoggerUtils.debug(TAG, "Failed to parse visibility from notificationExtras", e);
                }
            }
        } else {
            LoggerUtils.debug(TAG, "Notification visibility not supported on this android version. Not setting visibility for notification.");
        }
    }

    /**
     * Applies only from API 26. A missing or empty "pn_bc" is ignored, and a non-numeric value is
     * logged without setting a number.
     */
    public static void applyBadgeNumber(final NotificationCompat.Builder notificationBuilder, final Bundle notificationExtras) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final String badgeCount = notificationExtras.getString("pn_bc", null);
        if (!StringUtils.isEmpty(badgeCount)) {
            try {
                notificationBuilder.setNumber(Integer.parseInt(badgeCount));
            } catch (NumberFormatException e) {
                LoggerUtils.debug(TAG, "Caught exception while setting number on notification.", e);
            }
        }
    }

    /**
     * Builds an explicit broadcast to ZalvitraFirebaseReceiver with the given action and a copy of
     * all extras. Above SDK R it is immutable and updatable. On older versions FLAG_ONE_SHOT lets
     * it fire only once. A random request code keeps each one separate.
     */
    public static PendingIntent createClickPendingIntent(final Context context, final String action, final Bundle extras) {
        final Intent intent = new Intent(action)
                .setClass(context, ZalvitraFirebaseReceiver.class);
        intent.putExtras(extras);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return PendingIntent.getBroadcast(context, RandomHolder.RANDOM.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, RandomHolder.RANDOM.nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    /**
     * Produces a one-line debug string such as "Notification{when=…, flags=…, priority=…,
     * channelId=…, title=…, text=…, subText=…, hasContentIntent=true, hasDeleteIntent=false}".
     * channelId appears only on API 26+, the text fields only when extras is non-null, and the
     * intents only as presence flags.
     */
    public static String describeNotification(Notification notification) {
        //noinspection VariableNotUsedInsideIf
        if (notification == null) {
            return "Notification=null";
        } else {
            final StringBuilder builder = new StringBuilder("Notification{");
            builder.append("when=")
                    .append(notification.when);
            builder.append(", flags=")
                    .append(notification.flags);
            builder.append(", priority=")
                    .append(notification.priority);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.append(", channelId=")
                        .append(notification.getChannelId());
            }

            final Bundle extras = notification.extras;
            if (extras != null) {
                builder.append(", title=")
                        .append(extras.getCharSequence(Notification.EXTRA_TITLE));
                builder.append(", text=")
                        .append(extras.getCharSequence(Notification.EXTRA_TEXT));
                builder.append(", subText=")
                        .append(extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
            }
            builder.append(", hasContentIntent=")
                    .append(notification.contentIntent != null);
            builder.append(", hasDeleteIntent=")
                    .append(notification.deleteIntent != null);
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * Builds the activity stack for getActivities, where the last intent ends on top. Let D mean
     * deep_link is non-empty and the handle-push-deep-links setting is true (default true). If D
     * holds, the result is one view intent for the deep link. Otherwise index 0 is an app entry
     * and, when url_link is non-empty, index 1 is a Custom Tab for it.
     */
    public static Intent[] buildTargetIntents(final Context context, final Bundle notificationExtras, RemoteConfig config) {
        final String deepLink = notificationExtras.getString("deep_link");
        final String urlLink = notificationExtras.getString("url_link");

        CustomTabsIntent customTabsIntent = null;

        if (!(!StringUtils.isEmpty(deepLink) && config.getBoolean(config.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), true))) {
            if (!StringUtils.isEmpty(urlLink)) {
                // This block runs only when D is false, so link always resolves to urlLink here.
                String link = (!StringUtils.isEmpty(deepLink) && config.getBoolean(config.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), true)) ? deepLink : urlLink;
                customTabsIntent = new CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .build();

                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                customTabsIntent.intent.setData(Uri.parse(link));
            }
        }

        Intent[] intent;
        if (!StringUtils.isEmpty(deepLink) && config.getBoolean(config.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), true)) {
            // The deep link opens as the tab builder's plain view intent, with no app activity
            // beneath it and no task flags added.
            intent = new Intent[1];

            final CustomTabsIntent deepLinkTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build();

            deepLinkTabsIntent.intent.setData(Uri.parse(deepLink));
            intent[0] = deepLinkTabsIntent.intent;
        } else {
            // customTabsIntent is non-null only when urlLink was non-empty, so this takes the
            // two-element branch exactly when a URL tab was built.
            if (!StringUtils.isEmpty(urlLink) && customTabsIntent != null) {
                intent = new Intent[2];
                intent[1] = customTabsIntent.intent;
            } else {
                intent = new Intent[1];
            }

            // If the move-activity setting is true (default true) and a class name is configured,
            // index 0 is an explicit intent to that class carrying both links. Otherwise it is the
            // app launch intent with null extras.
            if (config.getBoolean(config.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), true)) {
                final String activityClassName = config.getString(config.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME), "");
                if (!StringUtils.isEmpty(activityClassName)) {
                    LoggerUtils.info(TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                    intent[0] = new Intent().setClassName(context, activityClassName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent[0].putExtra("deep_link", deepLink);
                    intent[0].putExtra("url_link", urlLink);
                } else {
                    intent[0] = AppLaunchUtils.createLaunchIntent(context, null);
                }
            } else {
                intent[0] = AppLaunchUtils.createLaunchIntent(context, null);
            }
        }

        // setFlags replaces every flag on intent[0], including NEW_TASK set above, so the first
        // intent ends with only FLAG_ACTIVITY_SINGLE_TOP.
        intent[0].setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * An empty "pn_cid" counts as absent. Below API 26 it returns the requested id or
     * "default_notification_channel" without checking anything. From API 26 the requested id is
     * returned only if that channel exists; otherwise the default channel is returned and created
     * first if missing.
     */
    public static String getChannelId(final Context context,
                                      final Bundle notificationExtras,
                                      final RemoteConfig config) {
        String channelId = notificationExtras.getString("pn_cid", null);
        if (StringUtils.isEmpty(channelId)) {
            channelId = null;
        }

        String defaultId = "default_notification_channel";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return channelId != null ? channelId : defaultId;
        }

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // For example, "promo" with no channel of that id registered is logged and falls through
        // to the default channel.
        if (channelId != null) {
            final NotificationChannel channel = nm.getNotificationChannel(channelId);
            if (channel != null) {
                LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID, channelId));
                return channelId;
            } else {
                LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID_IS_NULL, channelId));
            }
        }

        NotificationChannel defaultChannel = nm.getNotificationChannel(defaultId);
        // The name (default "General"), importance (default IMPORTANCE_DEFAULT) and description
        // are read only when the channel is created, so later config changes do not reach an
        // existing default channel.
        if (defaultChannel == null) {
            LoggerUtils.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID_DEFAULT_NOT_EXIST));

            String channelName = config.getString(config.context.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_CHANNEL_NAME), "General");

            int importance = config.getInt(config.context.getString(R.string.KEY_VARIABLE_PUSH_IMPORTANCE), NotificationManager.IMPORTANCE_DEFAULT);

            NotificationChannel channel = new NotificationChannel(defaultId, channelName, importance);

            String value = config.getString(config.context.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_CHANNEL_DESCRIPTION), "");
            channel.setDescription(value);
            nm.createNotificationChannel(channel);
        }

        return defaultId;
    }
}
