/*
 * NamedThreadPool with the name "identifier-large", sizing and queue from ExecutorConfig, a
 * one-second time value and the working-pool thread factory.
 */
package io.zalvitra.push;

import java.util.concurrent.TimeUnit;

public final class WorkingThreadPool extends NamedThreadPool {
    public WorkingThreadPool(WorkingPoolThreadFactory threadFactory) {
        super("identifier-large", 2, ExecutorConfig.getPoolSize(), 1L, TimeUnit.SECONDS, ExecutorConfig.createQueue(), threadFactory);
    }
}
