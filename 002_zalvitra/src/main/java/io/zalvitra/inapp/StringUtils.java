/*
 * Null-safe string checks used when deciding which message fields to apply.
 */
package io.zalvitra.inapp;

public final class StringUtils {

    public static boolean isEmpty(String text) {
        return (text == null || text.length() == 0);
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, this also treats whitespace-only text such as "  " as blank.
        return str == null || str.trim().length() == 0;
    }


}
