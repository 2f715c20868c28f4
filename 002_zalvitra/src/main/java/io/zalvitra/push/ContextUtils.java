package io.zalvitra.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class ContextUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The name of the process this code runs in, or "" when the running processes don't list it.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
