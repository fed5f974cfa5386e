package com.vivo.httpdns.config;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A resolver's settings. Until the config server answers, a resolver asks HTTP-DNS first and the system
 * resolver after it (strategy 2), reads plain answers (provider 0), keeps records for five minutes and asks
 * the config servers again at most once a minute. List settings arrive as JSON arrays.
 */
public class Config {

    private List<String> whiteList = Collections.emptyList();
    private String backDomains;
    private String preParseDomains;
    private JSONArray guaranteedDomainIps = new JSONArray();
    private String dataVersion = "";
    private int delayTime = 60;
    private int expireTime;
    private int provider = 0;
    private int strategy = 2;
    private int cacheTime = 300;
    private int scheme;
    private int forbidden;
    private String[] errorIps = new String[0];
    private boolean monitorSwitch;
    private boolean preParseSwitch;
    private boolean ipGuaranteedEnable;
    private boolean allowHttpOnly;
    private String sampleRatio;
    private String[] httpServerIps = new String[0];
    private String[] httpsServerIps = new String[0];
    private String accountId;
    private String secret;
    private String token;
    private long updateTime;
    private volatile boolean applied;

    public int getProvider() {
        return provider;
    }

    public int getStrategy() {
        return strategy;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public boolean isAllowHttpOnly() {
        return allowHttpOnly;
    }

    /** Seconds a record stays fresh. */
    public int getCacheTime() {
        return cacheTime;
    }

    public String[] getErrorIpsOrRegexs() {
        return errorIps;
    }

    public boolean isForbiden() {
        return forbidden == 1;
    }

    public boolean isIpGuaranteedEnable() {
        return ipGuaranteedEnable;
    }

    /** The fallback IPs for a host, from the objects of the guaranteed list that name the host. */
    public String getGuaranteedIps(String host) {
        for (int i = 0; i < guaranteedDomainIps.length(); i++) {
            JSONObject entry = guaranteedDomainIps.optJSONObject(i);
            if (entry != null && entry.has(host)) {
                return entry.optString(host);
            }
        }
        return "";
    }

    public boolean isHttps() {
        return scheme == 1;
    }

    /** The HTTP-DNS servers, as host or host:port, for the scheme in use. */
    public String[] getServerIps() {
        return isHttps() ? httpsServerIps : httpServerIps;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    /** True until a config answer has been applied: the config fetch then moves on to the next server. */
    public boolean shouldShiftServer() {
        return !applied;
    }

    /** Marks a config answer as applied. */
    public void success() {
        applied = true;
    }

    /** Starts a new config fetch: no answer applied yet. */
    void startFetch() {
        applied = false;
    }

    /** Seconds to wait before asking the config servers again. */
    int delayTime() {
        return delayTime;
    }

    /** True when an answer was applied and its validity (the expire time, in seconds) has not run out. */
    boolean isFresh(long now) {
        return applied && now - updateTime < expireTime * 1000L;
    }

    public Config setBackDomains(String backDomains) {
        this.backDomains = backDomains;
        return this;
    }

    public Config setWhiteList(String json) {
        this.whiteList = toList(json);
        return this;
    }

    public Config setPreParseDomains(String preParseDomains) {
        this.preParseDomains = preParseDomains;
        return this;
    }

    public Config setGuaranteedDomainIps(String json) {
        try {
            this.guaranteedDomainIps = new JSONArray(json);
        } catch (Exception e) {
            this.guaranteedDomainIps = new JSONArray();
        }
        return this;
    }

    public Config setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
        return this;
    }

    public Config setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Config setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Config setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    public Config setStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public Config setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public Config setScheme(int scheme) {
        this.scheme = scheme;
        return this;
    }

    public Config setForbiden(int forbidden) {
        this.forbidden = forbidden;
        return this;
    }

    public Config setErrorIpsStr(String json) {
        List<String> list = toList(json);
        this.errorIps = list.toArray(new String[0]);
        return this;
    }

    public Config setMonitorSwitch(boolean monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
        return this;
    }

    public Config setPreParseSwitch(boolean preParseSwitch) {
        this.preParseSwitch = preParseSwitch;
        return this;
    }

    public Config setIpGuaranteedEnable(boolean ipGuaranteedEnable) {
        this.ipGuaranteedEnable = ipGuaranteedEnable;
        return this;
    }

    public Config setAllowHttpOnly(boolean allowHttpOnly) {
        this.allowHttpOnly = allowHttpOnly;
        return this;
    }

    public Config setSampleRatio(String sampleRatio) {
        this.sampleRatio = sampleRatio;
        return this;
    }

    public Config setHttpServerIps(String[] ips) {
        this.httpServerIps = ips;
        return this;
    }

    public Config setHttpsServerIps(String[] ips) {
        this.httpsServerIps = ips;
        return this;
    }

    public Config setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public Config setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public Config setToken(String token) {
        this.token = token;
        return this;
    }

    public Config setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    private static List<String> toList(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            // not a JSON array: no entries
        }
        return list;
    }
}
