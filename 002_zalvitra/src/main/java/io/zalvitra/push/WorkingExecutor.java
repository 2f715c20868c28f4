package io.zalvitra.push;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's tasks one at a time on a single thread, in the order they were queued. configure
 * queues the service-key check first, and the tasks after it rely on its result.
 */
public final class WorkingExecutor extends ThreadPoolExecutor {
    public WorkingExecutor(ThreadFactory threadFactory) {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), threadFactory);
    }
}
