/*
 * Parses a download response by recording its content length and handing the body stream to the
 * image cache under the request URL. The length comes first from the stream's available byte count
 * and, if that is zero, from a response header. A single static lock makes every instance's parse
 * run one at a time.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.cache2.ImageCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.crypto.StringDecoder;

public class ResourceRequest extends BaseRequest<ResourceRequest.ResourceResponse> {
    private String url2;
    /**
     * Zero-length array used only as the monitor that serializes parse across all instances.
     */
    private static byte[] lock = new byte[0];


    public ResourceRequest(String url, RequestConfig requestConfig) {
        super(1, url, requestConfig);
        this.url2 = url;

    }

    @Override
    public ResourceResponse parse(Response2 response) {
        synchronized (lock) {
            ResourceResponse resourceResponse = new ResourceResponse();
            if (response != null && response.inputStream != null) {
                InputStream inputStream = response.inputStream;
                try {
                    // available() counts bytes readable without blocking; an IOException leaves
                    // the length at 0 so the header fallback runs.
                    int length = inputStream.available();
                    resourceResponse.contentLength = length;
                } catch (IOException e) {
                }

            }
            try {
                if (resourceResponse.contentLength == 0L) {
                    if (response != null && response.headers != null) {
                        Map<String, String> headers = response.headers;
                        if (headers.containsKey(StringDecoder.decode(new byte[]{}, 0))) {
                            String contentLength = response.headers.get(StringDecoder.decode(new byte[]{}, 79));
                            if (!TextUtils.isEmpty(contentLength)) {
                                // A non-numeric header makes parseLong throw, which the outer
                                // catch swallows, leaving the length at 0.
                                resourceResponse.contentLength = Long.parseLong(contentLength);
                            }
                        }
                    }

                }
            } catch (Exception e) {
            }
            if (response != null && response.inputStream != null) {
                // available() reads nothing, so the stream is still unread when it is passed to
                // the cache.
                ImageCache.getInstance().saveToDirectory(url2, response.inputStream);
            }
            return resourceResponse;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns null, supplying no extra headers for this request.
        return null;
    }

    /**
     * Holds the content length of a response.
     */
    public static class ResourceResponse {
        public long contentLength;
    }
}
