/*
 * Static logging front end over android.util.Log: log() filters by level, picks the plain or
 * detailed text, optionally prefixes a request id, writes to Logcat, then queues the final text
 * for an optional callback. Settings live in public static fields changed through setLogLevel and
 * setOptions. A single daemon worker thread, started lazily on the first queued entry, drains the
 * bounded queue and calls the callback off the caller's thread. The short helpers at the end only
 * fix the level and forward to log().
 */
package io.zalvitra.message.utils;

import android.util.Log;

import io.zalvitra.push.RequestIdContext;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoggerUtils {

    /**
     * Minimum level written; log() drops a call when this exceeds its level, so the default INFO
     * (4) drops VERBOSE (2) and DEBUG (3).
     */
    public static int level = Log.INFO;
    public static boolean detailLogEnabled = false;
    public static boolean traceEnabled = false;
    public static LogCallback logCallback = null;

    /**
     * 로그 콜백 버퍼
     */
    private static final int LOG_CALLBACK_BUFFER_SIZE = 512;
    /**
     * Bounded hand-off to the callback worker; log() uses offer, so when 512 entries are waiting
     * new ones are dropped rather than blocking the caller.
     */
    public static final ArrayBlockingQueue<LogEntry> logQueue =
            new ArrayBlockingQueue<>(LOG_CALLBACK_BUFFER_SIZE);

    /**
     * Flipped once by compareAndSet so concurrent first calls start only one worker.
     */
    public static final AtomicBoolean workerStarted = new AtomicBoolean(false);

    public interface LogCallback {
        void onLog(int level, String tag, String message);
    }

    /**
     * 로그 콜백 큐에 저장되는 엔트리
     */
    public static final class LogEntry {
        public final int level;
        public final String tag;
        public final String message;

        public LogEntry(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }
    public static void setLogLevel(int level) {
        LoggerUtils.level = level;
    }

    /**
     * Strips the package and keeps at most the last 72 characters. For example,
     * io.zalvitra.push.ViewFader gives "Zalvitra-ViewFader".
     */
    public static String getTag(Class cls) {
        // For a nested class the "$" part is kept, e.g. "Outer$Inner"; longer names keep their
        // last 72 characters.
        String tag = cls.getName().replace(cls.getPackage().getName() + ".", "");
        if (tag.length() <= 72) return "Zalvitra-" + tag;
        return "Zalvitra-" + tag.substring(tag.length() - 72);
    }

    /**
     * A value of the wrong type, or an unknown key, leaves the earlier setting unchanged, so
     * setOptions("TRACE_ENABLED", "true") has no effect.
     */
    public static void setOptions(String key, Object value) {
        switch (key) {
            case "DETAIL_LOG_ENABLED":
                if (value instanceof Boolean) {
                    detailLogEnabled = (Boolean) value;
                }
                break;

            case "TRACE_ENABLED":
                if (value instanceof Boolean) {
                    traceEnabled = (Boolean) value;
                }
                break;

            case "LOG_CALLBACK":
                // 리스너 타입 체크
                if (value instanceof LogCallback) {
                    logCallback = (LogCallback) value;
                }
                break;

            default:
                // 정의되지 않은 키값은 무시
                break;
        }
    }

    /**
     * 민감정보 마스킹
     * - 앞 2글자 ~ 뒤 2글자만 표시, 나머지 ***
     */
    public static String maskValue(String value) {
        if (value == null) {
            return null;
        }

        String v = value.trim();
        if (v.isEmpty()) {
            return v;
        }

        int len = v.length();
        // Short values are fully starred so no characters show, e.g. "abcd" gives "****".
        if (len <= 4) {
            StringBuilder sb = new StringBuilder(len);
            for (int i = 0; i < len; i++) {
                sb.append('*');
            }
            return sb.toString();
        }

        // " abcdefg " trims to "abcdefg" and gives "ab***fg"; the fixed "***" also hides the real
        // length.
        String prefix = v.substring(0, 2);
        String suffix = v.substring(len - 2);
        return prefix + "***" + suffix;
    }


    /**
     * Returns what Log wrote, or 0 when the call is filtered out or has no text to log.
     */
    public static int log(int _level, String TAG, String message, String detailedMessage, Throwable e) {
        if (level > _level)
            return 0;

        // Without detail logging an empty message is dropped even if detail text exists; with it,
        // non-empty detail text replaces the message, otherwise the message is used.
        if(!detailLogEnabled){
            if(message == null || message.isEmpty())
                return 0;
        }else{
            if(detailedMessage != null && !detailedMessage.isEmpty())
                message = detailedMessage;
        }

        if(message == null || message.isEmpty())
            return 0;

        // With tracing on and a non-empty request id, "hello" becomes "[tid=abc] hello"; any
        // failure reading the id is swallowed and the message logs unprefixed.
        if (traceEnabled) {
            try {
                String requestId = RequestIdContext.requestId.get();
                if (requestId != null && !requestId.isEmpty()){
                    StringBuilder sb = new StringBuilder();
                    sb.append("[tid=");
                    sb.append(requestId);
                    sb.append("] ");
                    sb.append(message);

                    message = sb.toString();
                }
            } catch (Exception ignored) {
            }
        }

        int result = 0;
        switch (_level) {
            case Log.VERBOSE:
                if(e == null)
                    result = Log.v(TAG, message);
                else
                    result = Log.v(TAG, message, e);
                break;
            case Log.DEBUG:
                if(e == null)
                    result = Log.d(TAG, message);
                else
                    result = Log.d(TAG, message, e);
                break;
            case Log.INFO:
                if(e == null)
                    result = Log.i(TAG, message);
                else
                    result = Log.i(TAG, message, e);
                break;
            case Log.WARN:
                if(e == null)
                    result = Log.w(TAG, message);
                else
                    result = Log.w(TAG, message, e);
                break;
            case Log.ERROR:
                if(e == null)
                    result = Log.e(TAG, message);
                else
                    result = Log.e(TAG, message, e);
                break;
            // Any level not listed above, such as Log.ASSERT, is written at debug.
            default:
                if(e == null)
                    result = Log.d(TAG, message);
                else
                    result = Log.d(TAG, message, e);
        }

        // The callback receives the final text, including any detail or tid prefix, and runs later
        // on the worker thread; failures here never reach the caller.
        try {
            if (logCallback != null) {
                startCallbackWorker();
                logQueue.offer(new LogEntry(_level, TAG, message));
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * The worker loops forever, taking entries and reading logCallback afresh for each, and
     * swallows interrupts and callback errors; as a daemon it does not keep the process alive.
     */
    public static void startCallbackWorker() {
        if (!workerStarted.compareAndSet(false, true)) return;

        Thread t = new Thread(() -> {
            while (true) {
                try {
                    LogEntry e = logQueue.take();
                    LogCallback cb = logCallback;
                    if (cb != null) {
                        cb.onLog(e.level, e.tag, e.message);
                    }
                } catch (InterruptedException ignored) {
                } catch (Exception ignored) {
                }
            }
        }, "Zalvitra-LogCallback");

        t.setDaemon(true);
        t.start();
    }


    public static void verbose(String TAG, String message) {
        log(Log.VERBOSE, TAG, message, null, null);
    }

    /**
     * Only this helper passes detail text, which is logged only when detailLogEnabled is true.
     */
    public static void verboseWithDetail(String TAG, String message, String detailedMessage) {
        log(Log.VERBOSE, TAG, message, detailedMessage, null);
    }

    public static void debug(String TAG, String message) {
        log(Log.DEBUG, TAG, message, null, null);
    }

    public static void info(String TAG, String message) {
        log(Log.INFO, TAG, message, null, null);
    }

    public static void warn(String TAG, String message){
        log(Log.WARN, TAG, message, null, null);
    }

    /**
     * The exception's stack trace goes to Logcat, but the callback receives only the message.
     */
    public static void warnWithException(String TAG, String message, Exception e) {
        log(Log.WARN, TAG, message, null, e);
    }

    public static void error(String TAG, String message){
        log(Log.ERROR, TAG, message, null, null);
    }

    public static void errorWithThrowable(String TAG, String message, Throwable e) {
        log(Log.ERROR, TAG, message, null, e);
    }
}
