/*
 * Makes sure one URL is in the image cache, then reports the outcome to an optional listener and
 * returns 0 for success or 1 for failure. A null URL fails at once, and a URL already in the
 * primary cache succeeds without any network call. Otherwise a download request is sent with
 * retries, and a RequestException becomes an AdError passed to the listener.
 */
package com.vivo.mobilead.net;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.util.LogUtil;

import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DownloadTask implements Callable<Integer> {

    private String url;
    private RequestCallback listener;

    /**
     * The tag argument is accepted but never stored or used.
     */
    public DownloadTask(String tag, String url, RequestCallback listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public Integer call() throws Exception {
        if (url == null) {
            if (listener != null) {
                listener.onFailure(new AdError(402122,
                        StringDecoder.decode(new byte[]{}, 159), null, null));
            }
            return 1;
        }
        boolean contain = ImageCache.getInstance().containsPrimary(url);
        LogUtil.debug(StringDecryptor.decryptString(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 163) + contain);
        if (contain) {
            if (listener != null) {
                listener.onSuccess();
            }
            return 0;
        }
        DownloadRequest2 downloadRequest = new DownloadRequest2(url, null);
        HttpRequest request = new HttpRequest(downloadRequest);
        try {
            // Only RequestException is caught here; any other exception leaves call() without
            // notifying the listener.
            request.executeWithRetry(3);
        } catch (RequestException e) {
            if (listener != null) {
                listener.onFailure(new AdError(e.getCode(), e.getMsg(), null, null));
            }
            return 1;
        }
        if (listener != null) {
            listener.onSuccess();
        }
        return 0;
    }
}
