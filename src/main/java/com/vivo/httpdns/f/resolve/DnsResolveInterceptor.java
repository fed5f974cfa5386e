/*
 * Resolves a host from the DNS cache when possible and otherwise hands the request to the next
 * step in the chain. A valid, unexpired cached record whose status shares a bit with the request's
 * flag mask is answered locally with code 10. Every other case calls chain.proceed(). A usable
 * record that comes back is stored under the same host key, so a later call for that host can be
 * served from cache.
 */
package com.vivo.httpdns.f.resolve;

import com.vivo.httpdns.chain.Interceptor.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.db.DnsCacheManager;
import com.vivo.httpdns.db.DnsRecord;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.io.IOException;
import java.util.Arrays;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/* 
 * 1. 生成DnsResponse.缓存里获取的IP，或者通过网络获取的IP
 * 2. 把本地IP封装为DnsResponse
 */
public class DnsResolveInterceptor extends AbstractStep<DnsResponse>{

    private final static String tag=null;
    
    @Override
    public DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {
        HttpRequest request = chain.getCall().getHttp();
        DnsCacheManager cache = chain.getCall().getResources();
        // The request host is the cache key, and putEntry below uses the same key, so reads and
        // writes stay aligned.
        DnsRecord record = cache.getEntry(request.getHost());
        Config config = chain.getCall().getConfig();
        String msg=null;
        DnsResponse resp = null;
        // A null or invalid record skips the expiry and status checks and lands in the -12 branch.
        if (null != record && !record.isInvalid()) {
            if (!record.isCacheExpired(config)) {// 本地记录未过期
                //查询策略id与记录策略id相与,若结果不为0,即有记录策略id位,则处理该状态.
                if ((record.getStatus() & request.getFlagMask()) != 0) {
                    msg =StringDecryptor.decryptString(new byte[]{
    }, 79)+request.getHost()+StringDecoder.decode(new byte[]{
    }, 158)+Arrays.toString(record.getIps());
                    if(HttpDnsLogger.debugLogEnabled){
                        HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{
                        }, 95), msg);
                    }
                    // Returning here skips chain.proceed(), so no later step runs and the cache is
                    // not rewritten; source is set to the record's status bits, not the request
                    // mask.
                    return new DnsResponse.Builder(chain,this)
                            .code(10)
                            .setLocal(true)
                            .setRecord(record)
                            //设置查询策略id为记录状态
                            .source(record.getStatus())
                            .message(msg).build();
                }else{
                    msg = StringDecoder.decode(new byte[]{
    }, 27);
                    // -14 means the record is fresh but shares no status bit with the mask; the
                    // record stays attached.
                    resp = new DnsResponse.Builder(chain,this)
                                          .setRecord(record)
                                          .code(-14)//设置状态码
                                          .setLocal(false)
                                          .message(msg).build();
                }
            } else {
                msg = StringDecoder.decode(new byte[]{
    }, 202);
                // -11 means the record has expired under the config's expiry rule.
                resp = new DnsResponse.Builder(chain,this)
                                      .setRecord(record)
                                      .code(-11)
                                      .setLocal(false)
                                      .message(msg).build();
            }
        } else {
            msg = StringDecryptor.decryptString(new byte[]{
    }, 106);
            resp = new DnsResponse.Builder(chain,this)
                                  .setRecord(record)
                                  .code(-12)
                                  .message(msg).build();
        }
        if (HttpDnsLogger.debugLogEnabled) {
            HttpDnsLogger.error(StringDecoder.decode(new byte[]{
    }, 106), msg);
        }
        // With no next step the method returns -13, not the -11, -12 or -14 response built above.
        if(null==chain.next()){
            msg = StringDecoder.decode(new byte[]{
    }, 246);
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{
    }, 248), msg);
            }
            return new DnsResponse.Builder(chain,this)
                                  .code(-13)
                                  .message(msg).build();
        }else{
            if (HttpDnsLogger.debugLogEnabled) {
                msg = StringDecoder.decode(new byte[]{
    }, 241) + chain.next().getName()
                        + StringDecoder.decode(new byte[]{
    }, 122);
                HttpDnsLogger.warn(StringDecryptor.decryptString(new byte[]{
    }, 21), msg);
            }
        }
		resp = chain.proceed();// 执行后续拦截器
		record = resp.getRecord();
		// Only a non-null record that is neither invalid nor failed is cached; otherwise any
		// existing entry for the host is left as it was.
		if (null != record && !record.isInvalid() && !record.isFailed()) {// 返回结果有效
			if(HttpDnsLogger.debugLogEnabled){
				 msg =StringDecryptor.decryptString(new byte[]{
	    	}, 164) +Arrays.toString(record.getIps());
	    		 HttpDnsLogger.info(StringDecoder.decode(new byte[]{
	    	}, 111),msg);
	    	}
			cache.putEntry(request.getHost(), record);
		}
		return resp;
	}
	public DnsResolveInterceptor() {
		super(StringDecryptor.decryptString(new byte[]{
    }, 192));
	}
}
