/*
 * Sends POST requests through one Volley queue and routes each reply to a handler chosen by the
 * send method. Stats and generic requests only log the reply or store data from it, while goods,
 * agreement and popup requests parse the reply and pass the result to a caller callback or to the
 * Zalvitra singleton. Every send method creates a fresh request ID, and its success and error
 * handlers run their work through RequestIdContext.wrapWithRequestId with that ID. Generic
 * requests save user, cookie-sync and member data into the shared preferences opened in the
 * constructor.
 */
package io.zalvitra.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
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
    public static final String TAG = LoggerUtils.getTag(Zalvitra.class);
    public final RequestQueue requestQueue;
    public final String contentType;
    /**
     * Opened on PrefsHelper.PREFS_NAME in private mode; saveResponseData writes its encoded values
     * here.
     */
    public final SharedPreferences preferences;

    public ApiClient(Context context) {
        this.contentType = context.getString(R.string.CONTENT_TYPE);
        // 1048576 bytes gives a 1 MiB response cache in the app's cache directory.
        Cache cache = new DiskBasedCache(context.getCacheDir(), 1048576);
        Network network = new BasicNetwork(new HurlStack());
        this.requestQueue = new RequestQueue(cache, network);
        // Started here, so requests added later are dispatched without any further call.
        this.requestQueue.start();
        preferences = context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Error handler for sendRequest; it only logs, so a failed generic request changes no stored
     * data.
     */
    public static void logSendFailure(String requestId, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> LoggerUtils.error(TAG, "Failure to obtain response result.")).run();
    }

    /**
     * Success handler for sendRequest. The request parameters are passed along because the
     * cookie-sync and member branches read values from the request, not from the reply.
     */
    private void handleResponse(String requestId, String url, JSONObject param, JSONObject result) {
        RequestIdContext.wrapWithRequestId(requestId, () -> saveResponseData(url, result, param)).run();
    }

    public static void logSuccess(String requestId, JSONObject result) {
        RequestIdContext.wrapWithRequestId(requestId, () -> LoggerUtils.debug(TAG, "Success to obtain response result.")).run();
    }

    /**
     * Posts param as a raw string body through StatsRequest; success and failure are only logged.
     */
    public final void sendStatsRequest(String url, String param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.trace(TAG, "sendRequestStats() called", "sendRequestStats() called with: url = [" + LoggerUtils.format(url) +
            "], param = [" + LoggerUtils.format(param) + "]");
        Request<JSONObject> newRequest = new StatsRequest(url, param, result -> logSuccess(requestId, result), error -> logFailure(requestId, error));
        requestQueue.add(newRequest);
    }

    public static void logErrorResponse(String requestId, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> LoggerUtils.error(TAG, "Failure to obtain response result.")).run();
    }

    /**
     * Logs the failure and reports it to the caller with the campaign key read from the request,
     * which is empty if the request had no campaignKey.
     */
    public static void onErrorResponse(String requestId, ResultGoods callback, StringBuilder campaignKey, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            LoggerUtils.error(TAG, "Failure to obtain response result.");
            callback.onFailed("Failure to obtain response result.", campaignKey.toString());
        }).run();
    }

    public static void logFailure(String requestId, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> LoggerUtils.error(TAG, "Failure to obtain response result.")).run();
    }

    /**
     * Only a missing status or a thrown exception is reported through onFailed. A non-200 status,
     * a missing recommendCampaignMsg or an empty one still reach onSuccess, with an empty goods
     * list and the request's campaign key.
     */
    private void parseGoodsResponse(String requestId, StringBuilder campaignKey, ResultGoods callback, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            try {
                LoggerUtils.debug(TAG, "Success to obtain response result.");

                RecommendData result = new RecommendData();
                result.setCampaignKey(campaignKey.toString());
                List<Goods> goodsList = new ArrayList<>();

                // Re-parses the org.json reply into a Gson tree so the Gson accessors and list
                // mapping below can be used.
                JsonObject responseObject = JsonParser.parseString(response.toString()).getAsJsonObject();
                if (!responseObject.has("status")) {
                    callback.onFailed("No recommended products found.", campaignKey.toString());
                    return;
                }

                // getAsInt throws for a non-numeric status, which lands in the catch and is
                // reported as a failure.
                Integer status = responseObject.get("status").getAsInt();
                if (status != 200) {
                    LoggerUtils.warn(TAG, "status code is not 200." + status);
                } else if (!responseObject.has("recommendCampaignMsg")) {
                    LoggerUtils.warn(TAG, "No recommended products found.");
                } else {
                    JsonArray recommendCampaignMsg = responseObject.getAsJsonArray("recommendCampaignMsg");

                    // For {"status":200,"recommendCampaignMsg":[]} this branch runs, and the
                    // caller still receives success with no goods.
                    if (recommendCampaignMsg.isEmpty()) {
                        LoggerUtils.warn(TAG, "No recommended products found.");
                    } else {
                        // Only the first entry is read. Each field present in it overrides the
                        // default, so a campaignKey in the reply replaces the one taken from the
                        // request.
                        JsonObject body = recommendCampaignMsg.get(0).getAsJsonObject();
                        if (body.has("requestId")) {
                            result.setRequestId(body.get("requestId").getAsString());
                        }

                        if (body.has("campaignKey")) {
                            result.setCampaignKey(body.get("campaignKey").getAsString());
                        }

                        if (body.has("algorithmCd")) {
                            result.setAlgorithmCd(body.get("algorithmCd").getAsString());
                        }

                        if (body.has("goodsList") && body.get("goodsList").isJsonArray()) {
                            JsonArray goods = body.getAsJsonArray("goodsList");
                            goodsList = new Gson().fromJson(goods, new GoodsListTypeToken().getType());
                            result.setGoodsList(goodsList);
                        }
                    }
                }

                // Set again so that every success path carries a list: either the parsed one or
                // the empty list created above.
                result.setGoodsList(goodsList);
                callback.onSuccess(result);
            } catch (Exception e) {
                callback.onFailed("Failure to obtain response result.", campaignKey.toString());
            }
        }).run();
    }

    /**
     * Error handler for agreement requests; it logs and reports a fixed failure message to the
     * callback.
     */
    public static void onAgreedsError(String requestId, ResultAgreeds callback, VolleyError error) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            LoggerUtils.error(TAG, "Failure to obtain response result.");
            callback.onFailed("Failure to obtain response result.");
        }).run();
    }

    /**
     * Maps the reply's agreeds object to Agreeds with Gson. A reply without that key makes
     * getJSONObject throw, and the failure is reported through onFailed.
     */
    public static void parseAgreeds(String requestId, ResultAgreeds callback, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            try {
                LoggerUtils.debug(TAG, "Success to obtain response result.");

                Agreeds result = new Gson().fromJson(response.getJSONObject("agreeds").toString(), Agreeds.class);
                callback.onSuccess(result);
            } catch (Exception e) {
                callback.onFailed("Failure to obtain response result.");
            }
        }).run();
    }

    /**
     * Does nothing when activity is null. When popupLayerCampaign is missing or empty,
     * showInAppMessage is called with nulls. Otherwise only the first entry is used, and only if
     * it has inAppMessage. A missing campaignMsg, campaignKey or msgType throws, and the exception
     * is only printed.
     */
    private void showPopup(String requestId, Activity activity, JSONObject response) {
        RequestIdContext.wrapWithRequestId(requestId, () -> {
            try {
                LoggerUtils.debug(TAG, "Success to obtain response result.");

                if (activity != null) {
                    JSONObject result = response.getJSONObject("campaignMsg");
                    if (result.has("popupLayerCampaign") &&
                        result.getJSONArray("popupLayerCampaign").length() > 0) {
                        JSONObject messageObject = result.getJSONArray("popupLayerCampaign").getJSONObject(0);

                        if (messageObject.has("inAppMessage")) {
                            // The message is read as JSON text with getString and then mapped to
                            // InAppMessage by Gson.
                            InAppMessage message = new Gson().fromJson(messageObject.getString("inAppMessage"), new InAppMessageTypeToken().getType());
                            String campaignKey = messageObject.getString("campaignKey");
                            String msgType = messageObject.getString("msgType");

                            // The check ignores case: a msgType of "az" becomes "AZ", contains Z,
                            // and goes to handleCampaignMessage instead of being shown.
                            if (!msgType.toUpperCase().contains("Z")) {
                                Zalvitra.getInstance().showInAppMessage(activity, message, campaignKey, msgType);
                            } else {
                                Zalvitra.getInstance().handleCampaignMessage(campaignKey, msgType);
                            }
                        }
                    } else {
                        Zalvitra.getInstance().showInAppMessage(activity, null, null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).run();
    }

    /**
     * Chooses a branch by the end of the URL. matches needs the whole URL to fit the pattern, so
     * the path must come last. Every read in each branch happens before edit(), so a missing key
     * throws into the ignored catch and writes nothing.
     */
    private void saveResponseData(String url, JSONObject response, JSONObject param) {
        try {
            LoggerUtils.debug(TAG, "Success to obtain response result.");

            if (url.matches(".*" + ApiPaths.USER_PATH)) {
                String userId = response.getString("userId");
                Editor edit = preferences.edit();
                PrefsHelper.putStringEncoded(edit, PrefsHelper.KEY_USER_ID, userId);
                edit.apply();
            } else if (url.matches(".*" + ApiPaths.COOKIE_SYNC_PATH)) {
                String webCookieId = param.getString("webCookieId");
                String resultCode = response.getString("resultCode");

                // A failed sync stores nothing. On success the cookie ID from the request, the
                // returned user ID, the synced flag and the formatted current date are saved in a
                // single apply.
                if (resultCode.equalsIgnoreCase("success")) {
                    String userId = response.getString("userId");
                    Editor edit = preferences.edit();
                    PrefsHelper.putStringEncoded(edit, PrefsHelper.KEY_WEB_COOKIE_ID, webCookieId);
                    PrefsHelper.putStringEncoded(edit, PrefsHelper.KEY_USER_ID, userId);
                    PrefsHelper.putBooleanIfNotNull(edit, PrefsHelper.KEY_COOKIE_SYNCED, Boolean.TRUE);
                    PrefsHelper.putStringEncoded(edit, PrefsHelper.KEY_COOKIE_SYNC_DATE, DateFormats.format(new Date()));
                    edit.apply();
                }
            } else if (url.matches(".*" + ApiPaths.MEMBER_PATH)) {
                String actionCd = param.getString("actionCd");
                // Member data comes from the request, and is stored only for action code MC in any
                // letter case; the reply is not read in this branch.
                if (actionCd.equalsIgnoreCase("MC")) {
                    String memberData = param.getString("memberData");
                    Editor edit = preferences.edit();
                    PrefsHelper.putStringEncoded(edit, PrefsHelper.KEY_MEMBER_DATA, memberData);
                    edit.apply();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts param as JSON and, on success, hands the reply to saveResponseData, which may store
     * parts of it.
     */
    public final void sendRequest(String url, JSONObject param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.trace(TAG, "sendRequest() called", "sendRequest() called with: url = [" + LoggerUtils.format(url) +
            "], param = [" + LoggerUtils.format(param.toString()) + "]");
        JsonObjectRequest newRequest = new JsonObjectRequest(Request.Method.POST, url, param,
            response -> handleResponse(requestId, url, param, response),
            error -> logSendFailure(requestId, error)) {
            // Overridden so the request uses the content type from the CONTENT_TYPE string
            // resource instead of Volley's default.
            @Override
            public final String getBodyContentType() {
                return contentType;
            }
        };
        requestQueue.add(newRequest);
    }

    public final void sendGoodsRequest(String url, JSONObject param, ResultGoods callback) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.trace(TAG, "sendRequest() called", "sendRequest() called with: url = [" + LoggerUtils.format(url) +
            "], param = [" + LoggerUtils.format(param.toString()) + "]");

        // Read before sending so both handlers report the same key. A StringBuilder is used
        // because the lambdas need an effectively final reference. It stays empty when param has
        // no campaignKey, and the request is still sent.
        StringBuilder campaignKey = new StringBuilder();
        try {
            campaignKey.append(param.getString("campaignKey"));
        } catch (Exception e) {
            LoggerUtils.error(TAG, "CampaignKey is not found.");
        }

        Request<JSONObject> newRequest = new JsonObjectRequest(Request.Method.POST, url, param,
            response -> parseGoodsResponse(requestId, campaignKey, callback, response),
            error -> onErrorResponse(requestId, callback, campaignKey, error)) {
            @Override
            public final String getBodyContentType() {
                return contentType;
            }
        };
        requestQueue.add(newRequest);
    }

    public final void sendAgreedsRequest(String url, ResultAgreeds callback, JSONObject param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.trace(TAG, "sendRequest() called", "sendRequest() called with: url = [" + LoggerUtils.format(url) +
            "], param = [" + LoggerUtils.format(param.toString()) + "]");
        // Errors go to onAgreedsError, which reports the failure to the same callback that
        // receives the parsed result.
        AgreedsRequest newRequest = new AgreedsRequest(this, url, param,
            response -> parseAgreeds(requestId, callback, (JSONObject) response),
            error -> onAgreedsError(requestId, callback, error));
        requestQueue.add(newRequest);
    }

    public final void sendPopupRequest(String url, Activity activity, JSONObject param) {
        String requestId = RequestIdContext.newRequestId();
        LoggerUtils.trace(TAG, "sendRequest() called", "sendRequest() called with: url = [" + LoggerUtils.format(url) +
            "], param = [" + LoggerUtils.format(param.toString()) + "]");
        // The reply goes to showPopup with the activity captured here; errors are only logged.
        PopupRequest newRequest = new PopupRequest(this, url, param,
            response -> showPopup(requestId, activity, (JSONObject) response),
            error -> logErrorResponse(requestId, error));
        requestQueue.add(newRequest);
    }
}
