/*
 * Static helpers for push notifications: they apply a message's extras bundle to a caller's
 * NotificationCompat.Builder, set what a tap or dismissal does, and handle those events when they
 * arrive. The set* methods each read one or a few bundle keys, while ensureNotificationChannel and
 * getNotificationId supply the channel id and notification id. On API 30 and below a tap reaches
 * the app as a PUSH_CLICKED broadcast to ZalvitraFirebaseReceiver. On API 31 and above it starts
 * the activity stack from buildIntents directly, while a dismissal is a broadcast on every level.
 * The handle* methods log through the Zalvitra singleton and rebroadcast the payload under a
 * package-prefixed action, and openNotificationIntent picks a deep link, an app launch or a custom
 * tab. PendingIntent request codes come from BroadcastHelper's shared random source.
 */
package io.zalvitra.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
    public static final String LOG_TAG = LoggerUtils.getTag(NotificationUtils.class);

    public NotificationUtils() {
    }

    /**
     * Removes a posted notification whose id arrives in the "nid" extra. The cancel uses the fixed
     * tag "push_notification_tag", so it matches only a notification posted with that tag and that
     * id. A non-int "nid" value makes getIntExtra return its -1 default. Any exception is logged
     * and not rethrown.
     */
    public static void cancelNotification(Context context, Intent intent) {
        try {
            if (intent.hasExtra("nid")) {
                int notificationId = intent.getIntExtra("nid", -1);
                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_CANCEL_NOTIFICATION_ACTION, String.valueOf(notificationId)));
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel("push_notification_tag", notificationId);
            }
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_CANCEL_NOTIFICATION_ACTION_EXCEPTION), e);
        }

    }

    /**
     * Records delivery of an incoming message from its extras. logPushDeliveryEvent handles a null
     * bundle itself, and any exception is logged instead of reaching the caller.
     */
    public static void onNotificationReceived(Context context, Intent intent) {
        try {
            logPushDeliveryEvent(context, intent.getExtras());
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_RECEIVED_EXCEPTION), e);
        }

    }

    /**
     * Order matters here: the open is logged first, then the payload is rebroadcast to the host
     * app, and only after that is anything launched. When neither deep-link handling nor
     * move-activity is configured, the method stops after the broadcast and opens nothing.
     */
    public static void handleNotificationOpened(Context context, Intent intent) {
        try {
            Zalvitra.getInstance().logPushOpened(intent);

            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
            sendOpenedBroadcast(context, ".intent.PUSH_NOTIFICATION_OPENED", intent.getExtras());

            ZalvitraConfigProvider configProvider = new ZalvitraConfigProvider(context);
            if (!configProvider.isHandlePushDeepLinks() && !configProvider.isPushMoveActivityEnabled()) {
                return;
            }

            // The move-activity setting is passed on so that, when there is no deep link,
            // openNotificationIntent routes through NavigationFactory instead of the plain launch
            // intent.
            openNotificationIntent(context, intent, configProvider.isPushMoveActivityEnabled());
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_OPENED_EXCEPTION), e);
        }

    }

    /**
     * Dismissal path: the event is logged through logPushReceived, then the payload is rebroadcast
     * with the same helper used for opens, under the ".intent.PUSH_NOTIFICATION_DELETED" suffix.
     */
    public static void handleNotificationDeleted(Context context, Intent intent) {
        try {
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED));
            Zalvitra.getInstance().logPushReceived(intent);

            sendOpenedBroadcast(context, ".intent.PUSH_NOTIFICATION_DELETED", intent.getExtras());
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_DELETED_EXCEPTION), e);
        }

    }

    /**
     * Broadcasts the payload under the package-prefixed action, e.g. suffix
     * ".intent.PUSH_NOTIFICATION_OPENED", so each host app listens on its own action. A null
     * extras bundle gives a broadcast with no extras.
     */
    public static void sendOpenedBroadcast(Context context, String actionSuffix, Bundle bundle) {
        Intent broadcastIntent = new Intent(context.getPackageName() + actionSuffix);
        if(bundle != null) {
            broadcastIntent.putExtras(bundle);
        }
        BroadcastHelper.sendBroadcast(context, broadcastIntent);
    }

    /**
     * Logs the open, then opens the target. The open log removes the campaign from the stored
     * list, so it is not logged again as an indirect open.
     */
    public static void trackOpened(Context context, Intent intent, boolean moveActivityOnDeepLinkIntent) {
        Zalvitra.getInstance().logPushOpened(intent);
        openNotificationIntent(context, intent, moveActivityOnDeepLinkIntent);
    }

    /**
     * Chooses one of three targets from the intent's extras. The nested "extra" bundle, or a fresh
     * one if it is absent, gets the campaign id "cid" copied in and goes to whatever is launched.
     * A non-blank "deep_link" wins. Otherwise a blank "url_link" launches the app, and a non-blank
     * one opens in a custom tab; for example a blank deep_link with a set url_link ends in the tab
     * branch.
     */
    public static void openNotificationIntent(Context context, Intent intent, boolean moveActivityOnDeepLinkIntent) {
        Bundle extras = intent.getBundleExtra("extra");
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("cid", intent.getStringExtra("cid"));

        String deepLink = intent.getStringExtra("deep_link");
        String urlLink = intent.getStringExtra("url_link");

        // isBlank trims its input, so a link made only of whitespace counts as absent.
        if (!StringUtils.isBlank(deepLink)) {
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT_FOUND_DEEP_LINK, deepLink));
            extras.putString("deep_link", deepLink);
            NavigationFactory.fromUri(deepLink, extras, ActionType.PUSH).execute(context);
        } else if (!StringUtils.isBlank(deepLink) || StringUtils.isBlank(urlLink)) {
            if (moveActivityOnDeepLinkIntent) {
                // With move-activity enabled, navigation is built from the original intent rather
                // than from the assembled extras bundle.
                NavigationFactory.fromIntent(intent, ActionType.PUSH).execute(context);
            } else {
                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT));
                Intent launchIntent = IntentHelper.buildLaunchIntent(context, extras);
                context.startActivity(launchIntent);
            }
        } else {
            CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = customTabsBuilder.setShowTitle(true).build();

            Intent browserIntent = customTabsIntent.intent;
            // FLAG_ACTIVITY_NEW_TASK is required because the context that starts the tab need not
            // be an activity.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            browserIntent.setData(Uri.parse(urlLink));

            Intent[] intents;
            // When the app is not in the foreground, its launch intent goes beneath the browser in
            // the started stack, so leaving the tab lands in the app.
            if (!AppUtils.isAppInForeground(context)) {
                intents = new Intent[]{IntentHelper.buildLaunchIntent(context, extras), browserIntent};
            } else {
                intents = new Intent[]{browserIntent};
            }

            // On API 25 and below, when there are two intents, each is started by its own
            // startActivity call, launch intent first. Otherwise a single startActivities call
            // starts the array. In both cases extras is passed as the options argument.
            if (Build.VERSION.SDK_INT <= 25 && intents.length > 1) {
                context.startActivity(intents[0], extras);
                context.startActivity(intents[1], extras);
            } else {
                context.startActivities(intents, extras);
            }
        }

    }

    /**
     * A delivery is logged only when the bundle has a non-blank campaign id "cid". "type",
     * "push_msg_cnt" and "sendDtm" are passed on as raw strings and may be null. A null bundle or
     * a blank id only writes a debug line.
     */
    public static void logPushDeliveryEvent(Context context, Bundle bundle) {
        if (bundle != null) {
            String campaignId = bundle.getString("cid");
            String type = bundle.getString("type");
            String pushMsgCnt = bundle.getString("push_msg_cnt");
            String sendDtm = bundle.getString("sendDtm");

            if(!StringUtils.isBlank(campaignId)) {
                Zalvitra.getInstance().logPushDelivery(campaignId, type, pushMsgCnt, sendDtm);
            } else {
                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_CAMPAIGN_ID_IS_NULL, campaignId));
            }
        } else {
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_EXTRA_IS_NULL));
        }
    }

    /**
     * An explicit "n" string is parsed, so "42" gives 42, while "4x" is logged and gives -1.
     * Without "n", the id is the String hash of title plus body, with a missing or null part
     * counting as empty. For example title "Hi" with no body gives "Hi".hashCode() = 72*31 + 105 =
     * 2337. Equal title and body therefore always give the same id, and the hash can be negative.
     * A null bundle gives -1.
     */
    public static int getNotificationId(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("n")) {
                try {
                    int notificationId = Integer.parseInt(extras.getString("n"));
                    LoggerUtils.debug(LOG_TAG, "Using notification id provided in the message's extras bundle: " + notificationId);
                    return notificationId;
                } catch (NumberFormatException e) {
                    LoggerUtils.errorWithThrowable(LOG_TAG, "Unable to parse notification id provided in the message's extras bundle. Using default notification id instead: -1", e);
                    return -1;
                }
            } else {
                String title = extras.getString("title", "");
                String body = extras.getString("body", "");
                int notificationId = (title + body).hashCode();
                LoggerUtils.debug(LOG_TAG, "Message without notification id provided in the extras bundle received. Using a hash of the message: " + notificationId);
                return notificationId;
            }
        } else {
            LoggerUtils.debug(LOG_TAG, "Message without extras bundle received. Using default notification id: ");
            return -1;
        }
    }

    /**
     * Only a null bundle is skipped; a bundle without "title" sets a null title.
     */
    public static void setTitle(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (notificationExtras != null) {
            LoggerUtils.debug(LOG_TAG, "Setting title for notification");
            notificationBuilder.setContentTitle(notificationExtras.getString("title"));
        }
    }

    /**
     * Only a null bundle is skipped; a bundle without "body" sets null content text.
     */
    public static void setContent(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (notificationExtras != null) {
            LoggerUtils.debug(LOG_TAG, "Setting content for notification");
            notificationBuilder.setContentText(notificationExtras.getString("body"));
        }
    }

    /**
     * The ticker reuses the "title" value, not a key of its own.
     */
    public static void setTicker(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (notificationExtras != null) {
            LoggerUtils.debug(LOG_TAG, "Setting ticker for notification");
            notificationBuilder.setTicker(notificationExtras.getString("title"));
        }
    }

    /**
     * On API 31 and above the PendingIntent starts the activities from buildIntents directly. On
     * 30 and below it sends the "io.zalvitra.action.PUSH_CLICKED" broadcast with the whole payload
     * to getReceiverClass(). If building it throws, the error is logged and no content intent is
     * set. A fresh random request code on each call keeps separate notifications from sharing one
     * PendingIntent.
     */
    public static void setContentIntent(Context context, ZalvitraConfigProvider configProvider, NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        try {
            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT > 30) {
                // FLAG_IMMUTABLE is set because apps targeting API 31 must declare the mutability
                // of each PendingIntent.
                contentIntent = PendingIntent.getActivities(context, BroadcastHelper.random.nextInt(), buildIntents(context, notificationExtras, configProvider), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                Intent pushIntent = (new Intent("io.zalvitra.action.PUSH_CLICKED")).setClass(context, getReceiverClass());
                if (notificationExtras != null) {
                    pushIntent.putExtras(notificationExtras);
                }

                int flags;
                if (Build.VERSION.SDK_INT > 30) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    contentIntent = PendingIntent.getBroadcast(context, BroadcastHelper.random.nextInt(), pushIntent, flags);
                } else {
                    // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                    flags = PendingIntent.FLAG_ONE_SHOT;
                    contentIntent = PendingIntent.getBroadcast(context, BroadcastHelper.random.nextInt(), pushIntent, flags);
                }
            }

            notificationBuilder.setContentIntent(contentIntent);
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_CONTENT_INTENT_EXCEPTION), e);
        }

    }

    /**
     * For key "s", the literal "d" selects the system default sound through setDefaults, and any
     * other value is parsed as a sound URI. A key that maps to null changes nothing and logs
     * nothing.
     */
    public static void setSound(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (notificationExtras != null && notificationExtras.containsKey("s")) {
            String soundUri = notificationExtras.getString("s");
            if (soundUri != null) {
                if (soundUri.equals("d")) {
                    LoggerUtils.debug(LOG_TAG, "Setting default sound for notification.");
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                } else {
                    LoggerUtils.debug(LOG_TAG, "Setting sound for notification via uri.");
                    notificationBuilder.setSound(Uri.parse(soundUri));
                }
            }
        } else {
            LoggerUtils.debug(LOG_TAG, "Sound key not present in notification extras. Not setting sound for notification.");
        }
    }

    /**
     * For key "sub_txt", a null value stored under the key is ignored without a log line.
     */
    public static void setSubText(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (notificationExtras != null && notificationExtras.containsKey("sub_txt")) {
            String subText = notificationExtras.getString("sub_txt");
            if (subText != null) {
                LoggerUtils.debug(LOG_TAG, "Setting summary text for notification");
                notificationBuilder.setSubText(subText);
            }
        } else {
            LoggerUtils.debug(LOG_TAG, "Summary text not present in notification extras. Not setting summary text for notification.");
        }
    }

    public static void setAccentColor(ZalvitraConfigProvider configProvider, NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        // Below API 21 neither the payload colour nor the configured default is applied.
        if (Build.VERSION.SDK_INT >= 21) {
            // The payload color takes precedence over the configured default. Its format is
            // whatever Color.parseColor accepts; any other value is logged and ignored.
            if (notificationExtras != null && notificationExtras.containsKey("ac_color")) {
                LoggerUtils.debug(LOG_TAG, "Using accent color for notification from extras bundle");
                try {
                    notificationBuilder.setColor(Color.parseColor(notificationExtras.getString("ac_color")));
                } catch (Exception e) {
                    LoggerUtils.errorWithThrowable(LOG_TAG, "Caught exception while setting accent color on notification.", e);
                }
            } else {
                LoggerUtils.debug(LOG_TAG, "Using default accent color for notification");
                notificationBuilder.setColor(configProvider.getDefaultNotificationAccentColor());
            }
        }

    }

    /**
     * The "p_ct" value is passed through as the category string without checking it against the
     * NotificationCompat CATEGORY_ constants.
     */
    public static void setCategory(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (notificationExtras != null && notificationExtras.containsKey("p_ct")) {
                LoggerUtils.debug(LOG_TAG, "Setting category for notification");
                notificationBuilder.setCategory(notificationExtras.getString("p_ct"));
            } else {
                LoggerUtils.debug(LOG_TAG, "Category not present in notification extras. Not setting category for notification.");
            }
        } else {
            LoggerUtils.debug(LOG_TAG, "Notification category not supported on this android version. Not setting category for notification.");
        }
    }

    /**
     * "p_vs" holds an int as a string, and only -1, 0 and 1 are applied: NotificationCompat's
     * VISIBILITY_SECRET, VISIBILITY_PRIVATE and VISIBILITY_PUBLIC. For example "1" sets public,
     * "2" is logged as invalid, and "abc" fails to parse and is logged. An absent key logs
     * nothing.
     */
    public static void setVisibility(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (notificationExtras != null && notificationExtras.containsKey("p_vs")) {
                try {
                    int visibility = Integer.parseInt(notificationExtras.getString("p_vs"));
                    boolean isValidVisibilityValue = visibility == -1 || visibility == 0 || visibility == 1;
                    if (isValidVisibilityValue) {
                        LoggerUtils.debug(LOG_TAG, "Setting visibility for notification");
                        notificationBuilder.setVisibility(visibility);
                    } else {
                        LoggerUtils.error(LOG_TAG, "Received invalid notification visibility " + visibility);
                    }
                } catch (Exception e) {
                    LoggerUtils.errorWithThrowable(LOG_TAG, "Failed to parse visibility from notificationExtras", e);
                }
            }
        } else {
            LoggerUtils.debug(LOG_TAG, "Notification visibility not supported on this android version. Not setting visibility for notification.");
        }
    }

    /**
     * Applied only on API 26 and above, from the integer string in "pn_bc". The bundle must be
     * non-null because it is read without a check. A blank value is skipped and a non-numeric one
     * is logged.
     */
    public static void setNumber(NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        if (Build.VERSION.SDK_INT >= 26) {
            String value = notificationExtras.getString("pn_bc", null);
            if (!StringUtils.isBlank(value)) {
                try {
                    notificationBuilder.setNumber(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    LoggerUtils.errorWithThrowable(LOG_TAG, "Caught exception while setting number on notification.", e);
                }
            }

        }
    }

    /**
     * Target class for the broadcasts that setContentIntent and setDeleteIntent address.
     */
    public static Class<?> getReceiverClass() {
        return ZalvitraFirebaseReceiver.class;
    }

    /**
     * Builds the activity stack that a tap starts on API 31 and above; notificationExtras must be
     * non-null. A non-blank deep link with deep-link handling enabled gives a single custom-tab
     * intent for that link. Otherwise slot 0 holds the app entry, and a non-blank URL adds a
     * custom tab in slot 1 on top of it. For example url_link set with deep_link blank gives [app
     * entry, custom tab].
     */
    public static Intent[] buildIntents(Context context, Bundle notificationExtras, ZalvitraConfigProvider configProvider) {
        Intent[] intents;
        CustomTabsIntent browserIntent = null;
        String deepLink = notificationExtras.getString("deep_link");
        String urlLink = notificationExtras.getString("url_link");
        // The browser intent is prepared only when the deep link won't be used and a URL is
        // present.
        if ((StringUtils.isBlank(deepLink) || !configProvider.isHandlePushDeepLinks()) && !StringUtils.isBlank(urlLink)) {
            String link = StringUtils.isBlank(deepLink) || !configProvider.isHandlePushDeepLinks() ? urlLink : deepLink;
            CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = customTabsBuilder.setShowTitle(true).build();
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            customTabsIntent.intent.setData(Uri.parse(link));
            browserIntent = customTabsIntent;
        }

        if (!StringUtils.isBlank(deepLink) && configProvider.isHandlePushDeepLinks()) {
            CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = customTabsBuilder.setShowTitle(true).build();
            customTabsIntent.intent.setData(Uri.parse(deepLink));
            intents = new Intent[]{customTabsIntent.intent};
        } else {
            if (!StringUtils.isBlank(urlLink) && browserIntent != null) {
                // Slot 0 stays null here and is filled below with the app entry.
                intents = new Intent[]{null, browserIntent.intent};
            } else {
                intents = new Intent[1];
            }

            if (configProvider.isPushMoveActivityEnabled()) {
                String forceMoveClassName = configProvider.getPushMoveActivityClassName();
                // A blank configured class name falls back to the launch intent, the same as when
                // move-activity is disabled.
                if (!StringUtils.isBlank(forceMoveClassName)) {
                    LoggerUtils.info(LOG_TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
                    // The configured activity receives both raw links as extras, so it can do its
                    // own routing.
                    Intent intent = new Intent().setClassName(context, forceMoveClassName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intents[0] = intent;
                    intent.putExtra("deep_link", deepLink);
                    intents[0].putExtra("url_link", urlLink);
                } else {
                    intents[0] = IntentHelper.buildLaunchIntent(context, null);
                }
            } else {
                intents[0] = IntentHelper.buildLaunchIntent(context, null);
            }
        }

        // Each path that reaches this line has filled slot 0, and its flags are set to
        // FLAG_ACTIVITY_SINGLE_TOP.
        intents[0].setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intents;
    }

    /**
     * Returns the channel id to post on. A non-blank "pn_cid" is used when that channel already
     * exists. Otherwise "default_notification_channel" is returned, created first if missing, with
     * the configured name (default "General"), importance (default IMPORTANCE_DEFAULT) and
     * description (default empty). Below API 26 nothing is looked up, and "pn_cid" is returned as
     * given when present. For example "promo" that isn't registered on API 26 falls back to the
     * default channel.
     */
    public static String ensureNotificationChannel(Context context, Bundle notificationExtras, ZalvitraConfigProvider configProvider) {
        String firebaseChannelId = null;
        if (notificationExtras != null && !StringUtils.isBlank(notificationExtras.getString("pn_cid", null))) {
            firebaseChannelId = notificationExtras.getString("pn_cid", null);
        }

        String defaultNotificationChannelId = "default_notification_channel";
        if (Build.VERSION.SDK_INT < 26) {
            return firebaseChannelId != null ? firebaseChannelId : defaultNotificationChannelId;
        } else {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (firebaseChannelId != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(firebaseChannelId);
                if (notificationChannel != null) {
                    LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID, firebaseChannelId));
                    return firebaseChannelId;
                }

                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID_IS_NULL, firebaseChannelId));
            }

            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(defaultNotificationChannelId);
            if (notificationChannel == null) {
                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_GET_ON_CREATE_NOTIFICATION_CHANNEL_ID_DEFAULT_NOT_EXIST));
                String channelName = configProvider.getString(configProvider.context2.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_CHANNEL_NAME), "General");
                int importanceInt = configProvider.getInt(configProvider.context2.getString(R.string.KEY_VARIABLE_PUSH_IMPORTANCE), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel = new NotificationChannel(defaultNotificationChannelId, channelName, importanceInt);
                notificationChannel
                        .setDescription(configProvider.getString(configProvider.context2.getString(R.string.KEY_VARIABLE_DEFAULT_NOTIFICATION_CHANNEL_DESCRIPTION),""));
                // Later calls find the channel and skip this block, so changes to the configured
                // name or importance don't reach an existing default channel.
                notificationManager.createNotificationChannel(notificationChannel);
            }

            return defaultNotificationChannelId;
        }
    }

    /**
     * Dismissals reach getReceiverClass() as an "io.zalvitra.action.PUSH_DELETED" broadcast on
     * every API level. The flags are immutable plus update-current from API 31 on, and one-shot
     * below.
     */
    public static void setDeleteIntent(Context context, Bundle notificationExtras, NotificationCompat.Builder notificationBuilder) {
        LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT));

        try {
            Intent intent = (new Intent("io.zalvitra.action.PUSH_DELETED")).setClass(context, getReceiverClass());
            if (notificationExtras != null) {
                intent.putExtras(notificationExtras);
            }

            PendingIntent deletePendingIntent;
            if (Build.VERSION.SDK_INT > 30) {
                deletePendingIntent = PendingIntent.getBroadcast(context, BroadcastHelper.random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                deletePendingIntent = PendingIntent.getBroadcast(context, BroadcastHelper.random.nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
            }

            notificationBuilder.setDeleteIntent(deletePendingIntent);
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT_EXCEPTION), e);
        }

    }

    /**
     * A style is set only when both "b_title" and "b_body" are present, and
     * NotificationStyleFactory builds it from the whole bundle.
     */
    public static void setStyle(Context context, Bundle notificationExtras, NotificationCompat.Builder notificationBuilder) {
        if (notificationExtras != null && notificationExtras.containsKey("b_title") && notificationExtras.containsKey("b_body")) {
            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_STYLE));
            NotificationCompat.Style style = NotificationStyleFactory.createStyle(context, notificationExtras);
            notificationBuilder.setStyle(style);
        }

    }

    /**
     * Lazily creates the shared NotificationBuilder in its static instance field. The second null
     * check inside the lock stops two threads that both saw null from each creating one.
     */
    public static NotificationBuilder getInstance() {
        if (NotificationBuilder.instance == null) {
            synchronized(NotificationBuilder.class) {
                if (NotificationBuilder.instance == null) {
                    NotificationBuilder.instance = new NotificationBuilder();
                }
            }
        }

        return NotificationBuilder.instance;
    }

    public static void setSmallIcon(ZalvitraConfigProvider configProvider, NotificationCompat.Builder notificationBuilder) {
        int smallIconResourceId = configProvider.getSmallNotificationIcon();
        // Resource id 0 means no small icon is configured. The application icon is used instead,
        // because Android won't show a notification that has no small icon.
        if (smallIconResourceId == 0) {
            LoggerUtils.debug(LOG_TAG, "Small notification icon resource was not found. Will use the app icon when displaying notifications.");
            smallIconResourceId = configProvider.getApplicationIcon();
        } else {
            LoggerUtils.debug(LOG_TAG, "Setting small icon for notification via resource id");
        }

        notificationBuilder.setSmallIcon(smallIconResourceId);
    }

    /**
     * Tries two sources in order: a bitmap that the image loader fetches from the "l_icon" URL,
     * then the configured resource. Either success returns at once. The fetch runs on the calling
     * thread, which waits for the returned Bitmap. The final debug line runs only when neither
     * source applied or an exception was caught.
     */
    public static void setLargeIcon(Context context, ZalvitraConfigProvider configProvider, NotificationCompat.Builder notificationBuilder, Bundle notificationExtras) {
        try {
            if (notificationExtras != null && notificationExtras.containsKey("l_icon")) {
                LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_URL));
                String largeIconUrl = notificationExtras.getString("l_icon");
                Bitmap largeIconBitmap = Zalvitra.getInstance().getImageLoader().getBitmap(largeIconUrl);
                notificationBuilder.setLargeIcon(largeIconBitmap);
                return;
            }

            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE));
            int largeIconResourceId = configProvider.getLargeNotificationIcon();
            if (largeIconResourceId != 0) {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconResourceId);
                notificationBuilder.setLargeIcon(largeIcon);
                return;
            }

            LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE_NOT_FOUND));
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_EXCEPTION), e);
        }

        LoggerUtils.debug(LOG_TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_NO_SETTING));
    }

    /**
     * A broadcast to the receiver class carrying the whole payload. The random request code keeps
     * each notification's PendingIntent apart.
     */
    public static PendingIntent createClickPendingIntent(final Context context, final String action, final Bundle extras) {
        final Intent intent = new Intent(action)
                .setClass(context, ZalvitraFirebaseReceiver.class);
        intent.putExtras(extras);

        // The same flag choice as the content and delete intents: immutable with update-current on
        // API 31 and above, one-shot below.
        if (Build.VERSION.SDK_INT > 30) {
            return PendingIntent.getBroadcast(context, BroadcastHelper.random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, BroadcastHelper.random.nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    /**
     * Builds a one-line summary for logs and accepts null. Intents are reported only as present or
     * absent, and channelId appears only on API 26 and above.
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
}
