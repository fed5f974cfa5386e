/*
 * Runs the rest of a chain that yields a Config, then runs it again for as long as that Config
 * asks for a server shift and the request still reports that it can shift. The request's current
 * server is logged before each attempt. Errors from every attempt are logged and swallowed, so the
 * method returns the last Config obtained, or the call's starting Config if no attempt succeeded.
 */
package com.vivo.httpdns.f.shift;

import com.vivo.httpdns.chain.Interceptor.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequestImpl;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.io.IOException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/* 
 * 判断，如果是设置了需要切换HttpDns服务器，则在客户端切换（轮转）HttpDns服务器
 */
public class ServerShiftInterceptor extends AbstractStep<Config> {
	private final static String tag=null;
	public ServerShiftInterceptor() {
		super(StringDecryptor.decryptString(new byte[]{
	    }, 56));
	}
	@Override
	public Config intercept(Chain<Config> chain) {
	    // This starting Config is what the method returns if every proceed call throws.
	    Config config= chain.getCall().getConfig();
	    HttpRequest request = (HttpRequestImpl) chain.getCall().getHttp();
	    if(HttpDnsLogger.debugLogEnabled){
            String msg=StringDecryptor.decryptString(new byte[]{
    	    }, 158)+request.getServer();
            HttpDnsLogger.info(StringDecoder.decode(new byte[]{
    	    }, 28),msg);
        }
		// Only IOException is caught here, while the retry loop below catches any Exception.
		try {
			config=chain.proceed();
		} catch (IOException e) {
			if(HttpDnsLogger.debugLogEnabled){
				String errorMsg=StringDecoder.decode(new byte[]{
            	}, 189)+request.getErrorMessage();
        	    HttpDnsLogger.error(StringDecoder.decode(new byte[]{
        	    }, 215),errorMsg, e);
			}
		}
		//客户端切换服务器重试
        while (config.shouldShiftServer()&&request.canShift()) {
        	try {
        		if(HttpDnsLogger.debugLogEnabled){
        			String debugMsg=
            	    StringDecryptor.decryptString(new byte[]{
            	    }, 113);
        			String msg=
    	    		StringDecryptor.decryptString(new byte[]{
    	    		}, 229) +request.getServer();
					HttpDnsLogger.info(debugMsg,msg);
        		}
				config=chain.proceed();
			} catch (Exception e) {
				if(HttpDnsLogger.debugLogEnabled){
	        		String errorMsg=
	        		StringDecoder.decode(new byte[]{
	        		}, 244)+request.getErrorMessage();
	    			HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{
    	    		}, 96),errorMsg, e);
	    		}
			}
        }
		return config;
	}
}
