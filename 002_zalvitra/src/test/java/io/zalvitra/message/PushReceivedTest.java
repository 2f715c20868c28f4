/*
 * Tests turning an FCM data message into a posted notification and a PR event. The static helpers
 * payload, deliver and putAppInBackground are shared with PushOpenedTest. payload builds the
 * Bundle with the SDK's marker and campaign keys, and deliver creates the service through
 * Robolectric and calls onMessageReceived directly. The tests cover a big picture with buttons, a
 * bad accent colour, action buttons built by PushActionUtils, a message without the marker, and
 * how the notification id is chosen.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import io.zalvitra.ServerTestBase;
import io.zalvitra.push.DateFormats;
import io.zalvitra.push.PushActionUtils;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** An FCM data message delivered to the service becomes a notification, and PR is logged. */
public class PushReceivedTest extends ServerTestBase {

    /** A data message as FCM delivers it: the marker, the campaign keys and the given pairs. */
    static Bundle payload(String cid, String... pairs) {
        // The fixed keys are written first, so a pair with the same key, e.g. "type", replaces
        // them.
        Bundle data = new Bundle();
        data.putString("zalvitra_service", "zalvitra");
        data.putString("cid", cid);
        data.putString("type", "N");
        data.putString("push_msg_cnt", "1");
        // sendDtm is the current time in the SDK's own DateFormats format.
        data.putString("sendDtm", DateFormats.format(new Date()));
        // pairs is a flat key, value list and must have an even length; otherwise pairs[i + 1] is
        // read past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /** Hands the message to the SDK's service the way FCM does. */
    static void deliver(Bundle data) {
        // create() runs the service's onCreate before the message is handed over.
        Robolectric.buildService(ZalvitraFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    /** The app is in the background, as when a push usually arrives. */
    static void putAppInBackground(Context app) {
        // Reports a single process, this package, at IMPORTANCE_CACHED, so the ActivityManager
        // shows the app as not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Before
    public void background() {
        putAppInBackground(app);
    }

    @Test
    public void bigPictureMessageWithButtonsIsShownAndLogsPR() {
        // img_url points at the test server, which records the image fetch checked below.
        deliver(payload("camp-1", "title", "Sale", "body", "Today only",
                "b_title", "Big sale", "b_body", "All day", "img_url", server.baseUrl() + "/img/big.png",
                "pa_type_0", "pa_open", "pa_txt_0", "Open", "pa_type_1", "pa_none", "pa_txt_1", "Later"));

        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Today only", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // The picture is downloaded exactly once.
        assertEquals(1, server.requests("big.png").size());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(2, n.actions.length);
        assertEquals("Open", n.actions[0].title.toString());
        assertEquals("Later", n.actions[1].title.toString());
        assertEquals("default_notification_channel", n.getChannelId());
        // The channel the notification uses exists with default importance.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("default_notification_channel").getImportance());

        JsonObject pr = awaitRequest("event", body -> "PR".equals(body.get("actionCd").getAsString()));
        // The serialized body doubles as the failure message, so a mismatch shows what PR actually
        // carried.
        assertTrue(pr.toString(), pr.toString().contains("\"campaignKey\":\"camp-1\""));
    }

    @Test
    public void malformedAccentColourStillShowsTheNotification() {
        deliver(payload("camp-5", "title", "E", "body", "F", "ac_color", "not-a-colour"));
        // The message is still shown despite the unparseable ac_color.
        assertEquals(1, notifications().size());
    }

    @Test
    public void openAndUriActionsGetButtonsToo() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "default_notification_channel");
        // Calls addPushActions directly on a builder, bypassing the service; pa_open and pa_uri
        // each add a button, for 2.
        PushActionUtils.addPushActions(app, payload("camp-6", "pa_type_0", "pa_open", "pa_txt_0", "Open",
                "pa_type_1", "pa_uri", "pa_txt_1", "Coupon", "pa_uri_1", "myshop://coupon/9"), builder);
        assertEquals(2, builder.build().actions.length);
    }

    @Test
    public void messageWithoutMarkerShowsNothingAndSendsNothing() {
        Bundle data = payload("camp-2", "title", "Other", "body", "Not ours");
        // Only the marker is removed; everything else matches an ordinary message.
        data.remove("zalvitra_service");
        deliver(data);

        // Idles for 500 ms so that a late notification or PR event would already have arrived.
        idleFor(500);
        assertEquals(0, notifications().size());
        assertTrue(server.requests("event").stream().noneMatch(r -> "PR".equals(r.body.get("actionCd").getAsString())));
    }

    @Test
    public void notificationIdIsNWhenGivenElseHashOfTitleAndBody() {
        // n = "7" sets the id, and b_title/b_body make the notification BigTextStyle.
        deliver(payload("camp-3", "n", "7", "title", "A", "body", "B", "b_title", "Long", "b_body", "Long text"));
        deliver(payload("camp-4", "title", "C", "body", "D"));

        Notification given = notifications().getNotification("push_notification_tag", 7);
        assertEquals(Notification.BigTextStyle.class.getName(), given.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Long text", given.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Without n, the id is the hash of title plus body: "C" + "D" gives "CD".hashCode().
        assertEquals("D", notifications().getNotification("push_notification_tag", "CD".hashCode())
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
