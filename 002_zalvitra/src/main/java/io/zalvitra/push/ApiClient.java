/*
 * Sends the SDK's JSON POST requests through one Volley queue and turns the responses into saved
 * preferences, in-app message calls or caller callbacks. The constructor builds and starts the
 * queue, so requests can be added as soon as it returns. sendRequest sends its calls without
 * reporting back, and its successful responses go to saveResponseData. The agreement and
 * recommendation methods report to a callback supplied by the caller instead. sendPopupRequest
 * passes a campaign to Zalvitra for display or handling. Each JsonObjectRequest here overrides its
 * body content type with the contentType resource string.
 */
package io.zalvitra.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.R;
import io.zalvitra.message.common.interfaces.ResultAgreeds;
import io.zalvitra.message.common.interfaces.ResultGoods;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.models.Agreeds;
import io.zalvitra.message.models.Goods;
import io.zalvitra.message.recommend.model.RecommendData;
import io.zalvitra.message.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public final class ApiClient {

    /**
     * Uses the Zalvitra class tag, so these logs appear under the same tag as Zalvitra's.
     */
    public static final String TAG = LoggerUtils.getTag(Zalvitra.class);

    /**
     * Shared by all request methods; with this RequestQueue constructor, Volley delivers the
     * response and error listeners on the main thread.
     */
    public final RequestQueue requestQueue;
    /**
     * Each getBodyContentType override returns this resource string, so Volley sends it as the
     * Content-Type header in place of the JSON default.
     */
    public final String contentType;
    /**
     * saveResponseData is the only writer here; the preference file is named by
     * PreferenceStore.PREFS_NAME.
     */
    public SharedPreferences preferences;

    public ApiClient(Context context) {
        contentType = context.getString(R.string.CONTENT_TYPE);

        // Instantiate the cache
        Cache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024);

        // Set up the network to use HttpURLConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue with the cache and network.
        requestQueue = new RequestQueue(cache, network);

        // Start the queue
        requestQueue.start();

        preferences = context.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Chooses what to save by testing whether the URL ends with the login, web sync or event path,
     * in that order, and the first match wins. Each branch collects its writes in one editor and
     * applies them at the end. A missing key throws before apply, so nothing from that branch is
     * saved.
     */
    private void saveResponseData(String url, JSONObject jsonBody, JSONObject response) {
        try {
            // Login responses replace the stored customer id with the returned userId, encoded
            // through PreferenceStore.
            if (url.matches(".*" + PrefKeys.LOGIN_PATH)) {
                String userId = response.getString("userId");
                SharedPreferences.Editor editor = preferences.edit();
                PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_CUSTOMER_ID, userId);
                editor.apply();
            } else if (url.matches(".*" + PrefKeys.WEB_SYNC_PATH)) {
                // The cookie id comes from the request body, not the response. It is read before
                // resultCode, so a body without it skips the whole branch.
                String webCookieId = jsonBody.getString("webCookieId");
                String resultCode = response.getString("resultCode");
                // Only a case-insensitive "success" result writes. All four values share one
                // editor and one apply, so they are saved together or not at all.
                if (resultCode.equalsIgnoreCase("success")) {
                    String userId = response.getString("userId");
                    SharedPreferences.Editor editor = preferences.edit();
                    PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_WEB_COOKIE_ID, webCookieId);
                    PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_CUSTOMER_ID, userId);
                    editor.putBoolean(PreferenceStore.KEY_ALLOW_SYNC_WEB_COOKIES, true);
                    // The sync time is the device clock when the response arrives, formatted by
                    // DateFormats.
                    PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_WEB_COOKIE_SYNC_TIME,
                            DateFormats.format(new Date()));
                    editor.apply();
                }
            } else if (url.matches(".*" + PrefKeys.EVENT_PATH)) {
                String actionCd = jsonBody.getString("actionCd");
                // Only the "MC" action saves anything: the raw memberData string taken from the
                // request body. Every other event action saves nothing.
                if (actionCd.equalsIgnoreCase("MC")) {
                    String memberData = jsonBody.getString("memberData");
                    SharedPreferences.Editor editor = preferences.edit();
                    PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_MEMBER_DATA, memberData);
                    editor.apply();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On success, passes both the sent body and the response to saveResponseData. The error
     * listener does nothing, so callers get no result either way.
     */
    public final void sendRequest(String url, JSONObject jsonBody) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> saveResponseData(url, jsonBody, response), error -> {
        }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Takes the first entry of campaignMsg.popupLayerCampaign. If that entry carries an
     * inAppMessage, the method either shows it on the activity or passes the campaign to
     * handleCampaign, depending on msgType. An absent or empty popup array calls showInAppMessage
     * with all nulls instead.
     */
    public final void sendPopupRequest(final Activity activity, final String url, final JSONObject jsonBody) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    // A null activity skips all parsing, so nothing is shown or handled.
                    if (activity != null) {
                        try {
                            // A response without campaignMsg throws here, and the exception is
                            // only printed.
                            JSONObject campaignMsg = response.getJSONObject("campaignMsg");

                            if (campaignMsg.has("popupLayerCampaign")
                                    && campaignMsg.getJSONArray("popupLayerCampaign").length() > 0) {
                                // Only the first campaign is used; any later entries are ignored.
                                campaignMsg = campaignMsg.getJSONArray("popupLayerCampaign").getJSONObject(0);
                                InAppMessage inAppMessage = null;
                                // An entry without inAppMessage runs neither display nor
                                // handleCampaign, and its campaignKey and msgType are never read.
                                if (campaignMsg.has("inAppMessage")) {
                                    Gson gson = new Gson();
                                    // Gson parses the text that getString returns into an
                                    // InAppMessage; InAppMessageToken supplies the target type.
                                    inAppMessage = gson.fromJson(campaignMsg.getString("inAppMessage"),
                                            new InAppMessageToken().getType());
                                    final String campaignKey = campaignMsg.getString("campaignKey");
                                    final String msgType = campaignMsg.getString("msgType");
                                    // The test ignores case, so a "z" or "Z" anywhere sends the
                                    // campaign to handleCampaign without displaying it. For
                                    // example, "abZ" is handled and "ab" is shown.
                                    if (!msgType.toUpperCase().contains("Z")) {
                                        Zalvitra.getInstance().showInAppMessage(activity, inAppMessage, campaignKey, msgType);
                                    } else {
                                        Zalvitra.getInstance().handleCampaign(campaignKey, msgType);
                                    }
                                }

                            } else {
                                Zalvitra.getInstance().showInAppMessage(activity, null, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, error -> {
        }) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Maps the agreeds object in the response to Agreeds with a plain Gson. A missing object, bad
     * JSON and a request error all reach onFailed with the same message. An exception thrown
     * inside onSuccess is caught by the same block, so onFailed can follow onSuccess.
     */
    public final void requestAgreeds(String url, JSONObject jsonBody, ResultAgreeds callback) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    try {
                        JSONObject agreedJson = response.getJSONObject("agreeds");
                        Gson gson = new Gson();
                        Agreeds agreeds = gson.fromJson(agreedJson.toString(), Agreeds.class);
                        callback.onSuccess(agreeds);
                    } catch (Exception e) {
                        callback.onFailed("Failure to obtain response result.");
                    }
                }, error -> callback.onFailed("Failure to obtain response result.")) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        requestQueue.add(request);
    }

    public final void requestRecommend(String url, JSONObject jsonBody, ResultGoods callback) {
        // The campaign key is captured from the request body before sending, so every failure
        // callback can report it. If the body has no key, the builder stays empty.
        StringBuilder campaignKeyBuilder = new StringBuilder();
        try {
            campaignKeyBuilder.append(jsonBody.getString("campaignKey"));
        } catch (Exception e) {
            LoggerUtils.error(TAG, "CampaignKey is not found.");
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    try {
                        // The request's key is the default; the response's campaignKey overrides
                        // it below when present.
                        RecommendData recommendData = new RecommendData();
                        recommendData.setCampaignKey(campaignKeyBuilder.toString());
                        List<Goods> goodsList = new ArrayList<>();
                        // Re-parses the org.json response into a Gson tree so that Gson can map
                        // goodsList directly.
                        JsonObject jsonObject = JsonParser.parseString(response.toString()).getAsJsonObject();

                        // A response without status is the only shape rejected before onSuccess. A
                        // non-200 status, or a missing or empty campaign array, still reaches
                        // onSuccess with an empty goods list.
                        if (!jsonObject.has("status")) {
                            callback.onFailed("No recommended products found.",
                                    campaignKeyBuilder.toString());
                            return;
                        }

                        // getAsInt accepts a number or a numeric string such as "200". Anything
                        // else throws, which leads to onFailed.
                        int status = jsonObject.get("status").getAsInt();

                        if (status != 200) {
                            LoggerUtils.debug(TAG, "status code is not 200." + status);
                        } else {
                            if (!jsonObject.has("recommendCampaignMsg")) {
                                LoggerUtils.debug(TAG, "No recommended products found.");
                            } else {
                                JsonArray recCampaignArray =
                                        jsonObject.getAsJsonArray("recommendCampaignMsg");
                                if (recCampaignArray.isEmpty()) {
                                    LoggerUtils.debug(TAG, "No recommended products found.");
                                } else {
                                    // Only the first recommended campaign is read. Each field is
                                    // copied only when present, so absent ones stay null, apart
                                    // from the campaign key, which keeps the request's value.
                                    JsonObject recCampaignJsonObj =
                                            recCampaignArray.get(0).getAsJsonObject();

                                    if (recCampaignJsonObj.has("requestId"))
                                        recommendData.setRequestId(
                                                recCampaignJsonObj.get("requestId").getAsString());

                                    if (recCampaignJsonObj.has("campaignKey"))
                                        recommendData.setCampaignKey(
                                                recCampaignJsonObj.get("campaignKey").getAsString());

                                    if (recCampaignJsonObj.has("algorithmCd"))
                                        recommendData.setAlgorithmCd(
                                                recCampaignJsonObj.get("algorithmCd").getAsString());

                                    // When goodsList is present but not an array, this check
                                    // leaves the empty list in place instead of throwing.
                                    if (recCampaignJsonObj.has("goodsList") &&
                                            recCampaignJsonObj.get("goodsList").isJsonArray()) {
                                        JsonArray goodsListArray = recCampaignJsonObj.getAsJsonArray("goodsList");
                                        // GoodsListToken supplies the generic List<Goods> type,
                                        // which a plain class literal cannot express.
                                        goodsList = new Gson()
                                                .fromJson(goodsListArray, new GoodsListToken().getType());
                                    }
                                }
                            }
                        }

                        recommendData.setGoodsList(goodsList);
                        // If onSuccess throws, the catch below calls onFailed as well.
                        callback.onSuccess(recommendData);
                    } catch (Exception e) {
                        callback.onFailed("Failure to obtain response result.", campaignKeyBuilder.toString());
                    }
                }, error -> callback.onFailed("Failure to obtain response result.", campaignKeyBuilder.toString())) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Posts a prebuilt string body through EmptyFallbackJsonRequest with listeners that do
     * nothing, so the outcome is never reported. Unlike the other methods, it keeps JsonRequest's
     * default content type instead of contentType.
     */
    public final void sendRawRequest(String url, String postData) {
        EmptyFallbackJsonRequest request = new EmptyFallbackJsonRequest(
                url,
                postData,
                response -> {
                },
                error -> {
                });
        requestQueue.add(request);
    }

}
