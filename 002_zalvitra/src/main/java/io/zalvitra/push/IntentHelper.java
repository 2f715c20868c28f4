/*
 * Two PackageManager lookups used when choosing which activity a push opens: the app's own launch
 * intent, and whether a named activity is declared.
 */
package io.zalvitra.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.zalvitra.message.utils.LoggerUtils;

public final class IntentHelper {
    public static final String TAG = LoggerUtils.getTag(IntentHelper.class);

    public static Intent buildLaunchIntent(Context context, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package declares no launcher activity; callers get null back rather than
        // an empty intent.
        if (intent == null) {
            return null;
        }
        // setFlags replaces any flags the launch intent already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (extras != null) {
            intent.putExtras(extras);
        }

        return intent;
    }

    public static boolean isActivityRegistered(Context context, String activityClassName) {
        try {
            ComponentName componentName = new ComponentName(context, activityClassName);
            // A class not declared in this package's manifest throws NameNotFoundException, which
            // is logged and reported as false.
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 0);
            return activityInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtils.warnWithException(TAG, "Could not find activity info for class with name: " + activityClassName, e);
            return false;
        }
    }
}
