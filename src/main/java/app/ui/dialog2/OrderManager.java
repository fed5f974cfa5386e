package app.ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.callback.ResponseCallback;
import app.model.Info;
import app.model.ResultData;
import app.model.Response2;
import app.network.http.HttpClientManager;
import app.network.http.HttpResponse;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.MainThreadRunner;
import app.util3.MmkvStore;

/**
 * The orders whose delivery is still to be confirmed. Paid transaction numbers are kept in lists in the app's
 * store; orders waiting for the game's order server are kept as records (order number, transaction number).
 * While the game is in front, the order server (the system property {@code pay.order.url}; none when empty) is
 * asked every 10 s which of those orders it has delivered, and each answer goes to the response listeners.
 */
public class OrderManager {
    private static final String TAG = "OrderManager";
    private static final long QUERY_PERIOD_SECONDS = 10;
    private static OrderManager instance;

    public interface OrderCallback {
        void onTempOrder(PayConfig config);
    }

    private final List<ResponseCallback> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<ResultData>> records = new HashMap<>();
    private ScheduledExecutorService scheduler;
    private volatile boolean paused;
    private int retries;

    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void addListener(ResponseCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Stored lists of transaction numbers

    private static String listKey(String key) {
        return "order_list." + key;
    }

    private static synchronized List<String> loadList(String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(MmkvStore.getString(listKey(key), "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.debug(TAG, "bad order list " + key);
        }
        return list;
    }

    private static synchronized void saveList(String key, List<String> list) {
        MmkvStore.putString(listKey(key), new JSONArray(list).toString());
    }

    public synchronized void addToPrefList(String key, String value) {
        List<String> list = loadList(key);
        if (!list.contains(value)) {
            list.add(value);
            saveList(key, list);
        }
    }

    public synchronized boolean containsValue(String key, String value) {
        return loadList(key).contains(value);
    }

    public synchronized void removePrefItem(String key, String value) {
        List<String> list = loadList(key);
        if (list.remove(value)) {
            saveList(key, list);
        }
    }

    // Orders waiting for the order server

    public synchronized void registerListener(String key, ResultData record) {
        List<ResultData> list = records.get(key);
        if (list == null) {
            list = new ArrayList<>();
            records.put(key, list);
        }
        list.add(record);
    }

    /** The record of an order number, null when there is none. */
    public synchronized ResultData findListener(String key, String orderNo) {
        List<ResultData> list = records.get(key);
        if (list != null) {
            for (ResultData record : list) {
                if (TextUtils.equals(record.getKey(), orderNo)) {
                    return record;
                }
            }
        }
        return null;
    }

    /** Drops the records of a transaction number. */
    public synchronized void removeListenerKey(String key, String value) {
        List<ResultData> list = records.get(key);
        if (list == null) {
            return;
        }
        for (ResultData record : new ArrayList<>(list)) {
            if (TextUtils.equals(record.getValue(), value)) {
                list.remove(record);
            }
        }
    }

    /** A pay went to a channel whose result comes from the order server: ask it once more. */
    public synchronized void incrementRetry() {
        retries++;
    }

    // The order server's queries

    public synchronized void scheduleInit(Context context) {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                queryOrders();
            }
        }, QUERY_PERIOD_SECONDS, QUERY_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Asks the order server about the waiting orders; its answer lists the delivered ones. */
    public void queryOrders() {
        String url = System.getProperty("pay.order.url", "");
        List<String> orderNos = new ArrayList<>();
        synchronized (this) {
            for (List<ResultData> list : records.values()) {
                for (ResultData record : list) {
                    orderNos.add(record.getKey());
                }
            }
            if (paused || url.isEmpty() || orderNos.isEmpty() && retries == 0) {
                return;
            }
            if (retries > 0) {
                retries--;
            }
        }
        String query = Uri.parse(url).buildUpon()
                .appendQueryParameter("package", SdkManager.getSharedInstance().getActiveContext().getPackageName())
                .appendQueryParameter("orders", TextUtils.join(",", orderNos)).build().toString();
        HttpResponse response = HttpClientManager.getInstance().get(query);
        if (response.getStatusCode() != 200) {
            LogUtil.debug(TAG, "order query failed: " + response.getStatusCode());
            return;
        }
        try {
            JSONArray orders = new JSONArray(response.body);
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                final Response2 result = new Response2.Builder().setCode(order.optInt("code", -1))
                        .setSuccess(order.optInt("code", -1) == 0).setMessage(order.optString("message"))
                        .setData(order.toString()).build();
                final Info info = new Info(order.optString("orderNo"));
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (ResponseCallback listener : listeners) {
                            listener.onResponse(result, info);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            LogUtil.debug(TAG, "bad order answer: " + e.getMessage());
        }
    }

    /** The dialog that lets the player choose a pay channel for the order; backing out of it ends the order. */
    public MessageDialog createPayDialog(final PayConfig config, final OrderCallback callback) {
        MessageDialog dialog = new MessageDialog(SdkManager.getSharedInstance().getTopActivity(),
                config.getPayRetries(), config.getPayTip());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                config.setPayCode(-1);
                callback.onTempOrder(config);
            }
        });
        return dialog;
    }
}
