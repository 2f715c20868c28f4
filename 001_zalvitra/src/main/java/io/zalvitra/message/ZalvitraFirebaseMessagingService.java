/*
 * Passes incoming Firebase Cloud Messaging messages on to the library's notification pipeline.
 * onMessageReceived hands each message to handleRemoteMessage. That method starts a new request id
 * and rejects a message that is null, has no data map, or has a service value that does not match
 * this library's name. It then copies every data entry into a Bundle on a routing-action Intent
 * and passes the Intent to the shared receiver's dispatchIntent. The boolean result tells the
 * caller whether the message was accepted and dispatched.
 */
package io.zalvitra.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.push.RequestIdContext;

import java.util.Map;

public class ZalvitraFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = LoggerUtils.getTag(ZalvitraFirebaseMessagingService.class);
    public static final ZalvitraFirebaseReceiver receiver = new ZalvitraFirebaseReceiver();

    /**
     * Returns true only after dispatchIntent has been called. Every rejection path returns false
     * without building an Intent.
     */
    public static boolean handleRemoteMessage(final Context context, final RemoteMessage message) {
        // The new request id is started before any logging, so every log line in this call comes
        // after it.
        RequestIdContext.newRequestId();

        LoggerUtils.verbose(TAG, "handleRemoteMessage() called");

        if (message == null) {
            LoggerUtils.warn(TAG, context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE_IS_NULL));
            return false;
        }

        if (message.getData() == null) {
            LoggerUtils.warn(
                    TAG,
                    context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE_DATA_IS_NULL)
            );
            return false;
        }

        String remoteMessageService = message.getData().get(context.getString(R.string.KEY_ZALVITRA_REMOTE_MESSAGE_SERVICE));
        // The match ignores case, so a value that differs only in letter case still counts. A
        // missing or empty value returns false without a log line.
        if (remoteMessageService != null
                && !remoteMessageService.isEmpty()
                && remoteMessageService.equalsIgnoreCase(context.getString(R.string.ZALVITRA_REMOTE_MESSAGE_SERVICE))) {
            LoggerUtils.verbose(TAG, "It is a Zalvitra remote message.");
        } else {
            return false;
        }

        Map<String, String> remoteMessageData = message.getData();
        LoggerUtils.info(
                TAG,
                context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE, String.valueOf(remoteMessageData))
        );

        // This action must equal the one dispatchIntent checks. Otherwise dispatchIntent falls
        // through to its unmatched-action warning and posts nothing.
        Intent firebaseServiceIntent = new Intent("firebase_messaging_service_routing_action");

        Bundle remoteMsgBundle = new Bundle();

        for (Map.Entry<String, String> entry : remoteMessageData.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();

            LoggerUtils.verbose(
                    TAG,
                    context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE_ITEM, key, value)
            );

            // Each data key becomes one String extra, so later code reads the payload with
            // getString.
            remoteMsgBundle.putString(key, value);
        }

        firebaseServiceIntent.putExtras(remoteMsgBundle);
        receiver.dispatchIntent(context, firebaseServiceIntent);
        return true;
    }

    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        // The superclass runs first, and the return value of handleRemoteMessage is ignored here.
        super.onMessageReceived(remoteMessage);
        handleRemoteMessage(this, remoteMessage);
    }
}
