// Stands in for the zalvitra SDK's backend, which can't be had: the in-app campaigns it serves.
package io.zalvitra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The campaigns of the data file (a JSON array of {campaignKey, msgType, actionCd, screenId?,
 * inAppMessage}) and the "don't show for N days" stops per cookie id.
 */
final class Campaigns {

    private final JsonArray entries;
    /** cookieId + " " + campaignKey -> time (ms) until which the campaign is not served. */
    private final Map<String, Long> stoppedUntil = new HashMap<>();

    private Campaigns(JsonArray entries) {
        this.entries = entries;
    }

    static Campaigns load(Path file) {
        try {
            return new Campaigns(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray());
        } catch (IOException e) {
            throw new UncheckedIOException("campaign file " + file.toAbsolutePath(), e);
        }
    }

    /**
     * The popupLayerCampaign list for an event: the first campaign whose actionCd (and screenId,
     * where the entry names one) fits the event and that this cookie id has not stopped, or none.
     * Image paths starting with "/" get the server's base URL in front.
     */
    JsonArray popupFor(String cookieId, String actionCd, String screenId, String baseUrl, long now) {
        JsonArray popups = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            String campaignKey = StubServer.str(entry, "campaignKey");
            String wantedScreen = StubServer.str(entry, "screenId");
            Long until = stoppedUntil.get(cookieId + " " + campaignKey);
            if (actionCd == null || !actionCd.equals(StubServer.str(entry, "actionCd"))
                    || (wantedScreen != null && !wantedScreen.equals(screenId))
                    || (until != null && until > now)) {
                continue;
            }
            JsonObject message = entry.getAsJsonObject("inAppMessage").deepCopy();
            for (String key : new String[]{"imgUrl", "closeUrl"}) {
                String url = StubServer.str(message, key);
                if (url != null && url.startsWith("/")) {
                    message.addProperty(key, baseUrl + url);
                }
            }
            JsonObject popup = new JsonObject();
            popup.addProperty("campaignKey", campaignKey);
            popup.addProperty("msgType", StubServer.str(entry, "msgType"));
            popup.add("inAppMessage", message);
            popups.add(popup);
            break;
        }
        return popups;
    }

    /** A CL "nDay" click: the campaign is not served to this cookie id for the given days. */
    void stop(String cookieId, String campaignKey, int days, long now) {
        stoppedUntil.put(cookieId + " " + campaignKey, now + TimeUnit.DAYS.toMillis(days));
    }
}
