/*
 * Tests recommendation requests and their stats against the test server. Cart and viewed-goods
 * events are sent first; the recommend request then carries the recently viewed goods, and the
 * server answers with algorithm RECENT and the other goods seen before. The blocking
 * getRecommendGoods(key, timeout) and the callback form are compared. With the server down, the
 * callback gets the failure message and key, while the blocking form returns an empty result. View
 * and click stats go to recommend-view and recommend-click as DI and CL.
 */
package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.zalvitra.ServerTestBase;
import io.zalvitra.message.common.interfaces.ResultGoods;
import io.zalvitra.message.models.Goods;
import io.zalvitra.message.recommend.model.RecommendData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Recommendations computed from the events sent before, and their view and click stats. */
public class RecommendTest extends ServerTestBase {

    private Goods goods(String code) {
        // The image URL points at the test server.
        return new Goods(code, "Goods " + code, server.baseUrl() + "/img/" + code + ".png");
    }

    private static List<String> codes(List<Goods> goods) {
        // Keeps the list order, so the comparisons below check the order of the goods too.
        List<String> codes = new ArrayList<>();
        goods.forEach(g -> codes.add(g.getGoodsCd()));
        return codes;
    }

    /** Calls the callback form and runs the main looper (where the reply is delivered) until an answer comes. */
    private List<Object> recommendByCallback(String campaignKey) {
        // Holds one RecommendData on success, or the message followed by the key on failure.
        List<Object> answer = new ArrayList<>();
        Zalvitra.getInstance().getRecommendGoods(campaignKey, new ResultGoods() {
            @Override
            public void onSuccess(RecommendData recommendData) {
                answer.add(recommendData);
            }

            @Override
            public void onFailed(String message, String key) {
                answer.add(message);
                answer.add(key);
            }
        });
        idleUntil(() -> !answer.isEmpty());
        return answer;
    }

    @Test
    public void recommendationsAreTheGoodsSeenBeforeOtherThanTheRecentOnes() {
        Zalvitra sdk = Zalvitra.getInstance();
        // Sends A and C as cart goods (VC) and B as a viewed good (VG); the test waits for both
        // events to be sent before asking.
        sdk.setShoppingCart(null, List.of(goods("A"), goods("C")), "cart");
        sdk.setViewGoods(null, goods("B"), "detail");
        awaitRequest("event", body -> body.get("actionCd").getAsString().equals("VC"));
        awaitRequest("event", body -> body.get("actionCd").getAsString().equals("VG"));

        RecommendData blocking = sdk.getRecommendGoods("RC-1", 3000);

        JsonObject request = awaitRequest("recommend", body -> true);
        assertEquals("RC-1", request.get("campaignKey").getAsString());
        // Only the viewed B is listed as recent, as a nested array; the cart goods are not.
        assertEquals("[[\"B\"]]", request.get("recentGoodsList").toString());
        assertEquals("RC-1", blocking.getCampaignKey());
        assertNotNull(blocking.getRequestId());
        assertEquals("RECENT", blocking.getAlgorithmCd());
        // The answer holds only A and C, not the recent B, with C first.
        assertEquals(List.of("C", "A"), codes(blocking.getGoodsList()));
        assertEquals("Goods C", blocking.getGoodsList().get(0).getGoodsNm());

        RecommendData byCallback = (RecommendData) recommendByCallback("RC-1").get(0);
        assertEquals("RC-1", byCallback.getCampaignKey());
        assertEquals("RECENT", byCallback.getAlgorithmCd());
        assertEquals(List.of("C", "A"), codes(byCallback.getGoodsList()));
    }

    @Test
    public void withTheServerDownTheCallbackFailsAndTheBlockingFormReturnsNoGoods() {
        // Waits for the startup device-info request to reach the server before stopping it.
        awaitRequest("device-info", body -> true);
        server.stop();

        // On failure the callback receives the failure message together with the campaign key it
        // was asked for.
        assertEquals(List.of("Failure to obtain response result.", "RC-2"), recommendByCallback("RC-2"));
        // With a 500 ms timeout the blocking form still returns an object: the key is set,
        // requestId is null and the goods list is empty.
        RecommendData blocking = Zalvitra.getInstance().getRecommendGoods("RC-2", 500);
        assertEquals("RC-2", blocking.getCampaignKey());
        assertNull(blocking.getRequestId());
        assertTrue(blocking.getGoodsList().isEmpty());
    }

    @Test
    public void viewAndClickStatsArriveAsDiAndCl() {
        Zalvitra sdk = Zalvitra.getInstance();
        sdk.setShowRecommendGoods("REQ-1", "RC-3", "RECENT", List.of(goods("A"), goods("C")));
        // The click reports only the single goods C.
        sdk.setClickRecommendGoods("REQ-1", "RC-3", "RECENT", goods("C"));

        JsonObject view = awaitRequest("recommend-view", body -> true);
        assertEquals("DI", view.get("actionCd").getAsString());
        assertEquals(2, view.getAsJsonArray("goods").size());
        JsonObject click = awaitRequest("recommend-click", body -> true);
        assertEquals("CL", click.get("actionCd").getAsString());
        assertEquals(1, click.getAsJsonArray("goods").size());
        assertEquals("C", click.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsCd").getAsString());
        // Both stats carry the same request id, campaign key and algorithm, with campaignTypeCd
        // RE.
        for (JsonObject stat : List.of(view, click)) {
            assertEquals("REQ-1", stat.get("requestId").getAsString());
            assertEquals("RC-3", stat.get("campaignKey").getAsString());
            assertEquals("RECENT", stat.get("algorithmCd").getAsString());
            assertEquals("RE", stat.get("campaignTypeCd").getAsString());
        }
    }
}
