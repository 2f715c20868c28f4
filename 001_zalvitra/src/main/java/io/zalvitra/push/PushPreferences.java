package io.zalvitra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import io.zalvitra.message.utils.LoggerUtils;

public final class PushPreferences {
    public static final String TAG = LoggerUtils.getTag(PushPreferences.class);
    public static final String PREFS_NAME = StringDecryptor.decrypt("");
    public static final String KEY_E = StringDecryptor.decrypt("");
    public static final String KEY_F = StringDecryptor.decrypt("");
    public static final String KEY_G = StringDecryptor.decrypt("");
    public static final String KEY_H = StringDecryptor.decrypt("");
    public static final String KEY_I = StringDecryptor.decrypt("");
    public static final String KEY_J = StringDecryptor.decrypt("");
    public static final String KEY_K;
    public static final String KEY_L;
    public static final String KEY_M;
    public static final String KEY_N;
    public final Context context;
    public final SharedPreferences prefs;

    static {
        StringDecryptor.decrypt("");
        KEY_K = StringDecryptor.decrypt("");
        KEY_L = StringDecryptor.decrypt("");
        KEY_M = StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        KEY_N = StringDecryptor.decrypt("");
    }

    public PushPreferences(final Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    // Stores non-empty values Base64-encoded unless they are already encoded.
    public static void putStringEncoded(final SharedPreferences.Editor editor, final String key, final String value) {
        if (value == null || value.isEmpty() || StringDecryptor.isEncoded(value)) {
            editor.putString(key, value);
        } else {
            editor.putString(key, Base64.encodeToString(value.getBytes(), 2));
        }
    }

    public static void putBooleanIfNotNull(final SharedPreferences.Editor editor, final String key, final Boolean value) {
        if (value != null) {
            editor.putBoolean(key, value);
        }
    }

    public final String getString(final String key, final String defaultValue) {
        final String encryptedOrDecryptedValue = this.prefs.getString(key, defaultValue);
        if (StringDecryptor.isEncoded(encryptedOrDecryptedValue)) {
            return StringDecryptor.decrypt(encryptedOrDecryptedValue);
        }
        return encryptedOrDecryptedValue;
    }
}
