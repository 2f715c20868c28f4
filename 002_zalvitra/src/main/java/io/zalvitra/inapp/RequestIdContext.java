/*
 * Keeps a per-thread request id in a ThreadLocal. currentRequestId creates one on first use,
 * newRequestId always replaces it, and wrapWithRequestId carries an id onto whichever thread runs
 * a task.
 */
package io.zalvitra.inapp;

import java.util.UUID;

public final class RequestIdContext {

	/**
	 * Each thread sees its own value, so an id set on one thread is not visible on another without
	 * wrapWithRequestId.
	 */
	public static final ThreadLocal<String> requestId = new ThreadLocal<>();

	// Runs the task with the given request id and restores the previous one afterwards.
	public static Runnable wrapWithRequestId(String requestId, Runnable runnable) {
		return () -> {
			String previousRequestId = RequestIdContext.requestId.get();
			try {
				if (requestId != null) {
					RequestIdContext.requestId.set(requestId);
				} else {
					RequestIdContext.requestId.remove();
				}
				runnable.run();
			} finally {
				if (previousRequestId != null) {
					RequestIdContext.requestId.set(previousRequestId);
				} else {
					RequestIdContext.requestId.remove();
				}
			}
		};
	}

	/**
	 * Overwrites any id the current thread already had.
	 */
	public static String newRequestId() {
		String requestId = UUID.randomUUID().toString();
		RequestIdContext.requestId.set(requestId);
		return requestId;
	}

	public static String currentRequestId() {
		String requestId = RequestIdContext.requestId.get();
		// An empty string counts as no id, just as null does.
		if (requestId == null || requestId.isEmpty()) {
			requestId = newRequestId();
		}
		return requestId;
	}
}
