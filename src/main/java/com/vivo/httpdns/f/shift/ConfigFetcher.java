/*
 * An interceptor step in an HTTP DNS chain that fetches remote configuration over HTTP and applies
 * it to the call's Config. intercept takes the request, SSL socket factory and hostname verifier
 * from the chain's call and runs one HttpFetcher request. A thrown HttpException, a response
 * carrying an exception, a failed status or an unparseable body all return the Config unchanged.
 * Otherwise the JSON body goes to ConfigParseTask, which writes into that same Config object, so
 * the caller reads the parsed values from the returned instance.
 */
package com.vivo.httpdns.f.shift;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.AbstractStep;
import com.vivo.httpdns.chain.Interceptor.Chain;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.http.HttpFetcher;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.manager.BaseTask;
import com.vivo.httpdns.util.AesCrypto;
import com.vivo.httpdns.util.DnsUtil;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 Http 请求获取配置
 *
 */
public class ConfigFetcher extends AbstractStep<Config> {

    /**
     * The step name passed to AbstractStep is produced by StringDecryptor at construction time.
     */
    public ConfigFetcher() {
        super(StringDecryptor.decode(new byte[]{},
                231));
    }

    @Override
    public Config intercept(Chain<Config> chain) throws IOException {
        Config config = chain.getCall().getConfig();
        // 通过 Http 请求获取配置
        HttpRequest request = chain.getCall().getHttp();
        SSLSocketFactory factory = chain.getCall().getSslSocketFactory();
        HostnameVerifier verifier = chain.getCall().getVerifier();
        // A new fetcher is built per interception, so no connection state is kept between calls.
        HttpFetcher task = new HttpFetcher(request, config, factory, verifier);
        HttpResponse response = null;
        try {
            response = task.fetch();
        } catch (HttpException e) {
            // Each failure exit below only logs when debug logging is on, then returns the Config
            // as it came in, without calling success on it.
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 125),
                        StringDecoder.decode(new byte[]{}, 60) + e);
            }
            // 接口请求异常，结束运行
            return config;
        }

        // 检查请求结果
        if (response.hasException()) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 44),
                        StringDecryptor.decode(new byte[]{}, 126), response.exception);
            }
            // 请求返回异常，立即返回
            return config;
        }

        if (!response.isSuccessful()) {
            // 接口请求失败，结束运行
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 212),
                        StringDecoder.decode(new byte[]{}, 220) + response.code);
            }
            return config;
        }
        if (HttpDnsLogger.debugLogEnabled) {
            HttpDnsLogger.info(StringDecryptor.decode(new byte[]{}, 113),
                    StringDecryptor.decode(new byte[]{}, 150) + response.body);
        }
        JSONObject data = null;
        // An empty or null body leaves data null, so nothing is parsed and the Config is returned
        // untouched.
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
            try {
                data = new JSONObject(response.body);
            } catch (JSONException e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 99),
                            StringDecoder.decode(new byte[]{}, 255), e);
                }
            }
        }

        // 应用配置
        if (data != null) {
            // Parsing mutates the shared Config in place, so there is no separate result to
            // return.
            new ConfigParseTask(data, config).run();
        }

        return config;
    }

    /**
     * Reads a server reply object and copies its fields into a Config. Only the first entry of the
     * domain array is used. Missing keys fall back to org.json defaults: 0 for optInt and an empty
     * string for optString.
     */
    public static class ConfigParseTask extends BaseTask {

        private static final int DEFAULT_DELAY = 30000;
        private static final int CONFIG_DELAY_NONE = 0;
        private static final int TRUE = 1;
        private static final int DEFAULT_SWITCH = 1;

        /**
         * Both fields are final and set only by the constructor; runTask reads data and writes
         * config.
         */
        public final JSONObject data;
        public final Config config;

        public ConfigParseTask(JSONObject data, Config config) {
            super(StringDecoder.decode(new byte[]{}, 15), new Object[0]);
            this.data = data;
            this.config = config;
        }

        @Override
        public void runTask() {
            // An empty object carries nothing to apply, so the Config is left as is and success is
            // not signalled.
            if (data == null || data.length() <= 0) {
                return;
            }

            int err = data.optInt(StringDecryptor.decode(new byte[]{}, 138));
            // Only codes 0 and 30000 are accepted; for example err = 1 logs and returns without
            // touching the Config or calling success.
            if (err != CONFIG_DELAY_NONE && err != DEFAULT_DELAY) {
                // 接口错误码不可忽略，直接返回
                if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 187), StringDecryptor.decode(new byte[]{}, 249) + err);}
                return;
            }

            String dataVersion = data.optString(StringDecoder.decode(new byte[]{}, 166));

            // 域名列表处理
            JSONArray domains = data.optJSONArray(StringDecoder.decode(new byte[]{}, 215));
            // With no domain entries the reply still counts as a successful update, so success is
            // called although no fields were changed.
            if (domains == null || domains.length() == 0) {
                if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 120), StringDecryptor.decode(new byte[]{}, 167) + err);}
                config.success();
                return;
            }
            // Later entries of the domain array are ignored; a non-object first entry is treated
            // like an empty list.
            JSONObject domainItem = domains.optJSONObject(0);
            if (domainItem == null) {
                if (HttpDnsLogger.debugLogEnabled) {HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 19), StringDecryptor.decode(new byte[]{}, 108) + err);}
                config.success();
                return;
            }

            JSONArray backupDomains = domainItem.optJSONArray(StringDecoder.decode(new byte[]{}, 141));
            // Each list is stored as its JSON text via toString, and an absent list leaves the
            // previous Config value in place.
            if (backupDomains != null) {
                config.setBackDomains(backupDomains.toString());
            }

            JSONArray whiteList = domainItem.optJSONArray(StringDecryptor.decode(new byte[]{}, 10));
            if (whiteList != null) {
                config.setWhiteList(whiteList.toString());
            }

            JSONArray preParseDomains = domainItem.optJSONArray(StringDecryptor.decode(new byte[]{}, 176));
            if (preParseDomains != null) {
                config.setPreParseDomains(preParseDomains.toString());
            }

            JSONArray domainguaranteedips = domainItem.optJSONArray(StringDecoder.decode(new byte[]{}, 55));
            if (domainguaranteedips != null) {
                config.setGuaranteedDomainIps(domainguaranteedips.toString());
            }

            // 延迟执行时间
            int configDelay = domainItem.optInt(StringDecryptor.decode(new byte[]{}, 37));
            // The flag is read once so all log calls in the rest of this method agree even if it
            // changes meanwhile.
            boolean debugLog = HttpDnsLogger.debugLogEnabled;
            if (debugLog) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 232), StringDecryptor.decode(new byte[]{}, 25) + configDelay);
            }

            // 缓存有效时间
            int configExpire = domainItem.optInt(StringDecoder.decode(new byte[]{}, 20));

            // 在 [-configDelay, configDelay] 范围内随机抖动
            int jitter = (int) ((configDelay + configDelay + 1) * Math.random() - configDelay);
            // The cast truncates toward zero, so with configDelay = 10 the jitter lies in -10..10.
            // Random 0.9 gives 21*0.9-10 = 8.9, so 8, and random 0.5 gives 0.5, so 0. delayTime is
            // its magnitude, 0..10.
            int delayTime = Math.abs(jitter);

            if (debugLog) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 221)
                        + delayTime);
            }

            // 有效时间大于延迟范围时叠加同一抖动
            int expireTime = configExpire > configDelay ? configExpire + jitter : configExpire;

            // 服务提供方
            int isp = domainItem.optInt(StringDecoder.decode(new byte[]{},
                    253));

            // 切换策略
            int strategy = domainItem.optInt(StringDecoder.decode(new byte[]{},
                    41));

            // 缓存时间
            int timeout = domainItem.optInt(StringDecryptor.decode(new byte[]{}, 218));

            // 协议方案
            int protocol_backup = domainItem.optInt(StringDecoder.decode(new byte[]{}, 75));

            // 禁用标记
            int cidr = domainItem.optInt(StringDecryptor.decode(new byte[]{}, 254));

            // 监控开关
            boolean isMonitorEnable = domainItem.optInt(StringDecoder.decode(new byte[]{}, 157)) == TRUE;

            // 预解析开关
            boolean isPreParseEnable = domainItem.optInt(StringDecoder.decode(new byte[]{}, 36)) == TRUE;

            // IP 保底开关
            boolean isIpGuaranteedEnable = domainItem.optInt(StringDecryptor.decode(new byte[]{}, 201)) == TRUE;

            // 是否仅允许 Http
            boolean allowHttpOnly = domainItem.optInt(StringDecoder.decode(new byte[]{}, 182)) == TRUE;

            // 抽样率
            String domainSampleRatio = domainItem.optString(StringDecoder.decode(new byte[]{}, 8));

            // 错误IP集合
            String errorIpsStr = domainItem.optString(StringDecryptor.decode(new byte[]{}, 95));

            // 设置配置数据
            config.setDataVersion(dataVersion)
                    .setDelayTime(delayTime)
                    .setExpireTime(expireTime)
                    .setProvider(isp)
                    .setStrategy(strategy)
                    .setCacheTime(timeout)
                    .setScheme(protocol_backup)
                    .setForbiden(cidr)
                    .setErrorIpsStr(errorIpsStr)
                    .setMonitorSwitch(isMonitorEnable)
                    .setPreParseSwitch(isPreParseEnable)
                    .setIpGuaranteedEnable(isIpGuaranteedEnable)
                    .setAllowHttpOnly(allowHttpOnly)
                    .setSampleRatio(domainSampleRatio);

            // 额外鉴权信息
            JSONObject sign = domainItem.optJSONObject(StringDecryptor.decode(new byte[]{}, 53));
            // Without a sign object the account, secret, token and server IP lists keep their
            // earlier values.
            if (sign != null) {
                String accountId = sign.optString(StringDecryptor.decode(new byte[]{}, 71));
                String secret = sign.optString(StringDecryptor.decode(new byte[]{},
                        163));
                String token = sign.optString(StringDecryptor.decode(new byte[]{},
                        35));
                // Only the account id is logged in clear; secret and token are masked with fixed
                // asterisks.
                if (debugLog) {
                    // 密钥与令牌不写入日志
                    HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 136),
                            StringDecoder.decode(new byte[]{}, 55) + accountId
                                    + StringDecryptor.decode(new byte[]{},
                                    40) + "***" + StringDecoder.decode(new byte[]{}, 143) + "***");
                }

                // 获取到的服务IP集合
                String httpServerIps = sign.optString(StringDecryptor.decode(new byte[]{}, 77));
                String httpsServerIps = sign.optString(StringDecoder.decode(new byte[]{}, 78));

                // The IP strings are split by DnsUtil before storing; an absent key reaches split
                // as an empty string.
                this.config.setHttpServerIps(DnsUtil.split(httpServerIps))
                        .setHttpsServerIps(DnsUtil.split(httpsServerIps));

                // 解密
                try {
                    // The chained calls run in order, so if decrypting the secret throws, the
                    // account id is already set but secret and token are not.
                    this.config.setAccountId(AesCrypto.decrypt(accountId,
                            StringDecryptor.decode(new byte[]{}, 69),
                            StringDecoder.decode(new byte[]{}, 100)))
                            .setSecret(AesCrypto.decrypt(secret,
                            StringDecoder.decode(new byte[]{}, 27),
                            StringDecoder.decode(new byte[]{}, 125)))
                            .setToken(AesCrypto.decrypt(token,
                            StringDecryptor.decode(new byte[]{}, 171),
                            StringDecoder.decode(new byte[]{}, 131)));
                } catch (Exception e) {
                    // A decryption failure is only printed; parsing goes on and the update is
                    // still marked successful below.
                    e.printStackTrace();
                }
            }

            // 记录最近一次更新时间
            config.setUpdateTime(System.currentTimeMillis());
            // success is called only after all fields and the update time are written, on the
            // full-parse path as on the empty-domain paths.
            config.success();
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.info(StringDecryptor.decode(new byte[]{}, 83),
                        StringDecoder.decode(new byte[]{}, 164));
            }
        }
    }

}
