/*
 * Tests the push-consent setters, the member sync and both read forms of getPushAgreed against the
 * test server that ServerTestBase provides. Each setter posts an "agreed" request, and the test
 * finds it by its appData.agreedType. Once "sync-agreed" for the member has been seen, the
 * blocking and callback reads are checked to give the same Agreeds text. With the server stopped,
 * the blocking read returns null and the callback receives the failure message.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;

import io.zalvitra.ServerTestBase;
import io.zalvitra.message.common.interfaces.ResultAgreeds;
import io.zalvitra.message.models.Agreeds;

import org.junit.Test;

/** Push consents set, synced to the member and read back; the push token. */
public class ConsentTest extends ServerTestBase {

    /** Runs getPushAgreed(memberId, callback) and returns what reached the callback: Agreeds or the failure text. */
    private Object readWithCallback(String memberId) {
        // A one-element array because the anonymous callback may only capture effectively final
        // locals; the slot ends up holding either an Agreeds or the failure message string.
        Object[] result = new Object[1];
        Zalvitra.getInstance().getPushAgreed(memberId, new ResultAgreeds() {
            @Override
            public void onSuccess(Agreeds agreeds) {
                result[0] = agreeds;
            }

            @Override
            public void onFailed(String message) {
                result[0] = message;
            }
        });
        // Runs the looper until either callback has filled the slot, so the caller gets a value
        // rather than a pending call.
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    /**
     * Picks the "agreed" request whose appData.agreedType equals type, e.g. "AN" for the night
     * setting, and returns that appData so the caller can read the matching flag key, here
     * agreedAN.
     */
    private JsonObject agreed(String type) {
        return awaitRequest("agreed", body -> type.equals(body.getAsJsonObject("appData").get("agreedType").getAsString()))
                .getAsJsonObject("appData");
    }

    @Test
    public void consentsGivenOnTheDeviceAreSyncedToTheMemberAndReadBackByBothForms() {
        Zalvitra zalvitra = Zalvitra.getInstance();
        zalvitra.setAgreedPush(true);
        zalvitra.setAgreedPushAdvertising(false);
        zalvitra.setAgreedPushNight(true);
        assertEquals(true, agreed("AP").get("agreedAP").getAsBoolean());
        assertEquals(false, agreed("AA").get("agreedAA").getAsBoolean());
        assertEquals(true, agreed("AN").get("agreedAN").getAsBoolean());
        // The sync request must reach the server before the reads below, so that member-3 already
        // has the three consents set above.
        zalvitra.syncMemberAgreed("member-3");
        awaitRequest("sync-agreed", body -> "member-3".equals(body.get("memberId").getAsString()));

        Agreeds agreeds = zalvitra.getPushAgreed("member-3");
        // Compares through toString, so the expected text also fixes the order of the three flags:
        // AP, AA, AN.
        assertEquals("Agreeds(agreedAP=true, agreedAA=false, agreedAN=true)", String.valueOf(agreeds));
        assertEquals(String.valueOf(agreeds), String.valueOf(readWithCallback("member-3")));
    }

    @Test
    public void readingConsentsWithTheServerDownFails() {
        // Stopping the server first makes both read forms take their failure path.
        server.stop();
        assertNull(Zalvitra.getInstance().getPushAgreed("member-4"));
        assertEquals("Failure to obtain response result.", readWithCallback("member-4"));
    }

    @Test
    public void pushTokenIsPosted() {
        Zalvitra.getInstance().setPushToken("fcm-token-1");
        assertEquals("fcm-token-1", awaitRequest("push-token", body -> true).getAsJsonObject("appData").get("token").getAsString());
    }
}
