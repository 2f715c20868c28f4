/*
 * Serves as the SDK's process-wide entry point. configure() fills the single instance with a
 * preference store, an HTTP client and device info, sends the service key for authentication in
 * the background and saves runtime settings. It must run first, because the other methods use
 * prefs, sharedPreferences and deviceInfo, which only configure() sets. Most other public methods
 * queue a task on the shared executor. Each task checks the static authenticated flag, reads the
 * customer and member ids from encoded preferences, falls back to a generated anonymous UUID,
 * builds RequestParams through EventFactory and posts it as JSON to one of three static base URLs.
 * Pending push campaigns, recent goods codes and the web-cookie sync flag are kept as preferences
 * and shared by these paths.
 */
package io.zalvitra.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.zalvitra.message.common.interfaces.ResultAgreeds;
import io.zalvitra.message.common.interfaces.ResultGoods;
import io.zalvitra.message.inappmessage.model.InAppMessage;
import io.zalvitra.message.models.Agreeds;
import io.zalvitra.message.models.Goods;
import io.zalvitra.message.recommend.model.RecommendData;
import io.zalvitra.message.utils.ConvertUtils;
import io.zalvitra.message.utils.LoggerUtils;
import io.zalvitra.push.ApiClient;
import io.zalvitra.push.AppData;
import io.zalvitra.push.AppUtils;
import io.zalvitra.push.CampaignKeyData;
import io.zalvitra.push.ClickData;
import io.zalvitra.push.MemberData;
import io.zalvitra.push.ContextUtils;
import io.zalvitra.push.CookieHelper;
import io.zalvitra.push.DateFormats;
import io.zalvitra.push.EventFactory;
import io.zalvitra.push.ZalvitraConfigProvider;
import io.zalvitra.push.ImageLoader;
import io.zalvitra.push.InAppMessageController;
import io.zalvitra.push.JsonHttpClient;
import io.zalvitra.push.PrefKeys;
import io.zalvitra.push.PreferenceStore;
import io.zalvitra.push.RequestParams;
import io.zalvitra.push.SilentExceptionHandler;
import io.zalvitra.push.StringCodec;
import io.zalvitra.push.StringUtils;
import io.zalvitra.push.WorkingExecutor;
import io.zalvitra.push.WorkingPoolThreadFactory;
import io.zalvitra.push.WorkingThreadPool;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Class representing instance of the zalvitraSDK. Use it to manage mobile messages.
 */
@Singleton
public class Zalvitra {

    public static final String tag = LoggerUtils.getTag(Zalvitra.class);

    /**
     * Written only by the background task in sendAuthServiceKey, from the auth endpoint's result,
     * and false until then. Every event task reads it when it runs and only logs a warning while
     * it is false, so calls that run before authentication completes are dropped rather than
     * retried.
     */
    public static boolean authenticated = false;

    /**
     * Created by configure() from the context. Its getApiKey() supplies the key placed in every
     * event request, and it is also the fallback service key when ZalvitraConfig.Builder holds
     * none.
     */
    public ZalvitraConfigProvider deviceInfo;

    /**
     * Static base URLs, overwritten by every construction. apiUrl serves the auth, login,
     * agreement, push-token, device-info and web-sync paths. eventUrl serves behaviour events and
     * recommendation fetches. recommendUrl serves recommendation view/click logs and touch logs.
     */
    public static String apiUrl;
    public static String eventUrl;
    public static String recommendUrl;

    /**
     * Built by configure(). The methods hand it a finished body, either an org.json object or a
     * raw Gson string, and for screen events they also pass the Activity through sendPopupRequest.
     */
    public ApiClient requestSender;
    /**
     * Wraps the preferences and provides the encoded get/put helpers. Its prefs field is the same
     * SharedPreferences object stored in sharedPreferences below, so edits made through either are
     * visible through both.
     */
    public PreferenceStore prefs;
    public SharedPreferences sharedPreferences;
    public ImageLoader imageLoader;
    
    /**
     * Built in the constructor, before configure() runs, so it exists even when configure() is
     * never called. Nearly every public method queues a lambda here, which keeps network and
     * preference work off the caller's thread.
     */
    public WorkingExecutor executor;
    /**
     * Handed to the worker thread factory in the constructor as its exception handler, so it
     * receives exceptions that escape the worker threads.
     */
    public SilentExceptionHandler memoryCache = new SilentExceptionHandler();

    /**
     * Static application context saved by configure(). Worker tasks use it for string resources,
     * app and device info, the foreground check and the last known location.
     */
    public static Context appContext;

    /**
     * Holder idiom: the JVM creates instance when this class is first accessed, which
     * getInstance() triggers, and class initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {
        public static final Zalvitra instance = new Zalvitra();
    }

    /**
     * Sets up only the worker threads and the static URLs. prefs, sharedPreferences, requestSender
     * and deviceInfo stay null until configure() runs.
     */
    public Zalvitra() {
        // Basic set up for background threads //
        final WorkingPoolThreadFactory executorThreadFactory = new WorkingPoolThreadFactory();
        // Threads made by this factory, and so by the executor built from it next, report to
        // memoryCache.
        executorThreadFactory.setExceptionHandler(memoryCache);
        executor = new WorkingExecutor(executorThreadFactory);

        final WorkingThreadPool backgroundThreadPool = new WorkingThreadPool(executorThreadFactory);

        apiUrl = StringCodec.decode("");
        eventUrl = StringCodec.decode("");
        recommendUrl = StringCodec.decode("");
    }

    public static Zalvitra getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Initialises the shared instance and, when a service key is found, normalises the stored ids,
     * queues authentication plus the device and location events, then saves the runtime settings
     * from ZalvitraConfig. The configuration argument only appears in a log line, because the
     * settings are read from ZalvitraConfig's static Builder and Settings fields. It returns true
     * in every case, including when no key was found and authentication was skipped.
     */
    public static boolean configure(Context context , ZalvitraConfig configuration) {
        LoggerUtils.debug(tag, "configure() called");

        getInstance().prefs = new PreferenceStore(context);
        // appContext is static, so this write through the instance sets it for the whole process.
        // It keeps the application context, not the context that was passed in.
        getInstance().appContext = context.getApplicationContext();
        getInstance().imageLoader = new ImageLoader();
        getInstance().deviceInfo = new ZalvitraConfigProvider(context);

        // Both fields now refer to one SharedPreferences object, so editors taken from either one
        // write to the same store.
        getInstance().sharedPreferences = getInstance().prefs.prefs;
        getInstance().requestSender = new ApiClient(context);

        String serviceKey;
        // A non-empty builder key wins and deviceInfo's key is the fallback. For example, a null
        // builder key and a device key "abc" give serviceKey "abc".
        if(ZalvitraConfig.Builder.apiKey != null && !ZalvitraConfig.Builder.apiKey.isEmpty()) {
            serviceKey = ZalvitraConfig.Builder.apiKey;
        }else{
            serviceKey = getInstance().deviceInfo.getApiKey();
        }

        // Without a usable key, no id normalisation, authentication, device-info event or location
        // event happens. authenticated stays false, so later calls only warn.
        if(serviceKey != null && !serviceKey.isEmpty()) {

            String userId = getInstance().prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
            // resolveMemberId may rewrite the stored member value into its {"memberId": ...}
            // object form as a side effect, and it returns the plain id.
            String memberId = getInstance().resolveMemberId(getInstance().prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null));

            SharedPreferences.Editor editor = getInstance().sharedPreferences.edit();
            String apiKey = getInstance().deviceInfo.getApiKey();
            // When the device key equals a decoded constant, stored member and customer ids that
            // match a second decoded constant are reset to empty strings, before the ids are read
            // again below.
            if (apiKey.equals(StringCodec.decode(""))) {
                if (memberId != null && memberId.equals(StringCodec.decode(""))) {
                    PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_MEMBER_ID, "");
                    PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_CUSTOMER_ID, "");
                    editor.apply();
                }
                if (userId != null && userId.equals(StringCodec.decode(""))) {
                    PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_CUSTOMER_ID, "");
                    editor.apply();
                }
            }
            // The runtime-config block at the end writes this same preference again with
            // ZalvitraConfig.Builder.apiKey, and because it is applied later, that value is the
            // one left stored.
            PreferenceStore.putEncodedString(editor, getInstance().prefs.context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), serviceKey);
            editor.apply();


            // The ids are read again after the edits above, so the auth request carries the values
            // as they were possibly blanked or normalised.
            String customerId = getInstance().prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
            memberId = getInstance().prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
            memberId = getInstance().resolveMemberId(memberId);
            String webCookieSyncTime = getInstance().prefs.getDecodedString(PreferenceStore.KEY_WEB_COOKIE_SYNC_TIME, null);

            String packageName = ContextUtils.getPackageName(context);
            // On first launch this generates and stores the anonymous UUID. The UUID is sent as
            // the mobile user id in every request and stands in for customerId until a customer id
            // is stored.
            String mobileUserId = getInstance().getOrCreateAnonymousId();

            if (customerId == null || customerId.isEmpty()) {
                customerId = mobileUserId;
            }
            // Only the package name is filled, so the auth request identifies the app by package
            // name together with the service key.
            AppData appData = new AppData(packageName,null,null,null,
                    null,null,null,null,
                    null,null,null,null,
                    null,null,null,null,
                    null,null,null,null);
            // An empty member id becomes null, so the default Gson used in sendAuthServiceKey
            // leaves the member field out of the request.
            if (memberId == null || memberId.isEmpty()) {
                memberId = null;
            }
            RequestParams param = new RequestParams(serviceKey, "MA", null, "AS", null, mobileUserId,
                    customerId, null,
                    null, null, memberId, null, null, null, appData,
                    null ,null,null,null,
                    null,null,null,null,null,null,
                    null,null,null);

            // Runs synchronously, before the auth task is queued. It resets the web-cookie allow
            // flag when no sync time is stored or the stored time is an hour or more away.
            getInstance().checkWebCookieExpiry(webCookieSyncTime); // allowSyncWebCookies 만료 확인
            // These three calls only queue tasks. logEnvironment and logCustomerLocation check
            // authenticated when they run, so whether they send anything depends on the auth
            // result having been set by that time.
            getInstance().sendAuthServiceKey(param);
            getInstance().logEnvironment();
            getInstance().logCustomerLocation();

            //데이터 초기화//
            editor = getInstance().sharedPreferences.edit();
            // Each configure() that found a key resets the stored session list to an empty JSON
            // array.
            PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_SESSION_LIST, "[]");
            editor.apply();
        }else{
            LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
        }

        // store the runtime configuration //
        PreferenceStore store = getInstance().prefs;
        LoggerUtils.info(PreferenceStore.TAG, store.context.getString(R.string.RUNTIME_CONFIG_PROVIDER_SET_RUNTIME_CONFIG, String.valueOf(configuration)));
        SharedPreferences.Editor configEditor = store.prefs.edit();
        PreferenceStore.putEncodedString(configEditor, store.context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY), ZalvitraConfig.Builder.apiKey);
        String handleDeepLinksKey = store.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS);
        Boolean handlePushDeepLinks = ZalvitraConfig.Settings.handlePushDeepLinks;
        // Boolean and Integer settings are written only when set, so an unset setting keeps
        // whatever an earlier configure() stored under its key.
        if (handlePushDeepLinks != null) {
            configEditor.putBoolean(handleDeepLinksKey, handlePushDeepLinks);
        }
        String moveActivityEnabledKey = store.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED);
        Boolean pushMoveActivityEnabled = ZalvitraConfig.Settings.pushMoveActivityEnabled;
        if (pushMoveActivityEnabled != null) {
            configEditor.putBoolean(moveActivityEnabledKey, pushMoveActivityEnabled);
        }
        // Unlike the Boolean and Integer settings, these string settings are written even when
        // they are null.
        PreferenceStore.putEncodedString(configEditor, store.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME), ZalvitraConfig.Settings.pushMoveActivityClassName);
        PreferenceStore.putEncodedString(configEditor, store.context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON), ZalvitraConfig.Settings.pushSmallNotificationIcon);
        String largeIconKey = store.context.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON);
        // The large-icon preference is written with null on every configure(), whatever the
        // configuration holds.
        PreferenceStore.putEncodedString(configEditor, largeIconKey, null);
        String marginTopKey = store.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP);
        Integer marginTop = ZalvitraConfig.Settings.inAppMessageMarginTop;
        if (marginTop != null) {
            configEditor.putInt(marginTopKey, marginTop);
        }
        String marginBottomKey = store.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM);
        Integer marginBottom = ZalvitraConfig.Settings.inAppMessageMarginBottom;
        if (marginBottom != null) {
            configEditor.putInt(marginBottomKey, marginBottom);
        }
        String importanceKey = store.context.getString(R.string.KEY_VARIABLE_PUSH_IMPORTANCE);
        Integer pushImportance = ZalvitraConfig.Settings.pushImportance;
        if (pushImportance != null) {
            configEditor.putInt(importanceKey, pushImportance);
        }
        configEditor.apply();
        return true;
    }

    /**
     * Returns the persisted anonymous UUID, or creates one when the stored value is missing or
     * empty. Once saved, the same UUID comes back on every later call, including across launches,
     * until the preference is cleared.
     */
    public final String getOrCreateAnonymousId() {
        String key = PreferenceStore.KEY_ANONYMOUS_ID;
        String uuid = prefs.getDecodedString(key, null);
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            PreferenceStore.putEncodedString(editor, key, uuid);
            editor.apply();
        }
        return uuid;
    }
    // ACCOUNT ID 정상화 로직 //
    public final String resolveMemberId(String memberId) {
        String finalMemberId = "";
        String key = PreferenceStore.KEY_MEMBER_ID;
        String userJSON = memberId;
        if(userJSON == null || userJSON.isEmpty()){
            return null;
        }
        // Email shape: one or more allowed local-part characters, a single @, one domain label, a
        // literal dot, then the remaining domain characters.
        String emailPattern = "^[a-zA-Z0-9+-\\_.]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$";
        Pattern pmToCheckEmail = Pattern.compile(emailPattern);

        // The two lookaheads require at least one ASCII letter and at least one digit anywhere in
        // the string.
        String alphaNumberRule = "(?=.*[a-zA-Z])(?=.*[0-9]).*";
        Pattern pmToCheckNumber = Pattern.compile(alphaNumberRule);

        try {
            JsonElement parsed = JsonParser.parseString(userJSON);
            // 정상: 객체일 때분기
            if(parsed.isJsonObject()) {
                // If the object has no memberId, get() returns null and getAsString throws. The
                // catch below then blanks the stored value, and the method returns "".
                finalMemberId = JsonParser.parseString(userJSON).getAsJsonObject().get("memberId").getAsString();
            }else{
                // error 정상값으로 rebuild
                Matcher matcherAlpha = pmToCheckNumber.matcher(userJSON);
                Matcher matcherEmail = pmToCheckEmail.matcher(userJSON);
                String useMemberId = "";
                if(matcherAlpha.matches() && matcherEmail.matches()){
                    useMemberId = userJSON;
                }else{
                    // When the patterns fail, the string that getRawString returns for the same
                    // key is wrapped instead of the passed value.
                    useMemberId = prefs.getRawString(PreferenceStore.KEY_MEMBER_ID);
                }
                JSONObject member = new JSONObject();
                member.put("memberId", useMemberId);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing back in object form means the next call takes the object branch
                // directly.
                PreferenceStore.putEncodedString(editor, key, member.toString());
                editor.apply();
                finalMemberId = useMemberId;

            }
        } catch (Exception exc) {
            // Every failure leaves an empty member preference and returns the initial "", not
            // null, so callers receive an empty member id.
            exc.printStackTrace();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            PreferenceStore.putEncodedString(editor, key, "");
            editor.apply();
        }

        return finalMemberId;
    }
    // 서비스 키 인증 //
    public final void sendAuthServiceKey(RequestParams param) {
        // The boolean result of the post replaces authenticated. If an exception is thrown, the
        // flag keeps its previous value, which is false on a fresh start.
        executor.execute(() -> {
            try {
                Gson gson = new Gson();
                // RequestParams goes through Gson and then org.json so the HTTP helper receives a
                // JSONObject, and Gson leaves out null fields on the way.
                JSONObject jsonObject = new JSONObject(gson.toJson(param));
                authenticated = JsonHttpClient.postJsonSuccess(Zalvitra.apiUrl + PrefKeys.AUTH_PATH, jsonObject);
            } catch (Exception e) {
                LoggerUtils.warnWithException(tag, "Error logging setAuthServiceKey", e);
            }
        });
    }
    // 로그인 이벤트 //
    public void setServiceLogin(String memberId) {
        executor.execute(() -> {
            try {
                String message = (new StringBuilder()).append("setServiceLogin() called with: memberId = [").append(memberId).append("]").toString();
                LoggerUtils.verbose(tag, message);
                if (authenticated) {
                    String customerId;
                    // A blank id, or one equal to a decoded constant, is refused with a warning,
                    // and nothing is stored or sent.
                    if ((StringUtils.isBlank(memberId)) || memberId.equals(StringCodec.decode(""))) {
                        LoggerUtils.warn(tag, "MemberId variable is empty. You need to check the value.");
                    } else {
                        String key = PreferenceStore.KEY_MEMBER_ID;
                        String prevMemberId = prefs.getDecodedString(key, null);
                        prevMemberId = resolveMemberId(prevMemberId);
                        customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                        if (StringUtils.isEmpty(memberId)) {
                            LoggerUtils.warn(tag, "The value of memberId is empty.");
                        } else {
                            // For example, with u1 stored, a login as u2 gets a new UUID customer
                            // id, while a login as u1 again, or a first login, keeps the stored
                            // customer id. Unlike the other event methods, there is no fallback to
                            // the anonymous id here, so a customer id that was never stored stays
                            // null.
                            if (prevMemberId != null && !prevMemberId.isEmpty() && !prevMemberId.equals(memberId)) {
                                customerId = UUID.randomUUID().toString();
                            }
                            JSONObject member = new JSONObject();
                            member.put("memberId", memberId);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The member and customer ids go through one editor, so they are
                            // applied together.
                            PreferenceStore.putEncodedString(editor, key, member.toString());
                            PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_CUSTOMER_ID, customerId);
                            editor.apply();
                            RequestParams param = EventFactory.createSimple(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId);

                            JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                            requestSender.sendRequest(apiUrl + PrefKeys.LOGIN_PATH, jsonObject);
                        }
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setServiceLogin() logging", ex);
            }
        });
    }
    // 로그아웃 이벤트 //
    public void setServiceLogout() {
        executor.execute(() -> {
            removeMemberId();
        });
    }

    /**
     * Sends the consent flag "AP" to the agreement endpoint. The next two methods are identical
     * apart from the flag codes "AA" and "AN". Nothing is stored locally, and the result of the
     * request is not read.
     */
    public void setAgreedPush(boolean agree) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    // The member id is normalised but may be null or empty, and it is sent as it
                    // is. Consent can therefore be reported before any login.
                    memberId = resolveMemberId(memberId);
                    // The customer id falls back to the anonymous UUID, so before any customer id
                    // is stored, both id fields of the request carry the same value.
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    RequestParams param = EventFactory.createFlagged(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, "AP", agree);

                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.sendRequest(apiUrl + PrefKeys.AGREED_PATH, jsonObject);
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setAgreedPush() logging", ex);
            }
        });
    }
    /**
     * Same as setAgreedPush, but it sends flag code "AA".
     */
    public void setAgreedPushAdvertising(boolean agree) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    RequestParams param = EventFactory.createFlagged(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, "AA", agree);

                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.sendRequest(apiUrl + PrefKeys.AGREED_PATH, jsonObject);
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setAgreedPushAdvertising() logging", ex);
            }
        });
    }
    /**
     * Same as setAgreedPush, but it sends flag code "AN".
     */
    public void setAgreedPushNight(boolean agree) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    RequestParams param = EventFactory.createFlagged(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, "AN", agree);

                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.sendRequest(apiUrl + PrefKeys.AGREED_PATH, jsonObject);
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setAgreedPushNight() logging", ex);
            }
        });
    }
    /**
     * Asks the server to sync consent for the given member. The one-second sleep happens on the
     * worker thread before the customer id is read and the request is posted, not on the caller's
     * thread.
     */
    public void syncMemberAgreed(String memberId) {
        executor.execute(() -> {
            try {
                if (authenticated) {

                    Thread.sleep(1000);
                    String customerId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    // The passed memberId is used as it is. The stored member id is neither read
                    // nor updated.
                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(tag, "The value of memberId is empty.");
                    } else {
                        if (StringUtils.isEmpty(customerId)) {
                            customerId = getOrCreateAnonymousId();
                        }
                        RequestParams param = EventFactory.createMinimal(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendRequest(apiUrl + PrefKeys.SYNC_AGREED_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method syncMemberAgreed() logging", ex);
            }
        });
    }

    /**
     * Blocking variant that makes the HTTP call on the caller's thread. On Android's main thread,
     * network access throws, and the catch turns that into a null return. It also returns null
     * when the SDK is not authenticated, when memberId is empty, or when the response has no
     * agreeds field.
     */
    public Agreeds getPushAgreed(String memberId){
            try {
                if (authenticated) {
                    String customerId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(tag, "The value of memberId is empty.");
                    } else {
                        if (StringUtils.isEmpty(customerId)) {
                            customerId = getOrCreateAnonymousId();
                        }
                        RequestParams param = EventFactory.createMinimal(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        String responseData = JsonHttpClient.postJsonForResponse(apiUrl + PrefKeys.PUSH_AGREED_PATH, jsonObject);
                        // The response body must be a JSON object, otherwise parsing throws and
                        // the method returns null.
                        JsonObject jsonRespond = JsonParser.parseString(responseData).getAsJsonObject();
                        Agreeds userData = new Gson().fromJson(jsonRespond.get("agreeds"), Agreeds.class);
                        return userData;
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method getPushAgreed() logging", ex);
            }
            return null;
    }
    /**
     * Asynchronous variant that delivers the result through requestAgreeds. When the SDK is not
     * authenticated, memberId is empty, or building the request throws, the callback is never
     * invoked. Callers waiting on it should not rely on a failure call for those cases.
     */
    public void getPushAgreed(String memberId, ResultAgreeds result) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(tag, "The value of memberId is empty.");
                    } else {
                        if (StringUtils.isEmpty(customerId)) {
                            customerId = getOrCreateAnonymousId();
                        }
                        RequestParams param = EventFactory.createMinimal(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.requestAgreeds(apiUrl+PrefKeys.PUSH_AGREED_PATH,jsonObject,result);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method getPushAgreed() logging", ex);
            }
        });
    }

    /**
     * Registers the push token for this device with the server. An empty token only logs a
     * warning, and the token is never stored locally.
     */
    public void setPushToken(String token) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(token)) {
                        LoggerUtils.warn(tag, "The value of pushToken is empty.");
                    } else {
                        RequestParams param = EventFactory.createPushToken(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, token);
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendRequest(apiUrl + PrefKeys.PUSH_TOKEN_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setPushToken() logging", ex);
            }
        });
    }
    // 회원 정보 생성 //
    public void setMember(String id, String grade, String gender, String age, String type, String pagr, String iagr) {

        // All seven values must be non-empty. The first empty one stops the call with a single
        // generic warning.
        boolean isBroken = (StringUtils.isEmpty(id))
                || (StringUtils.isEmpty(grade))
                || (StringUtils.isEmpty(gender))
                || (StringUtils.isEmpty(type))
                || (StringUtils.isEmpty(age))
                || (StringUtils.isEmpty(pagr))
                || (StringUtils.isEmpty(iagr));
        if (isBroken) {
            LoggerUtils.warn(tag, "The value of setMember is empty.");
            return;
        }
        MemberData map =  new MemberData(Map.of("id",id,"grade",grade,"gender",gender,"age",age,"type",type,"pagr",pagr,"iagr",iagr));
        logMember(map);
    }
    /**
     * Sends member attributes as an event to the event path. It requires a member id stored by an
     * earlier setServiceLogin, and without one it warns and sends nothing. The task first sleeps
     * one second on the worker thread. Gender is upper-cased before sending, so "female" becomes
     * "FEMALE".
     */
    public final void logMember(MemberData map) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    Thread.sleep(1000);
                    String customerId;
                    String memberId;
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(tag, "This function is available after calling setServiceLogin. Please use it after calling setServiceLogin.");
                        return;
                    }
                    if(map!=null) {
                        if(map.containsKey("gender")) {
                            // A gender key mapped to null makes requireNonNull throw, and the
                            // catch drops the whole event.
                            map.put("gender",Objects.requireNonNull(map.get("gender")).toUpperCase());
                        }
                    }
                    RequestParams param = EventFactory.createMemberEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId,map);

                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.sendRequest(eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setMember() logging", ex);
            }
        });
    }
    /**
     * Same as the seven-argument form, but without pagr and iagr.
     */
    public void setMember(String id, String grade, String gender, String age, String type) {

        boolean isBroken = (StringUtils.isEmpty(id))
                || (StringUtils.isEmpty(grade))
                || (StringUtils.isEmpty(gender))
                || (StringUtils.isEmpty(type))
                || (StringUtils.isEmpty(age));
        if (isBroken) {
            LoggerUtils.warn(tag, "The value of setMember is empty.");
            return;
        }
        MemberData map =  new MemberData(Map.of("id",id,"grade",grade,"gender",gender,"age",age,"type",type));
        logMember(map);
    }
    /**
     * Only checks that the five keys id, grade, gender, type and age are present. Their values may
     * be empty, and any extra keys pass through to the event unchanged.
     */
    public void setMember(Map<String, String> map) {


        if(map == null || map.isEmpty()){
            LoggerUtils.warn(tag, "The value of setMember is empty.");
            return;
        }
        boolean isBroken = (!map.containsKey("id"))
                || (!map.containsKey("grade"))
                || (!map.containsKey("gender"))
                || (!map.containsKey("type"))
                || (!map.containsKey("age"));
        if (isBroken) {
            LoggerUtils.warn(tag, "The value of setMember is empty.");
            return;
        }
        MemberData cmap = new MemberData(map);
        logMember(cmap);
    }
    /**
     * Removes only the stored member attributes that loadMemberData reads. The member id and
     * customer id stay.
     */
    public void clearMemberData() {
        executor.execute(() -> {
            removeMemberPrefs();
        });
    }
    // 회원 가입  //
    public void setMemberJoin(Activity activity,String memberId,String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    // memberId is checked before screenId, so only the first empty value is
                    // reported.
                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(tag, "The value of memberId is empty.");
                    } else if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        RequestParams param = EventFactory.createJoinEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId,map,screenId);
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        // Screen-level events use sendPopupRequest and hand it the Activity along
                        // with the body.
                        requestSender.sendPopupRequest(activity, eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setMemberJoin() logging", ex);
            }
        });
    }
    /**
     * Reports a screen view with the Activity and screenId, and attaches the stored member id and
     * member attributes when there are any. Only screenId is validated.
     */
    public void setScreenData(Activity activity,String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        RequestParams param = EventFactory.createActivityEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map, activity, screenId);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity, eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setScreenData() logging", ex);
            }
        });
    }
    //고객 검색 이벤트 //
    public void setSearchKeyword(Activity activity,String searchKeyword, String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(searchKeyword)) {
                        LoggerUtils.warn(tag, "The value of keyword is empty.");
                    } else if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        RequestParams param = EventFactory.createSearchEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map, screenId, searchKeyword);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setSearchKeyword() logging", ex);
            }
        });
    }
    // 장바구니 //
    public void setShoppingCart(Activity activity,List<Goods> goodsList, String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (goodsList == null || goodsList.size() < 1) {
                        LoggerUtils.warn(tag, "goodsList size is 0. Check the data of the goods.");
                    } else if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        RequestParams param = EventFactory.createShoppingCartEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map, screenId, goodsList);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setShoppingCart() logging", ex);
            }
        });
    }
    // 상품 주문 //
    public void setGoodsOrder(Activity activity,List<Goods> goodsList, String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (goodsList == null || goodsList.size() < 1) {
                        LoggerUtils.warn(tag, "goodsList size is 0. Check the data of the goods.");
                    } else if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        RequestParams param = EventFactory.createOrderEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map,screenId ,goodsList);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setGoodsOrder() logging", ex);
            }
        });
    }
    // 상품 주문 완료 //
    public void setGoodsOrderComplete(Activity activity,String orderNm, List<Goods> goodsList,String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(orderNm)) {
                        LoggerUtils.warn(tag, "The value of orderNm is empty.");
                    } else if (goodsList == null || goodsList.size() < 1) {
                        LoggerUtils.warn(tag, "goodsList size is 0. Check the data of the goods.");
                    } else if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        RequestParams param = EventFactory.createPurchaseEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map,screenId,orderNm,goodsList);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setGoodsOrderComplete() logging", ex);
            }
        });
    }
    // 상품 보기 //
    public void setViewGoods(Activity activity,Goods goods,String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                   // The goods must be non-null, and its name, code and image must each be
                   // non-empty. Only the code is remembered locally.
                   if (goods == null) {
                        LoggerUtils.warn(tag, "The value of goods is null.");
                    } else if (StringUtils.isEmpty(goods.getGoodsNm())) {
                        LoggerUtils.warn(tag, "The value of goodsNm is empty.");
                    } else if (StringUtils.isEmpty(goods.getGoodsCd())) {
                        LoggerUtils.warn(tag, "The value of goodsCd is empty.");
                    } else if (StringUtils.isEmpty(goods.getGoodsImg())) {
                        LoggerUtils.warn(tag, "The value of goodsImg is empty.");
                    } else if (StringUtils.isEmpty(screenId)){
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        String gcd = goods.getGoodsCd();
                        String recentItemsJSON = prefs.getDecodedString(PreferenceStore.KEY_RECENT_GOODS, "[]");
                        // The list is stored as a JSON array, and the default "[]" yields an empty
                        // list on the first view.
                        List<String> recentItemsList = new Gson().fromJson(JsonParser.parseString(recentItemsJSON), new RecentGoodsTypeToken().getType());
                        // keep only the five most recent goods codes //
                        if(recentItemsList.size() >= 5){
                            // Drops the oldest code first. For example, with [a,b,c,d,e] stored,
                            // viewing f stores [b,c,d,e,f]. Repeated codes are not merged, and a
                            // longer list written by setWebViewLogger loses only one entry per
                            // view.
                            recentItemsList.remove(0);
                        }
                        recentItemsList.add(gcd);
                        String filter = new Gson().toJson(recentItemsList);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_RECENT_GOODS, filter);
                        editor.apply();
                        // The event builder takes a list, so the single goods is wrapped in a
                        // one-element list.
                        ArrayList<Goods> goodsList = new ArrayList<>();
                        goodsList.add(goods);
                        RequestParams param = EventFactory.createViewGoodsEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map,screenId,goodsList);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setViewGoods() logging", ex);
            }
        });
    }

    /**
     * Reports a category view. Both code and category must be non-empty before screenId is
     * checked.
     */
    public void setCategory(Activity activity,String code, String category, String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(code) || StringUtils.isEmpty(category)) {
                        LoggerUtils.warn(tag, "The value of setCategory is empty.");
                    }else if (StringUtils.isEmpty(screenId)){
                        LoggerUtils.warn(tag, "The value of screenId is empty.");
                    } else {
                        RequestParams param = EventFactory.createCategoryEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map,screenId, code,category);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setCategory() logging", ex);
            }
        });
    }
    /**
     * Sends free-form attributes through sendRequest, not sendPopupRequest, so no Activity or
     * screenId is involved. A null or empty map only warns.
     */
    public void setCustomerData(Map<String,Object> customData) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (customData == null || customData.size() < 1) {
                        LoggerUtils.warn(tag, "The value of customData is empty.");
                    } else  {
                        RequestParams param = EventFactory.createAttributeEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map,customData);
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendRequest(eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setCustomerData() logging", ex);
            }
        });
    }

    /**
     * Older form without screenId. It still validates the key and value and sends through
     * sendPopupRequest with the Activity.
     */
    @Deprecated
    public void setCustomEvent(Activity activity,String eventKey, String eventValue) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(eventKey)) {
                        LoggerUtils.warn(tag, "The value of eventKey is empty.");
                    } else if (StringUtils.isEmpty(eventValue)) {
                        LoggerUtils.warn(tag, "The value of eventValue is empty.");
                    } else {
                        RequestParams param = EventFactory.createCustomEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map, eventKey, eventValue);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setCustomEvent() logging", ex);
            }
        });
    }
    /**
     * screenId is passed to EventFactory without being checked, so it may be empty, unlike in the
     * other screen events.
     */
    public void setCustomEvent(Activity activity,String eventKey, String eventValue, String screenId) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    if (StringUtils.isEmpty(eventKey)) {
                        LoggerUtils.warn(tag, "The value of eventKey is empty.");
                    } else if (StringUtils.isEmpty(eventValue)) {
                        LoggerUtils.warn(tag, "The value of eventValue is empty.");
                    } else {
                        RequestParams param = EventFactory.createCustomActivityEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, map, eventKey, eventValue, activity, screenId);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendPopupRequest(activity,eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setCustomEvent() logging", ex);
            }
        });
    }
    // 추천 상품 가져오기 //
    public RecommendData getRecommendGoods(String idx, int timeout) {
        RecommendData res = new RecommendData();
        String campaignKey = idx;
        String requestID = null;
        res.setCampaignKey(idx);
        String algorithmCD = null;
        List<Goods> goods = new ArrayList<>();
        res.setGoodsList(goods);
        if (authenticated) {
            String customerId;
            String memberId;
            customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
            memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
            memberId = resolveMemberId(memberId);
            try {
                List<String> recentItemsList = new ArrayList<>();
                // Recent codes from setViewGoods or the web-cookie sync go in as context, wrapped
                // as a single inner list. For example, stored ["A1","B2"] is sent as
                // [["A1","B2"]].
                String recentItemsJSON = prefs.getDecodedString(PreferenceStore.KEY_RECENT_GOODS, "[]");

                if (recentItemsJSON != null && !recentItemsJSON.isEmpty()) {
                    recentItemsList = new Gson().fromJson(JsonParser.parseString(recentItemsJSON), new ViewedGoodsTypeToken().getType());
                }
                ArrayList<List<String>> goodsList = new ArrayList<>();
                goodsList.add(recentItemsList);
                if (StringUtils.isEmpty(customerId)) {
                    customerId = getOrCreateAnonymousId();
                }
                RequestParams param = EventFactory.createRecommendEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, idx, goodsList);
                JSONObject jsonObject = new JSONObject(new Gson().toJson(param));

                // timeout is handed to the HTTP helper for this request only. Network and parse
                // errors land in the catch, and the defaults are returned.
                String responseString = JsonHttpClient.postJsonWithTimeout(eventUrl + PrefKeys.RECOMMEND_PATH, jsonObject, timeout).toString();
                JsonObject jsonObj = JsonParser.parseString(responseString).getAsJsonObject();

                // A response without a status field is ignored without a log. Otherwise, a non-200
                // status is logged at debug level.
                if (jsonObj.has("status")) {
                    Integer status = jsonObj.get("status").getAsInt();

                    if (status == 200) {
                        if (jsonObj.has("recommendCampaignMsg")) {
                            JsonArray array = jsonObj.getAsJsonArray("recommendCampaignMsg");
                            if (!array.isEmpty()) {
                                // Only the first campaign entry is read, and any further entries
                                // are ignored.
                                JsonObject campaignList = array.get(0).getAsJsonObject();
                                if (campaignList.has("requestId")) {
                                    requestID = campaignList.get("requestId").getAsString();
                                    res.setRequestId(requestID);
                                }
                                if (campaignList.has("campaignKey")) {
                                    campaignKey = campaignList.get("campaignKey").getAsString();
                                    res.setCampaignKey(campaignKey);
                                }
                                if (campaignList.has("algorithmCd")) {
                                    algorithmCD = campaignList.get("algorithmCd").getAsString();
                                    res.setAlgorithmCd(algorithmCD);
                                }
                                // goodsList has to be a JSON array of Goods objects, otherwise the
                                // empty default list stays in the result.
                                if (campaignList.has("goodsList") && campaignList.get("goodsList").isJsonArray()) {
                                    JsonArray goodList = campaignList.getAsJsonArray("goodsList");
                                    goods = new Gson().fromJson(goodList, new GoodsListTypeToken().getType());
                                    res.setGoodsList(goods);
                                }
                            } else {
                                LoggerUtils.debug(tag, "No recommended products found.");
                            }
                        } else {
                            LoggerUtils.debug(tag, "No recommended products found.");
                        }
                    } else {
                        LoggerUtils.debug(tag, "status code is not 200." + status);
                    }
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method getRecommendGoods() logging", ex);
            }
        } else {
            LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
        }
        return res;
    }
    // 추천 상품 가져오기 (Callback) //
    public void getRecommendGoods(String idx, ResultGoods result) {
        final String campaignKey = idx;
        executor.execute(() -> {
            if (authenticated) {
                String customerId;
                String memberId;
                customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                memberId = resolveMemberId(memberId);
                try {
                    List<String> recentItemsList = new ArrayList<>();
                    String recentItemsJSON = prefs.getDecodedString(PreferenceStore.KEY_RECENT_GOODS, "[]");

                    if (recentItemsJSON != null && !recentItemsJSON.isEmpty()) {
                        // Uses the same List<String> shape as the blocking form, through a
                        // separate but equivalent token class.
                        recentItemsList = new Gson().fromJson(JsonParser.parseString(recentItemsJSON), new RecommendGoodsTypeToken().getType());
                    }
                    ArrayList<List<String>> goodsList = new ArrayList<>();
                    goodsList.add(recentItemsList);
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    RequestParams param = EventFactory.createRecommendEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, memberId, idx, goodsList);
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.requestRecommend(eventUrl + PrefKeys.RECOMMEND_PATH, jsonObject, result);
                } catch (Exception ex) {
                    LoggerUtils.warnWithException(tag, "Error method getRecommendGoods() logging", ex);
                    result.onFailed(ex.getMessage(), campaignKey);
                }
            } else {
                LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                result.onFailed("Authentication failure. Check the Service Key and PackageName in SDK configuration.", campaignKey);
            }
        });
    }

    // 추천 상품 뷰 log //
    public void setShowRecommendGoods(@Nullable String requestID, String campaignKey, @Nullable String algorithmCD, List<Goods> goods) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    if (campaignKey == null) {
                        return;
                    } else if (campaignKey.isEmpty()) {
                        return;
                    }
                    if (algorithmCD == null) {
                        return;
                    } else if(algorithmCD.isEmpty()) {
                        return;
                    }
                    if(goods == null) {
                        return;
                    } else if(goods.size() < 1) {
                        return;
                    } else {
                        if (StringUtils.isEmpty(customerId)) {
                            customerId = getOrCreateAnonymousId();
                        }
                        RequestParams params = EventFactory.createRecommendViewEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, requestID, campaignKey, memberId, algorithmCD, goods);
                        // The body is sent as a raw Gson string, not an org.json object, so Gson
                        // alone decides which fields appear and null ones are left out.
                        requestSender.sendRawRequest(recommendUrl + PrefKeys.RECOMMEND_VIEW_PATH, new Gson().toJson(params));
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setShowRecommendGoods() logging", ex);
            }
        });
    }
    // 추천 상품 클릭 log //
    public void setClickRecommendGoods(@Nullable String requestID, String campaignKey, @Nullable String algorithmCD, Goods goods) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    if(goods == null) {
                        LoggerUtils.warn(tag, "The value of goods is empty.");
                        return;
                    }
                    ArrayList<Goods> goodsList = new ArrayList<>();
                    goodsList.add(goods);
                    if (campaignKey == null) {
                        return;
                    } else if (campaignKey.isEmpty()) {
                        return;
                    }
                    if (algorithmCD == null) {
                        return;
                    } else if(algorithmCD.isEmpty()) {
                        return;
                    } else{
                        if (StringUtils.isEmpty(customerId)) {
                            customerId = getOrCreateAnonymousId();
                        }
                        RequestParams params = EventFactory.createRecommendClickEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId, requestID, campaignKey, memberId, algorithmCD, goodsList);

                        requestSender.sendRawRequest(recommendUrl + PrefKeys.RECOMMEND_CLICK_PATH, new Gson().toJson(params));
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setClickRecommendGoods() logging", ex);
            }
        });
    }
    /**
     * Same behaviour as setWebViewLogger, exposed under a second name.
     */
    public void syncWebToNative(String url) {
        setWebViewLogger(url);
    }
    /**
     * Reads this SDK's cookies for the given URL and links the web visitor to the native device.
     * Recent goods found in the cookie replace the stored list. The cookie id and user id are then
     * sent to the web-sync path, unless syncing is allowed and the cookie id already equals this
     * device's anonymous id.
     */
    public void setWebViewLogger(String url) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String webCookieId = null;
                    String webUserId = null;

                    // Cookie names are resource format strings filled with a checksum of the API
                    // key, so each key gets its own cookie names.
                    String apiKey = CookieHelper.computeChecksum(deviceInfo.getApiKey());

                    webCookieId = CookieHelper.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, apiKey));
                    webUserId = CookieHelper.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_UI, apiKey));

                    String cookieRecentItems = CookieHelper.getCookieValue(url, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_RECENT_GOODS, apiKey));
                    if (cookieRecentItems != null && !cookieRecentItems.isEmpty()) {
                        // The cookie holds a URL-encoded, comma-separated list. For example,
                        // "A1%2CB2" becomes ["A1","B2"], which replaces the stored recent goods
                        // instead of merging with them, and its length is not capped here.
                        String[] recentItems = URLDecoder.decode(cookieRecentItems, "utf-8").split(",");
                        String recentItemsJSON = new Gson().toJson(recentItems);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_RECENT_GOODS, recentItemsJSON);
                        editor.apply();
                    }

                    // The one-hour window is checked first, so a stale or missing sync time clears
                    // the allow flag before it is read on the next line.
                    String syncWebCookies = getInstance().prefs.getDecodedString(PreferenceStore.KEY_WEB_COOKIE_SYNC_TIME,null);
                    getInstance().checkWebCookieExpiry(syncWebCookies);

                    boolean allowSyncWebCookies = prefs.getBoolean(PreferenceStore.KEY_ALLOW_SYNC_WEB_COOKIES);

                    // Nothing is sent unless both the cookie id and the user id are non-blank.
                    if (!StringUtils.isBlank(webCookieId) && !StringUtils.isBlank(webUserId)) {
                        // Skips the request only when syncing is allowed and the web cookie
                        // already carries this device's anonymous id.
                        if (allowSyncWebCookies && webCookieId.equals(getOrCreateAnonymousId())) {
                            return;
                        }

                        String customerId;
                        String memberId;
                        customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                        memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                        memberId = resolveMemberId(memberId);
                        if (StringUtils.isEmpty(customerId)) {
                            customerId = getOrCreateAnonymousId();
                        }

                        RequestParams param = EventFactory.createWebSync(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId
                                ,webCookieId,webUserId,memberId);
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendRequest(Zalvitra.apiUrl + PrefKeys.WEB_SYNC_PATH, jsonObject);
                        LoggerUtils.verbose(tag, "sync web to native : " + webCookieId);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(Zalvitra.tag, "Error method setWebViewLogger() logging", ex);
            }
        });
    }
    /**
     * Runs on the caller's thread and does not check authenticated. It writes the anonymous id
     * into a cookie for webDomain, named with the same checksum-based resource string that
     * setWebViewLogger reads. Failures are only logged.
     */
    public void syncNativeToWeb(String webDomain){
        try {
            String apiKey = CookieHelper.computeChecksum(deviceInfo.getApiKey());
            String value = getOrCreateAnonymousId();

            if (!StringUtils.isBlank(value)) {
                // The cookie string is the formatted resource text followed directly by the
                // anonymous id.
                CookieHelper.setCookie(webDomain, appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, apiKey) + value);
                LoggerUtils.verbose(tag, "sync native to web : " + value);
            }
        } catch (Exception ex) {
            LoggerUtils.warnWithException(Zalvitra.tag, "Error method setWebViewLogger() logging", ex);
        }
    }
    /**
     * Builds the same cookie string that syncNativeToWeb sets, without setting it, and runs on the
     * caller's thread.
     */
    public String getNativeCookie(){
        String apiKey = CookieHelper.computeChecksum(deviceInfo.getApiKey());

        return appContext.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, apiKey) + getOrCreateAnonymousId();
    }
    /**
     * Sends the app name and version, firmware, OS, device model, Android ID and SDK version.
     * configure() queues this once per call, and it sends nothing if the SDK is not yet
     * authenticated when the task runs.
     */
    public final void logEnvironment() {
        executor.execute(() -> {
            try {
                if (authenticated) {

                    String customerId;

                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);

                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    RequestParams param = EventFactory.createDeviceInfo(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId
                            ,AppUtils.getAppName(Zalvitra.appContext),AppUtils.getAppVersion(Zalvitra.appContext),AppUtils.getFirmwareName()
                            ,AppUtils.getDeviceOs(),AppUtils.getDeviceModel(),AppUtils.getAndroidId(Zalvitra.appContext)
                            ,AppUtils.getSdkVersion());
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.sendRequest(Zalvitra.apiUrl + PrefKeys.DEVICE_INFO_PATH, jsonObject);

                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setETC() logging", ex);
            }
        });
    }
    /**
     * Logs a display or touch of a campaign as a raw Gson string to the touch path under
     * recommendUrl, together with the current ids.
     */
    public final void logTouchEvent(String campaignKey,String msgType) {
        executor.execute(() -> {

            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    RequestParams param = EventFactory.createDisplayEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId ,msgType,campaignKey,memberId);
                    requestSender.sendRawRequest(recommendUrl + PrefKeys.TOUCH_EVENT_PATH, new Gson().toJson(param));

                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setDispatchTouchEvent() logging", ex);
            }
        });
    }
    /**
     * Same as logTouchEvent, but the event also carries trackingId and the ClickData details.
     */
    public final void logTouchEventDetailed(String campaignKey, String msgType,String trackingId , ClickData clickData) {
        executor.execute(() -> {

            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }
                    RequestParams param = EventFactory.createClickEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId
                            ,msgType,campaignKey,trackingId,memberId,clickData);
                    requestSender.sendRawRequest(recommendUrl + PrefKeys.TOUCH_EVENT_PATH, new Gson().toJson(param));

                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method setDispatchTouchEvent() logging", ex);
            }
        });
    }
    // a campaign whose msgType contains "Z" is reported as seen and not shown //
    public final void handleCampaign(String campaignKey, String msgType) {
        // Forwards the arguments unchanged to logTouchEvent.
        logTouchEvent(campaignKey, msgType);
    }
    /**
     * Only writes a debug log and sends nothing.
     */
    public final void logPushNotificationActionClicked() {
        LoggerUtils.debug(tag, "call method logPushNotificationActionClicked");
    }
    /**
     * Handles a tap on a notification. The tapped campaign is removed from the pending list, the
     * list is saved back (as an empty string once nothing remains), and a "PO" event is sent with
     * the boolean argument true. The indirect path in logPushIndirectOpened sends false instead.
     */
    public final void logPushOpened(Intent intent) {
        executor.execute(() -> {
            try {
                if (authenticated) {

                    final String campaignKeyLabel = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                    final String pushMsgLabel = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                    final String pushMsgCnt = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }

                   Log.e("@@@@@GROOBEE","Log Push Opened" + intent.toString());


                    // The extras are read by the literal keys cid, type and push_msg_cnt, and an
                    // intent missing any of the three is ignored without a log. sendDtm is
                    // optional, and getStringExtra gives null when it is absent.
                    String key = "cid";
                    String type = "type";
                    String msgCntKey = "push_msg_cnt";
                    String sendDtm = "sendDtm";

                    if (intent.hasExtra(key) && intent.hasExtra(type) && intent.hasExtra(msgCntKey)) {
                        String cid = intent.getStringExtra(key);
                        String msgType = intent.getStringExtra(type);
                        String msgCnt = intent.getStringExtra(msgCntKey);
                        String msgDt = intent.getStringExtra(sendDtm);

                        if (!StringUtils.isBlank(cid)) {
                            List<CampaignKeyData> rawCampaignKeyList = new ArrayList<>();
                            // removeCampaign drops every entry with this cid. Its result is saved
                            // even when nothing matched, which rewrites the list unchanged.
                            JsonArray originalCampaignKeyList = removeCampaign(cid);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            if(originalCampaignKeyList.size() > 0){
                                PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_PUSH_CAMPAIGNS,originalCampaignKeyList.toString());
                            }else{
                                PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_PUSH_CAMPAIGNS,"");
                            }

                            editor.apply();

                            CampaignKeyData data = CampaignKeyData.builder().
                                    setCampaignKey(cid).setPushMsgType(msgType).
                                    setPushMsgCnt(msgCnt).
                                    setPushSendDtm(msgDt).
                                    build();
                            rawCampaignKeyList.add(data);
                            RequestParams param = EventFactory.createPushEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId
                                    , "PO",memberId,map,true,rawCampaignKeyList);
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                            requestSender.sendRequest(eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                        } else {
                            LoggerUtils.info(tag, "Not Found campaign Id with this notification");
                        }
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error logging push notification", ex);
            }
        });
    }
    /**
     * Like logPushOpened, but it finds the extras under the resource-defined key names, sends
     * "PD", and leaves the pending campaign list untouched.
     */
    public final void logPushReceived(Intent intent) {
        executor.execute(() -> {
            try {
                if (authenticated) {

                    final String campaignKeyLabel = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                    final String pushMsgLabel = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                    final String pushMsgCnt = appContext.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }

                    if (intent.hasExtra(campaignKeyLabel) && intent.hasExtra(pushMsgLabel) && intent.hasExtra(pushMsgCnt)) {
                        String cid = intent.getStringExtra(campaignKeyLabel);
                        String msgType = intent.getStringExtra(pushMsgLabel);
                        String msgCnt = intent.getStringExtra(pushMsgCnt);


                        if (!StringUtils.isBlank(cid)) {
                            List<CampaignKeyData> rawCampaignKeyList = new ArrayList<>();
                            CampaignKeyData data = CampaignKeyData.builder().
                                    setCampaignKey(cid).setPushMsgType(msgType).
                                    setPushMsgCnt(msgCnt).
                                    build();
                            rawCampaignKeyList.add(data);
                            RequestParams param = EventFactory.createPushEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId
                                    , "PD",memberId,map,true,rawCampaignKeyList);
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                            requestSender.sendRequest(eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                        } else {
                            LoggerUtils.info(tag, "Not Found campaign Id with this notification");
                        }
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error logging push notification", ex);
            }
        });
    }
    /**
     * Queues the indirect-open report as a new task. When called from logPushDelivery, it runs
     * after the current delivery task.
     */
    public final void logPendingPushOpened(JsonArray pushCampaigns) {
        executor.execute(() -> logPushIndirectOpened(pushCampaigns));
    }
    /**
     * Reports the still-pending delivered campaigns as opened, with the boolean argument false,
     * after pruning those sent more than 30 days ago. Once it gets past parsing, it empties the
     * stored pending list, even when nothing is left to send.
     */
    private void logPushIndirectOpened(JsonArray pushCampaigns) {
        try {
            if (authenticated) {
                Log.e("@@@@@GROOBEE","Log Push Indirect Opened" + pushCampaigns.toString());

                String customerId;
                String memberId;
                MemberData map = null;
                customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                memberId = resolveMemberId(memberId);
                map = loadMemberData();
                if (StringUtils.isEmpty(customerId)) {
                    customerId = getOrCreateAnonymousId();
                }

                // Each element has to map to CampaignKeyData with a send time, because that time
                // is compared with today in the loop.
                List<CampaignKeyData> campaignKeyList = new Gson().fromJson(pushCampaigns, new PushGroupListTypeToken().getType());

                String today = DateFormats.format(new Date());
                int elementSize = campaignKeyList.size();
                // drop campaigns sent more than 30 days ago //
                for(int i = 0 ; i < elementSize ; i++) {
                    // Removing at i shifts the remaining elements left, so elementSize and i are
                    // both stepped back and the same index is checked again. For example, in [old,
                    // new], old is removed at i=0, i returns to 0, and new is checked there.
                    int diff = DateFormats.daysBetween(today, campaignKeyList.get(i).getPushSendDtm());
                    if(diff > 30){
                        campaignKeyList.remove(i);
                        elementSize--;
                        i--;
                        continue;
                    }
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The pending list is emptied whether or not any campaign survived pruning.
                PreferenceStore.putEncodedString(editor, PreferenceStore.KEY_PUSH_CAMPAIGNS,"");
                editor.apply();

                if(campaignKeyList.size()>0){
                    LoggerUtils.info(tag, "##### 푸시 클릭됨 logPushIndirectOpened #####");
                    RequestParams param = EventFactory.createPushEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId
                            , "PO",memberId,map,false,campaignKeyList);
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.sendRequest(eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                }
            } else {
                LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception ex) {
            LoggerUtils.warnWithException(tag, "Error method logPushIndirectOpened() logging", ex);
        }
    }
    /**
     * Records a delivered push. If its cid is not already pending, the campaign is appended to
     * KEY_PUSH_CAMPAIGNS and a "PR" event is sent. When the app is in the foreground, everything
     * pending, this campaign included, is then queued to be reported as opened.
     */
    public final void logPushDelivery(String cid,String msgType, String ct, String sendDtm) {
        executor.execute(() -> {
            try {
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }

                    String key = PreferenceStore.KEY_PUSH_CAMPAIGNS;
                    String prefsValue = prefs.getDecodedString(key,"");
                    JsonArray pushCampaigns = new JsonArray();
                    if(!prefsValue.isEmpty()){
                        // The stored value has to be a JSON array, otherwise the cast throws and
                        // the catch ends the task. hasCampaign reads and parses the same
                        // preference again.
                        pushCampaigns = (JsonArray) JsonParser.parseString(prefsValue);
                    }
                    // 중복 방지
                    if (!hasCampaign(cid)) {
                        // For example, with [c1] pending, a second delivery of c1 adds nothing and
                        // sends nothing, but the foreground check below still runs.
                        CampaignKeyData data = CampaignKeyData.builder().
                                setCampaignKey(cid).setPushMsgType(msgType).
                                setPushMsgCnt(ct).
                                setPushSendDtm(sendDtm).
                                build();
                        pushCampaigns.add(new Gson().toJsonTree(data,CampaignKeyData.class));
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        PreferenceStore.putEncodedString(editor, key,pushCampaigns.toString());
                        editor.apply();

                        List<CampaignKeyData> rawCampaignKeyList = new ArrayList<>();
                        rawCampaignKeyList.add(data);
                        RequestParams param = EventFactory.createPushEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId
                                , "PR",memberId,map,false,rawCampaignKeyList);
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                        requestSender.sendRequest(Zalvitra.eventUrl + PrefKeys.EVENT_PATH, jsonObject);

                    }
                    if(AppUtils.isAppInForeground(appContext)) {
                        // Passes the local array, so even a duplicate delivery triggers the
                        // pending-open report while the app is in the foreground.
                        logPendingPushOpened(pushCampaigns);
                    }
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error method logPushDeliveryEvent() logging", ex);
            }
        });
    }
    /**
     * Sends the last known location as a geo event. When no location is available, it returns
     * without a log, before the authentication check.
     */
    public final void logCustomerLocation() {
        executor.execute(() -> {
            try {
                Location location = AppUtils.getLastLocation(appContext);
                double longitude = 0.0D;
                double latitude = 0.0D;

                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                } else {
                    return;
                }
                if (authenticated) {
                    String customerId;
                    String memberId;
                    MemberData map = null;
                    customerId = prefs.getDecodedString(PreferenceStore.KEY_CUSTOMER_ID, null);
                    memberId = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_ID, null);
                    memberId = resolveMemberId(memberId);
                    map = loadMemberData();
                    if (StringUtils.isEmpty(customerId)) {
                        customerId = getOrCreateAnonymousId();
                    }

                    RequestParams param = EventFactory.createGeoEvent(deviceInfo.getApiKey(), getOrCreateAnonymousId(), customerId ,memberId,map,latitude,longitude);
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(param));
                    requestSender.sendRequest(eventUrl + PrefKeys.EVENT_PATH, jsonObject);
                } else {
                    LoggerUtils.warn(tag, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error logging setCustomerLocation", ex);
            }
        });
    }
    /**
     * Creates a loader lazily when configure() has not set one, so this never returns null.
     */
    public final ImageLoader getImageLoader() {
        if (imageLoader == null) {
            LoggerUtils.debug(tag, "The Image Loader was null. Creating a new Image Loader and returning it.");
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    /**
     * Tears down any in-app message that the shared controller is showing and clears its fields,
     * on the caller's thread. Then, after 500 ms on a worker thread, it asks the controller to
     * show the new message with a no-op listener. Errors in either step are only logged.
     */
    public final void showInAppMessage(Activity activity,InAppMessage message, String cid, String msgType){
        try {
            // A non-null hostActivity is taken as the sign that a message is attached and has to
            // be removed first.
            Activity target = getActivityLifecycleCallbacks().hostActivity;
            if (target != null) {
                // remove any message that are already on screen //
                InAppMessageController controller = getActivityLifecycleCallbacks();
                controller.removeMessageViews(target);
                controller.message = null;
                controller.campaignId = null;
                controller.msgType = null;
                controller.dismissCallback = null;
                controller.hostActivity = null;

            }
        } catch (Exception ex) {
            LoggerUtils.warnWithException(tag, "Error logging dismiss InAppMessage", ex);
        }

        executor.execute(() -> {
            try {
                Thread.sleep(500);
                // The 500 ms wait and the showMessage call both run on the executor thread, not on
                // the caller's thread.
                getActivityLifecycleCallbacks().showMessage(activity,message,cid,msgType,new io.zalvitra.inapp.NoopListener());
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error logging show InAppMessage", ex);
            }
        });
    }

    /**
     * Removes the stored member attributes. The task queued by clearMemberData calls this.
     */
    private void removeMemberPrefs() {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(PreferenceStore.KEY_MEMBER_DATA);
            editor.apply();
        } catch (Exception ex) {
            LoggerUtils.warnWithException(tag, "Error method clearMemberData() logging", ex);
        }
    }
    /**
     * Removes only the stored member id. The task queued by setServiceLogout calls this.
     */
    private void removeMemberId() {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(PreferenceStore.KEY_MEMBER_ID);
            editor.apply();
        } catch (Exception ex) {
            LoggerUtils.warnWithException(tag, "Error method setServiceLogout() logging", ex);
        }
    }
    /**
     * Clears KEY_ALLOW_SYNC_WEB_COOKIES when no sync time is stored, or when the stored time is
     * one hour or more from now in either direction. Within the hour, the flag keeps its value.
     * This method only ever writes false.
     */
    public static void checkWebCookieExpiry(String syncWebCookiesExpiry) {
        if (syncWebCookiesExpiry != null && !syncWebCookiesExpiry.isEmpty()) {
            try {
                String nowStr = DateFormats.format(new Date());
                // The current time is formatted with DateFormats and parsed back with this
                // pattern, so both dates go through the same pattern. A stored time in any other
                // format throws, and the flag is left as it is.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date nowDate = dateFormat.parse(nowStr);
                Date expiryDate = dateFormat.parse(syncWebCookiesExpiry);
                long diffInMilliseconds = Math.abs(nowDate.getTime() - expiryDate.getTime());
                // HOURS.convert truncates, so a gap of 59 minutes gives 0 and keeps the flag,
                // while a gap of exactly 60 minutes gives 1 and clears it.
                int diffInHours = Math.abs((int)TimeUnit.HOURS.convert(diffInMilliseconds, TimeUnit.MILLISECONDS));
                if (diffInHours >= 1) {
                    SharedPreferences.Editor editor = getInstance().sharedPreferences.edit();
                    String key = PreferenceStore.KEY_ALLOW_SYNC_WEB_COOKIES;
                    Boolean allowSyncWebCookies = false;
                    if (allowSyncWebCookies != null) {
                        editor.putBoolean(key, allowSyncWebCookies);
                    }

                    editor.apply();
                }
            } catch (Exception ex) {
                LoggerUtils.warnWithException(tag, "Error logging allowSyncWebCookies", ex);
            }
        } else {
            SharedPreferences.Editor editor = getInstance().sharedPreferences.edit();
            String key = PreferenceStore.KEY_ALLOW_SYNC_WEB_COOKIES;
            Boolean allowSyncWebCookies = false;
            if (allowSyncWebCookies != null) {
                editor.putBoolean(key, allowSyncWebCookies);
            }

            editor.apply();
        }
    }

    /**
     * Parses the stored member attributes with the converter's Gson instance. A missing preference
     * is passed to fromJson as null.
     */
    public final MemberData loadMemberData() {
        String strAttr = prefs.getDecodedString(PreferenceStore.KEY_MEMBER_DATA, null);
        return ConvertUtils.createGson().fromJson(strAttr, MemberData.class);
    }
    /**
     * Scans the pending array for an entry whose campaignKey equals cid and stops at the first
     * match. Every element must be an object with a campaignKey, otherwise the cast or getAsString
     * throws to the caller.
     */
    public final boolean hasCampaign(String cid) {
        String prefsValue = prefs.getDecodedString(PreferenceStore.KEY_PUSH_CAMPAIGNS,"");
        JsonArray pushCampaigns = new JsonArray();
        boolean filtered = false;
        if(!prefsValue.isEmpty()){
            pushCampaigns = (JsonArray) JsonParser.parseString(prefsValue);
        }

        for(int i = 0 ; i < pushCampaigns.size() ; i++){
            JsonObject obj = (JsonObject) pushCampaigns.get(i);
            String compare = obj.get("campaignKey").getAsString();
            if(compare.equals(cid)){
                filtered = true;
                break;
            }
        }

        return filtered;
    }
    /**
     * Returns the parsed pending list with every entry for cid removed. It does not save the list,
     * so the caller must. After each removal, i is set to -1, which restarts the scan from index
     * 0. For example, [c1,c2,c1] for c1 ends as [c2].
     */
    public final JsonArray removeCampaign(String cid) {
        String key = PreferenceStore.KEY_PUSH_CAMPAIGNS; // 푸시
        String prefsValue = prefs.getDecodedString(key,"");
        JsonArray pushCampaigns = new JsonArray();
        if(!prefsValue.isEmpty()){
            pushCampaigns = (JsonArray) JsonParser.parseString(prefsValue);
        }

        for(int i = 0 ; i < pushCampaigns.size() ; i++){
            JsonObject obj = (JsonObject) pushCampaigns.get(i);
            String compare = obj.get("campaignKey").getAsString();
            if(compare.equals(cid)){
                pushCampaigns.remove(i);
                i = -1;
            }
        }
        return  pushCampaigns;
    }

    /**
     * Returns the single shared InAppMessageController from its holder. Every in-app message call
     * in this class goes through that one instance.
     */
    public InAppMessageController getActivityLifecycleCallbacks() {
        return InAppMessageController.InstanceHolder.INSTANCE;
    }
}
