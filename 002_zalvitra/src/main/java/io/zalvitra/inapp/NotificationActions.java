/*
 * Builds a push notification's action buttons and settings button, and handles taps on them.
 * addActionButton and addSettingsButton attach pending intents whose extras copy the notification
 * bundle; addActionButton also adds push_action_* keys, which handleActionClick and
 * buildActionIntent later read back. A tap first cancels the notification by its nid. It then goes
 * either through buildActionIntent to the opened broadcast and open tracking, or through
 * openSettingsTarget and buildSettingsIntent to a configured link or activity. The tap handlers
 * and addSettingsButton catch and log exceptions instead of throwing.
 */
package io.zalvitra.inapp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraNotificationActionProxyActivity;
import io.zalvitra.message.ZalvitraNotificationSettingsProxyActivity;
import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.push.BroadcastHelper;
import io.zalvitra.push.IntentHelper;
import io.zalvitra.push.NotificationUtils;
import io.zalvitra.push.ZalvitraConfigProvider;

import java.util.List;

public final class NotificationActions {
    public static final String TAG = LoggerUtils.getTag(NotificationActions.class);

    /**
     * Adds the button for slot i, or nothing when that slot has no type. The intent carries a copy
     * of the whole payload plus the slot's index, type, id, uri and use_webview, so the tap
     * handler can act without the original bundle. Only pa_none, pa_open and pa_uri become
     * buttons; any other type is logged and dropped.
     */
    public static void addActionButton(Context context, NotificationCompat.Builder builder, Bundle bundle, int i) {
        NotificationCompat.Action.Builder actionBuilder;
        boolean isSupportedType;
        // A copy, so the per-slot keys written below never change the caller's bundle, which is
        // reused for other slots.
        Bundle extras = new Bundle(bundle);
        // A missing or empty type means this slot defines no button.
        String actionType = getActionValue(i, bundle, "pa_type_*");
        if (StringUtils.isEmpty(actionType)) {
            return;
        }
        extras.putInt("push_action_index", i);
        extras.putString("push_action_type", actionType);
        extras.putString("push_action_id", getActionValue(i, bundle, "pa_id_*"));
        extras.putString("push_action_uri", getActionValue(i, bundle, "pa_uri_*"));
        extras.putString("push_action_use_webview", getActionValue(i, bundle, "push_action_use_webview_*"));
        if ("pa_none".equals(actionType) || "pa_open".equals(actionType) || "pa_uri".equals(actionType)) {
            isSupportedType = true;
        } else {
            isSupportedType = false;
        }
        if (isSupportedType) {
            String actionText = getActionValue(i, bundle, "pa_txt_*");
            Intent intent = new Intent(context, ZalvitraNotificationActionProxyActivity.class);
            intent.putExtras(extras);
            // Icon 0 gives a text-only button labelled by pa_txt_*. PendingIntents that differ
            // only in extras would otherwise match, and FLAG_UPDATE_CURRENT would then overwrite
            // an earlier button's extras; the random request code keeps each one distinct. From
            // API 31 a mutability flag is mandatory, hence FLAG_IMMUTABLE there.
            actionBuilder = new NotificationCompat.Action.Builder(0,
                    actionText,

                    PendingIntent.getActivity(
                            context
                            , BroadcastHelper.random.nextInt()
                            , intent
                            , Build.VERSION.SDK_INT > 30
                                    ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                                    : PendingIntent.FLAG_UPDATE_CURRENT
                    )
            );
            actionBuilder.addExtras(new Bundle(extras));
            builder.addAction(actionBuilder.build());
            return;
        }
        LoggerUtils.warn(TAG, "Unsupported notification action type: " + actionType);
    }

    /**
     * Adds the settings button unless goalCd equals IN in any case, or neither a settings link nor
     * a settings activity class is configured. This only checks that a target is configured;
     * buildSettingsIntent picks the target at tap time. On any exception the notification just
     * gets no settings button.
     */
    public static void addSettingsButton(Context context,
                                         ZalvitraConfigProvider configProvider,
                                         NotificationCompat.Builder builder,
                                         Bundle bundle) {
        Intent intent;

        try {
            if ("IN".equalsIgnoreCase(bundle.getString("goalCd"))) {
                LoggerUtils.debug(TAG, "Skipping notification settings button because goalCd is information.");
                return;
            }
            // settingsLink gets an empty default, and null results are normalized to empty, so the
            // checks below see one form.
            String settingsLink = configProvider.getString(configProvider.context.getString(
                            R.string.KEY_VARIABLE_NOTIFICATION_SETTINGS_BUTTON_LINK)
                    , ""
            );
            if (StringUtils.isEmpty(settingsLink)) {
                settingsLink = "";
            }
            String settingsActivityClassName = configProvider.getString(
                    configProvider.context.getString(R.string.KEY_VARIABLE_NOTIFICATION_SETTINGS_BUTTON_ACTIVITY_CLASS_NAME)
                    , ""
            );
            if (StringUtils.isEmpty(settingsActivityClassName)) {
                settingsActivityClassName = "";
            }
            if (StringUtils.isEmpty(settingsLink)) {
                if (StringUtils.isEmpty(settingsActivityClassName)) {
                    LoggerUtils.warn(TAG, "Notification settings button is not configured.");
                    return;
                }
            }
            Bundle extras = new Bundle(bundle);
            // Both branches build the same proxy intent with the full payload and differ only in
            // FLAG_IMMUTABLE, which API 31 and later require. The random request code stops this
            // PendingIntent from replacing an action button's.
            if (Build.VERSION.SDK_INT > 30) {
                intent = new Intent(context, ZalvitraNotificationSettingsProxyActivity.class);
                intent.putExtras(extras);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context
                        , BroadcastHelper.random.nextInt()
                        , intent
                        , PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                );
                if (pendingIntent == null) {
                    LoggerUtils.warn(TAG, "Unable to create notification settings button pending intent.");
                    return;
                }
                NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(
                        0
                        , configProvider.getSettingsButtonText()
                        , pendingIntent
                );
                actionBuilder.addExtras(extras);
                builder.addAction(actionBuilder.build());
            } else {
                intent = new Intent(context, ZalvitraNotificationSettingsProxyActivity.class);
                intent.putExtras(extras);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context
                        , BroadcastHelper.random.nextInt()
                        , intent
                        , PendingIntent.FLAG_UPDATE_CURRENT
                );
                if (pendingIntent == null) {
                    LoggerUtils.warn(TAG, "Unable to create notification settings button pending intent.");
                    return;
                }
                NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(
                        0,
                        configProvider.getSettingsButtonText(),
                        pendingIntent
                );
                actionBuilder.addExtras(extras);
                builder.addAction(actionBuilder.build());
            }
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(TAG, "Failed to add notification settings button action.", e);
        }
    }

    /**
     * Handles an action-button tap using the push_action_* extras written by addActionButton. A
     * missing type is logged and ignored. pa_none only dismisses. pa_open and pa_uri go through
     * buildActionIntent, then the opened broadcast and trackOpened, which gets
     * isPushMoveActivityEnabled from a fresh ZalvitraConfigProvider. Other types are logged as
     * unknown.
     */
    public static void handleActionClick(Context context, Intent intent) {
        String message;
        String actionType;

        try {
            actionType = intent.getStringExtra("push_action_type");

            if (StringUtils.isEmpty(actionType)) {
                LoggerUtils.warn(TAG, context.getString(
                        R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_ACTION_TYPE_IS_NULL));
                return;
            }
            // -1 means no id was sent. The cancel uses tag push_notification_tag, so it removes
            // only a notification posted with that tag and id.
            int notificationId = intent.getIntExtra("nid", -1);
            if (notificationId != -1) {
                NotificationManagerCompat.from(context).cancel("push_notification_tag", notificationId);
            }
            // Collapses the notification shade. Apps may not send this broadcast from API 31, so
            // it is sent only up to API 30. A SecurityException is logged at priority 3 instead of
            // aborting the tap.
            if (Build.VERSION.SDK_INT <= 30) {
                try {
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (SecurityException e) {
                    LoggerUtils.log(Log.DEBUG, TAG,
                            "Skipping CLOSE_SYSTEM_DIALOGS broadcast because it is protected on this Android version.", null, e);
                }
            }
            String cid = intent.getStringExtra("cid");
            String actionId = intent.getStringExtra("push_action_id");
            Zalvitra.getInstance();
            LoggerUtils.debug(Zalvitra.tag, "call method logPushNotificationActionClicked");

            // pa_none must return before the unknown-type branch: it is a valid button that needs
            // nothing beyond the dismissal above.
            if (!actionType.equals("pa_uri") && !actionType.equals("pa_open")) {
                if (actionType.equals("pa_none")) {
                    return;
                }
                message = context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_UNKNOWN_ACTION);
                LoggerUtils.warn(TAG, message);
                return;
            }
            // Null only for pa_uri without a URI; pa_open always yields an intent.
            Intent actionIntent = buildActionIntent(intent, actionType);
            if (actionIntent != null) {
                message = context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST);
                LoggerUtils.debug(NotificationUtils.LOG_TAG, message);

                NotificationUtils.sendOpenedBroadcast(context, ".intent.PUSH_NOTIFICATION_OPENED", actionIntent.getExtras());
                NotificationUtils.trackOpened(
                        context
                        , actionIntent
                        , new ZalvitraConfigProvider(context).isPushMoveActivityEnabled()
                );
                return;
            }
            message = "Unable to build notification action route intent. actionType=" + actionType;
            LoggerUtils.warn(TAG, message);
        } catch (Exception e) {
            message = context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_EXCEPTION);
            LoggerUtils.errorWithThrowable(TAG, message, e);
        }
    }

    /**
     * Dismisses the notification and, up to API 30, the shade, exactly as handleActionClick does,
     * then passes the intent to openSettingsTarget.
     */
    public static void handleSettingsButtonClick(Context context, Intent intent) {
        try {
            int notificationId = intent.getIntExtra("nid", -1);
            if (notificationId != -1) {
                NotificationManagerCompat.from(context).cancel("push_notification_tag", notificationId);
            }
            if (Build.VERSION.SDK_INT <= 30) {
                try {
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (SecurityException e) {
                    LoggerUtils.log(
                            Log.DEBUG,
                            TAG,
                            "Skipping CLOSE_SYSTEM_DIALOGS broadcast because it is protected on this Android version.",
                            null,
                            e
                    );
                }
            }

            openSettingsTarget(context, intent);
        } catch (Exception e2) {
            LoggerUtils.errorWithThrowable(TAG, "Failed to handle notification settings button click.", e2);
        }
    }

    /**
     * Looks up key with every * replaced by i, e.g. key a*b with i = 2 reads a2b. Absent values
     * become the empty string, so callers test for empty, not null.
     */
    public static String getActionValue(int i, Bundle bundle, String key) {
        String value;
        String string = bundle.getString(key.replace("*", String.valueOf(i)));
        if (string != null) {
            value = string;
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Builds the target from a copy of the tapped intent's extras and starts it; a null target is
     * only logged. The fresh ZalvitraConfigProvider reads the configuration at tap time.
     * startActivity failures, such as an http link with no browser installed, are caught and
     * logged.
     */
    public static void openSettingsTarget(Context context, Intent intent) {
        try {
            ZalvitraConfigProvider configProvider = new ZalvitraConfigProvider(context);

            Bundle extras;
            if (intent.getExtras() != null) {
                extras = new Bundle(intent.getExtras());
            } else {
                extras = new Bundle();
            }

            Intent settingsIntent = buildSettingsIntent(context, extras, configProvider);
            if (settingsIntent != null) {
                context.startActivity(settingsIntent);
            } else {
                LoggerUtils.warn(
                        TAG,
                        "Unable to route notification settings button."
                );
            }
        } catch (Exception e) {
            LoggerUtils.errorWithThrowable(TAG, "Failed to open notification settings target.", e);
        }
    }

    /**
     * Copies the tapped intent and nests a copy of all its extras under extra. For pa_uri it turns
     * push_action_uri into a route; other types get only the nested bundle. Returns null when a
     * pa_uri button has no URI.
     */
    public static Intent buildActionIntent(Intent intent, String actionType) {
        Bundle extras;
        boolean useWebview;
        Intent actionIntent = new Intent(intent);
        if (intent.getExtras() != null) {
            extras = new Bundle(intent.getExtras());
        } else {
            extras = new Bundle();
        }
        actionIntent.putExtra("extra", extras);
        if ("pa_uri".equals(actionType)) {
            String actionUri = intent.getStringExtra("push_action_uri");
            if (StringUtils.isEmpty(actionUri)) {
                return null;
            }
            String useWebviewValue = intent.getStringExtra("push_action_use_webview");
            // Only empty, false, 0 and n (case ignored except 0) disable the webview route; any
            // other value, e.g. true, 1 or Y, selects it.
            if (StringUtils.isEmpty(useWebviewValue)
                    || "false".equalsIgnoreCase(useWebviewValue)
                    || "0".equals(useWebviewValue)
                    || "n".equalsIgnoreCase(useWebviewValue)) {
                useWebview = false;
            } else {
                useWebview = true;
            }
            // The two routes exclude each other. The other route's keys are removed so a value
            // inherited from the copied payload cannot remain next to the new one.
            if (useWebview) {
                actionIntent.removeExtra("deep_link");
                actionIntent.putExtra("url_link", actionUri);
                actionIntent.putExtra("push_use_webview", intent.getStringExtra("push_action_use_webview"));
            } else {
                actionIntent.removeExtra("url_link");
                actionIntent.removeExtra("push_use_webview");
                actionIntent.putExtra("deep_link", actionUri);
            }
        }
        return actionIntent;
    }

    /**
     * A configured link wins over a configured activity class name. The link becomes an
     * ACTION_VIEW intent with the payload extras. The class name is used only when the link is
     * empty and hasActivity finds it. Returns null when nothing is configured or the chosen target
     * cannot be resolved.
     */
    public static Intent buildSettingsIntent(Context context,
                                             Bundle bundle,
                                             ZalvitraConfigProvider configProvider) {

        String settingsLink = configProvider.getString(
                configProvider.context.getString(R.string.KEY_VARIABLE_NOTIFICATION_SETTINGS_BUTTON_LINK)
                , ""
        );
        if (StringUtils.isEmpty(settingsLink)) {
            settingsLink = "";
        }
        if (!StringUtils.isEmpty(settingsLink)) {
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(settingsLink));
            // NEW_TASK lets startActivity work from a non-activity context. CLEAR_TOP with
            // SINGLE_TOP reuses a running instance of the target instead of stacking another.
            linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
            );
            linkIntent.putExtras(bundle);

            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(linkIntent, 0);

            // When no activity matches, links whose scheme is http or https (any case) are still
            // returned for the browser. Any other scheme with no handler yields null.
            if (resolveInfos.isEmpty()) {
                Uri uri = linkIntent.getData();
                boolean isWebLink;
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        isWebLink = true;
                    } else {
                        isWebLink = false;
                    }
                } else {
                    isWebLink = false;
                }
                if (isWebLink) {
                    LoggerUtils.debug(
                            TAG,
                            "No matching activity for web link. Opening in browser: " + settingsLink);
                    return linkIntent;
                }
                LoggerUtils.warn(TAG,
                        "Notification settings button link has no matching activity: " + settingsLink);
                return null;
            }

            // Prefer this app's own activity when it can handle the link
            for (ResolveInfo resolveInfo : resolveInfos) {
                // Setting the package restricts the intent to this app, so other matching apps are
                // not offered. If this app is not among the matches, the intent stays open to all
                // of them.
                if (context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                    linkIntent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }
            return linkIntent;
        }

        String settingsActivityClassName = configProvider.getString(
                configProvider.context.getString(R.string.KEY_VARIABLE_NOTIFICATION_SETTINGS_BUTTON_ACTIVITY_CLASS_NAME), "");
        if (StringUtils.isEmpty(settingsActivityClassName)) {
            settingsActivityClassName = "";
        }

        if (StringUtils.isEmpty(settingsActivityClassName)) {
            return null;
        }

        Intent activityIntent = null;
        // An unknown class name is warned about and yields null, so openSettingsTarget logs that
        // routing failed.
        if (IntentHelper.isActivityRegistered(context, settingsActivityClassName)) {
            activityIntent = new Intent().setClassName(context, settingsActivityClassName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(bundle);
        } else {
            LoggerUtils.warn(TAG, "Not Found Activity: " + settingsActivityClassName);
        }
        return activityIntent;
    }
}
