/*
 * Tracks orders whose payment results were missed and reports order and payment data to the
 * server. The parser for reportPayResult's response turns the returned array back into text for
 * handleMissOrders. handleMissOrders makes an OrderResultInfo from each entry, records an event,
 * stores the batch's transaction numbers in transNos and then passes the list to the handler.
 * containsAnyTransNo checks later lists against that stored batch. queryOrders and
 * sendCompleteOrders go through CommandClient, addressed by the host package name, instead of an
 * HTTP request.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.unionsdk.ResourceLookup;
import com.vivo.unionsdk.auth.LoginManager;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.network.DataLoadError;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.net.WebCookieHelper;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.report.DeviceInfoReporter;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissOrderManager {
    private Context context;
    private MissOrderEventHandler handler;
    /**
     * Transaction numbers of the last non-empty batch given to the handler; replaced in place by
     * setTransNos and never reassigned.
     */
    private final List<String> transNos;

    public MissOrderManager(Context context, MissOrderEventHandler handler) {
        this.transNos = new ArrayList<>();
        this.context = context;
        this.handler = handler;
    }

    /**
     * Joins at most the first 100 entries, skipping null or empty ones, with a separator only
     * between kept entries, so ["a", "", "b"] gives "a", separator, "b". Returns null for a null
     * or empty list and an empty string when every entry is empty; both callers treat either
     * result as nothing to send.
     */
    private String joinStrings(List<String> list) {
        String joined = null;
        if (list != null && !list.isEmpty()) {
            int count = Math.min(list.size(), 100);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < count; ++i) {
                if (!TextUtils.isEmpty(list.get(i))) {
                    // Checking the buffer instead of the index keeps a skipped first entry from
                    // leaving a leading separator.
                    if (buffer.length() > 0) {
                        buffer.append(StringDecryptor.decrypt(new byte[0], 52));
                    }

                    buffer.append(list.get(i));
                }
            }
            joined = buffer.toString();
        }

        return joined;
    }

    /**
     * True when the list shares at least one element with the stored batch; false when either is
     * empty or the list is null, and also when the comparison throws, which is only logged.
     */
    public boolean containsAnyTransNo(List<String> list) {
        boolean found = false;
        if (this.transNos.size() != 0 && list != null && list.size() != 0) {
            try {
                found = !Collections.disjoint(list, this.transNos);
            }
            catch (Exception e) {
                LOG.e(StringDecryptor.decrypt(new byte[0], 215), StringDecryptor.decrypt(new byte[0], 59), e);
            }
        }

        return found;
    }

    /**
     * Does nothing for empty input or without a handler. A missing key in any entry throws
     * JSONException, which is logged and drops the whole batch: no event, transNos unchanged and
     * the handler not called.
     */
    public void handleMissOrders(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        if (this.handler == null) {
            return;
        }

        try {
            List<OrderResultInfo> orders = new ArrayList<>();
            List<String> orderTransNos = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = (JSONObject) array.get(i);
                String cpOrderNumber = item.getString(StringDecryptor.decrypt(new byte[0], 215));
                String transNo = item.getString(StringDecryptor.decrypt(new byte[0], 205));
                OrderResultInfo info = new OrderResultInfo.Builder().cpOrderNumber(cpOrderNumber).transNo(transNo).build();
                orders.add(info);
                orderTransNos.add(info.getTransNo());
                builder.append(item.getString(StringDecoder.decode(new byte[0], 159)));
                // The separator goes only between entries, so three entries give value, separator,
                // value, separator, value with none trailing.
                if (i < array.length() - 1) {
                    builder.append(StringDecryptor.decrypt(new byte[0], 182));
                }
            }

            // An empty array ends here, leaving the previous transNos in place and sending no
            // event.
            if (orders.isEmpty()) {
                return;
            }

            ReportHelper.reportEvent(this.context, StringDecryptor.decrypt(new byte[0], 6), new String[]{builder.toString()});
            // Stored before process, so containsAnyTransNo already answers for this batch while
            // the handler runs.
            this.setTransNos(orderTransNos);
            this.handler.process(orders);
        }
        catch (JSONException e) {
            LOG.e(StringDecryptor.decrypt(new byte[0], 33), e.getMessage());
        }
    }

    /**
     * Asks for an order lookup over the command channel addressed by this app's package name; no
     * result is handled here.
     */
    public void queryOrders() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
    }

    /**
     * Posts the joined order list with device ids, package, version and product fields and the
     * caller's reportData; nothing is sent when the list joins to nothing.
     */
    public void reportOrders(List<String> orderList, String reportData) {
        String joined = this.joinStrings(orderList);
        if (TextUtils.isEmpty(joined)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        DeviceInfoReporter.fillDeviceIds(params, this.context);
        params.put(StringDecryptor.decrypt(new byte[0], 129), Helpers.formatPackageVersion(this.context));
        params.put(StringDecryptor.decrypt(new byte[0], 75), StringDecryptor.decrypt(new byte[0], 35));
        params.put(StringDecoder.decode(new byte[0], 77), this.context.getPackageName());
        // The IMEI is added only below API level 29 (Android 10), where apps can still read it.
        if (Build.VERSION.SDK_INT < 29) {
            params.put(StringDecoder.decode(new byte[0], 108), Device.getImei(this.context));
        }

        params.put(StringDecryptor.decrypt(new byte[0], 51), Device.getProductName());
        params.put(StringDecoder.decode(new byte[0], 202), joined);
        CallParams pluginInfo = WebCookieHelper.parsePluginInfo(ResourceLookup.pluginInfoUrl);
        // The plugin id field is included only when plugin info could be parsed.
        if (pluginInfo != null) {
            params.put(StringDecryptor.decrypt(new byte[0], 38), pluginInfo.getId());
        }

        params.put(StringDecryptor.decrypt(new byte[0], 32), reportData);
        // Both callbacks only log and the parser returns an empty DataResult, so the response
        // changes no state here.
        DataRequest.request(ResourceLookup.reportOrdersUrl, params, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(DataLoadError error) {
                LOG.d(StringDecryptor.decrypt(new byte[0], 228), StringDecoder.decode(new byte[0], 132));
            }

            @Override
            public void onDataLoadSucceeded(DataResult result) {
                LOG.d(StringDecoder.decode(new byte[0], 8), StringDecryptor.decrypt(new byte[0], 248));
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject object) {
                return new DataResult();
            }
        });
    }

    /**
     * Posts payResult with the same device fields as reportOrders plus the signed-in user's id
     * when user info is present; the response is the route by which missed orders reach
     * handleMissOrders.
     */
    public void reportPayResult(String orderNumber, String payResult) {
        HashMap<String, String> params = new HashMap<>();
        DeviceInfoReporter.fillDeviceIds(params, this.context);
        params.put(StringDecoder.decode(new byte[0], 90), Helpers.formatPackageVersion(this.context));
        params.put(StringDecoder.decode(new byte[0], 251), StringDecryptor.decrypt(new byte[0], 55));
        params.put(StringDecryptor.decrypt(new byte[0], 140), this.context.getPackageName());
        if (Build.VERSION.SDK_INT < 29) {
            params.put(StringDecryptor.decrypt(new byte[0], 145), Device.getImei(this.context));
        }

        params.put(StringDecryptor.decrypt(new byte[0], 133), Device.getProductName());
        CallParams userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put(StringDecryptor.decrypt(new byte[0], 9), userInfo.getId());
        }

        params.put(StringDecryptor.decrypt(new byte[0], 64), payResult);
        DataRequest.request(ResourceLookup.reportPayUrl, params, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(DataLoadError error) {
                LOG.d(StringDecryptor.decrypt(new byte[0], 154), StringDecoder.decode(new byte[0], 156));
            }

            @Override
            public void onDataLoadSucceeded(DataResult result) {
                LOG.d(StringDecryptor.decrypt(new byte[0], 179), StringDecryptor.decrypt(new byte[0], 235));
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject object) throws JSONException {
                // The returned array is serialized back to text for handleMissOrders; returning
                // null afterwards means the listeners get no result object.
                JSONArray missOrders = object.getJSONArray(StringDecoder.decode(new byte[0], 128));
                if (missOrders == null) {
                    LOG.e(StringDecryptor.decrypt(new byte[0], 104), StringDecryptor.decrypt(new byte[0], 89));
                    return null;
                }

                MissOrderManager.this.handleMissOrders(missOrders.toString());
                return null;
            }
        });
    }

    /**
     * Sends up to 100 joined order numbers as a command parameter; skipped when no non-empty entry
     * remains.
     */
    public void sendCompleteOrders(List<String> list) {
        String joined = this.joinStrings(list);
        if (TextUtils.isEmpty(joined)) {
            return;
        }

        SendCompleteOrderCommand command = new SendCompleteOrderCommand();
        command.setParams(joined);
        CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), command);
    }

    /**
     * Replaces the batch in place: a null list keeps the previous contents, while an empty list
     * clears them.
     */
    public void setTransNos(List<String> list) {
        if (list != null) {
            try {
                this.transNos.clear();
                this.transNos.addAll(list);
            }
            catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[0], 51), StringDecoder.decode(new byte[0], 117), e);
            }
        }
    }
}
