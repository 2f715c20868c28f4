/*
 * Sizes thread pools at one below the processor count, never under 2 (8 cores give 7, 2 give 2),
 * and makes fresh queues with no set capacity.
 */
package io.zalvitra.push;

import java.util.concurrent.LinkedBlockingQueue;

public final class ExecutorConfig {
    public static final int poolSize = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);

    public static int getPoolSize() {
        return poolSize;
    }

    public static LinkedBlockingQueue<Runnable> createQueue() {
        return new LinkedBlockingQueue<>();
    }
}
