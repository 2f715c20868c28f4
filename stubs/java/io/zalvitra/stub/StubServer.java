// Stands in for the zalvitra SDK's backend, which can't be had: a small HTTP server on 127.0.0.1.
package io.zalvitra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the paths the SDK calls, dispatching on the last path segment (auth, login, agreed, ...,
 * touch-event; GET /img/<name>.png). It answers from what it has received: the service key it was
 * started with, the members, consents, events and goods it has seen, and the campaigns of
 * stubs/campaigns.json. The stubs folder is the working dir's "stubs", or -Dzalvitra.stubs.dir.
 */
public final class StubServer {

    /** One request as it arrived, with the reply text sent back ("" for an empty body). */
    public static final class Recorded {
        public final String method;
        public final String path;
        /** The JSON body; null for a GET. */
        public final JsonObject body;
        public final String reply;

        Recorded(String method, String path, JsonObject body, String reply) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.reply = reply;
        }

        @Override
        public String toString() {
            return method + " " + path + (body == null ? "" : " " + body) + " -> " + (reply.isEmpty() ? "(empty)" : reply);
        }
    }

    /** A goods object as an event sent it, with when it was last seen. */
    private static final class Seen {
        final JsonObject goods;
        final long time;

        Seen(JsonObject goods, long time) {
            this.goods = goods;
            this.time = time;
        }
    }

    private final HttpServer http;
    private final String serviceKey;
    private final Campaigns campaigns;
    private final byte[] placeholder;
    private final List<Recorded> recorded = new ArrayList<>();
    private final Map<String, String> userIdByMember = new HashMap<>();
    private final Map<String, String> userIdByWebCookie = new HashMap<>();
    /** "member:<memberId>" or "cookie:<cookieId>" -> {agreedAP, agreedAA, agreedAN} as sent. */
    private final Map<String, JsonObject> agreeds = new HashMap<>();
    private final Map<String, List<JsonObject>> eventsByCookie = new HashMap<>();
    /** goodsCd -> last sighting; re-inserted on each sighting, so iteration runs oldest to newest. */
    private final LinkedHashMap<String, Seen> goodsSeen = new LinkedHashMap<>();

    private StubServer(HttpServer http, String serviceKey, Path stubsDir) {
        this.http = http;
        this.serviceKey = serviceKey;
        this.campaigns = Campaigns.load(stubsDir.resolve("campaigns.json"));
        try {
            this.placeholder = Files.readAllBytes(stubsDir.resolve("placeholder.png"));
        } catch (IOException e) {
            throw new UncheckedIOException("placeholder image in " + stubsDir.toAbsolutePath(), e);
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port, String serviceKey) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http, serviceKey,
                    Paths.get(System.getProperty("zalvitra.stubs.dir", "stubs")));
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests whose path ends in this segment, in arrival order. */
    public synchronized List<Recorded> requests(String lastSegment) {
        List<Recorded> list = new ArrayList<>();
        for (Recorded r : recorded) {
            if (r.path.substring(r.path.lastIndexOf('/') + 1).equals(lastSegment)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Forgets the recorded requests (what the server has learnt stays). */
    public synchronized void clear() {
        recorded.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String segment = path.substring(path.lastIndexOf('/') + 1);
            if (method.equals("GET") && path.startsWith("/img/") && segment.endsWith(".png")) {
                record(new Recorded(method, path, null, "image/png " + placeholder.length + " bytes"));
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            JsonObject body = null;
            String reply;
            int status = 200;
            try {
                if (method.equals("POST")) {
                    body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8)).getAsJsonObject();
                }
                synchronized (this) {
                    reply = body != null ? answer(segment, body) : null;
                }
                if (reply == null) {
                    status = 404;
                    reply = fail("unknown path " + method + " " + path).toString();
                }
            } catch (RuntimeException e) {
                status = 400;
                reply = fail("body is not a JSON object").toString();
            }
            // Recorded before the reply goes out, so a client that has its answer finds it recorded.
            record(new Recorded(method, path, body, reply));
            send(exchange, status, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void record(Recorded r) {
        recorded.add(r);
        System.out.println(r);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The reply text for a POST to this segment; null for an unknown segment. */
    private String answer(String segment, JsonObject body) {
        long now = System.currentTimeMillis();
        String cookieId = str(body, "cookieId");
        String memberId = str(body, "memberId");
        JsonObject reply = new JsonObject();
        switch (segment) {
            case "auth":
                return serviceKey.equals(str(body, "serviceKey")) ? success().toString()
                        : fail("unknown service key").toString();
            case "login":
                if (memberId == null) {
                    return fail("memberId is missing").toString();
                }
                reply = success();
                reply.addProperty("userId", userIdFor(memberId));
                return reply.toString();
            case "agreed": {
                JsonObject appData = body.getAsJsonObject("appData");
                String type = appData == null ? null : str(appData, "agreedType");
                JsonElement value = type == null ? null : appData.get("agreed" + type);
                if (value == null || value.isJsonNull()) {
                    return fail("appData.agreedType or its value is missing").toString();
                }
                agreeds.computeIfAbsent(memberKey(memberId, cookieId), k -> new JsonObject())
                        .add("agreed" + type, value);
                return success().toString();
            }
            case "sync-agreed": {
                if (memberId == null) {
                    return fail("memberId is missing").toString();
                }
                // What this device agreed to before the member was known goes onto the member.
                JsonObject member = agreeds.computeIfAbsent(memberKey(memberId, null), k -> new JsonObject());
                JsonObject device = agreeds.get(memberKey(null, cookieId));
                if (device != null) {
                    device.entrySet().forEach(e -> member.add(e.getKey(), e.getValue()));
                }
                return success().toString();
            }
            case "push-agreed": {
                JsonObject stored = agreeds.get(memberKey(memberId, cookieId));
                reply.add("agreeds", stored == null ? new JsonObject() : stored.deepCopy());
                return reply.toString();
            }
            case "push-token":
            case "device-info":
                return "{}";
            case "recommend-view":
            case "recommend-click":
                return "";
            case "touch-event": {
                JsonObject click = body.getAsJsonObject("clickData");
                if ("CL".equals(str(body, "actionCd")) && click != null && "nDay".equals(str(click, "clickType"))
                        && click.has("nDayVal")) {
                    campaigns.stop(cookieId, str(body, "campaignKey"), click.get("nDayVal").getAsInt(), now);
                }
                return "";
            }
            case "web-sync": {
                String webCookieId = str(body, "webCookieId");
                if (webCookieId == null) {
                    return fail("webCookieId is missing").toString();
                }
                String userId = memberId != null ? userIdFor(memberId)
                        : userIdByWebCookie.computeIfAbsent(webCookieId, k -> UUID.randomUUID().toString());
                userIdByWebCookie.put(webCookieId, userId);
                reply = success();
                reply.addProperty("userId", userId);
                return reply.toString();
            }
            case "event": {
                eventsByCookie.computeIfAbsent(String.valueOf(cookieId), k -> new ArrayList<>()).add(body);
                if (body.has("goods") && body.get("goods").isJsonArray()) {
                    for (JsonElement g : body.getAsJsonArray("goods")) {
                        String code = g.isJsonObject() ? str(g.getAsJsonObject(), "goodsCd") : null;
                        if (code != null) {
                            goodsSeen.remove(code);
                            goodsSeen.put(code, new Seen(g.getAsJsonObject().deepCopy(), now));
                        }
                    }
                }
                JsonObject campaignMsg = new JsonObject();
                campaignMsg.add("popupLayerCampaign", campaigns.popupFor(String.valueOf(cookieId),
                        str(body, "actionCd"), str(body, "screenId"), baseUrl(), now));
                reply.add("campaignMsg", campaignMsg);
                return reply.toString();
            }
            case "recommend": {
                Set<String> recent = new HashSet<>();
                if (body.has("recentGoodsList") && body.get("recentGoodsList").isJsonArray()) {
                    for (JsonElement list : body.getAsJsonArray("recentGoodsList")) {
                        for (JsonElement code : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                            recent.add(code.getAsString());
                        }
                    }
                }
                List<Seen> seen = new ArrayList<>(goodsSeen.values());
                JsonArray goodsList = new JsonArray();
                for (int i = seen.size() - 1; i >= 0; i--) {
                    if (!recent.contains(str(seen.get(i).goods, "goodsCd"))) {
                        goodsList.add(seen.get(i).goods.deepCopy());
                    }
                }
                JsonObject campaign = new JsonObject();
                campaign.addProperty("requestId", UUID.randomUUID().toString());
                campaign.addProperty("campaignKey", str(body, "campaignKey"));
                campaign.addProperty("algorithmCd", "RECENT");
                campaign.add("goodsList", goodsList);
                JsonArray campaignList = new JsonArray();
                campaignList.add(campaign);
                reply.addProperty("status", 200);
                reply.add("recommendCampaignMsg", campaignList);
                return reply.toString();
            }
            default:
                return null;
        }
    }

    /** The userId of a member: the one given before, else a new one. */
    private String userIdFor(String memberId) {
        return userIdByMember.computeIfAbsent(memberId, k -> UUID.randomUUID().toString());
    }

    private static String memberKey(String memberId, String cookieId) {
        return memberId != null ? "member:" + memberId : "cookie:" + cookieId;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "success");
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "fail");
        o.addProperty("message", message);
        return o;
    }

    /** A string member, or null when it is absent, JSON null or blank. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return null;
        }
        String s = e.getAsString();
        return s.isBlank() ? null : s;
    }

    /** java io.zalvitra.stub.StubServer <port> <serviceKey>  (run from the repository root). */
    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: StubServer <port> <serviceKey>");
            System.exit(2);
        }
        StubServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("StubServer listening on " + server.baseUrl());
    }
}
