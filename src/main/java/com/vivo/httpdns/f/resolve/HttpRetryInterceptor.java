/*
 * Wraps the rest of the chain with server failover. It runs the next steps once and, while the
 * result is not usable and the DnsOverHttpsRequest reports another server, switches server and
 * runs them again. The last response is returned whether it is usable or not.
 */
package com.vivo.httpdns.f.resolve;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.http.DnsOverHttpsRequest;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.response.DnsResponse;

import java.io.IOException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 失败后的重试逻辑
 */
public class HttpRetryInterceptor extends AbstractStep<DnsResponse> {
    private static final String TAG = null;

    public HttpRetryInterceptor() {
        super(StringDecryptor.decryptString(new byte[]{}, 53));
    }

    /**
     * A response is usable when it is non-null and has a non-null record that is not invalid. The
     * response's code and success flag are not consulted.
     */
    private boolean isUsable(DnsResponse response) {
        if(null == response) {
            return false;
        }

        DnsRecord resolveResult = response.getRecord();
        if(null == resolveResult) {
            return false;
        }

        if(resolveResult.isInvalid()) {
            return false;
        }

        return true;
    }


    @Override
    public DnsResponse intercept(Interceptor.Chain<DnsResponse> chain) throws IOException {
        DnsResponse rsp;
        // The cast requires the call's request to be a DnsOverHttpsRequest; any other type throws
        // ClassCastException.
        DnsOverHttpsRequest request = (DnsOverHttpsRequest) chain.getCall().getHttp();

        if (HttpDnsLogger.debugLogEnabled) {
            String logMsg = StringDecryptor.decryptString(new byte[]{}, 20) + request.getHost();
            HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 107), logMsg);
        }

        rsp = chain.proceed();
        // hasNextServer is checked only after an unusable result. If it is true twice and every
        // attempt fails, chain.proceed runs three times.
        while (!isUsable(rsp) && request.hasNextServer()) {
            request.switchServer();
            if (HttpDnsLogger.debugLogEnabled) {
                String logMsg = StringDecoder.decode(new byte[]{}, 236) + request.getHost();
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 173), logMsg);
            }
            rsp = chain.proceed();
        }

        return rsp;
    }
}
