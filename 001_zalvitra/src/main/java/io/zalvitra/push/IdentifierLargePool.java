package io.zalvitra.push;

import java.util.concurrent.TimeUnit;

/**
 * Pool named "identifier-large", passing 2 and a one-second keep-alive. The maximum size and work
 * queue come from PoolConfig.
 */
public final class IdentifierLargePool extends BoundedWorkerPool {
    public IdentifierLargePool(NamedThreadFactory baseThreadFactory) {
        super("identifier-large", 2, PoolConfig.getMaximumPoolSize(), 1L, TimeUnit.SECONDS, PoolConfig.getWorkQueue(), baseThreadFactory);
    }
}
