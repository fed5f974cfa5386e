/*
 * Runs the resolution chain against a local HttpDnsServer. The local Resolver class stands in for
 * the real resolver context: it builds the config manager, request parameters, requester and
 * record cache, and runs queued tasks on a thread pool. setUp points the server list and the
 * config URL at the local server through system properties, so each case can count the requests
 * that reached it. The cases cover a synchronous and an asynchronous lookup, a re-resolve that
 * leaves out failed IPs, moving past a dead config server, a prefetch before init, and an
 * AnnotatedPreferences subclass with a short field.
 */
package com.vivo.httpdns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.httpdns.call.BaseCall;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.db.AnnotatedPreferences;
import com.vivo.httpdns.db.DnsCacheManager;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequester;
import com.vivo.httpdns.manager.BaseTask;
import com.vivo.httpdns.manager.HttpDnsResolver;
import com.vivo.httpdns.manager.ResolverContext;
import com.vivo.httpdns.params.DnsParamsProvider;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.trace.RequestTracer;
import com.vivo.httpdns.util.ProcessName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.HttpDnsServer;

/**
 * The resolution chain, its cache and the config fetch, run by calls the way a resolver runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    /**
     * Both the system resolver's answer for "localhost" and the cached entry are expected to be
     * exactly this one address.
     */
    private static final String[] LOOPBACK = {"127.0.0.1"};

    private HttpDnsServer server;
    private Resolver resolver;

    /**
     * The properties must be set before a Resolver is built, because its ConfigManager reads them
     * in init.
     */
    @Before
    public void setUp() throws Exception {
        server = new HttpDnsServer();
        System.setProperty(ConfigManager.SERVERS_PROPERTY, server.address());
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, server.url() + "config");
    }

    /**
     * Clears the properties so a later case, or the fetch case's two-URL list, never reaches a
     * closed server.
     */
    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty(ConfigManager.SERVERS_PROPERTY);
        System.clearProperty(ConfigManager.CONFIG_URL_PROPERTY);
    }

    @Test
    public void resolvesThroughHttpDnsWithRetriesThenTheSystemResolverAndTracesIt() throws Exception {
        List<String> events = new ArrayList<>();
        // The collector only records the traced contents, so the case can count how many events
        // one call produced.
        resolver = new Resolver(new BaseCollector() {
            @Override
            public void init(Context context) {
            }

            @Override
            public void onEvent(String content) {
                events.add(content);
            }
        });
        // execute runs the whole chain on the test thread and returns only after the system
        // resolver has answered.
        DnsResponse response = resolver.call(resolver.request("localhost")).execute();
        assertArrayEquals(LOOPBACK, response.getRecord().getIps());
        assertEquals(20, response.getCode());
        // HTTP-DNS is asked first and twice more (its answer names no host: the query keys are hidden),
        // then the system resolver answers
        assertEquals(3, server.requests().size());
        // The call's RequestTracer reports exactly one event for the whole chain, retries
        // included.
        assertEquals(1, events.size());
    }

    @Test
    public void resolvesAsynchronously() throws Exception {
        // A null collector is allowed: the RequestTracer in call simply receives null.
        resolver = new Resolver(null);
        final DnsResponse[] result = new DnsResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        // enqueue hands the task to Resolver.enqueue, so the callback runs on a pool thread, and
        // the latch carries the result back to the test thread.
        resolver.call(resolver.request("localhost")).enqueue(new DnsCallback<DnsResponse>() {
            @Override
            public void succeed(DnsResponse response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void failed(int code, String message) {
                done.countDown();
            }
        });
        // A failure also counts down the latch, so a failed lookup shows up as a null result below
        // instead of a timeout.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(LOOPBACK, result[0].getRecord().getIps());
    }

    @Test
    public void reResolvesFromTheCacheLeavingOutFailedIps() throws Exception {
        resolver = new Resolver(null);
        DnsResponse first = resolver.call(resolver.reResolve("localhost", "10.9.9.9")).execute();
        assertArrayEquals(LOOPBACK, first.getRecord().getIps());
        assertArrayEquals(LOOPBACK, resolver.cache.getEntry("localhost").getIps());
        // Clears the log so the next assertion counts only the second call's requests.
        server.requests().clear();
        // the cached IP came from the system resolver and failed: only HTTP-DNS may answer now, and it has no IP
        DnsResponse second = resolver.call(resolver.reResolve("localhost", "127.0.0.1")).execute();
        assertEquals(-7, second.getCode());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void fetchesTheConfigMovingOnFromAServerThatDoesNotAnswer() throws Exception {
        // The socket is closed as soon as its port is read, so connections to that port are
        // refused.
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // The config URLs form a comma-separated list; the dead one comes first, so the fetch has
        // to move on to the second.
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY,
                "http://127.0.0.1:" + deadPort + "/config," + server.url() + "config");
        resolver = new Resolver(null);
        ConfigManager configManager = resolver.getConfigManager();
        // A freshly initialised manager has no fetched config yet, so it asks for one.
        assertTrue(configManager.needRequestConfig());
        configManager.requestConfig();
        // The fetch runs off the test thread: this polls every 50 ms for up to 100 times, about 5
        // s, until the config no longer asks to shift servers.
        for (int i = 0; i < 100 && configManager.getConfig().shouldShiftServer(); i++) {
            Thread.sleep(50);
        }
        assertFalse(configManager.getConfig().shouldShiftServer());
        // The refused connection leaves no trace on the live server, so its single logged request
        // is the fetch that succeeded.
        assertEquals(1, server.requests().size());
        assertEquals("GET /config", server.requests().get(0));
    }

    @Test
    public void prefetchBeforeTheResolverIsReadyIsSkipped() {
        // init has not run, so the resolver has no requester yet
        new HttpDnsResolver().prefetch("localhost");
        // The resolver was never initialised, so the prefetch stops before sending anything.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aShortPreferenceIsCommittedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        ShortPreferences preferences = new ShortPreferences(context);
        preferences.readAll();
        assertEquals(3, preferences.retries);
        preferences.retries = 7;
        assertTrue(preferences.commit());
        // A second instance reads 7 from storage, which shows the short field was written and
        // parsed as a short.
        ShortPreferences reread = new ShortPreferences(context);
        reread.readAll();
        assertEquals(7, reread.retries);
    }

    /** Preferences with a short field, as a subclass declares them (file and key named, not hidden). */
    @AnnotatedPreferences.PrefFile("short_preferences")
    private static final class ShortPreferences extends AnnotatedPreferences {
        @PrefField("retries")
        short retries = 3;

        ShortPreferences(Context context) {
            // The second argument is null here, and the case still reads and commits.
            super(context, null);
        }
    }

    /** Runs calls as a resolver does: its config, request parameters, record cache and task queue. */
    private static final class Resolver implements ResolverContext {
        final Context context = RuntimeEnvironment.getApplication();
        final ConfigManager configManager = new ConfigManager(this);
        final ProcessName process = new ProcessName(context);
        final ExecutorService executor = Executors.newCachedThreadPool();
        final BaseCollector collector;
        final HttpRequester requester;
        final DnsCacheManager cache;

        /**
         * The order matters: params and requester use the initialised config, the collector is
         * initialised with the same params, and the cache is built last because it receives this
         * fully built context.
         */
        Resolver(BaseCollector collector) {
            configManager.init(context, "test");
            DnsParamsProvider params = new DnsParamsProvider(context, "test", configManager.getConfig());
            requester = new HttpRequester(configManager.getConfig(), params);
            this.collector = collector;
            if (collector != null) {
                collector.init(context, configManager.getConfig(), params);
            }
            cache = new DnsCacheManager(context, "test", this);
        }

        HttpRequest request(String host) {
            return requester.createRequest(host);
        }

        /**
         * Marks the request as a re-resolve: the listed IPs are the ones that failed and must not
         * be returned again.
         */
        HttpRequest reResolve(String host, String failedIp) {
            HttpRequest request = request(host);
            request.setAssignIp(true);
            request.setIpList(new String[] {failedIp});
            return request;
        }

        /**
         * Each call gets its own RequestTracer, so events are counted per call.
         */
        BaseCall<DnsResponse> call(HttpRequest request) {
            return requester.newCall(this, request, new RequestTracer(collector));
        }

        @Override
        public HttpRequester getHttpRequester() {
            return requester;
        }

        @Override
        public DnsCacheManager getDnsCache() {
            return cache;
        }

        @Override
        public ProcessName getDeviceInfo() {
            return process;
        }

        @Override
        public BaseCollector getCollector() {
            return collector;
        }

        @Override
        public ConfigManager getConfigManager() {
            return configManager;
        }

        /**
         * Tasks run on the cached pool; onTaskFinished, prefetch and onEvent do nothing, so
         * nothing follows a finished task.
         */
        @Override
        public void enqueue(BaseTask task) {
            executor.execute(task);
        }

        @Override
        public void onTaskFinished(BaseTask task) {
        }

        @Override
        public void prefetch(String host) {
        }

        @Override
        public void onEvent(BaseCall call) {
        }
    }
}
