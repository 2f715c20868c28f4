package io.zalvitra.push;

import java.util.concurrent.TimeUnit;

/**
 * Pool named "identifier-large", passing 2 and a one-second keep-alive. The maximum size and work
 * queue come from ExecutorConfig.
 */
public final class IdentifierLargePool extends NamedThreadPool {
    public IdentifierLargePool(NamedThreadFactory baseThreadFactory) {
        super("identifier-large", 2, ExecutorConfig.getPoolSize(), 1L, TimeUnit.SECONDS, ExecutorConfig.createQueue(), baseThreadFactory);
    }
}
