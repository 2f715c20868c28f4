package io.zalvitra.push;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads back the Base64 (NO_WRAP) form in which PreferenceStore.putEncodedString and
 * PushPreferences.putStringEncoded store text.
 */
public final class StringCodec {

    /**
     * Decodes Base64 text into the UTF-8 string it encodes.
     */
    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * True only for the exact text that encoding some bytes gives, so a null or a plain value that
     * merely contains Base64 letters is not decoded.
     */
    public static boolean isEncoded(String value) {
        if (value == null) {
            return false;
        }
        try {
            return Base64.encodeToString(Base64.decode(value, Base64.NO_WRAP), Base64.NO_WRAP).equals(value);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
