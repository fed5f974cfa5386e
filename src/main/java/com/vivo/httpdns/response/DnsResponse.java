package com.vivo.httpdns.response;

import com.vivo.httpdns.call.DnsCall;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.http.DnsOverHttpsRequest;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.parser.ResponseParser;

/**
 * One step's answer: a result code and message, the record of IPs, the HTTP status of the server asked,
 * and where the IPs came from (source 2 the system resolver, 4 HTTP-DNS, 8 the fallback IPs).
 */
public class DnsResponse {

    private final HttpRequest request;
    private final String step;
    private final String ipAddress;
    private DnsRecord record;
    private int code;
    private String msg;
    private int httpCode;
    private int source;
    private boolean local;
    private boolean success;
    private String signature;

    private DnsResponse(DnsCall<DnsResponse> call, Interceptor<DnsResponse> step) {
        this.request = call.getHttp();
        this.step = step.getName();
        this.ipAddress = request instanceof DnsOverHttpsRequest ? ((DnsOverHttpsRequest) request).getIp() : "";
    }

    public DnsRecord getRecord() {
        return record;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The step that answered. */
    public String getRegion() {
        return step;
    }

    public String getDomain() {
        return request.getHost();
    }

    /** True when the IPs came from local data (the cache or the fallback IPs), not from a resolver. */
    public boolean isCached() {
        return local;
    }

    /** The HTTP-DNS server asked. */
    public String getIpAddress() {
        return ipAddress;
    }

    /** The HTTP status of the server's answer. */
    public int getStatusCode() {
        return httpCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public DnsResponse success(boolean success) {
        this.success = success;
        return this;
    }

    public DnsResponse source(int source) {
        this.source = source;
        return this;
    }

    public DnsResponse code(int code) {
        this.code = code;
        return this;
    }

    public DnsResponse httpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public DnsResponse message(String msg) {
        this.msg = msg;
        return this;
    }

    /** Stamps the record with where its IPs came from. */
    public DnsResponse finish() {
        if (record != null) {
            record.setLocal(local);
            if (source != 0) {
                record.setState(source);
            }
        }
        return this;
    }

    /** Builds the answer of one step of a chain. */
    public static class Builder {

        private final DnsResponse response;
        private final DnsCall<DnsResponse> call;

        public Builder(Interceptor.Chain<DnsResponse> chain, Interceptor<DnsResponse> step) {
            this.call = chain.getCall();
            this.response = new DnsResponse(call, step);
        }

        public Builder code(int code) {
            response.code(code);
            return this;
        }

        public Builder message(String message) {
            response.message(message);
            return this;
        }

        public Builder httpCode(int httpCode) {
            response.httpCode(httpCode);
            return this;
        }

        public Builder success(boolean success) {
            response.success(success);
            return this;
        }

        public Builder source(int source) {
            response.source(source);
            return this;
        }

        public Builder setRecord(DnsRecord record) {
            response.record = record;
            return this;
        }

        public Builder setLocal(boolean local) {
            response.local = local;
            return this;
        }

        /** Reads the server's answer into the record. */
        public Builder parse(String raw, ResponseParser parser) {
            response.record = parser.parse(response, call.getHttp(), call.getConfig(), raw);
            return this;
        }

        public DnsResponse build() {
            return response.finish();
        }
    }
}
