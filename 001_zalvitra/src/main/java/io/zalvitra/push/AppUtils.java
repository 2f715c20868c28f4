/*
 * Static readers for app identity, device build details, the last known location, the Android ID
 * and foreground state, each read fresh from the Context, Build or system services on every call.
 * getLastLocation is the only method that blocks, because it waits on a LocationFetchThread.
 */
package io.zalvitra.push;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.List;

public final class AppUtils {
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String appName = "";
        if(!TextUtils.isEmpty(applicationInfo.nonLocalizedLabel))
            appName = applicationInfo.nonLocalizedLabel.toString();
        // A label resource id wins over the plain label; an id below 1 means none is set, so the
        // nonLocalizedLabel is returned, or "" when that is empty.
        return (stringId >= 1) ? context.getString(stringId) : appName;
    }

    /**
     * The versionName of this app, or "" if the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceOs() {
        return Build.VERSION.RELEASE;
    }

    public static String getFirmwareName() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * The last known location, or null without both location permissions or without a known fix.
     * Waits for LocationFetchThread to finish its lookup.
     */
    public static Location getLastLocation(Context context) {
        // A one-element array lets the worker thread hand its result back; it stays null when
        // either permission is missing.
        Location[] locations = new Location[1];
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationFetchThread fetchThread = new LocationFetchThread(locations, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            fetchThread.start();
            try {
                // join returns once run ends, so only a cached fix from one of the three providers
                // is seen here; updates the thread requests arrive later on the main looper, after
                // this value has been read. If interrupted, the stack trace is printed and
                // whatever the array holds is returned.
                fetchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return locations[0];
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    public static String getAndroidId(Context context) {
        // "android_id" is the key behind Settings.Secure.ANDROID_ID.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static boolean isAppInForeground(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            // Returns true only for a process whose name equals the package name exactly and whose
            // importance is IMPORTANCE_FOREGROUND, so a secondary process such as "pkg:remote"
            // does not count.
            for(int i=0; i < processList.size(); i++) {
                if(processList.get(i).processName.equals(context.getPackageName()) && processList.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    return true;
            }
            return false;
        }
        // Below API 28 the check is a regex match, in which the process name must begin with the
        // package name followed by anything.
        return ContextUtils.getProcessName(context).matches(ContextUtils.getPackageName(context) + ".*");
    }
}
