package com.syrazo.android.teacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.syrazo.android.teacher.http.base.BaseHttpTask;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of tests that talk to the stub server: starts it (freshly seeded) before each test, stops
 * it after, and waits for async replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

    protected StubServer server;

    @Before
    public void startStubServer() throws Exception {
        // A new server each test, so every test starts from the seed and no test's writes reach
        // the next.
        server = new StubServer();
        server.start();
    }

    @After
    public void stopStubServer() throws Exception {
        // Requests this test's screens still have in flight end here, and the next test starts with
        // a fresh client, so none of them retries against a stopped server or holds a connection.
        Field client = BaseHttpTask.class.getDeclaredField("sClient");
        client.setAccessible(true);
        AsyncHttpClient inFlight = (AsyncHttpClient) client.get(null);
        // Null when this test made no request.
        if (inFlight != null) {
            inFlight.cancelAllRequests(true);
            client.set(null, null);
        }
        // Stopped only after the cancel, so no cancelled request is still talking to it.
        server.stop();
    }

    /** Idles the main looper until the condition holds; fails after 30 seconds. */
    protected void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline; the 10 ms sleeps give the server and HTTP threads time to post
        // their replies to the main looper.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }
}
