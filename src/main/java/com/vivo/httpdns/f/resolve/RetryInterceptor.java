/*
 * Repeats the rest of the chain while its result is not usable and the request's tryRetry allows
 * another attempt, returning the last response either way. The retry count is only logged here;
 * the request itself keeps track of how many retries tryRetry grants.
 */
package com.vivo.httpdns.f.resolve;

import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.http.DnsOverHttpsRequest;
import com.vivo.httpdns.http.HttpRequest;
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
public class RetryInterceptor extends AbstractStep<DnsResponse> {
    private static final String TAG = null;

    public RetryInterceptor() {
        super(StringDecryptor.decryptString(new byte[]{}, 31));
    }

    /**
     * Uses the same usability rule as the server failover step: a non-null response whose record
     * is non-null and not invalid.
     */
    private boolean isUsable(DnsResponse rsp) {
        if(null == rsp) {
            return false;
        }

        DnsRecord resolveResult = rsp.getRecord();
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
        // The cast to DnsOverHttpsRequest throws ClassCastException for any other request type,
        // even though only HttpRequest methods are used afterwards.
        HttpRequest request = (DnsOverHttpsRequest) chain.getCall().getHttp();

        if (HttpDnsLogger.debugLogEnabled) {
            String logMsg = StringDecryptor.decryptString(new byte[]{}, 107) + request.getRetryCount();
            HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 121), logMsg);
        }

        rsp = chain.proceed();
        // Because && short-circuits, tryRetry runs only after an unusable result, so a usable
        // first response uses up no retry.
        while (!isUsable(rsp) && request.tryRetry()) {
            if (HttpDnsLogger.debugLogEnabled) {
                String logMsg = StringDecryptor.decryptString(new byte[]{}, 237) + request.getRetryCount();
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 41), logMsg);
            }
            rsp = chain.proceed();
        }

        return rsp;
    }
}
