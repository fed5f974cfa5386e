/*
 * Builds the parameter map for an ad list request once, in the constructor, and runs it later
 * through call(), which also notifies an optional listener. The constructor gathers the placement
 * id, exposure fields, sizes, user agent, screen metrics and type-specific values into a HashMap.
 * It then wraps the map in a SignedJsonRequest with an AdListParser for the same ad type. call()
 * hands that request to an HttpRequest along with the stored token, placement id and formatted
 * type. A successful list goes to onSuccess and is returned, while a RequestException goes to
 * onFailure and yields null.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.ScreenInfo;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.ScreenInfoManager;
import com.vivo.mobilead.manager.SdkConfig;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.parser.AdListParser;
import com.vivo.mobilead.util.AdInfoHelper;
import com.vivo.mobilead.util.DeviceHelper;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdRequestTask implements Callable<List<AdModel>> {
    private AdListCallback listener;
    private SignedJsonRequest request;
    /**
     * token is filled from the liveRoomId argument and adId from posId, not from the adId
     * parameter; both are only read in call() when building the HttpRequest.
     */
    private String token;
    private String adId;
    /**
     * Holds the string that TimeUtil.format gives for the numeric ad type, while the constructor
     * keeps using the int form.
     */
    private String adType;

    public AdRequestTask(String posId, String adId, int adType, int adCount, int width, int height, int downloadType, String liveRoomId, Map<String, String> extBizData, HashMap<String, String> extParams, AdListCallback listener, int liveRoomAntispamNotSupportMediaType, int expo, String expoSource, String expoPointX, int expoPointY, int currentNo) {
        this.listener = listener;
        this.token = liveRoomId;
        this.adId = posId;
        this.adType = TimeUtil.format(adType);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecryptor.decryptString(new byte[]{}, 27), posId);
        params.put(StringDecryptor.decryptString(new byte[]{}, 107), expoSource);
        // extBizData is copied after the first two keys, so a colliding key replaces them, and
        // every later put overwrites any of its keys that collide.
        if (extBizData != null) {
            params.putAll(extBizData);
        }

        // -1 marks an absent exposure value, so the key is left out instead of being sent as "-1".
        if (expo != -1) {
            params.put(StringDecoder.decode(new byte[]{}, 96), String.valueOf(expo));
        }

        if (!TextUtils.isEmpty(expoPointX))
            params.put(StringDecoder.decode(new byte[]{}, 231), expoPointX);

        // Zero counts as unset here, so a real Y coordinate of 0 is never sent.
        if (expoPointY != 0)
            params.put(StringDecoder.decode(new byte[]{}, 94), String.valueOf(expoPointY));

        params.put(StringDecoder.decode(new byte[]{}, 93), String.valueOf(currentNo));

        // The adId parameter is reset to an empty string so the put below never stores null.
        if (TextUtils.isEmpty(adId)) {
            adId = "";
        }

        // Only one branch runs: type 2 adds a config int (default 1) plus a fixed value, type 4
        // adds adCount, type 5 adds the media-type flag, and any other type adds the current time.
        switch (adType) {
            case 2:
                int configValue = SdkConfig.getInstance().getInt(StringDecryptor.decryptString(new byte[]{}, 54), 1);
                params.put(StringDecoder.decode(new byte[]{}, 249), String.valueOf(configValue));
                params.put(StringDecryptor.decryptString(new byte[]{}, 181), StringDecoder.decode(new byte[]{}, 74));
                break;
            case 4:
                params.put(StringDecryptor.decryptString(new byte[]{}, 45), String.valueOf(adCount));
                break;
            case 5:
                params.put(StringDecoder.decode(new byte[]{}, 251), String.valueOf(liveRoomAntispamNotSupportMediaType));
                break;
            default:
                params.put(StringDecoder.decode(new byte[]{}, 201), String.valueOf(TimeUtil.currentTime()));
                break;
        }

        params.put(StringDecoder.decode(new byte[]{}, 248), String.valueOf(width));
        params.put(StringDecoder.decode(new byte[]{}, 169), adId);
        String json = HttpUtil.mapToJson(extParams);

        // extParams is turned into JSON and then Base64; an empty JSON string means the key is
        // skipped.
        if (!TextUtils.isEmpty(json)) {
            String encodeData = HttpUtil.base64Encode(json);
            params.put(StringDecryptor.decryptString(new byte[]{}, 220), encodeData);
        }

        String ua = DeviceHelper.getInstance().getUserAgent();
        params.put(StringDecoder.decode(new byte[]{}, 101), ua);

        if (SystemUtils.isVivoPhone() && DeviceHelper.getInstance().isInfoEnabled()) {
            String hea = AdInfoHelper.getInstance().getInfo(adType);
            params.put(StringDecryptor.decryptString(new byte[]{}, 96), hea);
        }

        // With no context, both the screen size and the cache token are skipped.
        Context context = AdContextManager.getInstance().getContext();
        if (context != null) {
            ScreenInfo screenInfo = ScreenInfoManager.getInstance().getScreenInfo(context);
            if (screenInfo != null) {
                int screenWidth = screenInfo.getWidth();
                int screenHeight = screenInfo.getHeight();
                params.put(StringDecoder.decode(new byte[]{}, 233), String.valueOf(screenWidth));
                params.put(StringDecryptor.decryptString(new byte[]{}, 24), String.valueOf(screenHeight));
            }

            if (SystemUtils.isVivoPhone()) {
                String cacheInfo = com.vivo.ad.cache.TokenProvider.getToken(context, null);
                params.put(StringDecryptor.decryptString(new byte[]{}, 209), cacheInfo);
            }
        }

        // Height is sent only for type 5 with width exactly 2; for example width 2, type 5, height
        // 640 adds "640", while width 720 adds no height.
        if (2 == width && 5 == adType) {
            params.put(StringDecryptor.decryptString(new byte[]{}, 105), String.valueOf(height));
        }

        params.put(StringDecoder.decode(new byte[]{}, 53), String.valueOf(downloadType));
        // The parser gets the same numeric adType and media-type flag as the parameters, so
        // parsing follows the requested type.
        request = new SignedJsonRequest(2, ApiConfig.REQUEST_URL, params, null, new AdListParser(adType, liveRoomAntispamNotSupportMediaType));
    }

    @Override
    public List<AdModel> call() throws Exception {
        HttpRequest httpRequest = new HttpRequest(request, true, adType, DeviceUtil2.getDeviceInfo(), token, adId);
        try {
            // The unchecked cast relies on the AdListParser given to the request producing a
            // List<AdModel>.
            List<AdModel> modelList = (List<AdModel>) httpRequest.execute();
            if (listener != null)
                listener.onSuccess(modelList);

            return modelList;
        } catch (RequestException e) {
            // Only RequestException is caught; any other exception leaves call() without reaching
            // the listener.
            if (listener != null)
                listener.onFailure(e.getCode(), e.getMsg());

            return null;
        }
    }
}
