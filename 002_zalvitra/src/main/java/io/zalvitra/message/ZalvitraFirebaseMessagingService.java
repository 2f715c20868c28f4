/*
 * Receives Firebase Cloud Messaging messages and forwards only those marked for this service to
 * the shared push receiver. A message qualifies when its data map holds the service key with the
 * expected service value, compared ignoring case. Its data entries are copied into a Bundle on an
 * intent that carries the internal routing action. The receiver's static dispatchIntent then
 * builds and shows the notification within the same call. handleRemoteMessage is public and
 * static, so it can be called with any Context and message, and its boolean reports whether the
 * message was dispatched.
 */
package io.zalvitra.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.inapp.RequestIdContext;

import java.util.Map;

public class ZalvitraFirebaseMessagingService extends FirebaseMessagingService {
    public static final String logTag = LoggerUtils.getTag(ZalvitraFirebaseMessagingService.class);
    public static final ZalvitraFirebaseReceiver receiver = new ZalvitraFirebaseReceiver();

    public static boolean handleRemoteMessage(Context context, RemoteMessage remoteMessage) {
       // Starts a new request id before anything is logged for this message.
       RequestIdContext.newRequestId();
       LoggerUtils.verbose(logTag, "handleRemoteMessage() called");

       if (remoteMessage == null) {
           LoggerUtils.warn(logTag, context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE_IS_NULL));
           return false;
       }

       if (remoteMessage.getData() == null) {
           LoggerUtils.warn(logTag, context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE_DATA_IS_NULL));
           return false;
       }

       String zalvitraRemoteMessageService = context.getString(R.string.KEY_ZALVITRA_REMOTE_MESSAGE_SERVICE);
       String remoteMessageService = remoteMessage.getData().get(zalvitraRemoteMessageService);

       // Messages for other services, or messages without the key, return false and are not logged
       // as errors.
       if (remoteMessageService == null || remoteMessageService.isEmpty() || !remoteMessageService.equalsIgnoreCase(context.getString(R.string.ZALVITRA_REMOTE_MESSAGE_SERVICE))) {
           return false;
       }

       LoggerUtils.verbose(logTag, "It is a Zalvitra remote message.");

       Map<String, String> remoteMessageData = remoteMessage.getData();
       LoggerUtils.info(logTag, context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE, String.valueOf(remoteMessageData)));

       // The action must equal the one dispatchIntent checks, or the intent falls into its
       // unmatched-action branch.
       Intent routingIntent = new Intent("firebase_messaging_service_routing_action");

       Bundle bundle = new Bundle();
       for (Map.Entry<String, String> item : remoteMessageData.entrySet()) {
           String key = item.getKey();
           String value = item.getValue();
           LoggerUtils.verbose(logTag, context.getString(R.string.ZALVITRA_FIREBASE_MESSAGING_SERVICE_HANDLE_REMOTE_MESSAGE_ITEM, key, value));
           bundle.putString(key, value);
       }

       routingIntent.putExtras(bundle);
       receiver.dispatchIntent(context, routingIntent);
       return true;
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
       // The result is ignored here, so messages that do not match are simply dropped.
       super.onMessageReceived(message);
       handleRemoteMessage(this, message);
    }
}
