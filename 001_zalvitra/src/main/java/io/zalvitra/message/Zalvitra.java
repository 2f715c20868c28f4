/*
 * Serves as the single entry point of a push-notification and commerce-event SDK. configure stores
 * the application context, builds the preference, remote-config and HTTP helpers, and queues an
 * authentication request. After that, each public call builds a RequestPayload and posts it as
 * JSON to one of three base URLs. Most public methods start a new request id and hand their work
 * to the shared TaskExecutor, where the task first calls ensureAuthenticated and then reads the
 * session key, member id and member data from preferences. Authentication state lives in static
 * volatile flags shared by every caller, so configure must run before any instance method that
 * touches the helpers.
 */
package io.zalvitra.message;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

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
import io.zalvitra.push.DateFormats;
import io.zalvitra.push.AuthRequestThread;
import io.zalvitra.push.ClickData;
import io.zalvitra.push.CookieUtils;
import io.zalvitra.push.DateUtils;
import io.zalvitra.push.ExceptionHandler;
import io.zalvitra.push.IdentifierLargePool;
import io.zalvitra.push.ImageLoader;
import io.zalvitra.push.InAppCallback;
import io.zalvitra.push.InAppMessageManager;
import io.zalvitra.push.JsonPostThread;
import io.zalvitra.push.JsonPostWithTimeoutThread;
import io.zalvitra.push.LocationFetchThread;
import io.zalvitra.push.MemberData;
import io.zalvitra.push.NamedThreadFactory;
import io.zalvitra.push.PackageUtils;
import io.zalvitra.push.PushCampaign;
import io.zalvitra.push.PushKeys;
import io.zalvitra.push.PushPreferences;
import io.zalvitra.push.RemoteConfig;
import io.zalvitra.push.RequestBuilder;
import io.zalvitra.push.RequestIdContext;
import io.zalvitra.push.RequestPayload;
import io.zalvitra.push.StringDecryptor;
import io.zalvitra.push.StringUtils;
import io.zalvitra.push.TaskExecutor;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Zalvitra SDK의 핵심 싱글톤 클래스입니다.
 *
 * <p>푸시 알림 로깅, 상품 이벤트, 회원 관리, 인앱 메시지 등의 기능을 제공합니다.
 * {@link #configure(Context, ZalvitraConfig)}로 초기화한 후
 * {@link #getInstance()}를 통해 각 기능을 사용합니다.</p>
 */
@Singleton
public class Zalvitra {

    /**
     * Log tag derived from the class. Every log call in this class uses it, and it is public so
     * other code can log under the same tag.
     */
    public static final String TAG = LoggerUtils.tagFor(Zalvitra.class);

    /** 인증 상태 여부 — 인증 성공 후 true로 변경 */
    public static volatile boolean authenticated = false;

    /** 마지막 인증 시도 시각 (밀리초) */
    public static volatile long lastAuthAttemptTime = 0L;

    /** 인증 재시도 허용 여부 — 잘못된 인증 정보로 실패하면 false */
    public static volatile boolean authRetryEnabled = true;

    /** API 서버 기본 URL */
    public static volatile String apiBaseUrl;

    /** 이벤트 및 추천 상품 전송 서버 기본 URL */
    public static volatile String pushBaseUrl;

    /** 통계 이벤트 전송 서버 기본 URL */
    public static volatile String statsBaseUrl;

    /** 애플리케이션 Context */
    public volatile Context context;

    public volatile ImageLoader imageLoader;

    /**
     * Initialized at the field declaration, which runs before the constructor body. It therefore
     * already exists when the constructor installs it as the uncaught exception handler of the
     * executor's thread factory.
     */
    public volatile ExceptionHandler exceptionHandler = new ExceptionHandler();

    /** 작업을 실행하는 {@link TaskExecutor} */
    public volatile TaskExecutor executor;

    /** SDK 설정 관리 (서비스 키, 재인증 설정 등) */
    public volatile RemoteConfig configStore;

    /** SharedPreferences 기반 데이터 저장소 */
    public volatile PushPreferences prefHelper;

    /** API 요청 전송을 담당하는 HTTP 클라이언트 */
    public volatile ApiClient httpClient;

    /** SharedPreferences 인스턴스 */
    public volatile SharedPreferences preferences;

    // ── 싱글톤 접근 ──────────────────────────────────────────────────────────────

    /**
     * Zalvitra 인스턴스를 반환합니다.
     *
     * @return Zalvitra 싱글톤 인스턴스
     */
    public static Zalvitra getInstance() {
        // Uses the holder idiom: the JVM initializes InstanceHolder, and so runs the constructor,
        // only on the first call here. Class initialization makes that single construction
        // thread-safe without locking.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Sets up only what does not need a Context: the executor and the base URLs. Everything else
     * stays null until configure runs. The base URLs are static, so constructing another instance
     * with this public constructor assigns them again.
     */
    public Zalvitra() {
        // One thread factory, carrying exceptionHandler, is shared by the TaskExecutor and the
        // IdentifierLargePool. An exception that escapes a queued task therefore reaches that
        // handler.
        NamedThreadFactory threadFactory = new NamedThreadFactory();
        threadFactory.setUncaughtExceptionHandler(exceptionHandler);
        executor = new TaskExecutor(threadFactory);
        new IdentifierLargePool(threadFactory);
        // All three base URLs come from StringDecryptor at construction. Every request URL in this
        // class is one of them with a PushKeys path appended: apiBaseUrl for account-level calls,
        // pushBaseUrl for events and recommendations, and statsBaseUrl for statistics.
        apiBaseUrl = StringDecryptor.decrypt("");
        pushBaseUrl = StringDecryptor.decrypt("");
        statsBaseUrl = StringDecryptor.decrypt("");
    }

    // ── 초기화 ───────────────────────────────────────────────────────────────────

    /**
     * Zalvitra SDK를 초기화합니다.
     *
     * <p>애플리케이션 시작 시 한 번 호출하세요.</p>
     *
     * @param context   Context
     * @param runtimeConfig SDK 설정 (API 키, 푸시 설정 등)
     * @return 항상 {@code true}
     */
    public static boolean configure(Context context, ZalvitraConfig runtimeConfig) {
        // Starts a new request id before any other work, the same first step most public methods
        // in this class take.
        RequestIdContext.newRequestId();
        // The key logged here is read from the static ZalvitraConfig.Builder field, not from the
        // runtimeConfig argument. It passes through maskValue before it reaches the log.
        LoggerUtils.debug(TAG, "configure() called with configuration: " + LoggerUtils.maskValue(ZalvitraConfig.Builder.apiKey));

        // prefHelper has to be assigned first, because preferences is copied from its prefs field
        // a few statements later, and extractMemberId and getOrCreateClientId read both.
        getInstance().prefHelper = new PushPreferences(context);

        // The singleton keeps the application context rather than the passed object itself. A
        // long-lived instance then holds no reference to an Activity.
        getInstance().context         = context.getApplicationContext();
        getInstance().imageLoader     = new ImageLoader();
        getInstance().configStore      = new RemoteConfig(context);
        getInstance().preferences      = getInstance().prefHelper.prefs;
        getInstance().httpClient       = new ApiClient(context);

        // 설정의 API 키가 없으면 원격 설정의 서비스 키를 사용
        String apiKey = ZalvitraConfig.Builder.apiKey;
        if (apiKey == null || apiKey.isEmpty()) {
            apiKey = getInstance().configStore.getServiceKey();
        }

        // When neither the builder key nor the remote service key is set, no authentication is
        // queued and only a warning is logged. The runtime settings further down are still written
        // in both cases.
        if (apiKey != null && !apiKey.isEmpty()) {
            Zalvitra inst        = getInstance();
            // Session id and member id are read before the reset check so they can be compared
            // with the values StringDecryptor returns.
            String lastKey      = inst.prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
            String lastMemberId = inst.extractMemberId(inst.prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
            SharedPreferences.Editor defaultEditor = inst.preferences.edit();

            // When the stored service key matches a decrypted constant, a stored member id or
            // session id that matches its own decrypted constant is overwritten with an empty
            // string. Both branches stage their writes on the same editor, so the second apply
            // also carries anything staged by the first.
            if (inst.configStore.getServiceKey().equals(StringDecryptor.decrypt(""))) {
                if (lastMemberId != null && lastMemberId.equals(StringDecryptor.decrypt(""))) {
                    PushPreferences.putStringEncoded(defaultEditor, PushPreferences.KEY_MEMBER_ID, "");
                    PushPreferences.putStringEncoded(defaultEditor, PushPreferences.KEY_SESSION_ID, "");
                    defaultEditor.apply();
                }
                if (lastKey != null && lastKey.equals(StringDecryptor.decrypt(""))) {
                    PushPreferences.putStringEncoded(defaultEditor, PushPreferences.KEY_SESSION_ID, "");
                    defaultEditor.apply();
                }
            }

            // Reread after the possible reset, so the authentication request below carries the
            // values that are now stored.
            String setKey        = inst.prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
            String memberId      = inst.extractMemberId(inst.prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
            String packageName   = PackageUtils.getPackageName(context);
            final String lastSyncTime = inst.prefHelper.getString(PushPreferences.KEY_LAST_SYNC_TIME, null);

            // Clears the web-sync flag when the last sync time is missing or at least one hour
            // away from now. logWebViewEvent reads this flag later.
            setNewSessionifAble(lastSyncTime);

            // Authentication is queued with three attempts five seconds apart, using the key
            // chosen above. The two tasks queued next each call ensureAuthenticated themselves, so
            // they do not depend on this queued attempt having finished.
            inst.queueRequest(RequestBuilder.buildAuth(
                    apiKey,
                    inst.getOrCreateClientId(),
                    setKey,
                    packageName,
                    memberId));

            inst.requestEtc();
            inst.scheduleCustomerLocation();

            // Each configure that found a key resets the cached list to an empty JSON array.
            SharedPreferences.Editor listEditor = inst.preferences.edit();
            PushPreferences.putStringEncoded(listEditor, PushPreferences.KEY_CACHED_LIST, "[]");
            listEditor.apply();
        } else {
            LoggerUtils.log(Log.WARN, TAG,
                    "Authentication failure. Check the Service Key and PackageName in SDK configuration.",
                    "Authentication failure. Check the Service Key and PackageName in SDK configuration.", null);
        }

        // ── 런타임 설정값을 SharedPreferences에 저장 ──────────────────────────────
        PushPreferences store = getInstance().prefHelper;
        // The runtime settings are saved whether or not a key was found, so the stored settings
        // reflect the current configuration even when authentication was skipped.
        LoggerUtils.info(PushPreferences.TAG,
                store.context.getString(R.string.RUNTIME_CONFIG_PROVIDER_SET_RUNTIME_CONFIG, String.valueOf(runtimeConfig)));
        // All settings are staged on one editor and committed together by the single apply at the
        // end.
        SharedPreferences.Editor editor = store.prefs.edit();
        // Every preference key name comes from a string resource, so the stored key names follow
        // the app's resources rather than literals in this class.
        PushPreferences.putStringEncoded(editor, store.context.getString(R.string.KEY_VARIABLE_ZALVITRA_API_KEY),
                ZalvitraConfig.Builder.apiKey);
        PushPreferences.putBooleanIfNotNull(editor, store.context.getString(R.string.KEY_VARIABLE_HANDLE_PUSH_DEEP_LINKS),
                Boolean.valueOf(ZalvitraConfig.settings.handlePushDeepLinks));
        PushPreferences.putBooleanIfNotNull(editor, store.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_ENABLED),
                Boolean.valueOf(ZalvitraConfig.settings.pushMoveActivityEnabled));
        PushPreferences.putStringEncoded(editor, store.context.getString(R.string.KEY_VARIABLE_PUSH_MOVE_ACTIVITY_CLASS_NAME),
                ZalvitraConfig.settings.pushMoveActivityClassName);
        PushPreferences.putStringEncoded(editor, store.context.getString(R.string.KEY_VARIABLE_PUSH_SMALL_NOTIFICATION_ICON),
                ZalvitraConfig.settings.pushSmallNotificationIcon);
        PushPreferences.putStringEncoded(editor, store.context.getString(R.string.KEY_VARIABLE_PUSH_LARGE_NOTIFICATION_ICON),
                null);
        String marginTopKey = store.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP);
        Integer marginTop = ZalvitraConfig.settings.inAppMessageMarginTop;
        // The three integer settings are written only when set. A null value leaves any integer
        // stored by an earlier configure in place, because SharedPreferences keeps keys that are
        // not overwritten.
        if (marginTop != null) {
            editor.putInt(marginTopKey, marginTop);
        }
        String marginBottomKey = store.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM);
        Integer marginBottom = ZalvitraConfig.settings.inAppMessageMarginBottom;
        if (marginBottom != null) {
            editor.putInt(marginBottomKey, marginBottom);
        }
        String importanceKey = store.context.getString(R.string.KEY_VARIABLE_PUSH_IMPORTANCE);
        Integer importance = ZalvitraConfig.settings.pushImportance;
        if (importance != null) {
            editor.putInt(importanceKey, importance);
        }
        PushPreferences.putBooleanIfNotNull(editor, store.context.getString(R.string.KEY_VARIABLE_REAUTHENTICATE_ENABLED),
                Boolean.valueOf(ZalvitraConfig.settings.reauthenticateEnabled));
        editor.apply();
        // Returns true even when no key was found and authentication was never queued, so the
        // result says nothing about authentication.
        return true;
    }

    /**
     * 인증 정보를 포함해 {@link RequestPayload}를 전송하고, 통신 실패 시 재시도합니다.
     *
     * <p>시도 사이에 {@code retryDelay}만큼 대기하며, 최대 시도 횟수에 도달하면 포기합니다.</p>
     *
     * @param payload 인증 페이로드
     */
    public static void authenticateWithRetry(RequestPayload payload, int maxRetries, long retryDelay) {
        // Any exception, including one from serializing the payload, is caught at the end and only
        // logged. In that case the authentication flags keep their previous values.
        try {
            // The payload goes through Gson once and is reparsed into a JSONObject before the
            // loop, so every attempt sends the same body.
            JSONObject json = new JSONObject(new Gson().toJson(payload));

            LoggerUtils.verboseWithDetail(TAG, "",
                    "lastAuthAttemptTime: " + lastAuthAttemptTime + ", now: " + System.currentTimeMillis());
            // The attempt time is recorded once, before the first attempt. ensureAuthenticated's
            // 60-second block after a rejection therefore counts from the start of the whole
            // sequence, not from the attempt that was rejected.
            lastAuthAttemptTime = System.currentTimeMillis();

            // Each attempt yields true, false or null. True sets authenticated and returns. False
            // means the credentials were rejected; it also turns off authRetryEnabled and returns.
            // Null means no answer and leads to another attempt. Example with 3 attempts and a
            // 5000 ms delay: three null results spend about ten seconds sleeping and leave
            // authenticated unchanged.
            for (int attempt = 1; attempt <= maxRetries; attempt++) {
                LoggerUtils.verboseWithDetail(TAG, "", "Authentication attempt " + attempt + " of " + maxRetries);

                Boolean result;
                String  url    = apiBaseUrl + PushKeys.AUTH_PATH;

                // The one-element array lets the request thread hand its answer back. It starts as
                // null, so a thread that never writes it counts as a communication error.
                Boolean[] holder = new Boolean[1];
                holder[0] = null;
                Thread authThread = new AuthRequestThread(url, json, holder);
                // join blocks the calling thread until the request thread ends, so this method is
                // synchronous even though the request runs on its own thread.
                authThread.start();
                try {
                    authThread.join();
                    result = holder[0];
                } catch (InterruptedException e) {
                    LoggerUtils.error("HttpLoader", "Auth thread interrupted", e);
                    result = null;
                }

                if (result != null) {
                    if (result) {
                        LoggerUtils.verbose(TAG, "Authentication succeeded.");
                        authenticated = true;
                        return;
                    } else {
                        LoggerUtils.warn(TAG, "Authentication failed due to invalid credentials.");
                        authenticated = false;
                        // With authRetryEnabled off, ensureAuthenticated refuses new attempts
                        // until 60 seconds after lastAuthAttemptTime.
                        authRetryEnabled = false;
                        return;
                    }
                }

                // 통신 오류 — 마지막 시도가 아니면 대기 후 재시도
                LoggerUtils.warn(TAG, "Network or communication error... retrying : " + attempt + "/" + maxRetries);
                // The sleep is skipped after the last attempt, so the method returns as soon as
                // the final attempt fails.
                if (attempt < maxRetries) {
                    try {
                        // An interrupted sleep is ignored and the loop simply moves on to the next
                        // attempt.
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging setAuthServiceKey", e);
        }
    }

    /**
     * 저장된 클라이언트 UUID를 반환하거나, 새로 생성해 저장합니다.
     *
     * @return 클라이언트 UUID 문자열
     */
    public final String getOrCreateClientId() {
        // The UUID is created once and persisted. Every later call, and so every payload that
        // carries the client id or falls back to it as a session key, sees the same value until
        // the preference is removed.
        String clientId = prefHelper.getString(PushPreferences.KEY_CLIENT_ID, null);
        // An empty stored value is treated the same as a missing one and replaced with a fresh
        // UUID.
        if (clientId == null || clientId.isEmpty()) {
            clientId = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = preferences.edit();
            PushPreferences.putStringEncoded(edit, PushPreferences.KEY_CLIENT_ID, clientId);
            // SharedPreferences.apply updates the in-memory values at once and writes to disk
            // later. A read made right after this call already returns the new id.
            edit.apply();
        }
        return clientId;
    }

    /**
     * 인증 상태를 확인하고, 필요하면 인증을 시도합니다.
     *
     * <p>이미 인증된 경우 즉시 반환합니다. 인증 재시도가 금지된 상태에서 마지막 시도 후
     * 60초가 지나지 않았거나, 설정에서 재인증이 비활성화된 경우 인증을 시도하지 않습니다.</p>
     *
     * @return 인증 성공 상태이면 <code>true</code>, 그렇지 않으면 <code>false</code>
     */
    public final boolean ensureAuthenticated() {
        // Fast path for every task after a success. Only a credential rejection in
        // authenticateWithRetry sets the flag back to false.
        if (authenticated) {
            return authenticated;
        }

        // Example: a rejection at time 0 blocks attempts until 60000 ms later. A call at 61000 ms
        // goes on to the configuration check. While authRetryEnabled is still true, this block is
        // skipped entirely.
        if (!authRetryEnabled) {
            // 마지막 시도 후 60초 내에는 재시도 금지
            if (System.currentTimeMillis() - lastAuthAttemptTime < 60000L) {
                LoggerUtils.verbose(TAG, "Authentication retry is disabled for a short period after the last attempt.");
                return authenticated;
            }
        }

        // 원격 설정에서 재인증 허용 여부 확인
        Boolean reAuthEnabled = configStore.getBoolean(configStore.context.getString(R.string.KEY_VARIABLE_REAUTHENTICATE_ENABLED), false);
        // A result of false stops here without an attempt. Only true or null lets the attempt go
        // ahead, so the stored reauthenticate setting decides whether tasks can recover from an
        // unauthenticated state.
        if (reAuthEnabled != null && !reAuthEnabled) {
            LoggerUtils.verbose(TAG, "Authentication retry is disabled by configuration.");
            return authenticated;
        }

        // This path always uses configStore.getServiceKey. configure instead prefers the builder's
        // API key and falls back to that service key.
        try {
            String serviceKey = configStore.getServiceKey();
            String lastKey = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
            final String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
            String packageName = PackageUtils.getPackageName(context);
            LoggerUtils.verboseWithDetail(TAG, "", "Attempting authentication with serviceKey: " + LoggerUtils.maskValue(serviceKey) +
                    ", packageName: " + packageName);

            RequestPayload payload = RequestBuilder.buildAuth(
                    serviceKey,
                    getOrCreateClientId(),
                    lastKey,
                    packageName,
                    memberId);

            // A single attempt with a one-second delay. With only one attempt the delay is never
            // applied, so the calling worker waits for just one request before going on.
            authenticateWithRetry(payload, 1, 1000L);
        } catch (Exception e) {
            LoggerUtils.log(Log.WARN, TAG,
                    "Authentication failure. Check the Service Key and PackageName in SDK configuration.",
                    "Failed to connect authentication server.", e);
        }

        // Returns the flag as that attempt left it. A communication error or a caught exception
        // leaves it false, and the calling task then logs its own warning.
        return authenticated;
    }

    /**
     * 고객 위치 전송 작업을 예약합니다.
     */
    public final void scheduleCustomerLocation() {
        // Runs on the executor because the lookup joins a location thread and may then make a
        // network call.
        executor.execute(this::requestCustomerLocation);
    }

    /**
     * 위치 권한이 있으면 위치를 조회하고 서버에 전송합니다.
     */
    private void requestCustomerLocation() {
        try {
            // Reads the last location through a LocationFetchThread and sends it, with member
            // context, as a location event to the push server.
            LocationManager lm       = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The fetch thread writes its result into this one-element array. A null there after
            // the join means nothing is sent.
            Location[] loc         = new Location[1];
            loc[0] = null;

            // Both the fine and the coarse location permission must be granted. With either one
            // missing, no thread is started, loc[0] stays null and the method ends silently.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                LocationFetchThread fetchThread = new LocationFetchThread(loc, lm);
                fetchThread.start();
                // join keeps this executor thread busy until the fetch thread finishes.
                fetchThread.join();
            }

            Location myLoc = loc[0];

            if (myLoc != null) {
                // Authentication is checked only once a location exists, so devices without the
                // permissions never start an authentication attempt from this path.
                if (ensureAuthenticated()) {
                    String  deviceId       = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId      = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                    MemberData member = loadMemberData();

                    // Falls back to the client id when no session id is stored. Almost every event
                    // handler below does the same, so the session field is never empty in a sent
                    // payload.
                    if (StringUtils.isEmpty(deviceId)) {
                        deviceId = getOrCreateClientId();
                    }
                    RequestPayload payload = RequestBuilder.buildLocation(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            deviceId,
                            memberId,
                            member,
                            myLoc.getLatitude(),
                            myLoc.getLongitude()
                    );
                    // Each handler serializes its payload with Gson and rewraps the result as a
                    // JSONObject for the JSON-based send methods of ApiClient.
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendRequest(pushBaseUrl + PushKeys.EVENT_PATH, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging setCustomerLocation", e);
        }
    }

    // ── 작업 큐 ───────────────────────────────────────────────────────────────────

    /**
     * 인증 작업을 TaskExecutor 스레드에서 비동기 실행하도록 예약합니다.
     */
    public final void queueRequest(RequestPayload payload) {
        // Three attempts five seconds apart, unlike the single attempt ensureAuthenticated makes.
        // Used only by configure.
        executor.execute(() -> authenticateWithRetry(payload, 3, 5000L));
    }

    // ── 회원 데이터 ───────────────────────────────────────────────────────────────

    public final void queueMember(MemberData member) {
        LoggerUtils.verbose(TAG, "sendMember() called");
        // The member data is captured by the lambda and read later on the worker thread.
        executor.execute(() -> handleMember(member));
    }

    public final void requestEtc() {
        LoggerUtils.verbose(TAG, "setETC() called");
        // Queues the device and app information request, which configure triggers once after
        // queuing authentication.
        executor.execute(this::handleSetEtc);
    }

    /**
     * 회원 정보(MC 이벤트)를 서버에 전송합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다.</p>
     *
     * @param member 전송할 회원 데이터
     */
    private void handleMember(MemberData member) {
        try {
            if (ensureAuthenticated()) {
                // Sleeps one second on the worker thread before reading the stored ids, so
                // preference writes that land during that second are included.
                Thread.sleep(1000L);
                String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // Requires a stored member id. Without a prior setServiceLogin there is none, and
                // the method returns after the warning without sending anything.
                if (StringUtils.isEmpty(memberId)) {
                    LoggerUtils.warn(TAG,
                            "This function is available after calling setServiceLogin. Please use it after calling setServiceLogin.");
                    return;
                }
                String serviceKey = configStore.getServiceKey();
                String clientId   = getOrCreateClientId();
                // AppData carries only the SDK version string, in its thirteenth position; every
                // other field is null.
                AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null,
                        "1.0.79", null, null, null, null, null, null, null);
                // The constructor is positional, with 28 arguments. For this event: timestamp
                // fifth, event type MC tenth, member id eleventh, appData fifteenth and member
                // sixteenth. Event payloads sent to pushBaseUrl put null second and MA third.
                // Payloads sent to apiBaseUrl swap those two and leave the timestamp null.
                RequestPayload payload = new RequestPayload(
                        serviceKey,
                        null,
                        "MA",
                        "AS",
                        RequestBuilder.timestamp(),
                        clientId,
                        setKey,
                        null,
                        null,
                        "MC",
                        memberId,
                        null,
                        null,
                        null,
                        appData,
                        member,
                        null, null, null, null, null, null, null, null, null, null, null, null);
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                httpClient.sendRequest(pushBaseUrl + PushKeys.EVENT_PATH, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setMember() logging", e);
        }
    }

    /**
     * 저장된 회원 데이터를 삭제합니다.
     */
    private void handleClearMemberData() {
        try {
            // Removes only the member data. The member id and the session id stay stored, so later
            // events still carry the member id while loadMemberData returns null.
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove(PushPreferences.KEY_MEMBER_DATA);
            edit.apply();
            LoggerUtils.verbose(TAG, "clearMemberData() applied");
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method clearMemberData() logging", e);
        }
    }

    /**
     * 앱 버전, OS 버전, 기기 모델 등의 정보를 서버에 전송합니다.
     */
    private void handleSetEtc() {
        try {
            if (!ensureAuthenticated()) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String setKey = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
            if (StringUtils.isEmpty(setKey)) {
                setKey = getOrCreateClientId();
            }
            String serviceKey = configStore.getServiceKey();
            String clientId   = getOrCreateClientId();
            // Collects app name, version name and device fields for a one-off report to the API
            // server.
            String appName    = AppUtils.getAppName(context);
            String versionName;
            // A missing package entry becomes an empty version name instead of failing the whole
            // request.
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "";
            }
            // Fields filled, by position: app name fourth, version name fifth, OS incremental
            // build sixth, OS release seventh, model eighth, device detail ninth, device code
            // twelfth and SDK version thirteenth.
            AppData appData = new AppData(
                    null,
                    null,
                    null,
                    appName,
                    versionName,
                    Build.VERSION.INCREMENTAL,
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    AppUtils.getDeviceDetail(context),
                    null,
                    null,
                    AppUtils.getDeviceCode(),
                    "1.0.79",
                    null, null, null, null, null, null, null);
            // Sent to the API server without a timestamp or event type, unlike the event payloads.
            RequestPayload payload = new RequestPayload(
                    serviceKey, "MA", null, "AS", null, clientId, setKey,
                    null, null, null, null, null, null, null,
                    appData,
                    null, null, null, null, null, null, null, null, null, null, null, null, null);
            JSONObject json = new JSONObject(new Gson().toJson(payload));
            httpClient.sendRequest(apiBaseUrl + PushKeys.ETC_PATH, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setETC() logging", e);
        }
    }

    // ── 공개 API ──────────────────────────────────────────────────────────────────

    /**
     * 회원 로그인 정보를 저장하고 서버에 전송합니다.
     *
     * <p>이전 회원과 다른 회원으로 로그인하면 새 세션 키를 생성합니다.
     * SDK 내부 작업 스레드에서 호출됩니다.</p>
     *
     * @param memberId 로그인한 회원 ID
     */
    private void handleServiceLogin(String memberId) {
        try {
            LoggerUtils.verboseWithDetail(TAG, "setServiceLogin() called",
                    "setServiceLogin() called with: memberId = [" + LoggerUtils.maskValue(memberId) + "]");
            if (ensureAuthenticated()) {
                // Blank ids, and an id that matches a decrypted constant, fall through to the
                // warning at the end of this block and are neither stored nor sent.
                if (!StringUtils.isBlank(memberId) && !memberId.equals(StringDecryptor.decrypt(""))) {
                    String lastMemberId      = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                    String loggedOutMemberId = prefHelper.getString(PushPreferences.KEY_LAST_MEMBER_ID, null);
                    String sessionKey        = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(TAG, "The value of memberId is empty.");
                        return;
                    }
                    SharedPreferences.Editor edit = preferences.edit();
                    // A new session key is made when the incoming id differs from the stored
                    // member id or from the id saved at the last logout. Empty or missing stored
                    // ids never count as a change. Example: stored a, logged-out empty, login b
                    // gives true; login a gives false.
                    boolean memberChanged =
                            (lastMemberId != null && !lastMemberId.isEmpty() && !lastMemberId.equals(memberId))
                            || (loggedOutMemberId != null && !loggedOutMemberId.isEmpty() && !loggedOutMemberId.equals(memberId));
                    if (memberChanged) {
                        // The new UUID is staged on the same editor as the member id, so both land
                        // in one apply.
                        sessionKey = UUID.randomUUID().toString();
                        LoggerUtils.info(TAG, "UserId is changed to: " + sessionKey);
                        PushPreferences.putStringEncoded(edit, PushPreferences.KEY_SESSION_ID, sessionKey);
                    }
                    JSONObject memberJson = new JSONObject();
                    memberJson.put("memberId", memberId);
                    // The member id is stored wrapped in a JSON object with a memberId field.
                    // extractMemberId reads that form back, and the logged-out id is left in place
                    // for the next comparison.
                    PushPreferences.putStringEncoded(edit, PushPreferences.KEY_MEMBER_ID, memberJson.toString());
                    edit.apply();

                    String serviceKey = configStore.getServiceKey();
                    String clientId   = getOrCreateClientId();
                    // An empty session key is sent as null. Gson skips null fields by default, so
                    // the field is left out of the body instead of being sent as an empty string.
                    if (sessionKey == null || sessionKey.isEmpty()) {
                        sessionKey = null;
                    }
                    // The member id sits in the eleventh argument. No timestamp or event type is
                    // set, and the request goes to the login path of the API server.
                    RequestPayload payload = new RequestPayload(
                            serviceKey, "MA", null, "AS", null, clientId, sessionKey,
                            null, null, null,
                            memberId,
                            null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null);
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendRequest(apiBaseUrl + PushKeys.LOGIN_PATH, json);
                    return;
                }
                LoggerUtils.warn(TAG, "MemberId variable is empty. You need to check the value.");
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setServiceLogin() logging", e);
        }
    }

    /**
     * 서비스 로그아웃 시 저장된 회원 ID를 마지막 회원 ID로 옮깁니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #setServiceLogout()}을 사용하세요.</p>
     */
    private void handleServiceLogout() {
        try {
            SharedPreferences.Editor edit    = preferences.edit();
            // Reads the raw stored value, stages its removal and saves the extracted id as the
            // last member id. That id is what the next login compares against. The session id is
            // kept, and no request is sent to the server.
            String memberId = prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null);
            edit.remove(PushPreferences.KEY_MEMBER_ID);
            PushPreferences.putStringEncoded(edit, PushPreferences.KEY_LAST_MEMBER_ID, extractMemberId(memberId));
            edit.apply();
            LoggerUtils.verbose(TAG, "setServiceLogout() done");
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setServiceLogout() logging", e);
        }
    }

    /**
     * 푸시 관련 화면 전환 등에 사용되는 {@link InAppMessageManager}를 반환합니다.
     */
    public InAppMessageManager getActivityLifecycleCallbacks() {
        // Returns the shared InAppMessageManager holder instance on every call. showInAppMessage
        // reads and resets its current message fields through this accessor.
        return InAppMessageManager.Holder.INSTANCE;
    }

    /**
     * 회원 로그인을 SDK에 알립니다.
     *
     * @param memberId 로그인한 회원 ID
     */
    public void setServiceLogin(String memberId) {
        RequestIdContext.newRequestId();
        // The member id is captured and handled on the worker, so this call returns before
        // anything is stored or sent.
        executor.execute(() -> handleServiceLogin(memberId));
    }

    /**
     * 회원 로그아웃을 SDK에 알립니다.
     *
     * <pre>{@code
     * Zalvitra.getInstance().setServiceLogout();
     * }</pre>
     */
    public void setServiceLogout() {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setServiceLogout() called");
        executor.execute(this::handleServiceLogout);
    }

    /**
     * 푸시 수신 동의 상태(AP)를 서버에 전송합니다.
     *
     * @param pushAgreed 동의 여부
     */
    public void setAgreedPush(boolean pushAgreed) {
        RequestIdContext.newRequestId();
        LoggerUtils.verboseWithDetail(TAG, "setAgreedPush() called",
                "setAgreedPush() called with: agreed = [" + pushAgreed + "]");
        // The three consent setters share this body and differ only in the consent type code: AP
        // for push, AA for advertising and AN for night. Each posts to the same agreed path on the
        // API server.
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    // The stored member id may be null when nobody is logged in. Consent is still
                    // sent, with only the client and session ids.
                    String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    RequestPayload payload = RequestBuilder.buildAgreed(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            memberId,
                            "AP",
                            pushAgreed
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendRequest(apiBaseUrl + PushKeys.AGREED_PATH, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setAgreedPush() logging", e);
            }
        });
    }

    /**
     * 광고성 푸시 수신 동의 상태(AA)를 서버에 전송합니다.
     *
     * @param pushAgreed 동의 여부
     */
    public void setAgreedPushAdvertising(boolean pushAgreed) {
        RequestIdContext.newRequestId();
        LoggerUtils.verboseWithDetail(TAG, "setAgreedPushAdvertising() called",
                "setAgreedPushAdvertising() called with: agreed = [" + pushAgreed + "]");
        // Same body as setAgreedPush, with consent type AA.
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    RequestPayload payload = RequestBuilder.buildAgreed(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            memberId,
                            "AA",
                            pushAgreed
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendRequest(apiBaseUrl + PushKeys.AGREED_PATH, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setAgreedPushAdvertising() logging", e);
            }
        });
    }

    /**
     * 야간 푸시 수신 동의 상태(AN)를 서버에 전송합니다.
     *
     * @param pushAgreed 동의 여부
     */
    public void setAgreedPushNight(boolean pushAgreed) {
        RequestIdContext.newRequestId();
        LoggerUtils.verboseWithDetail(TAG, "setAgreedPushNight() called",
                "setAgreedPushNight() called with: agreed = [" + pushAgreed + "]");
        // Same body as setAgreedPush, with consent type AN.
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    RequestPayload payload = RequestBuilder.buildAgreed(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            memberId,
                            "AN",
                            pushAgreed
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendRequest(apiBaseUrl + PushKeys.AGREED_PATH, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setAgreedPushNight() logging", e);
            }
        });
    }

    /**
     * 회원의 푸시 수신 동의 상태를 동기화합니다.
     *
     * @param memberId 회원 ID
     */
    public void syncMemberAgreed(String memberId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "syncMemberAgreed() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    // Sleeps one second after authenticating before reading the stored session
                    // key, as handleMember does.
                    Thread.sleep(1000L);

                    String storedKey = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);

                    // Checks the member id argument, not the stored member id, so it works without
                    // a prior login.
                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(TAG, "The value of memberId is empty.");
                        return;
                    }
                    if (StringUtils.isEmpty(storedKey)) {
                        storedKey = getOrCreateClientId();
                    }
                    RequestPayload payload = RequestBuilder.buildMemberAgreed(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            storedKey,
                            memberId
                    );

                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendRequest(apiBaseUrl + PushKeys.SYNC_AGREED_PATH, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method syncMemberAgreed() logging", e);
            }
        });
    }

    /**
     * 회원의 푸시 수신 동의 정보를 서버에서 조회합니다 (동기).
     *
     * @param memberId 회원 ID
     * @return 회원의 푸시 수신 동의 정보, 실패 시 {@code null}
     */
    public Agreeds getPushAgreed(String memberId) {
        // Runs entirely on the caller's thread: ensureAuthenticated and the join on the request
        // thread both block it. Called from the main thread, it stalls the UI for the whole
        // exchange.
        RequestIdContext.newRequestId();
        LoggerUtils.verboseWithDetail(TAG, "getPushAgreed() called",
                "getPushAgreed() called with: memberId = [" + LoggerUtils.maskValue(memberId) + "]");
        try {
            if (ensureAuthenticated()) {
                String setKey = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);

                if (StringUtils.isEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "The value of memberId is empty.");
                    return null;
                }
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                RequestPayload payload = RequestBuilder.buildMemberAgreed(
                        configStore.getServiceKey(),
                        getOrCreateClientId(),
                        setKey,
                        memberId
                );
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                String url      = apiBaseUrl + PushKeys.GET_AGREED_PATH;

                String[] holder = new String[1];
                // The holder starts as an empty string. If the thread leaves it unchanged,
                // getAsJsonObject below throws and the catch returns null.
                holder[0] = "";
                final Thread t = new JsonPostThread(url, json, holder);
                t.start();
                try {
                    t.join();
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and parsing goes ahead with whatever the
                    // holder contains at that moment.
                    e.printStackTrace();
                }
                String response = holder[0];
                JsonObject jsonObj         = JsonParser.parseString(response).getAsJsonObject();
                // Only the agreeds member of the response is mapped. When that member is missing,
                // Gson returns null for the null element, so the caller also gets null.
                JsonElement agreedsElement = jsonObj.get("agreeds");
                return new Gson().fromJson(agreedsElement, Agreeds.class);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method getPushAgreed() logging", e);
        }
        return null;
    }

    /**
     * 회원의 푸시 수신 동의 정보를 서버에서 조회합니다 (비동기).
     *
     * @param memberId 회원 ID
     * @param resultAgreeds 조회 결과를 받을 콜백
     */
    public void getPushAgreed(String memberId, ResultAgreeds resultAgreeds) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "getPushAgreed() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);

                    if (StringUtils.isEmpty(memberId)) {
                        LoggerUtils.warn(TAG, "The value of memberId is empty.");
                        return;
                    }
                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    RequestPayload payload = RequestBuilder.buildMemberAgreed(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            memberId
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    // The callback goes to sendAgreedsRequest. An empty member id or a failed
                    // authentication returns without ever calling it, so the caller receives no
                    // answer in those cases.
                    httpClient.sendAgreedsRequest(apiBaseUrl + PushKeys.GET_AGREED_PATH, resultAgreeds, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method getPushAgreed() logging", e);
            }
        });
    }

    /**
     * 푸시 토큰을 서버에 등록합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #setPushToken(String)}을 사용하세요.</p>
     *
     * @param accessToken 푸시 토큰 값
     */
    private void handlePushToken(String accessToken) {
        try {
            if (ensureAuthenticated()) {
                String setKey = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);

                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // The token check comes after the session fallback. An empty token therefore still
                // triggers client id lookups but sends nothing.
                if (StringUtils.isEmpty(accessToken)) {
                    LoggerUtils.warn(TAG, "The value of pushToken is empty.");
                    return;
                }

                String serviceKey = configStore.getServiceKey();
                String clientId   = getOrCreateClientId();
                // The push token fills the third AppData field, and the payload goes to the push
                // token path of the API server.
                AppData appData = new AppData(null, null, accessToken, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null);
                RequestPayload payload = new RequestPayload(
                        serviceKey, "MA", null, "AS", null, clientId, setKey,
                        null, null, null, null, null, null, null,
                        appData,
                        null, null, null, null, null, null, null, null, null, null, null, null, null);
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                httpClient.sendRequest(apiBaseUrl + PushKeys.PUSH_TOKEN_PATH, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setPushToken() logging", e);
        }
    }

    /**
     * 푸시 토큰을 서버에 등록합니다.
     *
     * @param accessToken 푸시 토큰 값
     */
    public void setPushToken(String accessToken) {
        RequestIdContext.newRequestId();
        LoggerUtils.verboseWithDetail(TAG, "setPushToken() called",
                "setPushToken() called with: pushToken = [" + LoggerUtils.maskValue(accessToken) + "]");
        executor.execute(() -> handlePushToken(accessToken));
    }

    /**
     * 회원 정보를 등록합니다.
     *
     * @param memberId     회원 ID (필수)
     * @param memberGrade  회원 등급 (필수)
     * @param memberGender 회원 성별 (필수)
     * @param memberAge    회원 나이 (필수)
     * @param memberType   회원 유형 (필수)
     */
    public void setMember(String memberId, String memberGrade, String memberGender, String memberAge, String memberType) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setMember() called");
        // All five values must be non-empty. Otherwise one warning is logged and nothing is
        // queued.
        if (StringUtils.isEmpty(memberId) || StringUtils.isEmpty(memberGrade) || StringUtils.isEmpty(memberGender) || StringUtils.isEmpty(memberType) || StringUtils.isEmpty(memberAge)) {
            LoggerUtils.warn(TAG, "The value of setMember is empty.");
        } else {
            // Map.of builds an immutable map that rejects null keys and values. The emptiness
            // check above runs first.
            MemberData memberData = new MemberData(Map.of(
                    "id", memberId, "grade", memberGrade, "gender", memberGender, "age", memberAge, "type", memberType));
            queueMember(memberData);
        }
    }

    /**
     * 회원 정보를 등록합니다.
     *
     * @param memberId     회원 ID (필수)
     * @param memberGrade  회원 등급 (필수)
     * @param memberGender 회원 성별 (필수)
     * @param memberAge    회원 나이 (필수)
     * @param memberType   회원 유형 (필수)
     * @param memberPagr   {@code pagr} 값 (필수)
     * @param memberIagr   {@code iagr} 값 (필수)
     */
    public void setMember(String memberId, String memberGrade, String memberGender, String memberAge, String memberType, String memberPagr, String memberIagr) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setMember() called");
        // Same as the five-argument form, with pagr and iagr also required.
        if (StringUtils.isEmpty(memberId) || StringUtils.isEmpty(memberGrade) || StringUtils.isEmpty(memberGender) || StringUtils.isEmpty(memberType) || StringUtils.isEmpty(memberAge) || StringUtils.isEmpty(memberPagr) || StringUtils.isEmpty(memberIagr)) {
            LoggerUtils.warn(TAG, "The value of setMember is empty.");
        } else {
            // pagr and iagr are added as two more keys in the same map.
            MemberData memberData = new MemberData(Map.of(
                    "id", memberId, "grade", memberGrade, "gender", memberGender, "age", memberAge, "type", memberType, "pagr", memberPagr, "iagr", memberIagr));
            queueMember(memberData);
        }
    }

    /**
     * 회원 정보를 등록합니다 (확장형).
     *
     * @param customData 회원 데이터 맵 (필수 키: id, grade, gender, age, type)
     */
    public void setMember(Map<String, String> customData) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setMember() called");
        // Only checks that the five required keys exist. Their values may be empty or null, and
        // any extra keys are passed on to MemberData with the rest.
        if (customData == null || customData.isEmpty()) {
            LoggerUtils.warn(TAG, "The value of setMember is empty.");
        } else if (!(customData.containsKey("id") && customData.containsKey("grade") && customData.containsKey("gender") && customData.containsKey("age") && customData.containsKey("type"))) {
            LoggerUtils.warn(TAG, "The value of setMember is empty.");
        } else {
            MemberData memberData = new MemberData(customData);
            queueMember(memberData);
        }
    }

    /**
     * 로컬 저장소의 회원 정보를 삭제합니다.
     *
     * <pre>{@code
     * Zalvitra.getInstance().clearMemberData();
     * }</pre>
     */
    public void clearMemberData() {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "clearMemberData() called");
        executor.execute(this::handleClearMemberData);
    }

    /**
     * 회원 가입 이벤트(MJ)를 서버에 전송합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다.</p>
     */
    private void handleMemberJoin(String memberId, String screenId, Activity activity) {
        try {
            if (ensureAuthenticated()) {
                String setKey = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                // Member data is loaded before the checks, so it is read even when the method then
                // returns early.
                MemberData member = loadMemberData();
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // The joining member id comes from the argument. The stored member id is not read
                // here, so a join can be reported before any login.
                if (StringUtils.isEmpty(memberId)) {
                    LoggerUtils.warn(TAG, "The value of memberId is empty.");
                    return;
                }
                if (StringUtils.isEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                String serviceKey = configStore.getServiceKey();
                String clientId   = getOrCreateClientId();
                AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null,
                        "1.0.79", null, null, null, null, null, null, null);
                // Event type MJ tenth, member id eleventh and screen id twelfth, with the
                // version-only appData and the stored member data.
                RequestPayload payload = new RequestPayload(
                        serviceKey,
                        null,
                        "MA",
                        "AS",
                        RequestBuilder.timestamp(),
                        clientId,
                        setKey,
                        null,
                        null,
                        "MJ",
                        memberId,
                        screenId,
                        null,
                        null,
                        appData,
                        member,
                        null, null, null, null, null, null, null, null, null, null, null, null);
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                // sendPopupRequest also receives the Activity, unlike the plain sendRequest used
                // by the account-level calls.
                httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setMemberJoin() logging", e);
        }
    }

    /**
     * 회원 가입 이벤트를 서버에 전송합니다.
     *
     * @param activity 가입 이벤트가 발생한 Activity
     * @param memberId 가입하는 회원 ID
     * @param screenId 이벤트가 발생한 화면 식별자
     */
    public void setMemberJoin(Activity activity, String memberId, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setMemberJoin() called");
        // The Activity is captured by the queued task and held until the task runs.
        executor.execute(() -> handleMemberJoin(memberId, screenId, activity));
    }

    /**
     * 검색 키워드 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param searchKeyword 검색에 사용된 키워드 문자열
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setSearchKeyword(Activity activity, String searchKeyword, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setSearchKeyword() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                    MemberData member = loadMemberData();

                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    // The keyword is checked before the screen id, so a call missing both logs
                    // only the keyword warning.
                    if (StringUtils.isEmpty(searchKeyword)) {
                        LoggerUtils.warn(TAG, "The value of keyword is empty.");
                        return;
                    }
                    if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(TAG, "The value of screenId is empty.");
                        return;
                    }
                    // The builder gets the stored member id and member data along with the screen
                    // and keyword.
                    RequestPayload payload = RequestBuilder.buildSearchKeyword(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            memberId,
                            member,
                            screenId,
                            searchKeyword
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setSearchKeyword() logging", e);
            }
        });
    }

    /**
     * 장바구니 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param goodsList 장바구니에 담긴 상품 목록
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setShoppingCart(Activity activity, List<Goods> goodsList, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setShoppingCart() called");
        executor.execute(() -> {
            try {
                if (!ensureAuthenticated()) {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    return;
                }
                String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // A null or empty list is rejected before the screen id is checked.
                if (goodsList == null || goodsList.size() < 1) {
                    LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                    return;
                }
                if (StringUtils.isEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                RequestPayload payload = RequestBuilder.buildShoppingCart(
                        configStore.getServiceKey(),
                        getOrCreateClientId(),
                        setKey,
                        memberId,
                        member,
                        screenId,
                        goodsList
                );

                JSONObject json = new JSONObject(new Gson().toJson(payload));
                // Cart, order, order-complete and view events all go to the same event path; the
                // builder sets what tells them apart.
                httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setShoppingCart() logging", e);
            }
        });
    }

    /**
     * 상품 주문 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param goodsList 주문한 상품 목록
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setGoodsOrder(Activity activity, List<Goods> goodsList, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setGoodsOrder() called");
        executor.execute(() -> {
            try {
                if (!ensureAuthenticated()) {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    return;
                }
                String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // Same checks and order as setShoppingCart.
                if (goodsList == null || goodsList.size() < 1) {
                    LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                    return;
                }
                if (StringUtils.isEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                RequestPayload payload = RequestBuilder.buildGoodsOrder(
                        configStore.getServiceKey(),
                        getOrCreateClientId(),
                        setKey,
                        memberId,
                        member,
                        screenId,
                        goodsList
                );
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setGoodsOrder() logging", e);
            }
        });
    }

    /**
     * 상품 주문완료 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param orderName  주문 이름
     * @param goodsList 주문한 상품 목록
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setGoodsOrderComplete(Activity activity, String orderName, List<Goods> goodsList, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setGoodsOrderComplete() called");
        executor.execute(() -> {
            try {
                if (!ensureAuthenticated()) {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    return;
                }
                String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // The order name is checked first, then the goods list, then the screen id.
                if (StringUtils.isEmpty(orderName)) {
                    LoggerUtils.warn(TAG, "The value of orderNm is empty.");
                    return;
                }
                if (goodsList == null || goodsList.size() < 1) {
                    LoggerUtils.warn(TAG, "goodsList size is 0. Check the data of the goods.");
                    return;
                }
                if (StringUtils.isEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                RequestPayload payload = RequestBuilder.buildOrderComplete(
                        configStore.getServiceKey(),
                        getOrCreateClientId(),
                        setKey,
                        memberId,
                        member,
                        screenId,
                        orderName,
                        goodsList
                );
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setGoodsOrderComplete() logging", e);
            }
        });
    }

    /**
     * 상품 조회 이벤트(VG)를 서버에 전송하고, 최근 조회 상품 목록(최대 5개)을 갱신합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #setViewGoods}를 사용하세요.</p>
     */
    private void handleViewGoods(Goods goods, String screenId, Activity activity) {
        try {
            if (!ensureAuthenticated()) {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                return;
            }
            String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
            String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
            MemberData member = loadMemberData();

            if (StringUtils.isEmpty(setKey)) {
                setKey = getOrCreateClientId();
            }
            // The goods must have a name, a code and an image, checked in that order. The first
            // missing one is named in the warning.
            if (goods == null) {
                LoggerUtils.warn(TAG, "The value of goods is null.");
                return;
            }
            if (StringUtils.isEmpty(goods.getGoodsNm())) {
                LoggerUtils.warn(TAG, "The value of goodsNm is empty.");
                return;
            }
            if (StringUtils.isEmpty(goods.getGoodsCd())) {
                LoggerUtils.warn(TAG, "The value of goodsCd is empty.");
                return;
            }
            if (StringUtils.isEmpty(goods.getGoodsImg())) {
                LoggerUtils.warn(TAG, "The value of goodsImg is empty.");
                return;
            }
            if (StringUtils.isEmpty(screenId)) {
                LoggerUtils.warn(TAG, "The value of screenId is empty.");
                return;
            }
            // The recent list defaults to an empty JSON array when nothing is stored.
            String recentString = prefHelper.getString(PushPreferences.KEY_RECENT_GOODS, "[]");
            List<String> recentList = new Gson().fromJson(
                    JsonParser.parseString(recentString),
                    new TypeToken<List<String>>() {}.getType());

            // Keeps five codes at most, oldest first: with five stored, the first is dropped
            // before the new code is appended, so a,b,c,d,e plus f becomes b,c,d,e,f. A code
            // already in the list is appended again rather than moved.
            if (recentList.size() >= 5) {
                recentList.remove(0);
            }
            recentList.add(goods.getGoodsCd());

            SharedPreferences.Editor edit = preferences.edit();
            // The recent list is saved before the event is sent, so it is updated even if the send
            // fails. getRecommendGoods reads this list.
            PushPreferences.putStringEncoded(edit, PushPreferences.KEY_RECENT_GOODS, new Gson().toJson(recentList));
            edit.apply();

            List<Goods> goodsList = new ArrayList<>();
            goodsList.add(goods);

            String serviceKey = configStore.getServiceKey();
            String clientId   = getOrCreateClientId();
            AppData appData = new AppData(null, null, null, null, null, null, null, null, null, null, null, null,
                    "1.0.79", null, null, null, null, null, null, null);
            // 회원 ID가 없으면 회원 데이터도 보내지 않음
            if (memberId == null || memberId.isEmpty()) {
                member = null;
                memberId = null;
            }
            // Event type VG. The single goods item goes as a one-element list in the seventeenth
            // argument.
            RequestPayload payload = new RequestPayload(
                    serviceKey,
                    null,
                    "MA",
                    "AS",
                    RequestBuilder.timestamp(),
                    clientId,
                    setKey,
                    null,
                    null,
                    "VG",
                    memberId,
                    screenId,
                    null,
                    null,
                    appData,
                    member,
                    goodsList,
                    null, null, null, null, null, null, null, null, null, null, null);

            JSONObject json = new JSONObject(new Gson().toJson(payload));
            httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setViewGoods() logging", e);
        }
    }

    /**
     * 상품 조회 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param goods 조회한 상품 정보 객체
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setViewGoods(Activity activity, Goods goods, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setViewGoods() called");
        // The Activity and goods are captured and handled on the worker.
        executor.execute(() -> handleViewGoods(goods, screenId, activity));
    }

    /**
     * 상품 카테고리 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param categoryName 카테고리 이름
     * @param categoryCode 카테고리 코드
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setCategory(Activity activity, String categoryName, String categoryCode, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setCategory() called");
        executor.execute(() -> {
            try {
                if (!ensureAuthenticated()) {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    return;
                }
                String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                MemberData member = loadMemberData();
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // Name and code are both required and share one warning.
                if (StringUtils.isEmpty(categoryName) || StringUtils.isEmpty(categoryCode)) {
                    LoggerUtils.warn(TAG, "The value of setCategory is empty.");
                    return;
                }
                if (StringUtils.isEmpty(screenId)) {
                    LoggerUtils.warn(TAG, "The value of screenId is empty.");
                    return;
                }
                RequestPayload payload = RequestBuilder.buildCategory(
                        configStore.getServiceKey(),
                        getOrCreateClientId(),
                        setKey,
                        memberId,
                        member,
                        screenId,
                        categoryName,
                        categoryCode
                );
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setCategory() logging", e);
            }
        });
    }

    /**
     * 사용자 정의 데이터를 서버에 전송합니다.
     *
     * @param customData 전송할 데이터
     */
    public void setCustomerData(Map<String, Object> customData) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setCustomerData() called");
        executor.execute(() -> {
            try {
                if (!ensureAuthenticated()) {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                    return;
                }
                String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                // A null or empty map is rejected.
                if (customData == null || customData.size() < 1) {
                    LoggerUtils.warn(TAG, "The value of customData is empty.");
                    return;
                }
                RequestPayload payload = RequestBuilder.buildCustomerData(
                        configStore.getServiceKey(),
                        getOrCreateClientId(),
                        setKey,
                        memberId,
                        member,
                        customData
                );
                JSONObject json = new JSONObject(new Gson().toJson(payload));
                // Uses sendRequest rather than sendPopupRequest, since this method receives no
                // Activity.
                httpClient.sendRequest(pushBaseUrl + PushKeys.EVENT_PATH, json);
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setCustomerData() logging", e);
            }
        });
    }

    /**
     * 화면 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setScreenData(Activity activity, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setScreenData() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                    MemberData member = loadMemberData();

                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    if (StringUtils.isEmpty(screenId)) {
                        LoggerUtils.warn(TAG, "The value of screenId is empty.");
                        return;
                    }
                    // The Activity goes both to the payload builder and to sendPopupRequest.
                    RequestPayload payload = RequestBuilder.buildScreen(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            memberId,
                            member,
                            activity,
                            screenId
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setScreenData() logging", e);
            }
        });
    }

    /**
     * 사용자 정의 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param customId 이벤트 키
     * @param customData 이벤트 값
     */
    @Deprecated
    public void setCustomEvent(Activity activity, String customId, String customData) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setCustomEvent() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String deviceId    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                    MemberData member = loadMemberData();

                    if (StringUtils.isEmpty(deviceId)) {
                        deviceId = getOrCreateClientId();
                    }
                    if (StringUtils.isEmpty(customId)) {
                        LoggerUtils.warn(TAG, "The value of eventKey is empty.");
                        return;
                    }
                    if (StringUtils.isEmpty(customData)) {
                        LoggerUtils.warn(TAG, "The value of eventValue is empty.");
                        return;
                    }
                    // The deprecated form sends no screen id. The overload below adds the Activity
                    // and a screen id to the payload.
                    RequestPayload payload = RequestBuilder.buildCustomEvent(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            deviceId,
                            memberId,
                            member,
                            customId,
                            customData
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setCustomEvent() logging", e);
            }
        });
    }

    /**
     * 사용자 정의 이벤트를 서버에 전송합니다.
     *
     * @param activity 이벤트가 발생한 Activity
     * @param customId 이벤트 키
     * @param customData 이벤트 값
     * @param screenId   이벤트가 발생한 화면 식별자
     */
    public void setCustomEvent(Activity activity, String customId, String customData, String screenId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setCustomEvent() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String deviceId    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                    MemberData member = loadMemberData();

                    if (StringUtils.isEmpty(deviceId)) {
                        deviceId = getOrCreateClientId();
                    }
                    if (StringUtils.isEmpty(customId)) {
                        LoggerUtils.warn(TAG, "The value of eventKey is empty.");
                        return;
                    }
                    if (StringUtils.isEmpty(customData)) {
                        LoggerUtils.warn(TAG, "The value of eventValue is empty.");
                        return;
                    }
                    // The screen id is passed to the builder without an emptiness check, unlike
                    // most handlers that take one.
                    RequestPayload payload = RequestBuilder.buildCustomEventWithScreen(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            deviceId,
                            memberId,
                            member,
                            customId,
                            customData,
                            activity,
                            screenId
                    );
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    httpClient.sendPopupRequest(pushBaseUrl + PushKeys.EVENT_PATH, activity, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setCustomEvent() logging", e);
            }
        });
    }

    /**
     * 추천 상품을 요청합니다 (동기).
     *
     * @param campaignKey 추천 상품을 반환할 캠페인 Key
     * @param timeout 요청 timeout
     * @return 추천 상품 결과 데이터
     */
    public RecommendData getRecommendGoods(String campaignKey, final int timeout) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "getRecommendGoods() called");
        // The result starts with the requested campaign key and an empty goods list. The caller
        // gets exactly that after any failure, a non-200 status or an empty campaign list.
        final RecommendData recommendData = new RecommendData();
        recommendData.setCampaignKey(campaignKey);
        recommendData.setGoodsList(new ArrayList<>());

        if (ensureAuthenticated()) {
            String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
            String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

            try {
                List<String> recentItems = new ArrayList<>();
                String recentString = prefHelper.getString(PushPreferences.KEY_RECENT_GOODS, "[]");

                // The recent goods codes written by handleViewGoods or the web cookie sync are
                // sent to the server.
                if (recentString != null && !recentString.isEmpty()) {
                    recentItems = new Gson().fromJson(
                            JsonParser.parseString(recentString),
                            new TypeToken<List<String>>() {}.getType());
                }

                // The recent codes become the only element of an outer list, so the payload
                // carries a list of lists.
                List<List<String>> recentGoods = new ArrayList<>();
                recentGoods.add(recentItems);
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }

                RequestPayload payload = RequestBuilder.buildRecommend(
                        configStore.getServiceKey(),
                        getOrCreateClientId(),
                        setKey,
                        memberId,
                        campaignKey,
                        recentGoods);

                JSONObject json = new JSONObject(new Gson().toJson(payload));
                String url      = pushBaseUrl + PushKeys.RECOMMEND_PATH;
                String[] holder = new String[1];
                holder[0] = "";

                // The timeout is handed to the request thread. This method still blocks on join
                // until that thread ends.
                Thread recThread = new JsonPostWithTimeoutThread(url, timeout, json, holder);
                recThread.start();
                try {
                    recThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The holder starts as an empty string. If the thread never writes it, the parse
                // below throws, and the catch logs the error and leaves the defaults.
                String response = holder[0].toString();

                JsonObject jsonObj = JsonParser.parseString(response).getAsJsonObject();
                // A response without a status field skips every check and returns the defaults.
                if (jsonObj.has("status")) {
                    Integer status = jsonObj.get("status").getAsInt();
                    if (status != 200) {
                        LoggerUtils.debug(TAG, "status code is not 200." + status);
                        return recommendData;
                    }
                    if (jsonObj.has("recommendCampaignMsg")) {
                        JsonArray recommendCampaignMsg = jsonObj.getAsJsonArray("recommendCampaignMsg");
                        if (recommendCampaignMsg.isEmpty()) {
                            LoggerUtils.debug(TAG, "No recommended products found.");
                            return recommendData;
                        }

                        // Only the first campaign message is used, and any others are ignored. The
                        // server's campaign key replaces the requested one when present.
                        JsonObject campaignMsg = recommendCampaignMsg.get(0).getAsJsonObject();
                        if (campaignMsg.has("requestId")) {
                            recommendData.setRequestId(campaignMsg.get("requestId").getAsString());
                        }
                        if (campaignMsg.has("campaignKey")) {
                            recommendData.setCampaignKey(campaignMsg.get("campaignKey").getAsString());
                        }
                        if (campaignMsg.has("algorithmCd")) {
                            recommendData.setAlgorithmCd(campaignMsg.get("algorithmCd").getAsString());
                        }

                        // goodsList is mapped only when it is a JSON array; otherwise the empty
                        // list stays.
                        if (campaignMsg.has("goodsList") && campaignMsg.get("goodsList").isJsonArray()) {
                            JsonArray goodsArray = campaignMsg.getAsJsonArray("goodsList");
                            List<Goods> recommendGoods = new Gson().fromJson(goodsArray,
                                    new TypeToken<List<Goods>>() {}.getType());
                            recommendData.setGoodsList(recommendGoods);
                        }
                    } else {
                        LoggerUtils.debug(TAG, "No recommended products found.");
                        return recommendData;
                    }
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method getRecommendGoods() logging", e);
            }
        } else {
            LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
        }
        return recommendData;
    }

    /**
     * 추천 상품을 비동기로 요청합니다.
     *
     * @param campaignKey 추천 상품을 반환할 캠페인 Key
     * @param recommendGoods 추천 결과를 받을 콜백
     */
    public void getRecommendGoods(String campaignKey, ResultGoods recommendGoods) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "getRecommendGoods() called");
        executor.execute(() -> {
            // Unlike the synchronous form, failures here are reported through onFailed with the
            // requested campaign key. Success is reported by sendGoodsRequest through the same
            // callback.
            if (ensureAuthenticated()) {
                String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                try {
                    List<String> recentItems = new ArrayList<>();
                    String recentString = prefHelper.getString(PushPreferences.KEY_RECENT_GOODS, "[]");

                    if (recentString != null && !recentString.isEmpty()) {
                        recentItems = new Gson().fromJson(
                                JsonParser.parseString(recentString),
                                new TypeToken<List<String>>() {}.getType());
                    }

                    List<List<String>> recentGoods = new ArrayList<>();
                    recentGoods.add(recentItems);
                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    RequestPayload payload = RequestBuilder.buildRecommend(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            memberId,
                            campaignKey,
                            recentGoods);
                    JSONObject json = new JSONObject(new Gson().toJson(payload));
                    // The response is handled inside sendGoodsRequest, which receives the
                    // callback.
                    httpClient.sendGoodsRequest(pushBaseUrl + PushKeys.RECOMMEND_PATH, json, recommendGoods);
                } catch (Exception e) {
                    LoggerUtils.error(TAG, "Error method getRecommendGoods() logging", e);
                    recommendGoods.onFailed(e.getMessage(), campaignKey);
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                recommendGoods.onFailed(
                        "Authentication failure. Check the Service Key and PackageName in SDK configuration.",
                        campaignKey);
            }
        });
    }

    /**
     * 추천 상품 노출 이벤트(DI)를 통계 서버에 전송합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #setShowRecommendGoods}를 사용하세요.</p>
     *
     * @param screenId 노출 중인 화면 ID
     * @param campaignKey 추천상품 결과 응답에서 받은 campaignKey
     * @param goodsList 노출된 추천 상품 목록
     * @param requestId 추천상품 결과 응답에서 받은 requestId
     */
    private void handleShowRecommendGoods(String screenId, String campaignKey, List<Goods> goodsList, String requestId) {
        try {
            if (ensureAuthenticated()) {
                String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                // A missing campaign key, screen id or goods list returns silently, without the
                // warnings other handlers log.
                if (campaignKey == null || campaignKey.isEmpty()) {
                    return;
                }
                if (screenId == null || screenId.isEmpty()) {
                    return;
                }
                if (goodsList == null || goodsList.size() < 1) {
                    return;
                }
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                String serviceKey = configStore.getServiceKey();
                String clientId   = getOrCreateClientId();
                // Empty member id and request id become null. Gson skips null fields by default,
                // so they are left out of the body instead of being sent as empty strings.
                if (memberId == null || memberId.isEmpty()) {
                    memberId = null;
                }
                if (requestId == null || requestId.isEmpty()) {
                    requestId = null;
                }
                // Event type DI, with goods seventeenth, request id twenty-first, screen id
                // twenty-second, RE twenty-third and campaign key twenty-fifth. Neither appData
                // nor member data is sent.
                RequestPayload payload = new RequestPayload(
                        serviceKey,
                        null,
                        "MA",
                        "AS",
                        RequestBuilder.timestamp(),
                        clientId,
                        setKey,
                        null,
                        null,
                        "DI",
                        memberId,
                        null,
                        null,
                        null,
                        null,
                        null,
                        goodsList,
                        null,
                        null,
                        null,
                        requestId,
                        screenId,
                        "RE",
                        null,
                        campaignKey,
                        null,
                        null,
                        null);
                // Statistics requests take the Gson string directly instead of a JSONObject.
                String json = new Gson().toJson(payload);
                httpClient.sendStatsRequest(statsBaseUrl + PushKeys.SHOW_RECOMMEND_PATH, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setShowRecommendGoods() logging", e);
        }
    }

    /**
     * 추천 상품 노출 이벤트 전송을 요청합니다.
     *
     * @param requestId 추천상품 결과 응답에서 받은 requestId
     * @param screenId 노출 중인 화면 ID
     * @param campaignKey 추천상품 결과 응답에서 받은 campaignKey
     * @param goods 노출된 추천 상품 목록
     */
    public void setShowRecommendGoods(@Nullable final String requestId, final String screenId, @Nullable final String campaignKey, final List<Goods> goods) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setShowRecommendGoods() called");
        // The order of the arguments changes here: the handler takes screenId first and requestId
        // last.
        executor.execute(() -> handleShowRecommendGoods(screenId, campaignKey, goods, requestId));
    }

    /**
     * 추천 상품 클릭 이벤트(CL)를 통계 서버에 전송합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #setClickRecommendGoods}를 사용하세요.</p>
     *
     * @param clickGoods 클릭된 추천 상품
     * @param screenId 클릭이 일어난 화면 ID
     * @param campaignKey 추천상품 결과 응답에서 받은 campaignKey
     * @param requestId 추천상품 결과 응답에서 받은 requestId
     */
    private void handleClickRecommendGoods(Goods clickGoods, String screenId, String campaignKey, String requestId) {
        try {
            if (ensureAuthenticated()) {
                String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                if (clickGoods == null) {
                    LoggerUtils.warn(TAG, "The value of goods is empty.");
                    return;
                }

                List<Goods> goodsList = new ArrayList<>();
                goodsList.add(clickGoods);
                // A null or empty screen id, or a null or empty campaign key, ends the call
                // silently after the one-item goods list has been built.
                if (screenId == null) {
                    return;
                }
                if (screenId.isEmpty() || campaignKey == null) {
                    return;
                }
                if (campaignKey.isEmpty()) {
                    return;
                }
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                String serviceKey = configStore.getServiceKey();
                String clientId   = getOrCreateClientId();
                if (memberId == null || memberId.isEmpty()) {
                    memberId = null;
                }
                if (requestId == null || requestId.isEmpty()) {
                    requestId = null;
                }
                // Same layout as the DI payload, with event type CL and the single clicked item.
                RequestPayload payload = new RequestPayload(
                        serviceKey,
                        null,
                        "MA",
                        "AS",
                        RequestBuilder.timestamp(),
                        clientId,
                        setKey,
                        null,
                        null,
                        "CL",
                        memberId,
                        null,
                        null,
                        null,
                        null,
                        null,
                        goodsList,
                        null,
                        null,
                        null,
                        requestId,
                        screenId,
                        "RE",
                        null,
                        campaignKey,
                        null,
                        null,
                        null);
                String json = new Gson().toJson(payload);
                httpClient.sendStatsRequest(statsBaseUrl + PushKeys.CLICK_RECOMMEND_PATH, json);
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setClickRecommendGoods() logging", e);
        }
    }

    /**
     * 추천 상품 클릭 이벤트 전송을 요청합니다.
     *
     * @param requestId 추천상품 결과 응답에서 받은 requestId
     * @param screenId 클릭이 일어난 화면 ID
     * @param campaignKey 추천상품 결과 응답에서 받은 campaignKey
     * @param goods 클릭된 추천 상품
     */
    public void setClickRecommendGoods(@Nullable final String requestId, final String screenId, @Nullable final String campaignKey, final Goods goods) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setClickRecommendGoods() called");
        executor.execute(() -> handleClickRecommendGoods(goods, screenId, campaignKey, requestId));
    }

    /**
     * DI 통계 이벤트를 통계 서버에 전송합니다.
     */
    public final void sendStatsDi(String screenId, String requestId) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setStatsDI() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    // Unlike the recommendation display handler, no argument is validated, so null
                    // screen or request ids go to the builder as given.
                    RequestPayload payload = RequestBuilder.buildStatsDisplay(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            requestId,
                            screenId,
                            memberId
                    );
                    String json = new Gson().toJson(payload);
                    httpClient.sendStatsRequest(statsBaseUrl + PushKeys.STATS_PATH, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setDispatchTouchEvent() logging", e);
            }
        });
    }

    /**
     * CL 통계 이벤트를 통계 서버에 전송합니다.
     */
    public final void sendStatsCl(String screenId, String requestId, String memberId, ClickData goods) {
        RequestIdContext.newRequestId();
        LoggerUtils.verbose(TAG, "setStatsCL() called");
        executor.execute(() -> {
            try {
                if (ensureAuthenticated()) {
                    String setKey    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                    String storedMemberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));

                    if (StringUtils.isEmpty(setKey)) {
                        setKey = getOrCreateClientId();
                    }
                    // Passes both the memberId argument and the stored member id, and leaves their
                    // combination to buildStatsClick.
                    RequestPayload payload = RequestBuilder.buildStatsClick(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            setKey,
                            requestId,
                            screenId,
                            memberId,
                            storedMemberId,
                            goods);
                    String json = new Gson().toJson(payload);
                    httpClient.sendStatsRequest(statsBaseUrl + PushKeys.STATS_PATH, json);
                } else {
                    LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
                }
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error method setDispatchTouchEvent() logging", e);
            }
        });
    }

    // ── 푸시 이벤트 로깅 ─────────────────────────────────────────────────────────

    /**
     * 푸시 알림 오픈 이벤트(PO)를 서버에 전송합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #handleLogPushOpened(Intent)}를 사용하세요.</p>
     */
    private void handlePushNotificationOpened(Intent intent) {
        try {
            if (ensureAuthenticated()) {
                context.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                context.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                context.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);
                String deviceId    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(deviceId)) {
                    deviceId = getOrCreateClientId();
                }
                // Requires the cid, type and push_msg_cnt extras; sendDtm is optional and may be
                // null. An intent missing any of the three does nothing and logs nothing.
                if (intent.hasExtra("cid") && intent.hasExtra("type") && intent.hasExtra("push_msg_cnt")) {
                    String campaignKey  = intent.getStringExtra("cid");
                    String campaignType = intent.getStringExtra("type");
                    String pushCount    = intent.getStringExtra("push_msg_cnt");
                    String sendDate = intent.getStringExtra("sendDtm");
                    if (!StringUtils.isBlank(campaignKey)) {
                        // The opened campaign is removed from the stored history, so the
                        // indirect-open path cannot report it again. An empty result is stored as
                        // an empty string, which every reader of this key treats as no history.
                        JsonArray cleanedArray = removeCampaignEntries(campaignKey);
                        SharedPreferences.Editor edit = preferences.edit();
                        if (cleanedArray.size() > 0) {
                            PushPreferences.putStringEncoded(edit, PushPreferences.KEY_PUSH_CAMPAIGNS, cleanedArray.toString());
                        } else {
                            PushPreferences.putStringEncoded(edit, PushPreferences.KEY_PUSH_CAMPAIGNS, "");
                        }
                        edit.apply();

                        PushCampaign campaign = new PushCampaign(campaignKey, campaignType, pushCount, sendDate);
                        List<PushCampaign> campaigns = new ArrayList<>();
                        campaigns.add(campaign);

                        // The boolean argument is true for this direct open, and false for the
                        // delivery and indirect-open events.
                        RequestPayload req = RequestBuilder.buildPushEvent(
                                configStore.getServiceKey(),
                                getOrCreateClientId(),
                                deviceId,
                                "PO",
                                memberId,
                                member,
                                true,
                                campaigns);
                        JSONObject json = new JSONObject(new Gson().toJson(req));
                        httpClient.sendRequest(pushBaseUrl + PushKeys.EVENT_PATH, json);
                    } else {
                        LoggerUtils.info(TAG, "Not Found campaign Id with this notification");
                    }
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging push notification", e);
        }
    }

    /**
     * 푸시 알림 오픈 이벤트를 서버에 전송합니다.
     *
     * @param intent 캠페인 데이터가 포함된 Intent
     */
    public final void handleLogPushOpened(Intent intent) {
        LoggerUtils.verbose(TAG, "logPushNotificationOpened() called");
        executor.execute(() -> handlePushNotificationOpened(intent));
    }

    /**
     * 푸시 알림 삭제 이벤트(PD)를 서버에 전송합니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #handleLogPushDeleted(Intent)}를 사용하세요.</p>
     */
    private void handlePushNotificationDeleted(Intent intent) {
        try {
            if (ensureAuthenticated()) {
                // Unlike the open handler, the extra names here come from string resources.
                String campaignIdKey  = context.getString(R.string.KEY_VARIABLE_CAMPAIGN_ID);
                String campaignTypeKey = context.getString(R.string.KEY_VARIABLE_CAMPAIGN_TYPE);
                String countKey  = context.getString(R.string.KEY_VARIABLE_CAMPAIGN_PUSH_MESSAGE_COUNT);
                String deviceId    = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId  = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(deviceId)) {
                    deviceId = getOrCreateClientId();
                }
                if (intent.hasExtra(campaignIdKey) && intent.hasExtra(campaignTypeKey) && intent.hasExtra(countKey)) {
                    String campaignKey  = intent.getStringExtra(campaignIdKey);
                    String campaignType = intent.getStringExtra(campaignTypeKey);
                    String pushCount    = intent.getStringExtra(countKey);
                    if (!StringUtils.isBlank(campaignKey)) {
                        // No send date is recorded for a deletion, and the campaign stays in the
                        // stored history.
                        PushCampaign campaign = new PushCampaign(campaignKey, campaignType, pushCount, null);
                        List<PushCampaign> campaigns = new ArrayList<>();
                        campaigns.add(campaign);

                        RequestPayload req = RequestBuilder.buildPushEvent(
                                configStore.getServiceKey(),
                                getOrCreateClientId(),
                                deviceId,
                                "PD",
                                memberId,
                                member,
                                true,
                                campaigns);
                        JSONObject json = new JSONObject(new Gson().toJson(req));
                        httpClient.sendRequest(pushBaseUrl + PushKeys.EVENT_PATH, json);
                    } else {
                        LoggerUtils.info(TAG, "Not Found campaign Id with this notification");
                    }
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging push notification", e);
        }
    }

    /**
     * 푸시 알림 삭제 이벤트를 서버에 전송합니다.
     *
     * @param intent 캠페인 데이터가 포함된 Intent
     */
    public final void handleLogPushDeleted(Intent intent) {
        LoggerUtils.verbose(TAG, "logPushNotificationDeleted() called");
        executor.execute(() -> handlePushNotificationDeleted(intent));
    }

    /**
     * 저장된 캠페인 이력 중 30일이 지나지 않은 항목으로 간접 푸시 오픈 이벤트를 전송하고 이력을 비웁니다.
     *
     * <p>SDK 내부 작업 스레드에서 호출됩니다. 공개 호출은 {@link #queuePushIndirectOpened(JsonArray)}를 사용하세요.</p>
     *
     * @param cleanedArray 캠페인 JSON 배열
     */
    private void handlePushIndirectOpened(JsonArray cleanedArray) {
        try {
            if (ensureAuthenticated()) {
                String deviceId   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(deviceId)) {
                    deviceId = getOrCreateClientId();
                }
                Gson gson = new Gson();
                // Gson maps each stored object to a PushCampaign. A non-array value or a malformed
                // entry throws into the catch.
                List<PushCampaign> pushCampaigns = gson.fromJson(cleanedArray,
                        new TypeToken<List<PushCampaign>>() {}.getType());

                Date currentDate = new Date();
                // The current time is formatted with the pattern DateUtils.diffDays receives
                // alongside each stored send date.
                String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(currentDate);

                int i = 0;
                int size = pushCampaigns.size();
                // Campaigns with a day difference above 30 are dropped in place. After a removal,
                // both i and size step back, so the element that slid into slot i is checked next.
                // Example: differences 40, 10, 35 leave only the middle campaign.
                while (i < size) {
                    int daysDiff = DateUtils.diffDays(today, pushCampaigns.get(i).getSendDate());
                    if (daysDiff > 30) {
                        pushCampaigns.remove(i);
                        size--;
                        i--;
                    }
                    i++;
                }
                SharedPreferences.Editor edit = preferences.edit();
                // The whole history is cleared before sending, whether or not any campaign
                // survived the filter.
                PushPreferences.putStringEncoded(edit, PushPreferences.KEY_PUSH_CAMPAIGNS, "");
                edit.apply();

                if (pushCampaigns.size() > 0) {
                    LoggerUtils.info(TAG, "##### 푸시 클릭됨 logPushIndirectOpened #####");
                    // All surviving campaigns go in one PO event, with the direct-open flag false.
                    RequestPayload req = RequestBuilder.buildPushEvent(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            deviceId,
                            "PO",
                            memberId,
                            member,
                            false,
                            pushCampaigns);
                    JSONObject json = new JSONObject(new Gson().toJson(req));
                    httpClient.sendRequest(pushBaseUrl + PushKeys.EVENT_PATH, json);
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method logPushIndirectOpened() logging", e);
        }
    }

    /**
     * 간접 푸시 오픈 이벤트 전송을 예약합니다.
     *
     * @param cleanedArray 캠페인 JSON 배열
     */
    public final void queuePushIndirectOpened(JsonArray cleanedArray) {
        LoggerUtils.verbose(TAG, "logPushIndirectOpened() called");
        executor.execute(() -> handlePushIndirectOpened(cleanedArray));
    }

    /**
     * 푸시 도달 이벤트(PR)를 서버에 전송하고 캠페인 이력에 저장합니다.
     *
     * <p>앱이 포그라운드이면 간접 오픈 이벤트 전송도 예약합니다.
     * SDK 내부 작업 스레드에서 호출됩니다.</p>
     */
    private void handlePushDelivery(String campaignKey, String campaignType, String pushMsgCnt, String sendDate) {
        try {
            if (ensureAuthenticated()) {
                String deviceId   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                MemberData member = loadMemberData();

                if (StringUtils.isEmpty(deviceId)) {
                    deviceId = getOrCreateClientId();
                }
                String savedJson = prefHelper.getString(PushPreferences.KEY_PUSH_CAMPAIGNS, "");
                JsonArray cleanedArray = new JsonArray();
                if (!savedJson.isEmpty()) {
                    // Parses the stored history so the new campaign can be appended. A stored
                    // value that is not a JSON array fails the cast and ends in the catch.
                    cleanedArray = (JsonArray) JsonParser.parseString(savedJson);
                }
                // Duplicates are skipped: a key already in the history is not added again and
                // sends no second PR event. The check rereads preferences rather than looking at
                // cleanedArray.
                if (!hasCampaignEntry(campaignKey)) {
                    PushCampaign campaign = new PushCampaign(campaignKey, campaignType, pushMsgCnt, sendDate);
                    JsonElement element = new Gson().toJsonTree(campaign, PushCampaign.class);
                    cleanedArray.add(element);
                    SharedPreferences.Editor edit = preferences.edit();
                    PushPreferences.putStringEncoded(edit, PushPreferences.KEY_PUSH_CAMPAIGNS, cleanedArray.toString());
                    edit.apply();

                    List<PushCampaign> campaigns = new ArrayList<>();
                    campaigns.add(campaign);
                    RequestPayload req = RequestBuilder.buildPushEvent(
                            configStore.getServiceKey(),
                            getOrCreateClientId(),
                            deviceId,
                            "PR",
                            memberId,
                            member,
                            false,
                            campaigns);
                    JSONObject json = new JSONObject(new Gson().toJson(req));
                    httpClient.sendRequest(pushBaseUrl + PushKeys.EVENT_PATH, json);
                }
                // The foreground check runs even for a duplicate. The current history, which
                // includes this campaign, is handed to the indirect-open path, and that path
                // clears the history and reports it as PO.
                if (AppUtils.isAppInForeground(context)) {
                    queuePushIndirectOpened(cleanedArray);
                }
            } else {
                LoggerUtils.warn(TAG, "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method logPushDeliveryEvent() logging", e);
        }
    }

    /**
     * 푸시 도달 이벤트 전송을 예약합니다.
     */
    public final void queuePushDelivery(String campaignKey, String campaignType, String pushMsgCnt, String sendDate) {
        // Starts no request id and logs nothing before queuing, unlike most public entry points.
        executor.execute(() -> handlePushDelivery(campaignKey, campaignType, pushMsgCnt, sendDate));
    }

    // ── 인앱 메시지 ───────────────────────────────────────────────────────────────

    /**
     * 표시 중인 인앱 메시지를 닫고, 500ms 후 새 인앱 메시지를 표시합니다.
     *
     * @param activity  현재 Activity
     * @param message   표시할 인앱 메시지 데이터
     * @param campaignKey  캠페인 키
     * @param screenName 현재 화면 이름
     */
    public final void showInAppMessage(Activity activity,
                                 InAppMessage message,
                                 String campaignKey,
                                 String screenName) {
        try {
            // The dismissal runs on the caller's thread. Only the new display is deferred to the
            // executor.
            Activity current = getActivityLifecycleCallbacks().currentActivity;

            if (current != null) {
                InAppMessageManager mgr = getActivityLifecycleCallbacks();
                // After dismissal, all five current fields are cleared, so the manager keeps no
                // reference to the old message, callback or Activity.
                mgr.dismiss(current);
                mgr.currentMessage = null;
                mgr.currentCampaignKey = null;
                mgr.currentScreenName = null;
                mgr.currentCallback = null;
                mgr.currentActivity = null;
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error logging dismiss InAppMessage", e);
        }

        // A failure while dismissing is only logged, and the new message is queued anyway.
        executor.execute(() -> {
            try {
                // The 500 ms wait happens on the worker, not on the caller's thread. After it,
                // showWhenReady receives the new message with a fresh InAppCallback.
                Thread.sleep(500L);
                getActivityLifecycleCallbacks().showWhenReady(
                        activity,
                        message,
                        campaignKey,
                        screenName,
                        new InAppCallback());
            } catch (Exception e) {
                LoggerUtils.error(TAG, "Error logging show InAppMessage", e);
            }
        });
    }

    // ── WebView 브리지 ────────────────────────────────────────────────────────────

    /**
     * WebView 쿠키 정보를 네이티브로 동기화합니다.
     *
     * @param rawCookieString WebView 쿠키 문자열
     */
    public void setWebViewLogger(String rawCookieString) {
        RequestIdContext.newRequestId();
        // The cookie string is captured and parsed on the worker.
        executor.execute(() -> logWebViewEvent(rawCookieString));
    }

    /**
     * Reads the ck, ui and recent-goods cookies from a WebView cookie string, stores the recent
     * goods, and sends the web identifiers to the web-sync path unless they are missing or already
     * match.
     */
    private void logWebViewEvent(String rawCookieString) {
        final String logPrefix = "sync web to native : ";
        try {
            if (ensureAuthenticated()) {
                // Cookie names are built by formatting string resources with a hex checksum of the
                // service key, so each service key maps to its own set of cookie names.
                String apiKeyHash = CookieUtils.computeHexChecksum(configStore.getServiceKey());
                String ckKey      = context.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, apiKeyHash);
                String uiKey      = context.getString(R.string.KEY_VARIABLE_ZALVITRA_UI, apiKeyHash);
                String ggKey      = context.getString(R.string.KEY_VARIABLE_ZALVITRA_RECENT_GOODS, apiKeyHash);

                String ckValue = CookieUtils.getCookieValue(rawCookieString, ckKey);
                String uiValue = CookieUtils.getCookieValue(rawCookieString, uiKey);
                String ggString = CookieUtils.getCookieValue(rawCookieString, ggKey);

                // The recent-goods cookie is URL-decoded and split on commas. The resulting array
                // replaces the stored recent list without the five-item cap handleViewGoods keeps.
                if (ggString != null && !ggString.isEmpty()) {
                    String[] ggArray = URLDecoder.decode(ggString, "utf-8").split(",");
                    SharedPreferences.Editor edit = preferences.edit();
                    PushPreferences.putStringEncoded(edit, PushPreferences.KEY_RECENT_GOODS, new Gson().toJson(ggArray));
                    edit.apply();
                }
                // setNewSessionifAble may clear the web-sync flag just before it is read on the
                // next line.
                String lastSyncTime = prefHelper.getString(PushPreferences.KEY_LAST_SYNC_TIME, null);
                setNewSessionifAble(lastSyncTime);
                boolean allowWebSync = prefHelper.prefs.getBoolean(PushPreferences.KEY_WEB_SYNC_ALLOWED, false);

                // Both the ck and the ui cookie are required. If either is missing, the method
                // stops after the recent-goods update.
                if (StringUtils.isBlank(ckValue) || StringUtils.isBlank(uiValue)) {
                    return;
                }
                // Example: with the flag true and the ck cookie equal to the native client id,
                // nothing is sent. Once an hour-old or missing sync time has cleared the flag, the
                // same cookie is sent again.
                if (allowWebSync && ckValue.equals(getOrCreateClientId())) {
                    return;
                }
                String setKey   = prefHelper.getString(PushPreferences.KEY_SESSION_ID, null);
                String memberId = extractMemberId(prefHelper.getString(PushPreferences.KEY_MEMBER_ID, null));
                if (StringUtils.isEmpty(setKey)) {
                    setKey = getOrCreateClientId();
                }
                String serviceKey = configStore.getServiceKey();
                String clientId   = getOrCreateClientId();
                if (memberId == null || memberId.isEmpty()) {
                    memberId = null;
                }

                // The ck value is the eighth argument, the ui value the ninth and the member id
                // the eleventh; no timestamp or event type is set.
                RequestPayload req =
                        new RequestPayload(
                                serviceKey,
                                "MA",
                                null,
                                "AS",
                                null,
                                clientId,
                                setKey,
                                ckValue,
                                uiValue,
                                null,
                                memberId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null);
                JSONObject json = new JSONObject(new Gson().toJson(req));
                httpClient.sendRequest(apiBaseUrl + PushKeys.WEB_SYNC_PATH, json);
                LoggerUtils.verbose(TAG, logPrefix + ckValue);
            } else {
                LoggerUtils.warn(
                        TAG,
                        "Authentication failure. Check the Service Key and PackageName in SDK configuration.");
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setWebViewLogger() logging", e);
        }
    }

    /**
     * WebView 쿠키 정보를 네이티브로 동기화합니다.
     *
     * @param rawCookieString WebView 쿠키 문자열
     */
    public void syncWebToNative(String rawCookieString) {
        // Same as setWebViewLogger.
        setWebViewLogger(rawCookieString);
    }

    /**
     * 네이티브 SDK의 클라이언트 ID를 쿠키로 웹 영역에 전달합니다.
     *
     * @param url 쿠키가 설정될 URL 주소
     */
    public void syncNativeToWeb(String url) {
        // Runs on the caller's thread without checking authentication, because it only writes a
        // local cookie.
        final String logPrefix = "sync native to web : ";
        try {
            RequestIdContext.newRequestId();
            String apiKeyHash = CookieUtils.computeHexChecksum(configStore.getServiceKey());
            String clientId     = getOrCreateClientId();

            if (!StringUtils.isBlank(clientId)) {
                String ckKey  = context.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, apiKeyHash);
                // The formatted key and the client id are concatenated with nothing in between.
                String cookie = ckKey + clientId;
                CookieUtils.setCookie(url, cookie);
                LoggerUtils.verbose(TAG, logPrefix + clientId);
            }
        } catch (Exception e) {
            LoggerUtils.error(TAG, "Error method setWebViewLogger() logging", e);
        }
    }

    /**
     * 네이티브 영역 쿠키 문자열(쿠키 키 + 클라이언트 ID)을 반환합니다.
     */
    public String getNativeCookie() {
        // Builds the same string that syncNativeToWeb sets as a cookie, without starting a request
        // id or catching errors.
        String apiKeyHash = CookieUtils.computeHexChecksum(configStore.getServiceKey());
        String ckKey      = context.getString(R.string.KEY_VARIABLE_ZALVITRA_CK, apiKeyHash);

        return ckKey + getOrCreateClientId();
    }

    // ── 내부 헬퍼 ─────────────────────────────────────────────────────────────────

    /**
     * SharedPreferences에서 회원 데이터를 로드합니다.
     *
     * @return 저장된 {@link MemberData}, 없으면 {@code null}
     */
    public final MemberData loadMemberData() {
        // A converter is registered for MemberData, and a new Gson is built on every call. With
        // nothing stored, the null string makes Gson return null.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(MemberData.class, new ConvertUtils.MemberDataConverter())
                .create();
        String memberJson = prefHelper.getString(PushPreferences.KEY_MEMBER_DATA, null);
        return gson.fromJson(memberJson, MemberData.class);
    }

    // ── 캠페인 상태 관리 ──────────────────────────────────────────────────────────

    /**
     * 저장된 캠페인 목록에서 해당 campaignKey 항목을 모두 제거한 배열을 반환합니다.
     *
     * @param campaignKey 삭제할 캠페인 키
     * @return 필터링된 캠페인 JSON 배열
     */
    public final JsonArray removeCampaignEntries(String campaignKey) {
        // An empty stored string means there is no history yet.
        String storedJson = prefHelper.getString(PushPreferences.KEY_PUSH_CAMPAIGNS, "");
        JsonArray array = new JsonArray();
        if (!storedJson.isEmpty()) {
            array = (JsonArray) JsonParser.parseString(storedJson);
        }
        int index = 0;
        // After each removal the index is set to -1, and the increment brings it back to 0, so the
        // scan restarts from the front and removes every entry with the key. Example: keys a,b,a
        // with key a ends as b.
        while (index < array.size()) {
            JsonObject item = (JsonObject) array.get(index);
            // Each entry must be an object with a campaignKey string; otherwise the cast or
            // getAsString throws to the caller. The filtered array is only returned, and the
            // caller decides whether to store it.
            if (item.get("campaignKey").getAsString().equals(campaignKey)) {
                array.remove(index);
                index = -1;
            }
            index++;
        }
        return array;
    }

    /**
     * 저장된 캠페인 목록에 특정 campaignKey 항목이 포함되어 있는지 확인합니다.
     *
     * @param campaignKey 확인할 캠페인 키
     * @return campaignKey 항목이 이미 존재하면 {@code true}
     */
    public final boolean hasCampaignEntry(String campaignKey) {
        String storedJson = prefHelper.getString(PushPreferences.KEY_PUSH_CAMPAIGNS, "");
        JsonArray array = new JsonArray();
        boolean found = false;
        if (!storedJson.isEmpty()) {
            array = (JsonArray) JsonParser.parseString(storedJson);
        }
        // Stops at the first entry whose campaignKey matches.
        for (int i = 0; i < array.size(); i++) {
            JsonObject item = (JsonObject) array.get(i);
            if (item.get("campaignKey").getAsString().equals(campaignKey)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // ── 회원 ID 관리 ──────────────────────────────────────────────────────────────

    /**
     * 저장된 회원 ID 문자열에서 회원 ID 값을 추출합니다.
     *
     * <p>JSON 객체({@code {"memberId": ...}})면 memberId 값을 반환하고,
     * 원시 문자열이면 JSON 객체 형태로 다시 저장한 뒤 반환합니다.</p>
     *
     * @param memberIdRaw JSON 객체 또는 원시 문자열 형태의 회원 ID
     * @return 추출된 회원 ID, 입력이 비어 있으면 {@code null}, 파싱 실패 시 빈 문자열
     */
    public final String extractMemberId(String memberIdRaw) {
        // Null and empty input return null without touching preferences.
        if (memberIdRaw == null || memberIdRaw.isEmpty()) {
            return null;
        }

        String extracted = memberIdRaw;
        Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9+-\\_.]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$");
        Pattern mixedAlphaNum = Pattern.compile("(?=.*[a-zA-Z])(?=.*[0-9]).*");

        try {
            // A JSON object takes the memberId field. Any other value that parses goes to the
            // plain-string branch, and a parse failure goes to the catch.
            JsonElement element = JsonParser.parseString(extracted);
            if (element.isJsonObject()) {
                // A JSON object without memberId makes get return null and getAsString throw. That
                // lands in the catch, which clears the stored id.
                extracted = JsonParser.parseString(memberIdRaw)
                        .getAsJsonObject()
                        .get("memberId")
                        .getAsString();
            } else {
                /* 입력값이 플레인 문자열(JSON 객체가 아닌 경우) */
                if (!(mixedAlphaNum.matcher(memberIdRaw).matches() && emailPattern.matcher(memberIdRaw).matches())) {
                    memberIdRaw = prefHelper.prefs.getString(PushPreferences.KEY_MEMBER_ID, null);
                }
                // The chosen value is written back wrapped in a memberId object, so the next read
                // takes the JSON-object branch and writes nothing.
                JSONObject json = new JSONObject();
                json.put("memberId", memberIdRaw);
                SharedPreferences.Editor edit = preferences.edit();
                PushPreferences.putStringEncoded(edit, PushPreferences.KEY_MEMBER_ID, json.toString());
                edit.apply();
                extracted = memberIdRaw;
            }
        } catch (Exception e) {
            // Any failure stores and returns an empty string. Missing input returns null instead,
            // and callers that test for null or empty treat both the same way.
            e.printStackTrace();
            SharedPreferences.Editor edit = preferences.edit();
            PushPreferences.putStringEncoded(edit, PushPreferences.KEY_MEMBER_ID, "");
            edit.apply();
            extracted = "";
        }
        return extracted;
    }

    /**
     * 마지막 동기화 시각이 없거나 1시간 이상 지났으면 웹 쿠키 동기화 허용 플래그를 해제합니다.
     *
     * @param lastCookieString 마지막 동기화 시각 문자열
     */
    public static void setNewSessionifAble(String lastCookieString) {
        // The flag is cleared when the stored time is missing, empty, or at least one whole hour
        // from now in either direction. Example: 59 minutes converts to 0 hours and keeps the
        // flag; 61 minutes gives 1 and clears it.
        if (lastCookieString != null && !lastCookieString.isEmpty()) {
            try {
                Date currentDate = new Date();
                // The current time goes through DateFormats.format and is parsed back with the
                // same pattern as the stored time, so both dates pass through one parser.
                String currentDateString = DateFormats.format(currentDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date d1 = sdf.parse(currentDateString);
                Date d2 = sdf.parse(lastCookieString);
                // Math.abs makes a stored time in the future count the same as one in the past.
                long diff = Math.abs(d1.getTime() - d2.getTime());
                int hourDiff = Math.abs((int) TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS));
                if (hourDiff >= 1) {
                    // Uses the singleton's preferences because this method is static, so configure
                    // must have run first.
                    SharedPreferences.Editor edit = getInstance().preferences.edit();
                    PushPreferences.putBooleanIfNotNull(edit, PushPreferences.KEY_WEB_SYNC_ALLOWED, Boolean.FALSE);
                    edit.apply();
                }
            } catch (Exception e) {
                // A stored time that cannot be parsed is only logged, and the flag keeps its
                // value.
                LoggerUtils.error(TAG, "Error logging allowSyncWebCookies", e);
            }
        } else {
            SharedPreferences.Editor edit = getInstance().preferences.edit();
            PushPreferences.putBooleanIfNotNull(edit, PushPreferences.KEY_WEB_SYNC_ALLOWED, Boolean.FALSE);
            edit.apply();
        }
    }

    // ── 싱글톤 홀더 ──────────────────────────────────────────────────────────────

    public static final class InstanceHolder {
        /**
         * Public, so the instance can also be read directly as InstanceHolder.INSTANCE, which
         * triggers the same one-time construction.
         */
        public static final Zalvitra INSTANCE = new Zalvitra();
    }
}
