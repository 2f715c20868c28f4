/*
 * Sends the SDK's JSON POST calls through one Volley queue and turns the responses into saved
 * preferences, in-app popups or caller callbacks. Each send method creates a request id, logs the
 * call and enqueues a request whose success and error lambdas go to a matching handler. Each
 * handler does its work inside RequestIdContext.wrapWithRequestId with that id. Fire-and-forget
 * and blocking sends both reach applyLocalState, which updates the shared SharedPreferences when
 * the URL is one of the stateful endpoints. The blocking variant commits synchronously; the
 * asynchronous one uses apply.
 */
package io.zalvitra.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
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
import io.zalvitra.push.DateFormats;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public final class ZalvitraApiClient {

    public static final String logTag = LoggerUtils.makeLogTag(Zalvitra.class);
    /**
     * Every send method in this class uses this one queue, so all requests share the same cache,
     * network stack and dispatcher threads.
     */
    public final RequestQueue requestQueue;
    public final String contentType;
    public final SharedPreferences preferences;

    public ZalvitraApiClient(Context context) {
        contentType = context.getString(R.string.CONTENT_TYPE);
        // The disk cache lives in the app's cache directory and is capped at 1024 * 1024 =
        // 1,048,576 bytes.
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        requestQueue = new RequestQueue(cache, network);
        // The queue is built by hand rather than through Volley's helper, so it must be started
        // here or its dispatchers never take requests off it.
        requestQueue.start();
        // applyLocalState writes the user id, web cookie sync state and member data into this
        // private store.
        preferences = context.getSharedPreferences(PreferenceStore.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    // Persists the state carried by the responses of specific endpoints.
    public final boolean applyLocalState(String url, JSONObject requestJsonBody, JSONObject responseJsonBody, boolean commitSync) {
        // Returns true when the URL needs no local state, or when the state was stored; with apply
        // it is true once queued. Returns false when web-cookie sync did not succeed, a
        // synchronous commit failed or a required JSON key was missing. In that last case
        // getString throws and the catch below handles it.
        try {
            // The endpoint constant is used as a regex suffix, because matches must cover the
            // whole URL and the leading ".*" absorbs any host and path before it.
            if (url.matches(".*" + ApiUrls.USER_ID_URL)) {
                String userId = responseJsonBody.getString("userId");
                SharedPreferences.Editor editor = preferences.edit();
                PreferenceStore.putValue(editor, PreferenceStore.USER_ID, userId);
                return commitEditor(editor, commitSync, "userId");
            }
            if (url.matches(".*" + ApiUrls.WEB_COOKIE_URL)) {
                String requestedWebCookieId = requestJsonBody.getString("webCookieId");
                String resultCode = responseJsonBody.getString("resultCode");
                // Only a "success" result code, in any letter case, stores the cookie and user id,
                // so a failed sync leaves any earlier values in place.
                if (resultCode.equalsIgnoreCase("success")) {
                    String userId = responseJsonBody.getString("userId");
                    SharedPreferences.Editor editor = preferences.edit();
                    PreferenceStore.putValue(editor, PreferenceStore.WEB_COOKIE_ID, requestedWebCookieId);
                    PreferenceStore.putValue(editor, PreferenceStore.USER_ID, userId);
                    PreferenceStore.putValue(editor, PreferenceStore.WEB_COOKIE_SYNCED, Boolean.TRUE);
                    // The sync time is written in UTC with a fixed pattern ending in a literal Z, for
                    // example 2024-01-31T09:05:07.123Z.
                    PreferenceStore.putValue(editor, PreferenceStore.LAST_SYNC_TIME,
                            DateFormats.format(new Date()));
                    return commitEditor(editor, commitSync, "web cookie sync");
                }
                return false;
            }
            if (url.matches(".*" + ApiUrls.MEMBER_DATA_URL)) {
                String actionCd = requestJsonBody.getString("actionCd");
                // Member data is stored only for the "MC" action code, in any letter case; other
                // actions fall through to the final return true without writing.
                if (actionCd.equalsIgnoreCase("MC")) {
                    String memberData = requestJsonBody.getString("memberData");
                    SharedPreferences.Editor editor = preferences.edit();
                    PreferenceStore.putValue(editor, PreferenceStore.MEMBER_DATA, memberData);
                    return commitEditor(editor, commitSync, "memberData");
                }
            }
            // Reached for URLs that match no stateful endpoint, and for member-data calls whose
            // action is not MC.
            return true;
        } catch (Exception e) {
            LoggerUtils.logThrowable(logTag, "Error handling local response state.", e);
            return false;
        }
    }

    /**
     * With commitSync the write is finished before returning, so the caller learns whether it
     * reached storage. Otherwise apply only queues the write and reports true without knowing the
     * outcome.
     */
    public static boolean commitEditor(SharedPreferences.Editor editor, boolean commitSync, String operationName) {
        if (commitSync) {
            if (!editor.commit()) {
                LoggerUtils.error(logTag, "Failed to persist response state: " + operationName);
                return false;
            }
            return true;
        }
        editor.apply();
        return true;
    }

    public final void sendRequest(String baseUrl, JSONObject param) {
        // The id is taken before the request is queued, so the later callback can be logged under
        // the same id as this call.
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.logWithDetail(logTag, "sendRequest() called",
                "sendRequest() called with: url = [" + LoggerUtils.toLogString(baseUrl) + "], param = [" + LoggerUtils.toLogString(param.toString()) + "]");
        // The content type from the string resource replaces Volley's default JSON body type for
        // this request.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, baseUrl, param,
                response -> handleStatsResponse(requestId, baseUrl, param, response),
                error -> logNetworkFailure(requestId, error)
        ) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        // Enqueueing returns at once; the result arrives later through handleStatsResponse or
        // logNetworkFailure.
        requestQueue.add(stringRequest);
    }

    public static void logNetworkFailure(String requestId, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            LoggerUtils.warn(logTag, "Failure to obtain response result.");
        }).run();
    }

    private void handleStatsResponse(String requestId, String baseUrl, JSONObject param, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            try {
                LoggerUtils.debug(logTag, "Success to obtain response result.");
                // The asynchronous path stores state with apply. Any exception from here is
                // swallowed, so the caller gets no signal.
                applyLocalState(baseUrl, param, response, false);
            } catch (Exception ignored) {
            }
        }).run();
    }

    public final boolean sendRequestSync(String baseUrl, JSONObject param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.logWithDetail(logTag, "sendRequestSync() called",
                "sendRequestSync() called with: url = [" + LoggerUtils.toLogString(baseUrl) + "], param = [" + LoggerUtils.toLogString(param.toString()) + "]");

        // The future serves as both success and error listener, so get() either returns the parsed
        // body or throws with the VolleyError as its cause.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, baseUrl, param, future, future) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };
        requestQueue.add(stringRequest);

        try {
            // get() has no timeout and blocks until Volley delivers. Volley posts results to the
            // main looper by default, so this must be called off the main thread; called on it,
            // the delivery never runs.
            JSONObject response = future.get();
            // A lambda can only capture effectively final locals, so a one-element array carries
            // the applyLocalState result out of the wrapped runnable.
            final boolean[] handled = {false};
            RequestIdContext.wrapWithRequestId(requestId, () -> {
                LoggerUtils.debug(logTag, "Success to obtain response result.");
                handled[0] = applyLocalState(baseUrl, param, response, true);
            }).run();
            return handled[0];
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so code further up the thread can
            // still see the interruption.
            Thread.currentThread().interrupt();
            LoggerUtils.logThrowable(logTag, "Interrupted while waiting for response result.", e);
        } catch (ExecutionException e) {
            // Network and HTTP failures arrive wrapped in ExecutionException; unwrapping lets
            // logVolleyError log the Volley-specific details.
            if (e.getCause() instanceof com.android.volley.VolleyError) {
                LoggerUtils.logVolleyError(logTag, "Failure to obtain response result.", (com.android.volley.VolleyError) e.getCause());
            } else {
                LoggerUtils.logThrowable(logTag, "Failure to obtain response result.", e);
            }
        } catch (Exception e) {
            LoggerUtils.logThrowable(logTag, "Failure to obtain response result.", e);
        }
        // Every failure path ends here, so false covers network errors, interruption and a state
        // write that failed.
        return false;
    }

    public final void sendRecommendRequest(String baseUrl, JSONObject param, ResultGoods resultGoods) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.logWithDetail(logTag, "sendRequest() called",
                "sendRequest() called with: url = [" + LoggerUtils.toLogString(baseUrl) + "], param = [" + LoggerUtils.toLogString(param.toString()) + "]");

        // A StringBuilder is used so both callback lambdas can capture the key. If the param has
        // no campaignKey it stays empty, and callbacks report an empty key.
        StringBuilder campaignKey = new StringBuilder();
        try {
            campaignKey.append(param.getString("campaignKey"));
        } catch (Exception e) {
            LoggerUtils.warn(logTag, "CampaignKey is not found.");
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, baseUrl, param,
                response -> handleRecommendResponse(requestId, campaignKey, resultGoods, response),
                error -> notifyRecommendError(requestId, resultGoods, campaignKey, error)
        ) {
            @Override
            public String getBodyContentType() {
                return contentType;
            }
        };

        requestQueue.add(stringRequest);
    }

    private void handleRecommendResponse(String requestId, StringBuilder campaignKey, ResultGoods resultGoods, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            try {
                LoggerUtils.debug(logTag, "Success to obtain response result.");
                RecommendData recommendData = new RecommendData();
                recommendData.setCampaignKey(campaignKey.toString());
                List<Goods> goodsList = new ArrayList<>();
                JsonObject jsonObject = JsonParser.parseString(response.toString()).getAsJsonObject();

                // A body without "status" is the one well-formed case that counts as a failure;
                // the other empty cases below still succeed.
                if (!jsonObject.has("status")) {
                    resultGoods.onFailed("No recommended products found.", campaignKey.toString());
                    return;
                }

                // A non-200 status, a missing array or an empty array is only logged. The caller
                // still gets onSuccess with an empty goods list and the key from the request.
                int statusCode = jsonObject.get("status").getAsInt();
                if (statusCode != 200) {
                    LoggerUtils.info(logTag, "status code is not 200." + statusCode);
                } else if (!jsonObject.has("recommendCampaignMsg")) {
                    LoggerUtils.info(logTag, "No recommended products found.");
                } else {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("recommendCampaignMsg");
                    if (jsonArray.isEmpty()) {
                        LoggerUtils.info(logTag, "No recommended products found.");
                    } else {
                        // Only the first recommendation entry is read. Any requestId, campaignKey
                        // or algorithmCd in it replaces the value set from the request.
                        jsonObject = jsonArray.get(0).getAsJsonObject();
                        if (jsonObject.has("requestId")) {
                            recommendData.setRequestId(jsonObject.get("requestId").getAsString());
                        }
                        if (jsonObject.has("campaignKey")) {
                            recommendData.setCampaignKey(jsonObject.get("campaignKey").getAsString());
                        }
                        if (jsonObject.has("algorithmCd")) {
                            recommendData.setAlgorithmCd(jsonObject.get("algorithmCd").getAsString());
                        }
                        if (jsonObject.has("goodsList") && jsonObject.get("goodsList").isJsonArray()) {
                            jsonArray = jsonObject.getAsJsonArray("goodsList");
                            // Example:
                            // {"status":200,"recommendCampaignMsg":[{"campaignKey":"A","goodsList":[{},{}]}]}
                            // yields RecommendData with key A and two Goods.
                            goodsList = new Gson().fromJson(jsonArray, new GoodsListType().getType());
                        }
                    }
                }

                recommendData.setGoodsList(goodsList);
                resultGoods.onSuccess(recommendData);
            } catch (Exception e) {
                // Any parse error, such as a status that is not a number or a goodsList element
                // that cannot map to Goods, is reported as a plain failure.
                resultGoods.onFailed("Failure to obtain response result.", campaignKey.toString());
            }
        }).run();
    }

    public static void notifyRecommendError(String requestId, ResultGoods resultGoods, StringBuilder campaignKey, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            LoggerUtils.warn(logTag, "Failure to obtain response result.");
            // The key echoed back is the one read from the request params, because no response
            // body is available on error.
            resultGoods.onFailed("Failure to obtain response result.", campaignKey.toString());
        }).run();
    }

    public final void sendRequestStats(String baseUrl, String param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.logWithDetail(logTag, "sendRequestStats() called",
                "sendRequestStats() called with: url = [" + LoggerUtils.toLogString(baseUrl) + "], param = [" + LoggerUtils.toLogString(param) + "]");

        // The body is sent as the raw string given, not built from a JSONObject.
        StatsRequest statsRequest = new StatsRequest(baseUrl, param,
                response -> logStatsSuccess(requestId, response),
                error -> logStatsFailure(requestId, error)
        );

        requestQueue.add(statsRequest);
    }

    public static void logStatsFailure(String requestId, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> LoggerUtils.warn(logTag, "Failure to obtain response result.")).run();
    }

    public static void logStatsSuccess(String requestId, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> LoggerUtils.debug(logTag, "Success to obtain response result.")).run();
    }

    public final void sendPopupRequest(String baseUrl, Activity activity, JSONObject param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.logWithDetail(logTag, "sendRequest() called",
                "sendRequest() called with: url = [" + LoggerUtils.toLogString(baseUrl) + "], param = [" + LoggerUtils.toLogString(param.toString()) + "]");

        // The client passes itself in, and the success path may show an in-app message in the
        // given activity.
        JsonBodyRequest stringRequest = new JsonBodyRequest(this, baseUrl, param,
                response -> handlePopupResponse(requestId, activity, response),
                error -> logVolleyFailure(requestId, error)
        );

        requestQueue.add(stringRequest);
    }

    public static void logVolleyFailure(String requestId, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            LoggerUtils.warn(logTag, "Failure to obtain response result.");
        }).run();
    }

    private void handlePopupResponse(String requestId, Activity activity, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            try {
                LoggerUtils.debug(logTag, "Success to obtain response result.");
                // With no activity the response is read but nothing is shown or handled.
                if (activity != null) {
                    JSONObject jsonObject = response.getJSONObject("campaignMsg");
                    // Only the first popup campaign is used. When the list is missing or empty,
                    // showInAppMessage is still called with all nulls.
                    if (jsonObject.has("popupLayerCampaign") && jsonObject.getJSONArray("popupLayerCampaign").length() > 0) {
                        jsonObject = jsonObject.getJSONArray("popupLayerCampaign").getJSONObject(0);
                        if (jsonObject.has("inAppMessage")) {
                            // inAppMessage is read as a string and then parsed by Gson, so it must
                            // hold JSON text mapping to InAppMessage.
                            InAppMessage inAppMessage = new Gson().fromJson(jsonObject.getString("inAppMessage"), new InAppMessageType().getType());
                            String campaignKey = jsonObject.getString("campaignKey");
                            String msgType = jsonObject.getString("msgType");
                            // The check is done on the upper-cased type, so "z" and "Z" both
                            // count. For example "az" becomes "AZ" and goes to handleCampaign
                            // instead of being shown.
                            if (!msgType.toUpperCase().contains("Z")) {
                                Zalvitra.getInstance().showInAppMessage(activity, inAppMessage, campaignKey, msgType);
                            } else {
                                Zalvitra.getInstance().handleCampaign(campaignKey, msgType);
                            }
                        }
                    } else {
                        Zalvitra.getInstance().showInAppMessage(activity, null, null, null);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the response, such as a missing campaignMsg,
                // campaignKey or msgType, is only printed and nothing is shown.
                e.printStackTrace();
            }
        }).run();
    }

    public final void sendAgreedsRequest(String baseUrl, ResultAgreeds resultAgreeds, JSONObject param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.logWithDetail(logTag, "sendRequest() called",
                "sendRequest() called with: url = [" + LoggerUtils.toLogString(baseUrl) + "], param = [" + LoggerUtils.toLogString(param.toString()) + "]");
        // AgreedsRequest also receives this client. The result reaches the caller only through
        // resultAgreeds.
        AgreedsRequest stringRequest = new AgreedsRequest(this, baseUrl, param,
                response -> handleAgreedsResponse(requestId, resultAgreeds, response),
                error -> notifyAgreedsError(requestId, resultAgreeds, error)
        );

        requestQueue.add(stringRequest);
    }

    public static void notifyAgreedsError(String requestId, ResultAgreeds resultAgreeds, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            LoggerUtils.warn(logTag, "Failure to obtain response result.");
            resultAgreeds.onFailed("Failure to obtain response result.");
        }).run();
    }

    public static void handleAgreedsResponse(String requestId, ResultAgreeds resultAgreeds, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            try {
                LoggerUtils.debug(logTag, "Success to obtain response result.");
                // A response without an "agreeds" object throws here and is reported through
                // onFailed, not onSuccess.
                Agreeds agreeds = new Gson().fromJson(response.getJSONObject("agreeds").toString(), Agreeds.class);
                resultAgreeds.onSuccess(agreeds);
            } catch (Exception e) {
                resultAgreeds.onFailed("Failure to obtain response result.");
            }
        }).run();
    }

}
