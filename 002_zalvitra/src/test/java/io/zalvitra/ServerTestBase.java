package io.zalvitra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.ZalvitraConfig;
import io.zalvitra.stub.StubServer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend's stand-in on a free port and the SDK against it, the way a host app starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String SERVICE_KEY = "0a1b2c3d4e5f6a7b";

    protected StubServer server;
    protected Application app;

    @Before
    public void startServerAndSdk() throws Exception {
        server = StubServer.start(0, SERVICE_KEY);
        app = RuntimeEnvironment.getApplication();
        Zalvitra.getInstance();
        Zalvitra.apiUrl = server.baseUrl() + "/api";
        Zalvitra.eventUrl = server.baseUrl() + "/evt";
        Zalvitra.recommendUrl = server.baseUrl() + "/stats";
        beforeConfigure();
        Zalvitra.configure(app, new ZalvitraConfig.Builder().setApiKey(serviceKey()).build());
        awaitExecutor();
    }

    /** What the host sets up before configure(); nothing by default. */
    protected void beforeConfigure() {
    }

    /** The key configure() is called with. */
    protected String serviceKey() {
        return SERVICE_KEY;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for a request whose body matches, running the main looper meanwhile (Volley answers there). */
    protected JsonObject awaitRequest(String lastSegment, Predicate<JsonObject> match) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            List<StubServer.Recorded> requests = server.requests(lastSegment);
            for (StubServer.Recorded r : requests) {
                if (r.body != null && match.test(r.body)) {
                    idleFor(100);
                    return r.body;
                }
            }
            idleFor(20);
        }
        fail("no matching request to " + lastSegment + " in " + server.requests(lastSegment).size() + " sent");
        return null;
    }

    /** Waits until the SDK's serial executor has run every task queued so far (configure queues AUTH first). */
    protected void awaitExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Zalvitra.getInstance().executor.execute(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("the SDK's executor did not get through its tasks");
        }
    }

    /** Runs the main looper until the condition holds, 10 s at most, failing the test then. */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            idleFor(20);
        }
    }

    /** Runs the main looper for the given time. */
    protected void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
