/*
 * Wraps a private SharedPreferences file whose name, like several key names, is obtained from
 * StringCodec.decode when the class is loaded. Values are written through the static
 * putEncodedString into an editor the caller supplies, as Base64 text. They are read back through
 * getDecodedString, which decodes only values that StringCodec.isEncoded accepts, or raw through
 * getRawString and getBoolean.
 */
package io.zalvitra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import io.zalvitra.message.utils.LoggerUtils;

public final class PreferenceStore {
    public static final String TAG = LoggerUtils.getTag(PreferenceStore.class);

    /**
     * These names are assigned once in the static block at the end of the class.
     */
    public static final String PREFS_NAME;
    public static final String PREF_KEY_E;
    public static final String PREF_KEY_F;
    public static final String PREF_KEY_G;
    public static final String PREF_KEY_H;
    public static final String PREF_KEY_I;
    public static final String PREF_KEY_J;
    public static final String PREF_KEY_K;
    public static final String PREF_KEY_L;
    public static final String PREF_KEY_M;

    /**
     * Literal key names, usable without the decoded constants.
     */
    public static final String KEY_ANONYMOUS_ID = "anonymous_id";
    public static final String KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_MEMBER_DATA = "member_data";
    public static final String KEY_PUSH_CAMPAIGNS = "push_campaigns";
    public static final String KEY_RECENT_GOODS = "recent_goods";
    public static final String KEY_SESSION_LIST = "session_list";
    public static final String KEY_WEB_COOKIE_ID = "web_cookie_id";
    public static final String KEY_ALLOW_SYNC_WEB_COOKIES = "allow_sync_web_cookies";
    public static final String KEY_WEB_COOKIE_SYNC_TIME = "web_cookie_sync_time";

    public Context context;

    public final SharedPreferences prefs;


    public PreferenceStore(Context context) {
        this.context = context;
        // MODE_PRIVATE restricts the file to this app's user ID. PREFS_NAME is already set here,
        // because static initialization runs before any constructor.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }



    /**
     * Puts the value into the editor, Base64-encoded unless it is empty, so that getDecodedString
     * gives it back unchanged even when it already looks like Base64.
     */
    public static void putEncodedString(SharedPreferences.Editor editor, String key, String value) {
        if (value != null && !value.isEmpty()) {
            // The bytes come from the platform default charset, and NO_WRAP keeps the result on
            // one line. For example, "abc" is stored as "YWJj".
            value = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
        }
        // Nothing is saved until the caller commits or applies the editor. A null value makes
        // SharedPreferences remove the key.
        editor.putString(key, value);
    }

    /**
     * Retrieves a string value from SharedPreferences, decoding it if it is encoded.
     */
    public String getDecodedString(String key, String defValue) {
        // The default also goes through the isEncoded check, so a default that passes it comes
        // back decoded.
        String value = prefs.getString(key, defValue);
        return StringCodec.isEncoded(value) ? StringCodec.decode(value) : value;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }


    public String getRawString(String key) {
        // The stored text comes back undecoded, so values written by putEncodedString arrive in
        // their Base64 form. A missing key gives null.
        return prefs.getString(key, null);
    }

    static {
        PREFS_NAME = StringCodec.decode("");
        PREF_KEY_E = StringCodec.decode("");
        PREF_KEY_F = StringCodec.decode("");
        PREF_KEY_G = StringCodec.decode("");
        PREF_KEY_H = StringCodec.decode("");
        PREF_KEY_I = StringCodec.decode("");
        StringCodec.decode("");
        PREF_KEY_J = StringCodec.decode("");
        PREF_KEY_K = StringCodec.decode("");
        PREF_KEY_L = StringCodec.decode("");
        StringCodec.decode("");
        PREF_KEY_M = StringCodec.decode("");
    }
}
