/*
 * Passes every pool setting unchanged to ThreadPoolExecutor and only adds a name, set once at
 * construction.
 */
package io.zalvitra.push;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that carries a name.
 */
public class NamedThreadPool extends ThreadPoolExecutor {
    /**
     * Nothing in this class reads the name, and it changes no pool behaviour.
     */
    public final String name;

    public NamedThreadPool(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.name = name;
    }
}
