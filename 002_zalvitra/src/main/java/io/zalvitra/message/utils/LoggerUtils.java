/*
 * Filters Android log output against one process-wide threshold and builds tags from class names.
 * Each helper logs only when logLevel is at or below its own Android priority. Raising the
 * threshold with setLogLevel therefore silences every lower level at once.
 */
package io.zalvitra.message.utils;

import android.util.Log;

import io.zalvitra.push.StringBuilderUtils;

public class LoggerUtils {

    /**
     * Compared with android.util.Log priorities; the INFO default hides verbose and debug
     * messages.
     */
    public static int logLevel = Log.INFO;

    public static void setLogLevel(final int logLevel) {
        LoggerUtils.logLevel = logLevel;
    }

    /**
     * The tag is "Zalvitra-" plus the class name without its package, e.g. a nested class gives
     * "Zalvitra-Outer$Inner".
     */
    public static String getTag(final Class<?> clazz) {
        String name = clazz.getName().replace(clazz.getPackage().getName() + ".", "");
        // A longer name keeps only its last 72 characters, so an 80-character name loses its first
        // 8.
        return name.length() <= 72 ? "Zalvitra-" + name
                : StringBuilderUtils.newStringBuilder("Zalvitra-").append(name.substring(name.length() - 72)).toString();
    }

    public static void verbose(final String tag, final String message) {
        if (logLevel <= Log.VERBOSE) Log.v(tag, message);
    }

    public static void debug(final String tag, final String message) {
        if (logLevel <= Log.DEBUG) Log.d(tag, message);
    }

    public static void info(final String tag, final String message) {
        if (logLevel <= Log.INFO) Log.i(tag, message);
    }

    public static void warn(final String tag, final String message) {
        if (logLevel <= Log.WARN) Log.w(tag, message);
    }

    public static void warnWithException(final String tag, final String message, final Exception e) {
        if (logLevel <= Log.WARN) Log.w(tag, message, e);
    }

    public static void error(final String tag, final String message) {
        if (logLevel <= Log.ERROR) Log.e(tag, message);
    }

    public static void errorWithThrowable(final String tag, final String message, final Throwable e) {
        if (logLevel <= Log.ERROR) Log.e(tag, message, e);
    }
}
