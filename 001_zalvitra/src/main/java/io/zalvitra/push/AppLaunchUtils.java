/*
 * Helpers for starting this app's own launcher activity with optional extras, and for checking
 * whether an activity class is declared in the app's manifest.
 */
package io.zalvitra.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.zalvitra.message.utils.LoggerUtils;

public final class AppLaunchUtils {
    public static final String TAG = LoggerUtils.getTag(AppLaunchUtils.class);

    public static Intent createLaunchIntent(Context context, Bundle extras) {
        // The package must declare a launcher activity, because getLaunchIntentForPackage returns
        // null otherwise and setFlags would then throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK allows the start from a non-activity context, and CLEAR_TOP with SINGLE_TOP
        // reuses a running launcher instance instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(extras != null)
            intent.putExtras(extras);
        return intent;
    }


    public static boolean isActivityDeclared(Context context, String activityName) {
        try {
            // activityName is a class name resolved within this app's package; an undeclared class
            // throws NameNotFoundException, which is logged and yields false.
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(context, activityName), 0);
            if(activityInfo != null)
                return true;
        } catch (PackageManager.NameNotFoundException ex) {
            LoggerUtils.errorWithThrowable(TAG, "Could not find activity info for class with name: " + activityName, ex);
        }
        return false;
    }
}
