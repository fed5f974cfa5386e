/*
 * Listens to the interceptor chain and turns the interceptors whose names appear in traceTypes
 * into nested timing records, which are sent to the collector as one report. onStart pushes each
 * traced interceptor's record onto a stack and fills it from the request and config. onResult
 * writes the response's details into the record currently on top of that stack. onEnd pops the
 * record and computes its times, and once no started interceptor is still pending it dispatches
 * every collected record, unless a cache-only HostResolveInterceptor held the dispatch back.
 */
package com.vivo.httpdns.trace;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.chain.Call;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.collector.DnsRecord;
import com.vivo.httpdns.collector.DnsReport;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsOverHttpsRequest;
import com.vivo.httpdns.interceptor.HostResolveInterceptor;
import com.vivo.httpdns.f.resolve.HttpDnsInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RequestTracer implements Call<DnsResponse> {
    private final static String tag = null;
    // 上一个结束的跟踪记录
    private DnsRecord current;

    /**
     * Nesting level of traced interceptors, raised in onStart and lowered in onEnd.
     */
    private int depth = 0;
    /**
     * Every record in start order; it is never cleared here, so each dispatch sends all records
     * gathered so far.
     */
    private final List<DnsRecord> spans = new ArrayList<>();
    private final Stack<DnsRecord> stack = new Stack<>();
    /**
     * Every started interceptor, traced or not, that has not yet ended; when it empties, the whole
     * chain is treated as finished.
     */
    private final Stack<Interceptor<DnsResponse>> pending = new Stack<>();

    /**
     * Only interceptors whose getName matches one of these entries get a record, a stack slot and
     * a depth change.
     */
    private final List<String> traceTypes;
    private final BaseCollector collector;
    /**
     * Changed only for cache-only requests: a traced HostResolveInterceptor start sets it false
     * and any other traced start sets it true, so the most recent traced start decides.
     */
    private boolean drainWhenIdle = true;


    public RequestTracer(BaseCollector collector) {
        this.collector = collector;
        traceTypes = new ArrayList<>();
        traceTypes.add(StringDecryptor.decryptString(new byte[]{}, 117));
        traceTypes.add(StringDecoder.decode(new byte[]{}, 116));
        traceTypes.add(StringDecoder.decode(new byte[]{}, 99));
        traceTypes.add(StringDecoder.decode(new byte[]{}, 113));
    }

    @Override
    public void onEnd(Interceptor.Chain<DnsResponse> chain, Interceptor<DnsResponse> interceptor) {
        if (HttpDnsLogger.isSandbox) {
            String format = StringDecoder.decode(new byte[]{}, 53) + interceptor.getName();
            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 138), format);
        }

        // Stack.remove(Object) drops the first equal entry, so a repeated interceptor instance is
        // matched oldest first.
        pending.remove(interceptor);

        if (traceTypes.contains(interceptor.getName())) {
            // A traced name must have pushed a record in onStart; popping an empty Stack throws
            // EmptyStackException.
            DnsRecord record = stack.pop();

            if (record != null) {
                long nowTime = System.currentTimeMillis();

                // expireTime is the total elapsed time, and ttl subtracts the total of the record
                // that ended just before. For example, created at 1000 and ending at 1300 gives
                // 300, and if an inner traced interceptor ended earlier with 120, ttl is 180.
                record.setExpireTime(nowTime - record.getCreateTime());
                record.setTtl(nowTime - record.getCreateTime() - (current == null ? 0 : current.getExpireTime()));

                if (HttpDnsLogger.isSandbox) {
                    String format = StringDecoder.decode(new byte[]{}, 160) + interceptor.getName() +
                            StringDecryptor.decryptString(new byte[]{}, 236) + record.getTtl();
                    HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 140), format);
                }
            }

            current = record;
            depth--;
        }

        if (pending.isEmpty() && drainWhenIdle) {
            dispatchTrace();
        }
    }

    @Override
    public void onStart(Interceptor.Chain<DnsResponse> chain, Interceptor<DnsResponse> interceptor) {
        if (HttpDnsLogger.isSandbox) {
            String format = StringDecryptor.decryptString(new byte[]{}, 12) + interceptor.getName();
            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 57), format);
        }

        pending.add(interceptor);

        if (traceTypes.contains(interceptor.getName())) {
            // The constructor gets the depth before the increment and setType gets it after. The
            // first traced start therefore gets 0 and type 1.
            DnsRecord record = new DnsRecord(depth++, interceptor.getName());
            // The call's HttpRequest must be a DnsOverHttpsRequest, or this cast throws
            // ClassCastException.
            DnsOverHttpsRequest request = (DnsOverHttpsRequest) chain.getCall().getHttp();
            Config config = chain.getCall().getConfig();

            // The domain starts as the interceptor name; onResult later replaces it with the
            // response's domain.
            record
                    .setIpAddress(request.getIp())
                    .setDomain(interceptor.getName())
                    .setIsp(config.isHttps() ? StringDecryptor.decryptString(new byte[]{}, 229) :
                            StringDecoder.decode(new byte[]{}, 207))
                    .setSecure(request.isSecure())
                    .setFallback(request.isFallback())
                    .setType(this.depth);

            if (request.isSecureOnly()) {
                record.setHijacked(true);
            }

            if (request.isCacheOnly()) {
                record.setFallback(true);

                if (interceptor instanceof HostResolveInterceptor) {
                    drainWhenIdle = false;
                } else {
                    drainWhenIdle = true;
                }
            }

            stack.add(record);
            spans.add(record);
        }
    }

    @Override
    public void onResult(Interceptor.Chain<DnsResponse> chain, Interceptor<DnsResponse> interceptor, DnsResponse result) {
        // onResult always targets the innermost traced record still open, even when an untraced
        // interceptor reports the result.
        if (stack.isEmpty()) {
            HttpDnsLogger.warn(StringDecryptor.decryptString(new byte[]{}, 180),
                    StringDecoder.decode(new byte[]{}, 99));
            return;
        }

        DnsRecord record = stack.peek();

        if (result == null || record == null) {
            return;
        }

        record.setRegion(result.getRegion());
        record.setDomain(result.getDomain());

        // Only HttpDnsInterceptor results mark the record as extended and copy whether the answer
        // came from cache.
        if (interceptor instanceof HttpDnsInterceptor) {
            record.setExtended(true);
            record.setCached(result.isCached());
        }

        String ips = "";
        com.vivo.httpdns.db.DnsRecord ipRecord = result.getRecord();

        if (ipRecord != null) {
            ips = Arrays.toString(ipRecord.getIps());
            record.setCountry(ips).setIpAddress(result.getIpAddress());
        }


        String key = interceptor == null ? StringDecryptor.decryptString(new byte[]{}, 129) : interceptor.getName();

        if (HttpDnsLogger.isSandbox) {
            String format = StringDecryptor.decryptString(new byte[]{}, 14) + key +
                    StringDecryptor.decryptString(new byte[]{}, 46) + result.getIpAddress() +
                    StringDecoder.decode(new byte[]{}, 147) + result.getDomain() +
                    StringDecoder.decode(new byte[]{}, 55) + result.isCached() + StringDecryptor.decryptString(new byte[]{}, 87) +
                    result.getRegion() + StringDecoder.decode(new byte[]{}, 44) + ips;
            HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 165), format);
        }
    }

    private void dispatchTrace() {
        // With no collector the spans are simply kept; otherwise the full span list goes into one
        // report.
        if (collector != null) {
            DnsReport report = DnsReport.create(StringDecryptor.decryptString(new byte[]{}, 130), spans);
            collector.dealEvent(report);
        }
    }
}
