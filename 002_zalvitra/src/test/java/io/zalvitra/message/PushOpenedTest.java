/*
 * Tests what follows once a delivered message has been posted: the content intent, the delete
 * intent passed to ZalvitraFirebaseReceiver, and the action buttons run through the proxy
 * activities. Setup puts the app in the background and registers HostActivity as the launcher,
 * plus SettingsActivity, so the intents the SDK starts can resolve. A tap is checked for a PO
 * event, a package-prefixed broadcast, the activities started and the campaign's removal from
 * KEY_PUSH_CAMPAIGNS; a dismissal logs PD. The last test registers the lifecycle callbacks so that
 * a stored campaign is reported as an indirect PO on the next resume, and @After unregisters them.
 */
package io.zalvitra.message;

import static io.zalvitra.message.PushReceivedTest.deliver;
import static io.zalvitra.message.PushReceivedTest.payload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import io.zalvitra.ServerTestBase;
import io.zalvitra.push.NotificationUtils;
import io.zalvitra.push.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

/** What Android starts from a posted notification (tap, dismissal, buttons), and the indirect PO. */
public class PushOpenedTest extends ServerTestBase {

    /** The host app's launcher activity. */
    public static class HostActivity extends Activity {
    }

    /** The host app's notification settings screen. */
    public static class SettingsActivity extends Activity {
    }

    @Before
    public void hostApp() throws Exception {
        // Same background state as PushReceivedTest uses before delivering.
        PushReceivedTest.putAppInBackground(app);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName launcher = new ComponentName(app, HostActivity.class);
        // Adds HostActivity with a MAIN/LAUNCHER filter; the tests expect it to be started beneath
        // each link target.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        // Without this registration the settings button test has no activity to resolve.
        pm.addActivityIfNotPresent(new ComponentName(app, SettingsActivity.class));
    }

    @After
    public void unregisterCallbacks() {
        // Unregisters on every test, including those that never registered the callbacks.
        app.unregisterActivityLifecycleCallbacks(Zalvitra.getInstance().getActivityLifecycleCallbacks());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers the message and returns the notification the service posted. */
    private Notification post(String cid, String... pairs) {
        deliver(payload(cid, pairs));
        // Requires exactly one posted notification, so get(0) is the one for this message.
        assertEquals(1, notifications().size());
        return notifications().getAllNotifications().get(0);
    }

    /** The tap as it reaches the receiver up to API 30: the PUSH_CLICKED broadcast with the notification's payload. */
    private void tapUpToApi30(Notification n) {
        // Reuses the payload extras from the delete intent's saved intent to build the
        // PUSH_CLICKED click intent through createClickPendingIntent. Its saved intent is then
        // handed straight to the receiver, as the broadcast would be.
        Intent payload = shadowOf(n.deleteIntent).getSavedIntent();
        new ZalvitraFirebaseReceiver().onReceive(app, shadowOf(NotificationUtils.createClickPendingIntent(
                app, "io.zalvitra.action.PUSH_CLICKED", payload.getExtras())).getSavedIntent());
    }

    private JsonObject awaitEvent(String actionCd, String cid) {
        // Matches the campaign by a substring of the serialized body, so campaignKey may be nested
        // anywhere in the event.
        return awaitRequest("event", body -> actionCd.equals(body.get("actionCd").getAsString())
                && body.toString().contains("\"campaignKey\":\"" + cid + "\""));
    }

    private boolean broadcastSent(String suffix) {
        // The expected action is the package name plus the suffix, e.g. the package name followed
        // by ".intent.PUSH_NOTIFICATION_DELETED".
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> (app.getPackageName() + suffix).equals(i.getAction()));
    }

    @Test
    public void tapWithDeepLinkLogsPOAndStartsViewIntent() {
        Notification n = post("camp-o1", "title", "T", "body", "B", "deep_link", "myshop://goods/1");

        // The content intent itself starts a single ACTION_VIEW for the deep link, with no host
        // activity.
        Intent[] direct = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(1, direct.length);
        assertEquals(Intent.ACTION_VIEW, direct[0].getAction());
        assertEquals("myshop://goods/1", direct[0].getDataString());

        tapUpToApi30(n);
        assertTrue(awaitEvent("PO", "camp-o1").getAsJsonObject("appData").get("pushOpened").getAsBoolean());
        assertTrue(broadcastSent(".intent.PUSH_NOTIFICATION_OPENED"));
        Intent view = shadowOf(app).getNextStartedActivity(); // the newest first: the target above the app
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("myshop://goods/1", view.getDataString());
        // After the link target comes the launcher HostActivity registered in hostApp.
        assertEquals(HostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A tap removes the campaign from the stored list, so no indirect PO follows for it.
        assertFalse(new PreferenceStore(app).getDecodedString(PreferenceStore.KEY_PUSH_CAMPAIGNS, "").contains("camp-o1"));
    }

    @Test
    public void eachPushsTapKeepsItsOwnLinkWhenTheirIntentsMatch() {
        // Writes the SDK's settings directly: deep-link handling off, and move-activity on with
        // HostActivity as the target, its class name stored encoded.
        SharedPreferences.Editor editor = new PreferenceStore(app).prefs.edit();
        editor.putBoolean(app.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS), false);
        editor.putBoolean(app.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED), true);
        PreferenceStore.putEncodedString(editor, app.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME),
                HostActivity.class.getName());
        editor.commit();
        deliver(payload("camp-m1", "title", "T1", "body", "B", "deep_link", "myshop://goods/1"));
        deliver(payload("camp-m2", "title", "T2", "body", "B", "deep_link", "myshop://goods/2"));

        // The notification id is the hash of title plus body, here "T1" + "B" = "T1B".
        Notification first = notifications().getNotification("push_notification_tag", "T1B".hashCode());
        // Intent equality ignores extras, so this checks that the second push's deep_link did not
        // replace the first one's.
        assertEquals("myshop://goods/1", shadowOf(first.contentIntent).getSavedIntents()[0].getStringExtra("deep_link"));
    }

    @Test
    public void tapWithUrlOpensItInACustomTab() {
        Notification n = post("camp-o2", "title", "T", "body", "B", "url_link", "https://shop.example/p/2");

        Intent[] direct = shadowOf(n.contentIntent).getSavedIntents();
        // Two intents: the host activity first, then the URL; the custom tabs session extra marks
        // the second as a Custom Tab launch.
        assertEquals(HostActivity.class.getName(), direct[0].getComponent().getClassName());
        assertEquals("https://shop.example/p/2", direct[1].getDataString());
        assertTrue(direct[1].hasExtra("android.support.customtabs.extra.SESSION"));

        tapUpToApi30(n);
        awaitEvent("PO", "camp-o2");
        // Started activities come back newest first: the URL, then the host.
        assertEquals("https://shop.example/p/2", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(HostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dismissalLogsPD() {
        Notification n = post("camp-d1", "title", "T", "body", "B");

        // Passing the delete intent's saved intent to the receiver stands for the user dismissing
        // the notification.
        new ZalvitraFirebaseReceiver().onReceive(app, shadowOf(n.deleteIntent).getSavedIntent());

        awaitEvent("PD", "camp-d1");
        assertTrue(broadcastSent(".intent.PUSH_NOTIFICATION_DELETED"));
    }

    @Test
    public void paUriActionCancelsLogsPOAndOpensTheUri() {
        // Button 0 is of type pa_uri, with label "Coupon" and its target URI.
        Notification n = post("camp-a1", "title", "T", "body", "B", "pa_type_0", "pa_uri", "pa_txt_0", "Coupon",
                "pa_uri_0", "myshop://coupon/9");

        // Creating the proxy activity with the button's saved intent does what tapping the button
        // would.
        Robolectric.buildActivity(ZalvitraNotificationActionProxyActivity.class,
                shadowOf(n.actions[0].actionIntent).getSavedIntent()).create();

        // The button cancels the notification before anything else is checked.
        assertEquals(0, notifications().size());
        awaitEvent("PO", "camp-a1");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("myshop://coupon/9", view.getDataString());
        assertEquals(HostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paNoneActionOnlyCancels() {
        Notification n = post("camp-a2", "title", "T", "body", "B", "pa_type_0", "pa_none", "pa_txt_0", "Later");

        Robolectric.buildActivity(ZalvitraNotificationActionProxyActivity.class,
                shadowOf(n.actions[0].actionIntent).getSavedIntent()).create();

        assertEquals(0, notifications().size());
        // Idles for 500 ms first, so that any late activity start or PO event would already have
        // shown up.
        idleFor(500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.requests("event").stream().noneMatch(r -> "PO".equals(r.body.get("actionCd").getAsString())));
    }

    @Test
    public void settingsButtonOpensTheConfiguredActivity() {
        SharedPreferences.Editor editor = new PreferenceStore(app).prefs.edit();
        PreferenceStore.putEncodedString(editor, app.getString(R.string.KEY_VARIABLE_NOTIFICATION_SETTINGS_BUTTON_ACTIVITY_CLASS_NAME),
                SettingsActivity.class.getName());
        editor.commit();
        Notification n = post("camp-s1", "title", "T", "body", "B");

        // The payload has no pa_ pairs, so the settings button is the only action.
        assertEquals(1, n.actions.length);
        assertEquals(app.getString(R.string.DEFAULT_NOTIFICATION_SETTINGS_BUTTON_TEXT), n.actions[0].title.toString());
        Robolectric.buildActivity(ZalvitraNotificationSettingsProxyActivity.class,
                shadowOf(n.actions[0].actionIntent).getSavedIntent()).create();

        assertEquals(0, notifications().size());
        // The configured class name decides which activity the settings proxy starts.
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedCampaignIsLoggedAsIndirectPOOnNextResume() {
        // The callbacks must be registered before delivery so that the later resume is observed.
        app.registerActivityLifecycleCallbacks(Zalvitra.getInstance().getActivityLifecycleCallbacks());
        post("camp-i1", "title", "T", "body", "B");
        awaitEvent("PR", "camp-i1");
        // Delivery alone logs PR but not PO.
        assertTrue(server.requests("event").stream().noneMatch(r -> "PO".equals(r.body.get("actionCd").getAsString())));

        // setup() takes the activity through create, start and resume.
        Robolectric.buildActivity(HostActivity.class).setup();

        // The indirect PO carries pushOpened false, unlike the tap's true.
        assertFalse(awaitEvent("PO", "camp-i1").getAsJsonObject("appData").get("pushOpened").getAsBoolean());
        // The stored campaigns are emptied once the indirect PO has been logged.
        assertEquals("", new PreferenceStore(app).getDecodedString(PreferenceStore.KEY_PUSH_CAMPAIGNS, ""));
    }
}
