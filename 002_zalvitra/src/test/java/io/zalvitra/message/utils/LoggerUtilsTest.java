/*
 * Checks LoggerUtils through its LOG_CALLBACK option, which setUp points at a queue so each logged
 * line arrives as "level tag message". The first test sets the level to WARN and expects the info
 * line dropped and the warn and error lines passed; getTag gives Zalvitra- followed by the simple
 * class name. The second test shows verboseWithDetail sending the short text by default. Once
 * DETAIL_LOG_ENABLED and TRACE_ENABLED are on, it sends the detail text instead, prefixed with
 * [tid=...] and the thread's request id. The options, the level and the request id are static or
 * per-thread and outlive a test, so tearDown resets all of them.
 */
package io.zalvitra.message.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Log;

import io.zalvitra.push.RequestIdContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log output through setLogLevel and setOptions, as an app sets them. */
@RunWith(RobolectricTestRunner.class)
public class LoggerUtilsTest {

    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        LoggerUtils.setOptions("LOG_CALLBACK", (LoggerUtils.LogCallback) (level, tag, message) -> received.add(level + " " + tag + " " + message));
    }

    @After
    public void tearDown() {
        LoggerUtils.setOptions("DETAIL_LOG_ENABLED", false);
        LoggerUtils.setOptions("TRACE_ENABLED", false);
        LoggerUtils.setLogLevel(Log.INFO);
        RequestIdContext.requestId.remove();
    }

    @Test
    public void callbackGetsOnlyMessagesAtOrAboveTheLevel() throws Exception {
        LoggerUtils.setLogLevel(Log.WARN);
        String tag = LoggerUtils.getTag(LoggerUtilsTest.class);
        LoggerUtils.info(tag, "below");
        LoggerUtils.warn(tag, "at");
        LoggerUtils.error(tag, "above");

        assertEquals(Log.WARN + " Zalvitra-LoggerUtilsTest at", received.poll(5, TimeUnit.SECONDS));
        assertEquals(Log.ERROR + " Zalvitra-LoggerUtilsTest above", received.poll(5, TimeUnit.SECONDS));
        // A short poll that must time out shows the info line below the WARN level never arrived.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void detailReplacesTheMessageAndTraceAddsTheRequestId() throws Exception {
        LoggerUtils.setLogLevel(Log.VERBOSE);
        LoggerUtils.verboseWithDetail("T", "short", "long");
        assertEquals(Log.VERBOSE + " T short", received.poll(5, TimeUnit.SECONDS));

        LoggerUtils.setOptions("DETAIL_LOG_ENABLED", true);
        LoggerUtils.setOptions("TRACE_ENABLED", true);
        // The request id is thread-local, so it is set on the thread that logs, and tearDown
        // removes it.
        RequestIdContext.requestId.set("r1");
        LoggerUtils.verboseWithDetail("T", "short", "long");
        // An empty message with a null detail produces no line, which the final null poll
        // confirms.
        LoggerUtils.verboseWithDetail("T", "", null);
        assertEquals(Log.VERBOSE + " T [tid=r1] long", received.poll(5, TimeUnit.SECONDS));
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
    }
}
