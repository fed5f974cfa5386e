package com.vivo.unionsdk.network;

import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;

/** Sends requests on a worker thread; listeners are told there. */
public final class DataRequest {
    public static final int METHOD_POST = 1;

    private DataRequest() {
    }

    /** POSTs the params and parses the JSON answer. */
    public static void request(String url, HashMap<String, String> params, DataLoadListener listener, DataParser parser) {
        load(url, METHOD_POST, params, listener, parser);
    }

    /** Sends the request with the given method; without a parser a stream listener gets the raw answer. */
    public static void load(String url, int method, HashMap<String, String> params, DataLoadListener listener, DataParser parser) {
        ThreadUtils.runOnWorkerThread(new HttpRequestTask(params, method, url, listener, parser));
    }
}
