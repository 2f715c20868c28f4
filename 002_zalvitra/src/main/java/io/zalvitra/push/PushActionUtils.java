/*
 * Turns indexed action fields in a push payload into notification buttons, and handles the
 * broadcast fired when one of those buttons is tapped. addPushActions scans pa_type_0, pa_type_1
 * and so on until the first blank type, and calls addPushAction for each index. addPushAction
 * copies the payload, adds push_action_* extras and wraps them in a broadcast PendingIntent aimed
 * at NotificationUtils.getReceiverClass(). On a tap, handlePushActionClicked reads those same
 * extras back and asks the receiver to cancel the notification by id. For pa_uri and pa_open it
 * also re-broadcasts the extras as a PUSH_NOTIFICATION_OPENED intent.
 */
package io.zalvitra.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraFirebaseReceiver;
import io.zalvitra.message.R;
import io.zalvitra.message.utils.LoggerUtils;

public final class PushActionUtils {
    public static final String logTag = LoggerUtils.getTag(PushActionUtils.class);

    /**
     * Handle the remote sent data in the extras for the notification
     * Add the actions to the builder for the notification
     */
    public static void addPushActions(Context context, Bundle extras, NotificationCompat.Builder notificationBuilder) {
        try {
            // With no payload there is nothing to scan, so no buttons are added and the
            // notification is built without actions.
            if(extras == null) {
                LoggerUtils.warn(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXTRA_IS_NULL));
                return;
            }

            // Scanning stops at the first missing or blank type, so a gap ends the list. With
            // pa_type_0 and pa_type_2 but no pa_type_1, only index 0 is handled. Unknown types
            // still advance the index even though addPushAction gives them no button.
            int actionIndex = 0;
            while (!StringUtils.isBlank(getPushActionString(actionIndex, extras, "pa_type_*"))) {
                addPushAction(context, notificationBuilder, extras, actionIndex);
                actionIndex++;
            }

        } catch (Exception ex) {
            // The exception is logged and swallowed, so buttons added before the failure stay on
            // the builder and the caller still builds the notification.
            LoggerUtils.errorWithThrowable(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXCEPTION), ex);
        }
    }

    /**
     * Handles clicks on the notification's action button
     * Close the notification
     * For uri and open actions, send the notification opened broadcast
     */
    public static void handlePushActionClicked(Context context, Intent intent) {
        try {
            final String actionType = intent.getStringExtra("push_action_type");
            // A blank type returns before the click is logged and before any cancel broadcast is
            // sent.
            if (StringUtils.isBlank(actionType)) {
                LoggerUtils.warn(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_ACTION_TYPE_IS_NULL));
                return;
            }

            // When the nid extra is missing, -1 is used, and the cancel broadcast carries -1.
            int nid = intent.getIntExtra("nid", -1);
            String cid = intent.getStringExtra("cid");
            String actionId = intent.getStringExtra("push_action_id");

            // The click is logged for every non-blank type, including unknown types that end in
            // the default branch.
            Zalvitra.getInstance().logPushNotificationActionClicked();

            switch (actionType) {
                case "pa_uri":
                case "pa_open":
                    cancelNotification(context, nid);

                    // Close the notification panel
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                    // addPushAction always puts push_action_uri, so for its intents this key is
                    // present even when the value is an empty string. The value is copied into
                    // deep_link, together with the webview flag, so the opened broadcast carries
                    // them.
                    if (actionType.equals("pa_uri") && intent.getExtras().containsKey("push_action_uri")) {
                        intent.putExtra("deep_link", intent.getStringExtra("push_action_uri"));
                        if (intent.getExtras().containsKey("push_action_use_webview")) {
                            intent.putExtra("push_use_webview",
                                    intent.getStringExtra("push_action_use_webview"));
                        }
                    } else {
                        // addPushAction copies the whole payload, so a deep_link from the original
                        // push could still be present. It is removed here, so pa_open and pa_uri
                        // without a uri send no deep link.
                        intent.removeExtra("deep_link");
                    }

                    LoggerUtils.debug(NotificationUtils.LOG_TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
                    Bundle dataExtras = intent.getExtras();
                    // The action name is prefixed with the app's package name, so each app using
                    // this code broadcasts its own action.
                    Intent broadcastIntent = new Intent(context.getPackageName() + ".intent.PUSH_NOTIFICATION_OPENED");
                    // getExtras() can return null, so the extras are only copied when present.
                    if (dataExtras != null)
                        broadcastIntent.putExtras(dataExtras);
                    BroadcastHelper.sendBroadcast(context, broadcastIntent);
                    break;

                // pa_none only dismisses the notification; it sends no opened broadcast and adds
                // no deep link.
                case "pa_none":
                    cancelNotification(context, nid);
                    break;
                default:
                    LoggerUtils.warn(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_UNKNOWN_ACTION));
            }
        } catch (Exception ex) {
            LoggerUtils.errorWithThrowable(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_HANDLE_NOTIFICATION_ACTION_CLICKED_EXCEPTION), ex);
        }
    }

    // Asks the receiver to cancel the notification with the given id
    private static void cancelNotification(Context context, int nid) {
        try {
            LoggerUtils.debug(NotificationUtils.LOG_TAG,
                    context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION, String.valueOf(nid)));
            // The explicit class targets ZalvitraFirebaseReceiver directly. Any failure to send is
            // logged here and not passed to the caller.
            Intent cancelIntent = new Intent("io.zalvitra.action.CANCEL_NOTIFICATION")
                    .setClass(context, ZalvitraFirebaseReceiver.class);
            cancelIntent.putExtra("nid", nid);
            BroadcastHelper.sendBroadcast(context, cancelIntent);
        } catch (Exception ex) {
            LoggerUtils.errorWithThrowable(NotificationUtils.LOG_TAG,
                    context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION_EXCEPTION), ex);
        }
    }

    public static void addPushAction(final Context context, NotificationCompat.Builder notificationBuilder, Bundle bundle, int index) {
        // Each action gets its own copy, so the per-action keys set below never reach the caller's
        // bundle or the extras of another button.
        Bundle extra = new Bundle(bundle);
        String actionType = getPushActionString(index, bundle, "pa_type_*");
        // The index and the id let the click handler tell which button of the notification was
        // tapped.
        extra.putInt("push_action_index", index);
        extra.putString("push_action_type", actionType);
        extra.putString("push_action_id", getPushActionString(index, bundle, "pa_id_*"));
        extra.putString("push_action_uri", getPushActionString(index, bundle, "pa_uri_*"));
        extra.putString("push_action_use_webview", getPushActionString(index, bundle, "push_action_use_webview_*"));

        // pa_none, pa_open and pa_uri actions get a button. Other types are read but add nothing.
        if (actionType.equals("pa_none") || actionType.equals("pa_open") || actionType.equals("pa_uri")) {
            LoggerUtils.verbose(logTag, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_ADD_NOTIFICATION_ACTION, actionType));
            Intent clickIntent = new Intent("io.zalvitra.action.PUSH_ACTION_CLICKED").setClass(context, NotificationUtils.getReceiverClass());
            clickIntent.putExtras(extra);
            // PendingIntents with the same request code and equal intents are treated as one, and
            // FLAG_UPDATE_CURRENT would replace the extras. The request code from
            // nextRequestCode is what keeps each action's intent apart.
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, BroadcastHelper.nextRequestCode(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            String text = getPushActionString(index, bundle, "pa_txt_*");
            // An icon id of 0 gives a button with no icon. The label is an empty string when
            // pa_txt_<index> is missing.
            NotificationCompat.Action.Builder action = new NotificationCompat.Action.Builder(0, text, clickPendingIntent);
            // The same extras are also attached to the action itself, as a separate copy of the
            // bundle.
            action.addExtras(new Bundle(extra));

            notificationBuilder.addAction(action.build());
        }
    }

    /**
     * Returns an empty string when the value is missing
     */
    public static String getPushActionString(int index, Bundle bundle, String key) {
        String result = "";
        // Each "*" in the key is replaced by the index, so "pa_id_*" with index 2 reads "pa_id_2".
        String value = bundle.getString(key.replace("*", String.valueOf(index)));
        if(value != null) {
            result = value;
        }
        return result;
    }
}
