/*
 * Builds event and payment reports as string maps and hands them to DeviceInfoReporter or
 * DataRequest. reportEvent turns an event id and any number of values into numbered entries.
 * reportWithDefaults then adds the caller's package, its app type, and the id and key that
 * SdkInfoManager holds for that package before DeviceInfoReporter.report sends them.
 * reportPayStart sends its own request to ResourceLookup.reportUrl, and when the response arrives
 * it reports a second event through reportResult marking success or failure.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.ResourceLookup;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.network.DataLoadError;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.network.DataResult;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {

    public static void reportResult(Context context, boolean success, String channelId) {
        sendResultReport(context, success, channelId);
    }

    /**
     * Any exception while gathering the fields is caught and dropped, so a failing result report
     * never reaches the caller.
     */
    private static void sendResultReport(Context context, boolean success, String channelId) {
        String eventId = StringDecryptor.decryptString(new byte[]{}, 251);
        try {
            String packageName = context.getPackageName();
            String appVersionName = Helpers.getAppVersionName(context, packageName);

            // One of two fixed strings, chosen by the success flag.
            String result = success ?
                    StringDecryptor.decryptString(new byte[]{}, 115) :
                    StringDecryptor.decryptString(new byte[]{}, 166);

            String reqMsg = channelId;

            String netInfo = NetworkUnit.getConnectionType(context);

            // The four values become numbered entries 1 to 4 in reportEvent: version name, result,
            // channel id and connection type.
            reportEvent(context, eventId, appVersionName, result, reqMsg, netInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Only obtains the DeviceInfoReporter instance for the context.
     */
    public static void clearCookies(Context context) {
        DeviceInfoReporter.getInstance(context);
    }

    public static void reportEvent(Context context, String eventId, String... values) {
        // Returns without sending anything for an empty event id or a null context.
        if (TextUtils.isEmpty(eventId) || context == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decode(new byte[]{}, 42), eventId);
        int len = values.length;
        // Numbering starts at 1: values ("a", "b") give the prefix plus "1" mapped to "a" and the
        // prefix plus "2" mapped to "b". A null value is stored as null, which HashMap allows.
        for (int i = 1; i <= len; i++) {
            String value = values[i-1];
            params.put(StringDecryptor.decryptString(new byte[]{}, 71) + i, value);
        }

        reportWithDefaults(params, context);
    }

    /**
     * When SdkInfoManager has no CallParams for the package, id and key are both sent as null;
     * showId is always true on this path.
     */
    public static void reportWithDefaults(HashMap<String, String> params, Context context) {
        String packageName = context.getPackageName();
        int appType = UnionSdkManager.queryAppType(context, packageName);
        String key = null;
        String id = null;
        CallParams callParams = SdkInfoManager.getInstance().getInfoByPackage(packageName);
        if (null != callParams) {
            id = callParams.getId();
            key = callParams.getKey();
        }
        reportWithPackageFlag(params, context, appType, packageName, id, key, true);
    }

    /**
     * Same as reportWithoutKey with showId true, so the key is always null.
     */
    public static void reportWithPackage(HashMap<String, String> params, Context context, int appType, String packageName, String id) {
        reportWithoutKey(params, context, appType, packageName, id, true);
    }

    public static void reportWithPackageAndTag(HashMap<String, String> params, Context context, int appType, String packageName, String id, String key) {
        reportWithPackageFlag(params, context, appType, packageName, id, key, true);
    }

    public static void reportWithoutKey(HashMap<String, String> params, Context context, int appType, String packageName, String id, boolean showId) {
        DeviceInfoReporter.report(params, context, appType, packageName, id, null, showId);
    }

    public static void reportWithPackageFlag(HashMap<String, String> params, Context context, int appType, String packageName, String id, String key, boolean showId) {
        DeviceInfoReporter.report(params, context, appType, packageName, id, key, showId);
    }

    /**
     * 上报支付开始，并根据请求结果再上报一次结果
     */
    public static void reportPayStart(Context context, VivoPayInfo payInfo) {
        // Ids come first through DeviceInfoReporter.fillDeviceIds, then model, app id and channel
        // id. The transaction and CP order numbers are added only when non-empty.
        HashMap<String, String> params = new HashMap<String, String>();
        DeviceInfoReporter.fillDeviceIds(params, context);

        String productModel = Device.getProductName();
        params.put(StringDecryptor.decryptString(new byte[]{}, 222), productModel);
        params.put(StringDecoder.decode(new byte[]{}, 155), StringDecryptor.decryptString(new byte[]{}, 198));
        String appId = payInfo.getAppId();
        params.put(StringDecoder.decode(new byte[]{}, 222), appId);
        if (!TextUtils.isEmpty(payInfo.getTransNo())) {
            String transNo = payInfo.getTransNo();
            params.put(StringDecryptor.decryptString(new byte[]{}, 105), transNo);
        }
        if (!TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            String cpTransNo = payInfo.getCpOrderNo();
            params.put(StringDecryptor.decryptString(new byte[]{}, 231), cpTransNo);
        }

        String channelId = ChannelInfoLoader.getInstance().getChannelId();
        params.put(StringDecoder.decode(new byte[]{}, 100), channelId);
        params.put(StringDecryptor.decryptString(new byte[]{}, 176), StringDecryptor.decryptString(new byte[]{}, 87));

        // The request completes asynchronously, and the listener picks the follow-up report from
        // the parsed DataResult.
        DataRequest.request(ResourceLookup.reportUrl, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(DataResult result) {
                // Only a parsed code of 200 counts as success. Any other code reports failure with
                // the response data string as the message, and a null result reports an empty
                // string.
                if (result != null && result.getCode() == 200) {
                    ReportHelper.reportResult(context, true, ChannelInfoLoader.getInstance().getChannelId());
                } else {
                    ReportHelper.reportResult(context, false, result == null ? "" : (String) (result.getData()));
                }
            }

            @Override
            public void onDataLoadFailed(DataLoadError error) {
                // A load failure reports failure with the error's message as the channel id
                // argument.
                ReportHelper.reportResult(context, false, error.getMessage());
            }
        }, new DataParser() {

            // Returns null for a null object. When a field is absent, DataResult keeps whatever
            // default it holds for it.
            @Override
            public DataResult parseData(JSONObject data) throws JSONException {
                if (data != null) {
                    DataResult dataResult = new DataResult();
                    if (data.has(StringDecryptor.decryptString(new byte[]{}, 185))) {
                        dataResult.setData(data.getString(StringDecoder.decode(new byte[]{}, 215)));
                    }
                    if (data.has(StringDecoder.decode(new byte[]{}, 167))) {
                        dataResult.setCode(data.getInt(StringDecoder.decode(new byte[]{}, 88)));
                    }
                    return dataResult;
                }
                return null;
            }

        });
    }

    public static void reportState(Context context, String state) {
        // 空实现
    }

}
