/*
 * Keeps a request id for each thread in a ThreadLocal. newRequestId binds a fresh random UUID to
 * the calling thread. currentRequestId returns the bound id or creates one when none is set.
 * wrapWithRequestId carries a chosen id onto whichever thread later runs the task.
 */
package io.zalvitra.push;

import java.util.UUID;

public final class RequestIdContext {
    /**
     * Each thread sees only its own value; a thread that never set one reads null.
     */
    public static final ThreadLocal<String> requestId = new ThreadLocal<>();

    /** Runs the task with the given request id bound to the thread, restoring the previous one afterwards. */
    public static Runnable wrapWithRequestId(final String requestId, final Runnable task) {
        return () -> {
            String originalRequestId = RequestIdContext.requestId.get();
            try {
                // A null id clears the slot for the task's run, so a currentRequestId call inside
                // the task would create a new id.
                if (requestId != null) {
                    RequestIdContext.requestId.set(requestId);
                } else {
                    RequestIdContext.requestId.remove();
                }
                task.run();
            } finally {
                // Example: a thread holding A runs a wrapper for B; the task sees B, and A is
                // restored afterwards even if the task threw.
                if (originalRequestId != null) {
                    RequestIdContext.requestId.set(originalRequestId);
                } else {
                    RequestIdContext.requestId.remove();
                }
            }
        };
    }

    public static String newRequestId() {
        String requestId = UUID.randomUUID().toString();
        RequestIdContext.requestId.set(requestId);
        return requestId;
    }

    public static String currentRequestId() {
        String current = RequestIdContext.requestId.get();
        // An empty string counts as unset and is replaced, so this call is not read-only: it can
        // bind a new id to the thread.
        if (current == null || current.isEmpty()) {
            current = newRequestId();
        }

        return current;
    }
}
