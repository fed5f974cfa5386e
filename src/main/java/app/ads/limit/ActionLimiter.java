package app.ads.limit;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util3.LogUtil;
import app.util3.PrefStore;

/**
 * Counts the actions that a limit config watches, by name. Each rule of the config names an action, the count
 * it must reach and the value handed to the listeners when it does; a rule fires once. The counts and the
 * fired rules are kept in {@link PrefStore}, so they go on across launches.
 */
public class ActionLimiter {
    private static final String TAG = "ActionLimiter";

    public static final Map<String, ActionLimiter> instances = new ConcurrentHashMap<>();

    private final List<OnDataListener> callbacks = new ArrayList<>();
    private final List<Rule> rules = new ArrayList<>();
    private JSONObject counts = new JSONObject();
    private JSONObject fired = new JSONObject();

    /** One rule of a limit config. */
    public static final class Rule {
        public final String action;
        public final int count;
        public final String value;

        public Rule(String action, int count, String value) {
            this.action = action;
            this.count = count;
            this.value = value;
        }
    }

    public static void register(String name, ActionLimiter limiter) {
        if (!instances.containsKey(name)) {
            instances.put(name, limiter);
        }
    }

    /** The limiter registered under the name, made and registered when there is none. */
    public static synchronized ActionLimiter getInstance(String name) {
        ActionLimiter limiter = instances.get(name);
        if (limiter == null) {
            limiter = new ActionLimiter();
            instances.put(name, limiter);
        }
        return limiter;
    }

    public synchronized void addCallback(OnDataListener callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Restores the counts and the fired rules of this name. */
    public synchronized void loadState(String name) {
        counts = readJson("limit_counts_" + name);
        fired = readJson("limit_fired_" + name);
        LogUtil.debug(TAG, "state of '" + name + "': counts " + counts + ", fired " + fired);
    }

    /** Takes the rules of a limit config; a rule whose count is already reached fires now. */
    public void setRules(String name, List<Rule> newRules) {
        List<Rule> reached = new ArrayList<>();
        synchronized (this) {
            rules.clear();
            rules.addAll(newRules);
            for (Rule rule : rules) {
                if (counts.optInt(rule.action) >= rule.count && markFired(name, rule)) {
                    reached.add(rule);
                }
            }
        }
        notifyReached(name, reached);
    }

    /** Counts one action; each rule of that action that reaches its count fires. */
    public void handleEvent(String name, String action, Map<String, String> params) {
        if (action == null) {
            return;
        }
        List<Rule> reached = new ArrayList<>();
        synchronized (this) {
            int count = counts.optInt(action) + 1;
            try {
                counts.put(action, count);
            } catch (Exception e) {
                return;
            }
            PrefStore.putString("limit_counts_" + name, counts.toString());
            for (Rule rule : rules) {
                if (rule.action.equals(action) && count >= rule.count && markFired(name, rule)) {
                    reached.add(rule);
                }
            }
        }
        notifyReached(name, reached);
    }

    public synchronized int getCount(String action) {
        return counts.optInt(action);
    }

    private boolean markFired(String name, Rule rule) {
        String id = rule.action + "#" + rule.count + "#" + rule.value;
        if (fired.optBoolean(id)) {
            return false;
        }
        try {
            fired.put(id, true);
        } catch (Exception e) {
            return false;
        }
        PrefStore.putString("limit_fired_" + name, fired.toString());
        return true;
    }

    private void notifyReached(String name, List<Rule> reached) {
        List<OnDataListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(callbacks);
        }
        for (Rule rule : reached) {
            LogUtil.debug(TAG, "'" + name + "': " + rule.action + " reached " + rule.count + " -> " + rule.value);
            for (OnDataListener listener : listeners) {
                listener.onCallBack(name, rule.value);
            }
        }
    }

    private static JSONObject readJson(String key) {
        try {
            return new JSONObject(PrefStore.getString(key, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
