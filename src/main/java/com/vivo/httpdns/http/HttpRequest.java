package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.manager.IpType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to a server list: the servers are tried in turn. A resolution request also tracks which steps
 * (bit 2 the system resolver, bit 4 HTTP-DNS, bit 8 the fallback IPs) its answer may come from and which it
 * has already used.
 */
public abstract class HttpRequest {

    private final String host;
    private final String[] servers;
    private final Map<String, String> extraParams = new LinkedHashMap<>();
    private int serverIndex;
    private int retryCount = 2;
    private int flags = 14;
    private int usedSteps;
    private boolean downgraded;
    private boolean assignIp;
    private String[] ipList;
    private boolean notInWhiteList;
    private boolean plainHttpOnly;
    private boolean answered;
    private volatile String errorMessage;

    protected HttpRequest(String host, String[] servers) {
        this.host = host;
        this.servers = servers == null ? new String[0] : servers;
    }

    /** The URL to ask the current server with. */
    public abstract String getUrl(Config config);

    public String getHost() {
        return host;
    }

    public String getHosts() {
        return host;
    }

    public IpType getIpType() {
        return IpType.V4;
    }

    /** 1 when only HTTP-DNS may answer, else 0. */
    public int getMode() {
        return plainHttpOnly ? 1 : 0;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Uses up one retry; false when none is left. */
    public boolean tryRetry() {
        if (retryCount <= 0) {
            return false;
        }
        retryCount--;
        return true;
    }

    /** The steps the answer may come from. */
    public int getFlagMask() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** A re-resolution that starts from the cached record and leaves out the caller's failed IPs. */
    public boolean isCacheOnly() {
        return assignIp;
    }

    /** Only the system resolver may answer. */
    public boolean isStrictMode() {
        return (flags & 4) == 0;
    }

    /** Only HTTP-DNS may answer. */
    public boolean isSecureOnly() {
        return plainHttpOnly;
    }

    public boolean isDowngraded() {
        return downgraded;
    }

    /** Leaves out the step whose answer failed; each step runs at most once from now on. */
    public void downgrade(int failedStep) {
        downgraded = true;
        usedSteps |= failedStep;
    }

    public boolean isStepAllowed(int step) {
        return (flags & step) != 0 && (usedSteps & step) == 0;
    }

    public void markStep(int step) {
        usedSteps |= step;
    }

    public boolean hasAllowedStep() {
        return isStepAllowed(2) || isStepAllowed(4);
    }

    /** Notes that the current server answered. */
    public void markUsed() {
        answered = true;
    }

    public void setNotInWhiteList(boolean notInWhiteList) {
        this.notInWhiteList = notInWhiteList;
    }

    /** The host is asked for although the config's white list does not name it. */
    public boolean isHostOverridden() {
        return notInWhiteList;
    }

    public void setPlainHttpOnly(boolean plainHttpOnly) {
        this.plainHttpOnly = plainHttpOnly;
    }

    public void setAssignIp(boolean assignIp) {
        this.assignIp = assignIp;
    }

    public void setIpList(String[] ipList) {
        this.ipList = ipList;
    }

    /** The IPs that failed for the caller. */
    public String[] getIpList() {
        return ipList;
    }

    public void addParam(String key, String value) {
        if (key != null && !key.isEmpty() && value != null) {
            extraParams.put(key, value);
        }
    }

    public String getServer() {
        return serverIndex < servers.length ? servers[serverIndex] : "";
    }

    protected boolean isOnFirstServer() {
        return serverIndex == 0;
    }

    public boolean hasNextServer() {
        return serverIndex + 1 < servers.length;
    }

    public void switchServer() {
        if (hasNextServer()) {
            serverIndex++;
            answered = false;
        }
    }

    /** Moves on to the next server; false when there is none. */
    public boolean canShift() {
        if (!hasNextServer()) {
            return false;
        }
        switchServer();
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The query string of the given parameters and those added to this request, "" when there are none. */
    protected String query(Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        all.putAll(extraParams);
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
