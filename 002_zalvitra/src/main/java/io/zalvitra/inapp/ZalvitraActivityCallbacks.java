/*
 * Hooks the app's activity lifecycle to replay stored messages. Whenever any activity resumes, it
 * reads a JSON array saved under PreferenceStore.KEY_PUSH_CAMPAIGNS and passes it to the Zalvitra
 * singleton for processing. All other callbacks do nothing except the first create, which caches
 * the shared preferences.
 */
package io.zalvitra.inapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.push.PreferenceStore;

public class ZalvitraActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = LoggerUtils.getTag(ZalvitraActivityCallbacks.class);
    /**
     * Set once, by the first activity created, and reused afterwards; onActivityResumed reads
     * through a fresh PreferenceStore object instead of this field.
     */
    public SharedPreferences preferences = null;

    @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (preferences == null) {
            preferences = activity.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    @Override public void onActivityStarted(@NonNull Activity activity) {}

    @Override public void onActivityResumed(@NonNull Activity activity) {
        LoggerUtils.debug(TAG, "onActivityResumed() called");
        // An empty default means "nothing stored". The stored value must parse as a JSON array,
        // since the cast that follows fails for any other JSON type.
        String prefsCopy = new PreferenceStore(activity.getApplicationContext()).getDecodedString(PreferenceStore.KEY_PUSH_CAMPAIGNS, "");
        if (!prefsCopy.isEmpty()) {
            Zalvitra.getInstance()
                        .logPendingPushOpened((JsonArray) JsonParser.parseString(prefsCopy));
        }
    }

    @Override public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override public final void onActivityStopped(@NonNull Activity activity) {}

    @Override public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override public void onActivityDestroyed(@NonNull Activity activity) {}
}
