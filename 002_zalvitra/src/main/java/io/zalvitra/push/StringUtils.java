/*
 * Null-safe checks: isEmpty is true for null or "", isBlank also for whitespace-only strings.
 */
package io.zalvitra.push;

public final class StringUtils {
    public StringUtils() {
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isBlank(String string) {
        return string == null || string.trim().length() == 0;
    }
}
