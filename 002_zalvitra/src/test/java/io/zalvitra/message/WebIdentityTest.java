/*
 * Checks the cookie exchange between the SDK and the WebView's CookieManager. syncNativeToWeb
 * writes the anonymous cookieId that the SDK sent on auth as the page's ck cookie. syncWebToNative
 * reads the page's ck, ui and recent-goods cookies and posts them to web-sync, then stores the
 * returned userId, which later event and recommend requests carry. The last test pins the timing
 * rule: a sync is skipped while the stored sync time is recent, and redone once that time is two
 * hours old. Cookies and the default time zone are process-wide, so removeCookies restores both
 * after each test.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.zalvitra.ServerTestBase;
import io.zalvitra.push.CookieHelper;
import io.zalvitra.push.DateFormats;
import io.zalvitra.push.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** The app's anonymous id handed to the web page, and the web page's ids brought back to the app. */
public class WebIdentityTest extends ServerTestBase {
    private static final String URL = "https://shop.example.com/";
    // The cookie names the web page uses: R.string.KEY_VARIABLE_ZALVITRA_* with the checksum of SERVICE_KEY.
    private static final String CK = "zalvitra_ck_a7858b69=";
    private static final String UI = "zalvitra_ui_a7858b69=";
    private static final String RECENT_GOODS = "zalvitra_recent_goods_a7858b69=";
    /**
     * Captured once, when the class loads, so a test that changes the default zone can be undone
     * in removeCookies.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void removeCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @Test
    public void nativeToWebSetsTheAnonymousIdAsTheWebViewCookie() {
        // The cookieId of the first auth request is the anonymous id the page is expected to
        // receive.
        String cookieId = server.requests("auth").get(0).body.get("cookieId").getAsString();
        Zalvitra.getInstance().syncNativeToWeb(URL);
        assertEquals(CK + cookieId, CookieManager.getInstance().getCookie(URL));
        // getNativeCookie gives the same name=value string that was written into the WebView.
        assertEquals(CK + cookieId, Zalvitra.getInstance().getNativeCookie());
        // A key whose sums have fewer than four hex digits keeps all of them.
        assertEquals("46", CookieHelper.computeChecksum("0001000200030004"));
    }

    @Test
    public void webCookiesArePostedAndTheReturnedUserIdIsUsedAfterwards() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(URL, CK + "web-ck-1");
        cookies.setCookie(URL, UI + "web-ui-1");
        // The value is URL-encoded, with %2C standing for a comma; the recommend request at the
        // end expects it split into G1 and G2.
        cookies.setCookie(URL, RECENT_GOODS + "G1%2CG2");
        Zalvitra zalvitra = Zalvitra.getInstance();
        zalvitra.syncWebToNative(URL);
        JsonObject sync = awaitRequest("web-sync", body -> true);
        assertEquals("web-ck-1", sync.get("webCookieId").getAsString());
        assertEquals("web-ui-1", sync.get("webUserId").getAsString());
        // The userId is generated on the server side, so it is read from the reply actually sent
        // rather than predicted.
        String userId = JsonParser.parseString(server.requests("web-sync").get(0).reply).getAsJsonObject().get("userId").getAsString();
        // The id is stored asynchronously and encoded, so the test polls the decoded value until
        // it matches.
        idleUntil(() -> userId.equals(zalvitra.prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null)));

        zalvitra.setCustomerData(Map.of("from", "web"));
        assertEquals(userId, awaitRequest("event", body -> body.has("customData")).get("userId").getAsString());
        zalvitra.getRecommendGoods("campaign-1", 3000);
        // recentGoodsList is a list of lists; the single cookie yields a single inner list.
        assertEquals("[[\"G1\",\"G2\"]]", awaitRequest("recommend", body -> true).get("recentGoodsList").toString());
    }

    @Test
    public void syncOfTheAppsOwnIdIsSkippedUntilTheSyncedFlagLapsesAfterAnHour() throws Exception {
        // A non-UTC default zone shows the stored sync time is written in UTC whatever the device
        // zone. Seoul is nine hours ahead, so a local-time value parsed as UTC would miss the
        // one-minute check by hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        Zalvitra zalvitra = Zalvitra.getInstance();
        zalvitra.syncNativeToWeb(URL);
        CookieManager.getInstance().setCookie(URL, UI + "web-ui-2");
        zalvitra.syncWebToNative(URL);
        awaitRequest("web-sync", body -> true);
        // The allow flag is awaited as the sign that the first sync has been fully stored,
        // including the sync time read next.
        idleUntil(() -> zalvitra.sharedPreferences.getBoolean(PreferenceStore.KEY_ALLOW_SYNC_WEB_COOKIES, false));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long synced = utc.parse(zalvitra.prefs.getDecodedString(PreferenceStore.KEY_WEB_COOKIE_SYNC_TIME, null)).getTime();
        // Allows up to a minute between the stored time and now, covering the time the sync itself
        // took.
        assertTrue(Math.abs(System.currentTimeMillis() - synced) < 60_000);
        // A repeat within the hour must send nothing: after a second of idling there is still
        // exactly one web-sync request.
        zalvitra.syncWebToNative(URL);
        idleFor(1000);
        assertEquals(1, server.requests("web-sync").size());

        // The sync happened two hours ago.
        SharedPreferences.Editor editor = zalvitra.sharedPreferences.edit();
        // Written with DateFormats and putEncodedString so the value has the same format and
        // encoding the SDK reads back; this makes the hour lapse without waiting.
        PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_WEB_COOKIE_SYNC_TIME,
                DateFormats.format(new Date(System.currentTimeMillis() - 2 * 3600_000L)));
        editor.commit();
        zalvitra.syncWebToNative(URL);
        idleUntil(() -> server.requests("web-sync").size() == 2);
    }
}
