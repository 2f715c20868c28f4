/*
 * Supplies threads to WorkingThreadPool, giving each a sequential name and the uncaught-exception
 * handler stored beforehand, so exceptions that end a pool thread reach that handler rather than
 * the default one.
 */
package io.zalvitra.push;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Produces threads named "Zalvitra-Working-Pool-Thread #0", "#1", and so on. setExceptionHandler
 * must be called first, or newThread throws IllegalStateException.
 */
public final class WorkingPoolThreadFactory implements ThreadFactory {
    public final void setExceptionHandler(SilentExceptionHandler silentExceptionHandler) {
        this.exceptionHandler = silentExceptionHandler;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // The handler is checked on every call, so replacing it affects only threads created
        // afterwards.
        if (this.exceptionHandler != null) {
            Thread thread = new Thread(r, this.namePrefix + " #" + this.threadCounter.getAndIncrement());
            thread.setUncaughtExceptionHandler(this.exceptionHandler);
            return thread;
        }
        throw new IllegalStateException("NullPointerException UncaughtExceptionHandler. You must call setUncaughtExceptionHandler before creating a new thread");
    }

    public final String namePrefix = "Zalvitra-Working-Pool-Thread";

    /**
     * Public and non-final, so the handler can also be assigned directly without the setter.
     */
    public Thread.UncaughtExceptionHandler exceptionHandler;


    /**
     * AtomicInteger keeps numbers unique when several threads request workers at once; numbers are
     * never reused, even after threads end.
     */
    public final AtomicInteger threadCounter = new AtomicInteger();
}
