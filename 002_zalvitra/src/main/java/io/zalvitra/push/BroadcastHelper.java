package io.zalvitra.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.zalvitra.message.utils.LoggerUtils;

import java.util.Random;

/**
 * Shared random source for PendingIntent request codes, the SDK's broadcasts, and the intent that
 * opens an activity by class name.
 */
public final class BroadcastHelper {
    public static final String TAG = LoggerUtils.getTag(BroadcastHelper.class);

    public static final Random random = new Random();

    /**
     * An intent without a component is limited to this app's package, so receivers declared in the
     * host manifest still get it on API 26 and later.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    public static int nextRequestCode() {
        return random.nextInt();
    }

    /**
     * Returns null, with a log line, when the activity is not declared in this app's manifest.
     */
    public static Intent createIntent(Context context, String activityName, Bundle extras) {
        if (IntentHelper.isActivityRegistered(context, activityName)) {
            return new Intent().setClassName(context, activityName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras);
        }
        LoggerUtils.info(TAG, "Not Found Activity: " + activityName);
        return null;
    }
}
