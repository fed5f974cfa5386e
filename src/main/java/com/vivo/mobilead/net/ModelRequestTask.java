/*
 * Fetches one ad for a position id and parses it into an AdInfo. The constructor builds a signed
 * JSON request whose parameters are the position id and the current time. call() sends that
 * request and passes the parsed result to the optional callback. If a RequestException occurs,
 * call() reports its code and message and returns null.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.model.AdInfo;
import com.vivo.mobilead.parser.SingleAdParser;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.crypto.StringDecoder;

public class ModelRequestTask implements Callable<AdInfo> {

    private ModelCallback callback;
    private SignedJsonRequest request;

    public ModelRequestTask(String posId, ModelCallback callback) {
        this.callback = callback;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decode(new byte[]{}, 231), posId);

        // The timestamp is taken when the task is built, not when call() runs, so a task run later
        // still sends the earlier time.
        String timestamp = String.valueOf(TimeUtil.currentTime());
        params.put(StringDecoder.decode(new byte[]{}, 71), timestamp);

        request = new SignedJsonRequest(2, ApiConfig.AD_REQUEST_URL, params, null, new SingleAdParser());

    }

    @Override
    public AdInfo call() throws Exception {
        HttpRequest httpRequest = new HttpRequest(request, true, "", DeviceUtil2.getDeviceInfo(), "", "");
        try {
            AdInfo adInfo = (AdInfo) httpRequest.execute();
            if (callback != null) {
                callback.onSuccess(adInfo);
            }
            return adInfo;
        } catch (RequestException e) {
            if (callback != null) {
                callback.onFailure(e.getCode(), e.getMsg());
            }
            return null;
        }
    }
}
