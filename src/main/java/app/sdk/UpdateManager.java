/*
 * Keeps the SDK's remote configuration and a set of allowed keys in static state. Each is loaded
 * first from the MMKV cache and then refreshed over HTTP. initialize restores the cached
 * configuration into the shared ApiResponse, posts a configuration request and schedules an event
 * one second later; start does the same for the key list. Both network replies are AES-decrypted
 * with the instance key, written back to MMKV and then applied, so the key must be set by the
 * constructor before either request is sent. The static config and allowedKeys are shared by every
 * instance.
 */
package app.sdk;

import android.text.TextUtils;

import com.sollatix.dispatch.EventDispatcher;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.util.HashMap;

import org.json.JSONObject;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.network.http.HttpClientManager;
import app.network.http.HttpResponse;
import app.network.http.StringCipher;
import app.sdk.response.ApiResponse;
import app.stats.report.SdkManager;
import app.util3.AesCipher;
import app.util3.ConfigReader;
import app.util3.ConfigResolver;
import app.util3.HexDigests;
import app.util3.LogUtil;
import app.util3.MmkvStore;
import app.util3.UiThread;

/**
 * 远程配置管理类
 */
public class UpdateManager {

    /**
     * Tag used by every debug log call in this class, including those made from the response
     * callbacks.
     */
    public static String LOG_TAG = StringDecoder.decode(new byte[]{}, 151);

    // Server config
    public static ApiResponse config = null;
    // Valid key set
    public static HashMap<String, String> allowedKeys = new HashMap<>();
    // Encryption key
    public String key;

    /**
     * Sets the decryption key once per instance; both response callbacks read it through getKey.
     */
    public UpdateManager() {
        StringDecryptor.decryptString(new byte[]{}, 3);
        key = StringDecoder.decode(new byte[]{}, 58);
    }

    /**
     * Static bridge that lets the anonymous callback in requestKeys call loadKeys on its owning
     * instance.
     */
    public static void applyKeys(UpdateManager manager, String keys) {
        manager.loadKeys(keys);
    }

    /**
     * Static accessor that both response callbacks use to read the instance key for AES
     * decryption.
     */
    public static String getKey(UpdateManager manager) {
        return manager.key;
    }

    /**
     * 请求远程 key 列表，解密后缓存并载入
     */
    public final void requestKeys(String path) {
        // ConfigResolver builds the base URL from the active context, and the caller's path is
        // appended unchanged.
        String request = ConfigResolver.init(SdkManager.getSharedInstance().getActiveContext(), false, StringDecryptor.decryptString(new byte[]{}, 232), StringDecryptor.decryptString(new byte[]{}, 137)) + path;

        // Sent as a GET with no extra parameters, and the reply is handled asynchronously, so
        // start returns before the keys are refreshed.
        HttpClientManager.getInstance().enqueueGet(request, null, new StringCipher.ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // A null body is ignored, which leaves the cached keys loaded by start in place.
                if (response.getBody() != null) {
                    try {
                        // The whole body is a Base64 AES payload; if decryption fails, control
                        // jumps to the empty catch, so nothing is cached or applied.
                        String result = AesCipher.decryptBase64(response.getBody(), getKey(UpdateManager.this));
                        // Caching before applying means the next start loads this list even if
                        // applying it throws.
                        MmkvStore.putString(StringDecryptor.decryptString(new byte[]{}, 69), result);
                        // Keys are only added to the static set and never removed, so entries from
                        // the cached list stay alongside the new ones.
                        applyKeys(UpdateManager.this, result);
                        LogUtil.debugTraced(LOG_TAG, StringDecryptor.decryptString(new byte[]{}, 103) + result);
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "");
    }

    /**
     * 载入缓存的配置并请求远程配置，1 秒后上报事件
     */
    public void initialize() {
        // A missing cache entry returns the empty string, which skips parsing; a malformed cache
        // entry is dropped silently and leaves config as it was.
        String memConfig = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 33), "");
        if (!TextUtils.isEmpty(memConfig)) {
            try {
                JSONObject jo = new JSONObject(memConfig);
                config = new ApiResponse(jo);
            } catch (Exception ignored) {
            }
        }

        // configuration request
        String configs = ConfigReader.getStoredName(SdkManager.getSharedInstance().getActiveContext());

        requestUpdate(configs + StringDecoder.decode(new byte[]{}, 150));

        // The event fires 1000 ms after initialize, whether or not the configuration request has
        // finished.
        UiThread.postDelayed3(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), StringDecryptor.decryptString(new byte[]{}, 238), new HashMap<String, String>());
                LogUtil.debugTraced(LOG_TAG, StringDecryptor.decryptString(new byte[]{}, 7));
            }
        }, 1 * 1000);
    }

    /**
     * 载入缓存的 key 列表并请求远程 key 列表
     */
    public void start() {
        // Cache
        String memConfig = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 5), "");
        // The cached key list is applied first, so allowedKeys is usable before the network reply
        // arrives.
        if (!TextUtils.isEmpty(memConfig)) {
            try {
                // Load key
                loadKeys(memConfig);
            } catch (Exception ignored) {
            }
        }
        // Refresh keys
        requestKeys(Utils.getAppKey() + StringDecoder.decode(new byte[]{}, 74));
    }

    /**
     * 请求远程配置，解密后缓存，配置变更时上报事件
     */
    public final void requestUpdate(String path) {
        String domain = ConfigResolver.init(SdkManager.getSharedInstance().getActiveContext(), false, StringDecoder.decode(new byte[]{}, 254), StringDecoder.decode(new byte[]{}, 80));

        // The URL is the resolved domain followed by the product id, app key and channel id, each
        // joined to the next by a fixed segment.
        String request = domain + StringDecryptor.decryptString(new byte[]{}, 77) + Utils.getProductId() + StringDecoder.decode(new byte[]{}, 231) + Utils.getAppKey() + StringDecryptor.decryptString(new byte[]{}, 76) + Utils.getChannelId() + StringDecryptor.decryptString(new byte[]{}, 112);
        LogUtil.debugTraced(LOG_TAG, StringDecryptor.decryptString(new byte[]{}, 120) + request);

        // Posted with an empty string body; the reply is handled in the callback below.
        HttpClientManager.getInstance().enqueuePostString(request, "", new StringCipher.ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.getBody() != null) {
                    try {
                        String encrypted = response.getBody();
                        // Unlike the key reply, this body is JSON, and one named field holds the
                        // Base64 AES ciphertext; optString yields an empty string when that field
                        // is absent.
                        JSONObject jo = new JSONObject(encrypted);
                        String config = jo.optString(StringDecoder.decode(new byte[]{}, 70));
                        LogUtil.debugTraced(LOG_TAG, StringDecoder.decode(new byte[]{}, 58) + config);

                        String result = AesCipher.decryptBase64(config, getKey(UpdateManager.this));
                        // The plaintext is stored before it is parsed, so a JSON failure on the
                        // next line still leaves the decrypted text cached.
                        MmkvStore.putString(StringDecoder.decode(new byte[]{}, 13), result);

                        JSONObject json = new JSONObject(result);
                        // Replaces the shared config for every caller; the local variable named
                        // config shadows the field, so the field needs the qualified name.
                        UpdateManager.config = new ApiResponse(json);

                        // The MD5 hex of the decrypted text is compared with a stored string, and
                        // the change event fires only when they differ; for example, on first run
                        // the stored value defaults to empty, so any reply counts as a change.
                        String md5_config = HexDigests.md5Hex(result);
                        if (!MmkvStore.getString(StringDecryptor.decryptString(new byte[]{}, 195), "").equals(md5_config)) {
                            MmkvStore.putString(StringDecoder.decode(new byte[]{}, 173), md5_config);
                            HashMap<String, String> map_1 = new HashMap<>();
                            // The event carries the still-encrypted field value and its plaintext
                            // digest, not the decrypted configuration.
                            map_1.put(StringDecoder.decode(new byte[]{}, 65), config);
                            map_1.put(StringDecoder.decode(new byte[]{}, 41), md5_config);
                            EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), StringDecoder.decode(new byte[]{}, 182), map_1);
                        }
                        LogUtil.debugTraced(LOG_TAG, StringDecoder.decode(new byte[]{}, 125) + result);
                    } catch (Exception e) {
                        // Failures are only printed; if one happens before the assignment above,
                        // the shared config keeps its previous value.
                        e.printStackTrace();
                    }
                    // This event fires for every non-null body, whether or not decryption and
                    // parsing succeeded.
                    EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), StringDecoder.decode(new byte[]{}, 86), new HashMap<String, String>());
                } else {
                    // A separate event reports a reply whose body is null.
                    EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(), StringDecoder.decode(new byte[]{}, 137), new HashMap<String, String>());
                }
            }
        }, "");
    }

    /**
     * Splits the string on a fixed separator and adds each piece to allowedKeys with an empty
     * value; duplicates collapse, and a null or empty string adds nothing.
     */
    public final void loadKeys(String memConfig) {
        if (!TextUtils.isEmpty(memConfig)) {
            String[] keys = memConfig.split(StringDecryptor.decryptString(new byte[]{}, 233));
            if (keys != null && keys.length > 0) {
                for (String s : keys) {
                    allowedKeys.put(s, "");
                }
            }
        }
    }
}
