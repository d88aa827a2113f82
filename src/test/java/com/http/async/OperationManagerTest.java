/*
 * Runs GetOperations through the OperationManager singleton against a local HttpServer and checks
 * where the results land: the body in the parser, the client header at the server, and failures in
 * onIoError or onError. The test itself is the callback and records the last exception in error.
 * The parser is named by class, so it hands the body back through static fields that setUp resets
 * before each test. The last test swaps in OperationService and follows the queue from service
 * start, through the idle stop, to a second start.
 */
package com.http.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.selmebex.games.frame.AppStart;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OperationManagerTest implements OperationCallback {
    /**
     * Static and volatile because the manager builds its own BodyParser from the class and calls
     * it on another thread.
     */
    static volatile String parsed;
    static final AtomicInteger parses = new AtomicInteger();
    private volatile String clientHeader;
    private Exception error;
    private HttpServer server;
    private String url;

    /** Hands the body it is given to the test. */
    public static class BodyParser implements ResponseParser {
        public OperationResult parse(InputStream response, Bundle arg, BaseOperation operation) {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                response.transferTo(body);
                parsed = body.toString("UTF-8");
                parses.incrementAndGet();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return new OperationResult();
        }
    }

    public void onResult(Bundle bundle, int statusCode) {
    }

    public void onIoError(IOException e) {
        error = e;
    }

    public void onError(Exception e) {
        error = e;
    }

    @Before
    public void setUp() throws IOException {
        parsed = null;
        parses.set(0);
        // Port 0 lets the system pick a free port, and url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Stored so a test can check that the client sent this header with value 1.
            clientHeader = exchange.getRequestHeaders().getFirst("holvooPhoneClient");
            byte[] body = "hello".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getReachesTheServerAndItsParser() throws Exception {
        OperationManager.getInstance().enqueue(new GetOperation(url, BodyParser.class, this));
        AppStart.idleUntil(() -> parsed != null);
        assertEquals("hello", parsed);
        assertEquals("1", clientHeader);
        assertNull(error);
    }

    @Test
    public void refusedConnectionReachesOnIoError() throws Exception {
        // Binding and then closing a socket leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        OperationManager.getInstance().enqueue(
                new GetOperation("http://127.0.0.1:" + closed.getLocalPort() + "/", BodyParser.class, this));
        AppStart.idleUntil(() -> error != null);
        assertTrue(error instanceof IOException);
    }

    @Test
    public void parserThatCannotBeCreatedReachesOnError() throws Exception {
        // An interface cannot be instantiated, so creating the parser fails with
        // InstantiationException, which must reach onError.
        OperationManager.getInstance().enqueue(new GetOperation(url, ResponseParser.class, this));
        AppStart.idleUntil(() -> error != null);
        assertTrue(error instanceof InstantiationException);
    }

    @Test
    public void serviceRunsQueuedOperationsAndStopsWhenIdle() throws Exception {
        // One the system starts with nothing queued stops cleanly.
        Robolectric.buildService(OperationService.class).create().destroy();

        OperationManager manager = OperationManager.getInstance();
        // Points the manager at the real service so that enqueue starts it.
        manager.serviceClass = OperationService.class;
        for (int i = 0; i < 11; i++) {
            manager.enqueue(new GetOperation(url, BodyParser.class, this));
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OperationService.class.getName(), started.getComponent().getClassName());
        // Waits briefly to show that nothing is parsed while the service has not been created, so
        // the operations stay queued.
        Thread.sleep(200);
        assertEquals(0, parses.get());

        ServiceController<OperationService> service = Robolectric.buildService(OperationService.class, started).create();
        // All eleven queued operations run once the service exists.
        AppStart.idleUntil(() -> parses.get() == 11);
        Thread.sleep(300);
        // The service stays up through 29 idle minutes and stops itself once the 30th minute
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Once it is gone, new work starts another.
        service.destroy();
        // Cleared so the next started service found can only come from the enqueue below.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        manager.enqueue(new GetOperation(url, BodyParser.class, this));
        assertEquals(started.getComponent(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
    }
}
