package app.ads.limit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util3.LogUtil;

/**
 * Reads the items of a limit config into the rules of the {@link ActionLimiter} of the same name.
 * An item is {"event": action, "count": times (1 when absent), "value": what the listeners get (the action when absent)}.
 */
public class ConfigParser {
    private static final String TAG = "ConfigParser";

    public static final Map<String, ConfigParser> instances = new ConcurrentHashMap<>();

    public static void register(String key, ConfigParser parser) {
        if (!instances.containsKey(key)) {
            instances.put(key, parser);
        }
    }

    public static ConfigParser get(String key) {
        return instances.get(key);
    }

    /** Parses the items (source 1: the server's config, fresh or cached) and hands the rules to the limiter. */
    public void parseItems(String key, JSONArray items, int source) {
        List<ActionLimiter.Rule> rules = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null || item.optString("event").isEmpty()) {
                    continue;
                }
                String action = item.optString("event");
                rules.add(new ActionLimiter.Rule(action, Math.max(1, item.optInt("count", 1)), item.optString("value", action)));
            }
        }
        LogUtil.debug(TAG, "'" + key + "' from source " + source + ": " + rules.size() + " rules");
        ActionLimiter.getInstance(key).setRules(key, rules);
    }

    /**
     * The loader got no new config for the key (the server said so, or could not be reached):
     * with {@code useCache} the config cached from an earlier answer applies.
     */
    public void dispatchResult(String key, boolean useCache) {
        LogUtil.debug(TAG, "'" + key + "': no new config, cached one applies: " + useCache);
        ConfigLoader loader = ConfigLoader.lookup(key);
        if (useCache && loader != null) {
            loader.fetchConfig(key);
        }
    }
}
