/*
 * Answers a host from a per-host list of fallback IPs held in the configuration, when that feature
 * is enabled. The configured string is split, each IP is checked against the configured error IPs
 * or patterns, and any IPs that pass are returned as a local record with code 30 and source 8,
 * without calling later steps. Otherwise a failure response is built, and it is replaced by
 * chain.proceed() when a next step exists. A forbidden config or a disabled guarantee ends the
 * step without proceeding.
 */
package com.vivo.httpdns.f.resolve;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Interceptor.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.DnsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class GuaranteedIpInterceptor extends AbstractStep<DnsResponse>{
    private final static String tag=null;
    @Override
    public DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {
        DnsResponse resp = null;
        String msg = null;
        Config config = chain.getCall().getConfig();
        String host=chain.getCall().getHttp().getHost();
        // A forbidden config yields -2, and because the proceed logic sits in the else branch, the
        // chain is not continued.
        if(config.isForbiden()){
             resp = new DnsResponse.Builder(chain,this).code(-2)
                     .message(StringDecoder.decode(new byte[]{
    	           }, 88)).build();
        }else{
            if(!config.isIpGuaranteedEnable()){
                msg = StringDecoder.decode(new byte[]{
    }, 97);
                if(HttpDnsLogger.debugLogEnabled){
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{
        }, 106), msg);
                }
                return new DnsResponse.Builder(chain, this)
                        .code(-33)
                        .message(msg).build();
            }
            String ipsStr=config.getGuaranteedIps(host);
            boolean isSuccess=false;
            // A null or empty string for this host gives -32, which a later step's result can
            // still replace.
            if(TextUtils.isEmpty(ipsStr)){
                msg= StringDecoder.decode(new byte[]{
    }, 126);
                resp = new DnsResponse.Builder(chain,this).code(-32)
                       .message(msg).build();
            }else{
                // String.split drops trailing empty strings, so input made only of separators
                // gives an empty array and falls through to -31.
                String ips[]=ipsStr.split(StringDecryptor.decryptString(new byte[]{
    }, 93));
                if(ips.length>0){
                    List<String> validIps=new ArrayList<>();
                    for(String ip:ips){
                        // An IP is kept only if isAllowedHost accepts it against the error list;
                        // for example, three configured IPs with one rejected give a record
                        // holding the other two, in their configured order.
                        if(DnsUtil.isAllowedHost(ip, config.getErrorIpsOrRegexs())){
                            isSuccess=true;
                            validIps.add(ip);
                        }
                    }
                    if(isSuccess){
                        DnsRecord record = DnsRecord.createWithIps(host, validIps.toArray(new String[validIps.size()]));
                        msg=StringDecryptor.decryptString(new byte[]{
    }, 24)+host+StringDecryptor.decryptString(new byte[]{
    }, 52)+validIps;
                        if(HttpDnsLogger.debugLogEnabled){
                            HttpDnsLogger.info(StringDecoder.decode(new byte[]{
    }, 60),msg);
                        }
                        return new DnsResponse.Builder(chain, this)
                                .setLocal(true)
                                .code(30)
                                .setRecord(record)
                                .source(8)
                                .message(msg).build();
                    }
                }
                // -31 covers both an empty split result and the case where every IP was rejected.
                msg = StringDecoder.decode(new byte[]{
    }, 49);
                resp = new DnsResponse.Builder(chain,this).code(-31).message(msg).build();
            }
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{
    }, 4), msg);
            }
            // If a next step exists, its response replaces resp entirely; otherwise the -31 or -32
            // response is returned.
            if (null != chain.next()) {
                if (HttpDnsLogger.debugLogEnabled) {
                    msg = StringDecoder.decode(new byte[]{
    }, 37) + chain.next().getName()
                            + StringDecoder.decode(new byte[]{
    }, 113);
                    HttpDnsLogger.warn(StringDecoder.decode(new byte[]{
    }, 194), msg);
                }
                resp = chain.proceed();
            }
        }
        return resp;
    }

    public GuaranteedIpInterceptor() {
        super(StringDecryptor.decryptString(new byte[]{
    }, 39));
    }
   
}
