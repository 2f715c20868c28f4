/*
 * Holds shared string constants: thirteen keys filled once when the class is loaded and thirteen
 * literal path segments. The keys come from StringCodec.decode in the static initializer, so their
 * values exist only after PrefKeys is first used. Each path is a fixed text beginning with a
 * slash.
 */
package io.zalvitra.push;

public final class PrefKeys {
    /**
     * These fields have no initializer, so Java requires each to be assigned exactly once in the
     * static block below.
     */
    public static final String KEY_A;
    public static final String KEY_B;
    public static final String KEY_C;
    public static final String KEY_D;
    public static final String KEY_E;
    public static final String KEY_F;
    public static final String KEY_G;
    public static final String KEY_H;
    public static final String KEY_I;
    public static final String KEY_J;
    public static final String KEY_K;
    public static final String KEY_L;
    public static final String KEY_M;

    /**
     * The path literals are compile-time constants, so they are usable without running the static
     * initializer.
     */
    public static final String AUTH_PATH = "/auth";
    public static final String LOGIN_PATH = "/login";
    public static final String AGREED_PATH = "/agreed";
    public static final String SYNC_AGREED_PATH = "/sync-agreed";
    public static final String PUSH_AGREED_PATH = "/push-agreed";
    public static final String PUSH_TOKEN_PATH = "/push-token";
    public static final String WEB_SYNC_PATH = "/web-sync";
    public static final String DEVICE_INFO_PATH = "/device-info";
    public static final String EVENT_PATH = "/event";
    public static final String RECOMMEND_PATH = "/recommend";
    public static final String RECOMMEND_VIEW_PATH = "/recommend-view";
    public static final String RECOMMEND_CLICK_PATH = "/recommend-click";
    public static final String TOUCH_EVENT_PATH = "/touch-event";

    static {
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        // A failure in StringCodec.decode here would abort class initialization, and every later
        // use of PrefKeys would then fail.
        KEY_A = StringCodec.decode("");
        KEY_B = StringCodec.decode("");
        KEY_C = StringCodec.decode("");
        KEY_D = StringCodec.decode("");
        KEY_E = StringCodec.decode("");
        KEY_F = StringCodec.decode("");
        KEY_G = StringCodec.decode("");
        KEY_H = StringCodec.decode("");
        KEY_I = StringCodec.decode("");
        KEY_J = StringCodec.decode("");
        KEY_K = StringCodec.decode("");
        KEY_L = StringCodec.decode("");
        KEY_M = StringCodec.decode("");
    }
}
