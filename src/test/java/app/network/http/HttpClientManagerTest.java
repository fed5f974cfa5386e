/*
 * Runs the HTTP client manager against a local JDK HttpServer that echoes each request's method
 * and body, so every expected body is derived from the request that made it. Synchronous calls are
 * checked for status and body; asynchronous calls must deliver either the echoed response or, once
 * the server is gone, a response carrying the manager's default status code.
 */
package app.network.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the bound port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers with the method and the request body, so each call's result comes from its request
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is drained before replying, so a POST of "hello" yields "POST:hello" and a
            // GET without a body yields "GET:".
            in.transferTo(body);
            byte[] reply = (exchange.getRequestMethod() + ":" + body.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // Only the path /missing answers 404; the length given matches the reply bytes written
            // next.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void syncGetAndPostCarryStatusAndBody() {
        HttpResponse get = HttpClientManager.getInstance().get(base + "/a");
        assertEquals(200, get.getStatusCode());
        assertEquals("GET:", get.getBody());

        // The POST goes through StringCipher's postString, and the echo shows the body reaches the
        // server as "hello".
        HttpResponse post = new StringCipher().postString(base + "/b", "hello");
        assertEquals("POST:hello", post.getBody());

        assertEquals(404, HttpClientManager.getInstance().get(base + "/missing").getStatusCode());
    }

    @Test
    public void asyncCallsReportTheResponseOrTheFailure() throws Exception {
        AtomicReference<HttpResponse> ok = new AtomicReference<>();
        AtomicReference<HttpResponse> failed = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        HttpClientManager.getInstance().enqueuePostString(base + "/c", "x", r -> { ok.set(r); answered.countDown(); }, "");
        // The first callback is awaited for up to 10 seconds before the server stops, so the POST
        // is answered while it still runs.
        answered.await(10, TimeUnit.SECONDS);
        // With the server stopped, the GET to the same port cannot connect, and the failure is
        // expected to come back through the callback rather than as an exception.
        server.stop(0);
        CountDownLatch refused = new CountDownLatch(1);
        HttpClientManager.getInstance().enqueueGet(base + "/d", null, r -> { failed.set(r); refused.countDown(); }, "");
        refused.await(10, TimeUnit.SECONDS);

        assertEquals("POST:x", ok.get().getBody());
        // The failed call is told apart only by its status, the manager's defaultCode.
        assertEquals(HttpClientManager.defaultCode, failed.get().getStatusCode());
    }
}
