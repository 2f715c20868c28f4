/*
 * Runs the example application under Robolectric against a local StubServer. Device, set as the
 * test's application, grants location permissions and sets a last GPS fix before
 * ExampleApplication.onCreate configures the SDK. startServer runs before Robolectric creates the
 * application, since onCreate reads serverUrl and serviceKey from static fields. The test
 * registers ExampleActivity as a launcher, runs it while pumping the main looper, then hands a
 * push data message to ZalvitraFirebaseMessagingService. Finally it prints how many notifications
 * the notification manager holds.
 */
package io.zalvitra.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import io.zalvitra.message.R;
import io.zalvitra.message.ZalvitraFirebaseMessagingService;
import io.zalvitra.stub.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the example app under Robolectric (the Android host) against the backend's stand-in, and delivers one FCM data
 * message through the SDK's messaging service. Started by the README's command, with -Dexample.port and -Dexample.key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleRun.Device.class)
public class ExampleRun {

    /** The example app on a device where the user granted location and the GPS has a last fix. */
    public static class Device extends ExampleApplication {
        @Override
        public void onCreate() {
            // Done before super.onCreate so the permissions and the fix are already in place when
            // configure runs there.
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Location fix = new Location("gps");
            fix.setLatitude(37.5665);
            fix.setLongitude(126.978);
            shadowOf((LocationManager) getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
            super.onCreate();
        }
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // System properties let a fixed port and key be given; with no port given, 0 makes the
        // server take a free one.
        String key = System.getProperty("example.key", "0a1b2c3d4e5f6a7b");
        server = StubServer.start(Integer.getInteger("example.port", 0), key);
        ExampleApplication.serverUrl = server.baseUrl();
        ExampleApplication.serviceKey = key;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void runTheExampleApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric reads the SDK's manifest: register the app's launcher activity as its own manifest would.
        ComponentName launcher = new ComponentName(app, ExampleActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes ExampleActivity resolvable as the package's launch
        // activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Waits in real time rather than looper time: requests to the server need wall-clock time,
        // and idling every 20 ms runs whatever they post back to the main thread.
        runMainLooper(8000);

        Bundle data = new Bundle();
        // The key and value come from the SDK's string resources, marking the message for the
        // SDK's own handling.
        data.putString(app.getString(R.string.KEY_ZALVITRA_REMOTE_MESSAGE_SERVICE), app.getString(R.string.ZALVITRA_REMOTE_MESSAGE_SERVICE));
        data.putString("title", "Weekend sale");
        data.putString("body", "Everything 20% off until Sunday");
        data.putString("cid", "CMP-PUSH-1");
        data.putString("type", "PUSH");
        data.putString("push_msg_cnt", "1");
        data.putString("sendDtm", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date()));
        data.putString("b_title", "Weekend sale");
        data.putString("b_body", "Everything 20% off until Sunday");
        // Points the image at the server's /img/ path, so fetching it reaches the local server
        // instead of the network.
        data.putString("img_url", server.baseUrl() + "/img/sale.png");
        ZalvitraFirebaseMessagingService service = Robolectric.buildService(ZalvitraFirebaseMessagingService.class).create().get();
        // Called directly on a service built by Robolectric, so no FCM connection is involved.
        service.onMessageReceived(new RemoteMessage(data));
        runMainLooper(3000);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The outcome is printed rather than asserted; the run reports and does not fail on the
        // count.
        System.out.println("example: notifications shown: " + shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * Idles the main looper in 20 ms steps until the wall-clock deadline; an interrupt ends the
     * wait early without rethrowing.
     */
    private static void runMainLooper(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
