package io.zalvitra.example;

import android.app.Application;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraConfig;

/** The host app: points the SDK at the backend, starts it with its service key and hooks its lifecycle callbacks. */
public class ExampleApplication extends Application {

    /** Where the backend runs; the example's runner sets it (the stand-in server on this machine). */
    public static String serverUrl;
    public static String serviceKey;

    @Override
    public void onCreate() {
        super.onCreate();
        Zalvitra.getInstance();
        Zalvitra.apiUrl = serverUrl + "/api";
        Zalvitra.eventUrl = serverUrl + "/evt";
        Zalvitra.recommendUrl = serverUrl + "/stats";
        ZalvitraConfig.Settings.pushImportance = 4;
        Zalvitra.configure(this, new ZalvitraConfig.Builder().setApiKey(serviceKey).build());
        registerActivityLifecycleCallbacks(Zalvitra.getInstance().getActivityLifecycleCallbacks());
    }
}
