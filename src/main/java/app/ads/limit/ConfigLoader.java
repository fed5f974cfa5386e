package app.ads.limit;

import app.network.http.HttpClientManager;
import app.network.http.HttpResponse;
import app.task.TaskExecutor;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.StringCodec;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.evtelin.EventTracker;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches a remote configuration over HTTP, caches it and hands its items to
 * the matching {@link ConfigParser}. Loaders are registered by key.
 */
public class ConfigLoader {

    public static final HashMap<String, ConfigLoader> instances = new HashMap<>();

    public static void register(String key, ConfigLoader loader) {
        if (!instances.containsKey(key)) {
            instances.put(key, loader);
        }
    }

    public static ConfigLoader lookup(String key) {
        return instances.get(key);
    }

    public final String buildRequestBody(String key) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(new byte[]{}, 249), Utils.getDeviceId());
            payload.put(StringDecoder.decode(new byte[]{}, 248), Utils.getPackageName());
            payload.put(StringDecryptor.decryptString(new byte[]{}, 215), Utils.getVersionName());
            payload.put(StringDecryptor.decryptString(new byte[]{}, 16), Utils.getChannel());
            payload.put(StringDecoder.decode(new byte[]{}, 161), Utils.getAndroidId());
            payload.put(StringDecryptor.decryptString(new byte[]{}, 44), key);
            return Utils.buildUrl(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 224)) + StringCodec.encode(payload.toString());
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    public static String payloadFor(ConfigLoader loader, String key) {
        return loader.buildRequestBody(key);
    }

    /** Applies the configuration cached for the given key, if any. */
    public void fetchConfig(String key) {
        try {
            String raw = MmkvStore.getString(StringDecryptor.decryptString(new byte[]{}, 9) + key, "");
            String tag = StringDecryptor.decryptString(new byte[]{}, 207);
            LogUtil.debugTraced(tag, key + StringDecryptor.decryptString(new byte[]{}, 71) + raw);
            JSONObject json = new JSONObject(raw);
            if (json.has(StringDecoder.decode(new byte[]{}, 56))) {
                ConfigParser parser = ConfigParser.get(key);
                if (parser == null) {
                    return;
                }
                parser.parseItems(key, json.optJSONArray(StringDecoder.decode(new byte[]{}, 190)), 1);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void handleResponse(HttpResponse response, final String key) {
        try {
            String body = response.getBody();
            JSONObject root = new JSONObject(body);
            if (!root.has(StringDecoder.decode(new byte[]{}, 227))) {
                return;
            }
            EventTracker.sendEventWithDeviceInfo(StringDecryptor.decryptString(new byte[]{}, 239));
            final int status = root.optInt(StringDecryptor.decryptString(new byte[]{}, 76));
            LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 243), key + StringDecryptor.decryptString(new byte[]{}, 183) + status);
            if (status == 0) {
                disable(key);
                return;
            }
            MmkvStore.putString(StringDecoder.decode(new byte[]{}, 137) + key, body);
            ConfigParser parser = ConfigParser.get(key);
            if (parser == null) {
                return;
            }
            parser.parseItems(key, root.optJSONArray(StringDecoder.decode(new byte[]{}, 170)), 1);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /** Requests the configuration in the background, trying up to three times on non-200 responses. */
    public void fetchWithRetry(final String key) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int retriesLeft = 3;
                while (retriesLeft > 0) {
                    try {
                        EventTracker.sendEventWithDeviceInfo(StringDecoder.decode(new byte[]{}, 129));
                        String payload = ConfigLoader.payloadFor(ConfigLoader.this, key);
                        HttpResponse result = HttpClientManager.getInstance().get(payload);
                        int statusCode = result.getStatusCode();
                        String body = result.getBody();
                        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 28), key + StringDecryptor.decryptString(new byte[]{}, 91) + payload + StringDecoder.decode(new byte[]{}, 226) + statusCode + StringDecoder.decode(new byte[]{}, 54) + body);
                        if (statusCode == 200) {
                            EventTracker.sendEventWithDeviceInfo(StringDecryptor.decryptString(new byte[]{}, 67));
                            ConfigLoader.this.handleResponse(result, key);
                            return;
                        } else {
                            EventTracker.sendEventWithDeviceInfo(StringDecoder.decode(new byte[]{}, 195));
                            retriesLeft--;
                            Thread.sleep(2000L);
                        }
                    } catch (Throwable e) {
                        LogUtil.debug(StringDecoder.decode(new byte[]{}, 197), key + StringDecoder.decode(new byte[]{}, 40) + e);
                        ConfigLoader.this.disable(key);
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
    }

    public void disable(String key) {
        ConfigParser parser = ConfigParser.get(key);
        if (parser != null) {
            parser.dispatchResult(key, true);
        }
    }
}
