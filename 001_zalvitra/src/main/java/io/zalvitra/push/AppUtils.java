package io.zalvitra.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

public final class AppUtils {
    /**
     * A label resource id takes precedence over the plain label. If neither is present the result
     * is "".
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String appName = "";
        if(!TextUtils.isEmpty(applicationInfo.nonLocalizedLabel))
            appName = applicationInfo.nonLocalizedLabel.toString();
        return (stringId >= 1) ? context.getString(stringId) : appName;
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * From API 28, true only when a process named after this package has foreground importance.
     * Below that, it matches the process name against the package name followed by anything.
     */
    public static boolean isAppInForeground(Context context) {
        if(Build.VERSION.SDK_INT >= 28)
        {
            ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
            for(int i=0; i < processList.size(); i++) {
                if(processList.get(i).processName.equals(context.getPackageName()) && processList.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    return true;
            }
            return false;
        }
        return PackageUtils.getProcessName(context).matches(PackageUtils.getPackageName(context) + ".*");
    }
}
