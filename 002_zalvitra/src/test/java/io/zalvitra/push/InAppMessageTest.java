/*
 * Drives in-app messages end to end. An SDK call such as setScreenData sends an event, and the
 * reply names a campaign. InAppMessageController, registered as lifecycle callbacks before a
 * Robolectric activity is set up, then adds a ZalvitraLinearLayout to that activity's window
 * manager. Each test finds that view with shown(), then works a control and checks the touch-event
 * request it logs (DI on display, CL with clickData on a click) and that the view is gone.
 * beforeConfigure stores a bottom margin of 12, which the sticky test expects as the window's y
 * offset. stopActivity tears down the activity and callbacks and resets that static setting.
 */
package io.zalvitra.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.zalvitra.ServerTestBase;
import io.zalvitra.inapp.NoopListener;
import io.zalvitra.message.R;
import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraConfig;
import io.zalvitra.message.inappmessage.layout.ZalvitraLinearLayout;
import io.zalvitra.message.models.Goods;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** An event's reply carrying a popup campaign shows the in-app view, whose controls log and dismiss it. */
public class InAppMessageTest extends ServerTestBase {

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void startActivity() {
        // Registered before the activity is built, so the controller receives that activity's
        // lifecycle calls from its creation on.
        app.registerActivityLifecycleCallbacks(Zalvitra.getInstance().getActivityLifecycleCallbacks());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopActivity() {
        controller.pause().stop().destroy();
        // The SDK instance is shared across tests, so its callbacks are removed to keep later
        // tests' activities from reaching this controller.
        app.unregisterActivityLifecycleCallbacks(Zalvitra.getInstance().getActivityLifecycleCallbacks());
        ZalvitraConfig.Settings.inAppMessageMarginBottom = null;
    }

    @Override
    protected void beforeConfigure() {
        ZalvitraConfig.Settings.inAppMessageMarginBottom = 12;
    }

    @Test
    public void popupShowsTheServersValuesAndItsButtonOpensTheUrl() {
        Zalvitra.getInstance().setScreenData(activity, "main");
        ZalvitraLinearLayout root = awaitShown();
        assertEquals("Summer sale", text(root, R.id.txtStickyTitle));
        assertEquals("Up to 30% off this week only.", text(root, R.id.txtStickyBody));
        assertEquals("Shop now", text(root, R.id.btnEventAction));
        int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
        // Of the three flags masked in, only dim-behind and watch-outside-touch may be set;
        // not-focusable must be clear.
        assertEquals(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                flags & (WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        // The DI log is looked for only after the view is up, matched by its campaign key.
        awaitTouch("DI", "CMP-POPUP-MAIN");

        root.findViewById(R.id.btnEventAction).performClick();
        JsonObject click = awaitTouch("CL", "CMP-POPUP-MAIN").getAsJsonObject("clickData");
        assertEquals("banner", click.get("clickType").getAsString());
        assertEquals("https://example.com/sale", click.get("clickUrl").getAsString());
        // The button's URL is opened as an ACTION_VIEW intent started from the activity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/sale", opened.getDataString());
        // Clicking the action button also removes the view.
        assertNull(shown());
    }

    @Test
    public void stickyDefaultSitsAtItsGravityWithTheStoredMarginAndCloseLogsClose() {
        Zalvitra.getInstance().setSearchKeyword(activity, "shoes", "search");
        ZalvitraLinearLayout root = awaitShown();
        assertEquals("Free delivery on everything you search today.", text(root, R.id.txtStickyBody));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // With gravity BOTTOM, y is the offset from the bottom edge, so the stored margin of 12
        // appears here as y = 12.
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(12, params.y);
        awaitTouch("DI", "CMP-STICKY-SEARCH");

        root.findViewById(R.id.imgClose).performClick();
        assertEquals("close", awaitTouch("CL", "CMP-STICKY-SEARCH").getAsJsonObject("clickData").get("clickType").getAsString());
        assertNull(shown());
    }

    @Test
    public void stickyButtonOutlivesItsDismissTimerAndAnEmptyCampaignListRemovesIt() {
        // The goods has no image URL (null), which the cart event must still carry.
        Zalvitra.getInstance().setShoppingCart(activity, List.of(new Goods("G1", "Goods G1", null)), "cart");
        ZalvitraLinearLayout root = awaitShown();
        assertEquals("Still in your cart", text(root, R.id.txtStickyTitle));
        assertEquals("Order within 2 hours for next-day delivery.", text(root, R.id.txtStickyBody));
        assertEquals("Checkout", text(root, R.id.btnEventAction));
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) root.getLayoutParams()).gravity);
        awaitTouch("DI", "CMP-STICKY-CART");

        // The 5-second timer only tells the (no-op) callback; the view stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // assertSame checks it is the very same view instance, not a fresh one shown again.
        assertSame(root, shown());

        // An event for a screen with no campaign gets an empty list back, and the sticky view is
        // taken down in response.
        Zalvitra.getInstance().setScreenData(activity, "other");
        // Removal happens after the reply arrives, so the test polls rather than checking at once.
        idleUntil(() -> shown() == null);
    }

    @Test
    public void nDayLogsTheDaysAndTheSameEventThenBringsNoMessage() {
        Zalvitra.getInstance().setScreenData(activity, "main");
        TextView nDay = awaitShown().findViewById(R.id.txtNDay);
        assertEquals("Don't show again for 3 days", nDay.getText().toString());

        nDay.performClick();
        JsonObject click = awaitTouch("CL", "CMP-POPUP-MAIN").getAsJsonObject("clickData");
        assertEquals("nDay", click.get("clickType").getAsString());
        // nDayVal carries the 3 from the campaign text, which the server keeps as a stop for this
        // cookie id.
        assertEquals(3, click.get("nDayVal").getAsInt());
        assertNull(shown());

        // clear() forgets only recorded requests, so the awaitRequest below can only match the new
        // event, while the server keeps the stop it learnt.
        server.clear();
        Zalvitra.getInstance().setScreenData(activity, "main");
        awaitRequest("event", b -> true);
        // The idle gives a popup time to appear if the reply had carried one.
        idleFor(1000);
        assertNull(shown());
    }

    @Test
    public void backKeyAndOutsideTapRemoveThePopupWithoutALog() {
        Zalvitra.getInstance().setScreenData(activity, "main");
        // The back key is sent as an ACTION_UP straight to the root view, and the view removes
        // itself.
        awaitShown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shown());

        Zalvitra.getInstance().setScreenData(activity, "main");
        // ACTION_OUTSIDE is the event a window with watch-outside-touch receives for a tap beyond
        // its bounds.
        awaitShown().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertNull(shown());

        idleFor(500);
        // Neither way of dismissing may log a CL; str returns null for bodies without actionCd, so
        // those are not counted.
        assertEquals(0, server.requests("touch-event").stream().filter(r -> "CL".equals(str(r.body, "actionCd"))).count());
    }

    @Test
    public void aShownMessageKeepsItsStateThroughASecondShowAndAnotherActivitysEnd() {
        Zalvitra.getInstance().setScreenData(activity, "main");
        ZalvitraLinearLayout root = awaitShown();
        InAppMessageController inApp = Zalvitra.getInstance().getActivityLifecycleCallbacks();
        // A second showMessage while one is up, reusing the controller's current message under
        // another campaign key, must neither replace nor reset the shown view.
        inApp.showMessage(activity, inApp.message, "CMP-OTHER", "P9", new NoopListener());
        // Another activity running its whole lifecycle must not remove the view that belongs to
        // the first one.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        idleFor(200);
        assertSame(root, shown());

        root.findViewById(R.id.btnEventAction).performClick();
        // The click still logs under the first campaign key, showing the original state survived
        // both events.
        awaitTouch("CL", "CMP-POPUP-MAIN");
    }

    @Test
    public void zTypeIsReportedButNotShown() {
        Zalvitra.getInstance().setCategory(activity, "C1", "shoes", "category");
        // A Z-type message logs DI with its msgType but adds no view.
        assertEquals("Z1", str(awaitTouch("DI", "CMP-COUNT-CATEGORY"), "msgType"));
        assertNull(shown());
    }

    private JsonObject awaitTouch(String actionCd, String campaignKey) {
        // Matches on both actionCd and campaignKey, since DI and CL logs for several campaigns can
        // arrive on the same path.
        return awaitRequest("touch-event", b -> actionCd.equals(str(b, "actionCd")) && campaignKey.equals(str(b, "campaignKey")));
    }

    private static String str(JsonObject o, String key) {
        // Gives null for an absent or JSON-null member, so a missing field compares unequal
        // instead of throwing.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The in-app root added to the activity's window manager, or null. */
    private ZalvitraLinearLayout shown() {
        // Scans the views that Robolectric's window manager holds for the activity; the first
        // ZalvitraLinearLayout found counts as the in-app root.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (v instanceof ZalvitraLinearLayout) {
                return (ZalvitraLinearLayout) v;
            }
        }
        return null;
    }

    private ZalvitraLinearLayout awaitShown() {
        // Polls until a view appears, then looks it up again to return it.
        idleUntil(() -> shown() != null);
        return shown();
    }

}
