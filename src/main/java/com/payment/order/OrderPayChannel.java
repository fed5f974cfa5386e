/*
 * Acts as a payment handler that opens a pay dialog for two other registered channels, 11 and 10,
 * and reports orders through an event dispatcher. init loads fee info and registers the handler
 * with the PayManager singleton. pay then binds channel 11 to the dialog's positive button and
 * channel 10 to its negative button. If both bind, the dialog is shown and an event built from
 * PayManager's temporary order info is sent; if only one binds, the order goes straight to
 * PaymentBridge as JSON. A button click runs submitOrderPay, which passes an order map to
 * PayManager and then sends a second event.
 */
package com.payment.order;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sdk.pay.agent.BasePayHandler;
import com.sollatix.dispatch.EventDispatcher;
import com.payment.PaymentBridge;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.util.HashMap;
import java.util.Map;

import app.ui.dialog2.OrderManager;
import app.ui.dialog2.PayConfig;
import app.ui.dialog2.PayManager;
import app.ui.dialog2.MessageDialog;
import app.stats.report.SdkManager;
import app.util3.LogUtil;
import app.util3.JsonUtils;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayChannel extends BasePayHandler {

    public static final String TAG = null;

    /**
     * Type code returned by getPayType; it differs from the codes 11 and 10 of the channels this
     * handler looks up.
     */
    public static final int PAY_TYPE = 13;

    /**
     * Attribute value returned by getPayAttribute.
     */
    public static final int PAY_ATTRIBUTE = 2;

    public static void submitOrderPay(PayConfig payConfig, int payChannel) {
        // The order map is filled from payConfig's getters first, then from its extras, then
        // handed to PayManager.orderPay.
        Map<String, Object> orderMessage = new HashMap<>();
        String url = payConfig.getPayUrl();
        orderMessage.put(StringDecoder.decode(new byte[]{}, 170), url);
        Integer retryCount = payConfig.getPayRetries();
        orderMessage.put(StringDecoder.decode(new byte[]{}, 26), retryCount);
        String title = payConfig.getPayTitle();
        orderMessage.put(StringDecryptor.decode(new byte[]{}, 244), title);
        Integer payType = payConfig.getPayType();
        orderMessage.put(StringDecoder.decode(new byte[]{}, 53), payType);
        String returnUrl = payConfig.getPayReturnUrl();
        orderMessage.put(StringDecryptor.decode(new byte[]{}, 115), returnUrl);
        String returnTip = payConfig.getPayTip();
        orderMessage.put(StringDecoder.decode(new byte[]{}, 128), returnTip);
        // A fixed key and value that do not depend on payConfig.
        orderMessage.put(StringDecryptor.decode(new byte[]{}, 113),
                StringDecryptor.decode(new byte[]{}, 22));
        // Extras are copied after the built-in entries, so an extra whose key matches one of them
        // replaces that entry's value.
        HashMap<String, String> payParams = payConfig.getPayExtras();
        if (payParams != null && !payParams.isEmpty()) {
            for (String key : payParams.keySet()) {
                orderMessage.put(key, payParams.get(key));
            }
        }
        // orderPay runs first and the temp info is read afterwards; nothing is sent when that info
        // is null or empty.
        PayManager.getPayManager().orderPay(orderMessage);
        HashMap<String, String> orderTempInfo = PayManager.getPayManager().getOrderTempInfo();
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            HashMap<String, Object> map = new HashMap<>();
            String appToken = Utils.getAppKey();
            map.put(StringDecoder.decode(new byte[]{}, 170), appToken);
            String deviceToken = Utils.getDeviceId();
            map.put(StringDecryptor.decode(new byte[]{}, 207), deviceToken);
            // HashMap.get returns null for a missing key, so an absent temp field is stored as a
            // null value, which toText keeps as null.
            Object firstTempValue = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 223));
            map.put(StringDecoder.decode(new byte[]{}, 180), firstTempValue);
            Object secondTempValue = orderTempInfo.get(StringDecryptor.decode(new byte[]{}, 53));
            map.put(StringDecryptor.decode(new byte[]{}, 209), secondTempValue);
            Object thirdTempValue = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 152));
            map.put(StringDecryptor.decode(new byte[]{}, 18), thirdTempValue);
            Object fourthTempValue = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 154));
            map.put(StringDecoder.decode(new byte[]{}, 124), fourthTempValue);
            Object fifthTempValue = orderTempInfo.get(StringDecryptor.decode(new byte[]{}, 192));
            map.put(StringDecryptor.decode(new byte[]{}, 252), fifthTempValue);
            // The channel number is stored as text, so 11 becomes "11".
            String payChannelText = String.valueOf(payChannel);
            map.put(StringDecoder.decode(new byte[]{}, 96), payChannelText);
            String tempInfoJson = orderTempInfo.get(StringDecryptor.decode(new byte[]{}, 187));
            // A null or empty JSON string skips parsing, and the event goes out with only the
            // fixed entries.
            if (tempInfoJson != null && tempInfoJson.length() > 0) {
                try {
                    // putAll runs last, so a parsed key that matches an entry set above overwrites
                    // it.
                    map.putAll(JsonUtils.toMap(tempInfoJson));
                } catch (Exception e) {
                    String message = StringDecoder.decode(new byte[]{}, 170) + e.toString();
                    LogUtil.debugTraced(StringDecryptor.decode(new byte[]{}, 121), message);
                }
            }
            // The event is sent with SdkManager's active context, and every value is first turned
            // into text by toText.
            EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(),
                    StringDecoder.decode(new byte[]{}, 122), toText(map));
        }
    }

    /** The event's values as text, as the analytics hub takes them. */
    private static HashMap<String, String> toText(Map<String, Object> map) {
        HashMap<String, String> text = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each non-null value goes through String.valueOf, so Integer 3 becomes "3"; a null
            // value stays null rather than becoming "null".
            text.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return text;
    }

    /**
     * Entry point used by the dialog's click listeners; it only delegates to submitOrderPay.
     */
    public static void reportPay(PayConfig payConfig, int payChannel) {
        submitOrderPay(payConfig, payChannel);
    }

    /**
     * Set again by each pay call and shared with both bind methods, which attach their button
     * listeners to it.
     */
    public MessageDialog progressDialog;

    @Override
    public boolean init(Context context) {
        if (isInited()) {
            return true;
        }
        boolean initialized = initFeeInfo(context);
        if (initialized) {
            PayManager.getPayManager().notifyPayChannelReady(this);
            onInitFinish();
            return true;
        }
        return false;
    }

    /**
     * Binds only if channel 11 is registered and initialised; otherwise it returns false and
     * leaves the dialog unchanged. On success it sets a finish listener on channel 11 that
     * dismisses the dialog. That listener replaces any listener set there before. It builds a
     * separate PayConfig from the map form of payConfig, with version 2 and type 11, which the
     * positive button reports as channel 11.
     */
    public final boolean bindChannel11(final MessageDialog messageDialog, PayConfig payConfig) {
        BasePayHandler channel = PayManager.getPayManager().findPayChannel(11);
        if (channel != null && channel.isInited()) {
            PayFinishListener listener = new PayFinishListener() {
                @Override
                public void onResult(PayConfig config) {
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                }
            };
            channel.setOnBasePayFinish(listener);
            HashMap<String, String> params = PayConfig.toMap(payConfig);
            // The new PayConfig takes the version and type changes below, so the payConfig passed
            // in is not touched by those setters.
            PayConfig payConfig1 = new PayConfig(params);
            payConfig1.setVersion(2);
            payConfig1.setPayType(11);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportPay(payConfig1, 11);
                }
            };
            messageDialog.setPositiveClickListener(clickListener);
            return true;
        }
        return false;
    }

    /**
     * Works like bindChannel11 but for channel 10, setting type 10 and wiring the negative button
     * instead of the positive one.
     */
    public final boolean bindChannel10(final MessageDialog messageDialog, PayConfig payConfig) {
        BasePayHandler channel = PayManager.getPayManager().findPayChannel(10);
        if (channel != null && channel.isInited()) {
            PayFinishListener listener = new PayFinishListener() {
                @Override
                public void onResult(PayConfig config) {
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                }
            };
            channel.setOnBasePayFinish(listener);
            HashMap<String, String> params = PayConfig.toMap(payConfig);
            PayConfig payConfig1 = new PayConfig(params);
            payConfig1.setVersion(2);
            payConfig1.setPayType(10);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportPay(payConfig1, 10);
                }
            };
            messageDialog.setNegativeClickListener(clickListener);
            return true;
        }
        return false;
    }

    /**
     * Writes payConfig's fields as JSON, with the payType argument in place of the config's own
     * type. If a put throws JSONException, the trace is printed and the entries put before it are
     * kept. If the first put fails, the result is "{}".
     */
    public final String toJsonString(PayConfig payConfig, int payType) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecryptor.decode(new byte[]{}, 100), payConfig.getPayUrl());
            json.put(StringDecryptor.decode(new byte[]{}, 75), payConfig.getPayRetries());
            json.put(StringDecryptor.decode(new byte[]{}, 28), payConfig.getPayTitle());
            json.put(StringDecoder.decode(new byte[]{}, 69), payType);
            json.put(StringDecryptor.decode(new byte[]{}, 91), payConfig.getPayChannel());
            json.put(StringDecoder.decode(new byte[]{}, 134), payConfig.getPayReturnUrl());
            json.put(StringDecoder.decode(new byte[]{}, 225), payConfig.getPayTip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void pay(Activity activity, PayConfig payConfig) {
        if (!isInited()) {
            payConfig.setPayCode(-2);
            onPayFinish(payConfig);
            return;
        }
        progressDialog = OrderManager.getInstance().createPayDialog(payConfig, new OrderManager.OrderCallback() {
            @Override
            public void onTempOrder(PayConfig config) {
                OrderPayChannel.this.onPayFinish(config);
            }
        });
        // Both bind calls always run, even if the first fails, so the log line records both
        // results.
        boolean bind11 = bindChannel11(progressDialog, payConfig);
        boolean bind10 = bindChannel10(progressDialog, payConfig);
        String message = StringDecoder.decode(new byte[]{}, 17) + bind11
                + StringDecoder.decode(new byte[]{}, 236) + bind10;
        LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 247), message);
        // With both channels bound, the dialog is shown and an event like submitOrderPay's is
        // sent, except that it has no channel-number entry.
        if (bind11 && bind10) {
            progressDialog.show();
            // The temp info is read here without an orderPay call first, so the event carries
            // whatever info PayManager holds at this point.
            HashMap<String, String> orderTempInfo = PayManager.getPayManager().getOrderTempInfo();
            if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                HashMap<String, Object> map = new HashMap<>();
                String appToken = Utils.getAppKey();
                map.put(StringDecryptor.decode(new byte[]{}, 184), appToken);
                String deviceToken = Utils.getDeviceId();
                map.put(StringDecoder.decode(new byte[]{}, 134), deviceToken);
                Object firstTempValue = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 220));
                map.put(StringDecoder.decode(new byte[]{}, 101), firstTempValue);
                Object secondTempValue = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 106));
                map.put(StringDecryptor.decode(new byte[]{}, 180), secondTempValue);
                Object thirdTempValue = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 18));
                map.put(StringDecoder.decode(new byte[]{}, 215), thirdTempValue);
                Object fourthTempValue = orderTempInfo.get(StringDecryptor.decode(new byte[]{}, 69));
                map.put(StringDecoder.decode(new byte[]{}, 119), fourthTempValue);
                Object fifthTempValue = orderTempInfo.get(StringDecoder.decode(new byte[]{}, 146));
                map.put(StringDecoder.decode(new byte[]{}, 226), fifthTempValue);
                String tempInfoJson = orderTempInfo.get(StringDecryptor.decode(new byte[]{}, 64));
                if (tempInfoJson != null && tempInfoJson.length() > 0) {
                    try {
                        map.putAll(JsonUtils.toMap(tempInfoJson));
                    } catch (Exception e) {
                        String message2 = StringDecoder.decode(new byte[]{}, 127) + e.toString();
                        LogUtil.debugTraced(StringDecryptor.decode(new byte[]{}, 215), message2);
                    }
                }
                EventDispatcher.getInstance().event(SdkManager.getSharedInstance().getActiveContext(),
                        StringDecryptor.decode(new byte[]{}, 180), toText(map));
            }
        } else if (bind11 || bind10) {
            // Only one channel is available: hand the order over directly as JSON.
            int payType = 11;
            // Type 11 is used unless only channel 10 bound. For example, bind11 false and bind10
            // true gives 10. If neither binds, no dialog is shown, nothing is sent and onPayFinish
            // is not called here.
            if (!bind11) {
                payType = 10;
            }
            // The order is handed to PaymentBridge as JSON, and the dialog is never shown on this
            // path.
            PaymentBridge.startPayment(toJsonString(payConfig, payType));
        }
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    @Override
    public String getFeeInfoFileName() {
        return StringDecryptor.decode(new byte[]{}, 199);
    }
}
