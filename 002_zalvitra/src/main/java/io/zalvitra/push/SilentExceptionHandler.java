/*
 * Uncaught-exception handler whose body is empty, so a throwable handed to it is neither logged
 * nor rethrown.
 */
package io.zalvitra.push;

import androidx.annotation.NonNull;

import io.zalvitra.message.utils.LoggerUtils;

public final class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {
    static {
        LoggerUtils.getTag(SilentExceptionHandler.class);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull  Throwable throwable) {
    }
}
