/*
 * Wraps one private SharedPreferences file that the constructor opens, and reads strings back
 * through StringCodec. The file name and every key constant come from StringCodec.decode during
 * class initialisation. The static helpers write into an editor the caller supplies, so the caller
 * must still apply or commit it.
 */
package io.zalvitra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import io.zalvitra.message.utils.LoggerUtils;

public final class PushPreferences {
    public static final String TAG = LoggerUtils.getTag(PushPreferences.class);
    public static final String PREFS_NAME = StringCodec.decode("");
    public static final String KEY_E = StringCodec.decode("");
    public static final String KEY_F = StringCodec.decode("");
    public static final String KEY_G = StringCodec.decode("");
    public static final String KEY_H = StringCodec.decode("");
    public static final String KEY_I = StringCodec.decode("");
    public static final String KEY_J = StringCodec.decode("");
    /**
     * These four are blank finals, assigned in the static block below.
     */
    public static final String KEY_K;
    public static final String KEY_L;
    public static final String KEY_M;
    public static final String KEY_N;
    public final Context context;
    public final SharedPreferences prefs;

    static {
        StringCodec.decode("");
        KEY_K = StringCodec.decode("");
        KEY_L = StringCodec.decode("");
        KEY_M = StringCodec.decode("");
        StringCodec.decode("");
        KEY_N = StringCodec.decode("");
    }

    public PushPreferences(final Context context) {
        this.context = context;
        // Opened once per instance in MODE_PRIVATE, so only this app can read the file.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Stores non-empty values Base64-encoded, so getString gives them back unchanged.
    public static void putStringEncoded(final SharedPreferences.Editor editor, final String key, final String value) {
        // Null and empty values are stored as given, and putString with null removes the key.
        // Other values become Base64 of the string's bytes in the default charset, kept on one
        // line by NO_WRAP.
        if (value == null || value.isEmpty()) {
            editor.putString(key, value);
        } else {
            editor.putString(key, Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));
        }
    }

    public static void putBooleanIfNotNull(final SharedPreferences.Editor editor, final String key, final Boolean value) {
        // A null Boolean leaves any stored value untouched instead of removing it.
        if (value != null) {
            editor.putBoolean(key, value);
        }
    }

    public final String getString(final String key, final String defaultValue) {
        // When the key is absent, defaultValue is returned, and it goes through the same isEncoded
        // check as a stored value.
        final String encryptedOrDecryptedValue = this.prefs.getString(key, defaultValue);
        if (StringCodec.isEncoded(encryptedOrDecryptedValue)) {
            return StringCodec.decode(encryptedOrDecryptedValue);
        }
        return encryptedOrDecryptedValue;
    }
}
