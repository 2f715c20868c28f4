package io.zalvitra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import io.zalvitra.ServerTestBase;

import org.junit.Test;

/** The error path of configure(): the backend refuses a key it does not know, and the SDK then sends nothing more. */
public class RefusedKeyTest extends ServerTestBase {

    @Override
    protected String serviceKey() {
        return "ffffffff00000000";
    }

    @Test
    public void refusedKeyLeavesTheSdkUnauthenticatedAndSilent() {
        assertFalse(Zalvitra.authenticated);
        Zalvitra.getInstance().setPushToken("token-1");
        idleFor(1000);
        assertEquals(0, server.requests("device-info").size());
        assertEquals(0, server.requests("push-token").size());
    }
}
