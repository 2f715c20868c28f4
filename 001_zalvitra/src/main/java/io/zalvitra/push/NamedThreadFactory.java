/*
 * Thread factory in which every thread gets a numbered name and the same uncaught-exception
 * handler. setUncaughtExceptionHandler must run before the first newThread call.
 */
package io.zalvitra.push;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "Zalvitra-Working-Pool-Thread #0", "#1", and so on. The counter is atomic, so
 * concurrent calls never share a number.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String threadNamePrefix = "Zalvitra-Working-Pool-Thread";

    /**
     * Null until set, and newThread refuses to create threads while it is null.
     */
    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    public final void setUncaughtExceptionHandler(SilentExceptionHandler exceptionHandler) {
        this.uncaughtExceptionHandler = exceptionHandler;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        if (this.uncaughtExceptionHandler != null) {
            // getAndIncrement returns the old value, so numbering starts at 0 and rises by one for
            // each created thread; a refused call does not use up a number.
            Thread thread = new Thread(runnable, this.threadNamePrefix + " #" + this.threadCounter.getAndIncrement());
            thread.setUncaughtExceptionHandler(this.uncaughtExceptionHandler);
            return thread;
        }
        throw new IllegalStateException("NullPointerException UncaughtExceptionHandler. You must call setUncaughtExceptionHandler before creating a new thread");
    }
}
