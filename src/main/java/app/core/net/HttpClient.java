/*
 * Sends one POST through a shared OkHttp client with 10-second connect and read timeouts,
 * labelling the body as gzip-encoded JSON.
 */
package app.core.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts gzipped analytics batches. */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The body must already be gzipped, as SettingsStore.gzipCompress gives it. The call blocks,
     * so keep it off the main thread, and the caller must close the returned Response.
     */
    public Response post3(String url, byte[] body) throws IOException {
        Request request = new Request.Builder().url(url).header("Content-Encoding", "gzip")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        return client.newCall(request).execute();
    }
}
