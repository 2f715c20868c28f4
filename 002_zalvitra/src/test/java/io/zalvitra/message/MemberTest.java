/*
 * Tests how login, logout, the member setters and clearMemberData change what the SDK attaches to
 * later "event" requests. A login posts a "login" request; the userId in its reply is stored
 * encoded under KEY_CUSTOMER_ID, and later events carry that userId and the memberId until logout.
 * The three setMember forms each post an "MC" event and store member data, which later events
 * include under memberData until it is cleared.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.zalvitra.ServerTestBase;
import io.zalvitra.push.PreferenceStore;

import java.util.Map;

import org.junit.Test;

/** Login / logout and the member profile, as later events carry them. */
public class MemberTest extends ServerTestBase {

    /**
     * Checks has() first so that a missing key gives false rather than a failure inside
     * get(key).getAsString().
     */
    private static boolean is(JsonObject body, String key, String value) {
        return body.has(key) && value.equals(body.get(key).getAsString());
    }

    @Test
    public void loginUserIdIsSentWithLaterEventsAndLogoutDropsTheMember() {
        Zalvitra zalvitra = Zalvitra.getInstance();
        zalvitra.setServiceLogin("member-1");
        awaitRequest("login", body -> is(body, "memberId", "member-1"));
        // The expected userId is taken from the server's own recorded reply to the first login,
        // not from a constant.
        String userId = JsonParser.parseString(server.requests("login").get(0).reply).getAsJsonObject().get("userId").getAsString();
        // The reply is handled asynchronously, so the test idles until the decoded stored customer
        // id matches.
        idleUntil(() -> userId.equals(zalvitra.prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null)));

        zalvitra.setCustomerData(Map.of("tier", "gold"));
        JsonObject event = awaitRequest("event", body -> body.has("customData"));
        assertEquals(userId, event.get("userId").getAsString());
        assertEquals("member-1", event.get("memberId").getAsString());

        zalvitra.setServiceLogout();
        zalvitra.setCustomerData(Map.of("tier", "silver"));
        // The predicate picks the "silver" event specifically, so the earlier "gold" event, which
        // did carry memberId, cannot satisfy it.
        assertFalse(awaitRequest("event", body -> body.has("customData")
                && is(body.getAsJsonObject("customData"), "tier", "silver")).has("memberId"));
    }

    @Test
    public void anotherMembersLoginGivesTheEventsThatFollowItTheNewCustomerId() throws Exception {
        Zalvitra zalvitra = Zalvitra.getInstance();
        zalvitra.setServiceLogin("member-1");
        awaitRequest("login", body -> true);
        // Waits until some customer id has been stored; without this, before could be read as
        // null.
        idleUntil(() -> zalvitra.prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null) != null);
        String before = zalvitra.prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);

        zalvitra.setServiceLogin("member-3");
        zalvitra.setCustomerData(Map.of("after", "login"));
        awaitExecutor(); // both ran before the login's reply is handled on the main looper
        // The second login's request already carries a userId, and it must differ from the one
        // member-1 received.
        String sent = awaitRequest("login", body -> is(body, "memberId", "member-3")).get("userId").getAsString();
        assertNotEquals(before, sent);
        // The event queued right after the second login carries that same new userId.
        assertEquals(sent, awaitRequest("event", body -> body.has("customData")).get("userId").getAsString());
    }

    @Test
    public void memberDataOfEachSetMemberFormIsAttachedToLaterEventsUntilCleared() {
        Zalvitra zalvitra = Zalvitra.getInstance();
        zalvitra.setServiceLogin("member-2");
        awaitRequest("login", body -> true);
        // Five-argument form; its MC event is the first one matched below.
        zalvitra.setMember("member-2", "VIP", "f", "30", "A");
        // Seven-argument form; its last argument, "N", is expected under memberData.iagr.
        zalvitra.setMember("member-2", "VIP", "f", "30", "A", "Y", "N");
        // Map form; its grade "GOLD" identifies the third MC event.
        zalvitra.setMember(Map.of("id", "member-2", "grade", "GOLD", "gender", "m", "age", "31", "type", "B"));
        JsonObject five = awaitRequest("event", body -> is(body, "actionCd", "MC")).getAsJsonObject("memberData");
        // The gender passed as "f" arrives upper-cased as "F".
        assertEquals("F", five.get("gender").getAsString());
        assertEquals("N", awaitRequest("event", body -> is(body, "actionCd", "MC")
                && body.getAsJsonObject("memberData").has("iagr")).getAsJsonObject("memberData").get("iagr").getAsString());
        awaitRequest("event", body -> is(body, "actionCd", "MC") && is(body.getAsJsonObject("memberData"), "grade", "GOLD"));
        // Waits until the stored member data reflects the map form, so the next event is built
        // from GOLD rather than VIP.
        idleUntil(() -> zalvitra.loadMemberData() != null && "GOLD".equals(zalvitra.loadMemberData().get("grade")));

        zalvitra.setCustomerData(Map.of("step", "1"));
        JsonObject memberData = awaitRequest("event", body -> body.has("customData")).getAsJsonObject("memberData");
        assertEquals("GOLD", memberData.get("grade").getAsString());
        // The map form's "m" is likewise sent upper-cased.
        assertEquals("M", memberData.get("gender").getAsString());

        zalvitra.clearMemberData();
        zalvitra.setCustomerData(Map.of("step", "2"));
        // After clearing, the step-2 event has no memberData at all.
        assertFalse(awaitRequest("event", body -> body.has("customData")
                && is(body.getAsJsonObject("customData"), "step", "2")).has("memberData"));
    }
}
