/*
 * Drives the SDK's public event calls against the stub server and checks the recorded EVENT and
 * recommend bodies. Each test queues its calls, then polls the recorded requests by action code or
 * body text until one matches. Identity fields are checked against the SDK's anonymous id and,
 * after login, against the member id and the userId from the stub's login reply.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.zalvitra.ServerTestBase;
import io.zalvitra.message.models.Goods;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Behaviour events and customer data reach EVENT with their action code, their data and the ids the SDK holds. */
public class BehaviourEventsTest extends ServerTestBase {

    private Goods goods(String code) {
        // The name and image URL come from the code, so "A" gives "Goods A" and an image path
        // under the stub server.
        return new Goods(code, "Goods " + code, server.baseUrl() + "/img/" + code + ".png");
    }

    private JsonObject awaitEvent(String actionCd) {
        // Returns the first recorded body with that actionCd and skips bodies without one, so two
        // events with the same code can't be told apart this way.
        return awaitRequest("event", body -> body.has("actionCd") && body.get("actionCd").getAsString().equals(actionCd));
    }

    private static String codes(JsonArray goods) {
        StringBuilder codes = new StringBuilder();
        goods.forEach(g -> codes.append(g.getAsJsonObject().get("goodsCd").getAsString()).append(' '));
        // Codes are joined with trailing spaces and then trimmed, so goods A and B give "A B".
        return codes.toString().trim();
    }

    @Test
    public void joinScreenAndCustomEventsArriveWithTheirCodeAndData() {
        // A set-up activity is needed because the screen event reports its class name as
        // screenData.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Zalvitra sdk = Zalvitra.getInstance();
        sdk.setMemberJoin(activity, "member01", "join");
        sdk.setScreenData(activity, "goods-list");
        sdk.setCustomEvent(activity, "coupon", "C10");
        sdk.setCustomEvent(activity, "coupon", "C20", "cart");

        JsonObject join = awaitEvent("MJ");
        assertEquals("member01", join.get("memberId").getAsString());
        assertEquals("join", join.get("screenId").getAsString());
        JsonObject screen = awaitEvent("LO");
        assertEquals("goods-list", screen.get("screenId").getAsString());
        assertEquals(Activity.class.getName(), screen.getAsJsonObject("appData").get("screenData").getAsString());
        // Both custom events share actionCd CE, so each one is found by its value text instead.
        JsonObject custom = awaitRequest("event", body -> body.toString().contains("C10"));
        assertEquals("CE", custom.get("actionCd").getAsString());
        assertEquals("{\"eventKey\":\"coupon\",\"eventValue\":\"C10\"}", custom.get("customEvent").toString());
        // The three-argument call sends no screenId, while the four-argument call checked next
        // does.
        assertFalse(custom.has("screenId"));
        JsonObject customOnScreen = awaitRequest("event", body -> body.toString().contains("C20"));
        assertEquals("CE", customOnScreen.get("actionCd").getAsString());
        assertEquals("{\"eventKey\":\"coupon\",\"eventValue\":\"C20\"}", customOnScreen.get("customEvent").toString());
        assertEquals("cart", customOnScreen.get("screenId").getAsString());
        for (JsonObject event : List.of(join, screen, custom, customOnScreen)) {
            // All four events carry the anonymous id as cookieId.
            assertEquals(Zalvitra.getInstance().getOrCreateAnonymousId(), event.get("cookieId").getAsString());
        }
    }

    @Test
    public void goodsEventsOfALoggedInMemberCarryTheirDataAndTheMembersIds() {
        Zalvitra sdk = Zalvitra.getInstance();
        sdk.setServiceLogin("member01");
        sdk.setMember("member01", "gold", "f", "30", "web");
        // Waiting for MC and then for stored member data makes the goods events below carry
        // memberId, userId and memberData.
        awaitEvent("MC");
        idleUntil(() -> sdk.loadMemberData() != null);
        // The expected userId is read from the stub's reply to the first login request.
        String userId = JsonParser.parseString(server.requests("login").get(0).reply).getAsJsonObject().get("userId").getAsString();

        // These calls pass null as the activity.
        sdk.setSearchKeyword(null, "shoes", "search");
        sdk.setShoppingCart(null, List.of(goods("A"), goods("B")), "cart");
        sdk.setGoodsOrder(null, List.of(goods("A")), "order");
        sdk.setGoodsOrderComplete(null, "ORD-7", List.of(goods("A")), "done");
        sdk.setViewGoods(null, goods("C"), "detail");
        sdk.setCategory(null, "CAT-3", "Shoes", "category");

        assertEquals("shoes", awaitEvent("SE").get("searchKwd").getAsString());
        assertEquals("A B", codes(awaitEvent("VC").getAsJsonArray("goods")));
        assertEquals("A", codes(awaitEvent("OR").getAsJsonArray("goods")));
        JsonObject complete = awaitEvent("PU");
        assertEquals("ORD-7", complete.get("orderNo").getAsString());
        assertEquals("A", codes(complete.getAsJsonArray("goods")));
        assertEquals("C", codes(awaitEvent("VG").getAsJsonArray("goods")));
        JsonObject category = awaitEvent("CA");
        assertEquals("{\"cateCd\":\"CAT-3\",\"cateNm\":\"Shoes\"}", category.get("category").toString());
        // Each event is fetched again from requests already recorded; the gender sent as "f" must
        // arrive upper-cased as "F".
        for (String code : new String[]{"SE", "VC", "OR", "PU", "VG", "CA"}) {
            JsonObject event = awaitEvent(code);
            assertEquals(code, "member01", event.get("memberId").getAsString());
            assertEquals(code, userId, event.get("userId").getAsString());
            assertEquals(code, "F", event.getAsJsonObject("memberData").get("gender").getAsString());
        }
    }

    @Test
    public void customerDataArrivesAsLoWithCustomData() {
        Zalvitra.getInstance().setCustomerData(Map.of("tier", "vip", "visits", 12));

        JsonObject event = awaitRequest("event", body -> body.has("customData"));
        assertEquals("LO", event.get("actionCd").getAsString());
        assertEquals("vip", event.getAsJsonObject("customData").get("tier").getAsString());
        // The integer 12 arrives as a JSON number, not as a string.
        assertEquals(12, event.getAsJsonObject("customData").get("visits").getAsInt());
    }

    @Test
    public void aSixthViewedGoodsPushesTheOldestOutOfTheRecentList() {
        Zalvitra sdk = Zalvitra.getInstance();
        for (String code : new String[]{"G1", "G2", "G3", "G4", "G5", "G6"}) {
            sdk.setViewGoods(null, goods(code), "detail");
        }
        // Waiting for the sixth event makes sure every view was sent before the recommend request
        // is made.
        awaitRequest("event", body -> body.toString().contains("\"G6\""));

        sdk.getRecommendGoods("RC-RECENT", 3000);

        JsonObject request = awaitRequest("recommend", body -> true);
        // Five codes remain, oldest first: G1, the earliest, was dropped when G6 arrived, and the
        // list is wrapped in an outer array.
        assertEquals("[[\"G2\",\"G3\",\"G4\",\"G5\",\"G6\"]]", request.get("recentGoodsList").toString());
    }
}
