/*
 * Resolves host names to IP addresses over HTTP DNS, with synchronous and asynchronous entry
 * points that pass through the same checks before building a DNS-over-HTTPS request. init stores
 * the options and the application context, then hands the dependent setup to an InitTask on the
 * executor. initState reaches 2 only when that task ends, and every resolve and prefetch path
 * refuses work until then. Each request passes host validation and the degradation filter in
 * rejectHost, then the whitelist and mode checks, before HttpRequester executes or enqueues the
 * call. The class also serves as the ResolverContext for calls, exposing its collaborators and
 * running BaseTask objects through a bounded running queue backed by a waiting queue.
 */
package com.vivo.httpdns.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.db.DnsCacheManager;
import com.vivo.httpdns.call.BaseCall;
import com.vivo.httpdns.trace.RequestTracer;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.DnsOverHttpsRequest;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequester;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.network.NetworkChangeListener;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.params.DnsParamsProvider;
import com.vivo.httpdns.params.ParamsProvider;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.util.AppInfo;
import com.vivo.httpdns.util.DnsUtil;
import com.vivo.httpdns.util.NetworkStatus;
import com.vivo.httpdns.util.ProcessName;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 域名解析入口管理类
 */
public class HttpDnsResolver implements ResolverContext {

    private static final String NULL_TAG = null;

    public interface ResolveMode {
        int MODE_DEFAULT = 0;
        int MODE_FALLBACK = 1;
        int MODE_CACHE_ONLY = 2;
    }

    // 设备信息
    private ProcessName deviceInfo;

    // app key
    private String appKey;

    /**
     * Holds the application context when one is available; it stays null until init receives a
     * non-null context, so setOptions and setCollector see null before that.
     */
    private Context context;

    // 存储各种信息
    private ParamsProvider localStore;

    // 收集器
    private BaseCollector collector;

    // 网络层
    private HttpRequester httpRequester;

    // 配置
    private ConfigOptions options;

    // 缓存
    private DnsCacheManager dnsCache;

    // 配置管理
    private final ConfigManager configManager;

    // 调试接口
    private ApiInterface apiInterface;

    // 降级过滤
    private DegradationFilter degradationFilter;

    // 初始化状态字段
    private volatile int initState = 0; // 0: 未初始化, 1: 正在初始化, 2: 初始化完成

    // 任务队列管理
    private int maxConcurrent = 16;
    /**
     * Tasks accepted by enqueue while the running queue is full, started in FIFO order by
     * onTaskFinished; both deques are touched only inside the synchronized enqueue and
     * onTaskFinished.
     */
    private final Deque<BaseTask> waitingQueue = new ArrayDeque<>();
    /**
     * Tasks handed to the executor and not yet reported finished; enqueue and onTaskFinished keep
     * its size at or below maxConcurrent (16).
     */
    private final Deque<BaseTask> runningQueue = new ArrayDeque<>();
    // 线程池
    private final ExecutorService executor = ThreadPoolUtils.newCachedThreadPool();

    /**
     * Only the config manager is built here, with this resolver as its context; the requester,
     * params store and cache are created later by InitTask.
     */
    public HttpDnsResolver() {
        configManager = new ConfigManager(this);
    }

    /**
     * 根据配置参数进行初始化
     * 此方法可以单次或多次调用
     */
    public boolean init(Context ctx, ConfigOptions options) {
        // A null options object is replaced by a default built with sensitive flag 0; appKey is
        // then left as it was, which is null on first use.
        if (options == null) {
            this.options = new ConfigOptions.Builder()
                    .setSensitiveFlag(0)
                    .build();
            collector = this.options.getCollector();
        } else {
            this.options = options;
            appKey = options.getAppKey();
            collector = this.options.getCollector();
        }

        // The options and collector assigned above stay in place even when this check returns
        // false.
        if (ctx == null) {
            HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 220), StringDecryptor.decode(new byte[]{}, 59));
            return false;
        }

        // 必须要使用application context进行初始化
        if (ctx.getApplicationContext() != null) {
            context = ctx.getApplicationContext();
        } else {
            context = ctx;
        }

        // 初始化中，直接返回true
        if (initState != 0) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.info(StringDecryptor.decode(new byte[]{}, 219), StringDecryptor.decode(new byte[]{}, 192));
            }
            return true;
        }

        // Marking state 1 before launching the task makes any later init call return true through
        // the check above, whether setup is still running or done, instead of starting a second
        // InitTask.
        initState = 1;
        // 初始化日志
        HttpDnsLogger.init(context, false);
        // 初始化设备信息
        deviceInfo = new ProcessName(context);
        // Setup continues on the executor, so true means only that setup was started; resolve
        // calls made before InitTask sets state 2 are refused, not delayed.
        executor.execute(new InitTask(this, StringDecryptor.decode(new byte[]{}, 122), new Object[]{}, ctx));
        return true;
    }

    /**
     * Performs the dependent setup in a fixed order: config first, then the params store that
     * reads it, then the requester that needs both, then collector, network listener and cache,
     * and finally the config manager is started.
     */
    public class InitTask extends BaseTask {
        public final HttpDnsResolver resolver;
        public final Context ctx;

        public InitTask(HttpDnsResolver resolver, String tag, Object[] param,
                        Context ctx) {
            super(tag, param);
            this.resolver = resolver;
            this.ctx = ctx;
        }

        @Override
        public void runTask() {
            // 本地存储依赖配置，根据配置初始化
            resolver.configManager.init(resolver.context, resolver.appKey);
            // localStore is built from the config loaded by configManager.init just above, so
            // these two steps cannot be swapped.
            resolver.localStore = new DnsParamsProvider(resolver.context, resolver.appKey, resolver.configManager.getConfig());
            // 初始化依赖本地存储和配置服务的网络
            resolver.httpRequester = new HttpRequester(resolver.configManager.getConfig(), resolver.localStore);
            // 初始化collector
            if (null != resolver.collector) {
                resolver.collector.init(resolver.context, resolver.configManager.getConfig(), resolver.localStore);
            }
            new NetworkChangeListener(resolver.context).registerNetworkListener(new NetworkChangeHandler(this));
            // 初始化缓存
            resolver.dnsCache = new DnsCacheManager(resolver.context, resolver.appKey, resolver);
            // 准备就绪
            resolver.configManager.start();
            // Setting state 2 last, through the volatile field, is what lets the resolve and
            // prefetch paths use httpRequester and the other fields assigned above; an exception
            // earlier in this method leaves the state at 1.
            resolver.initState = 2;
            HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 198),
                    StringDecryptor.decode(new byte[]{}, 94) + AppInfo.getPackageOrDefault(ctx, resolver.appKey));
        }
    }


    // 内部方法：检查是否应该降级/拒绝解析
    private boolean rejectHost(String host, DnsCallback<?> callback) {
        // Checks run in order and stop at the first hit: a malformed host and an IP literal both
        // fail with code 3, and a host the degradation filter declines fails with code 4. The
        // callback is optional, so synchronous callers pass null and only get true back.
        if (!DnsUtil.isValidHost(host)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 223), StringDecryptor.decode(new byte[]{}, 67) + host);
            }
            if (callback != null) {
                callback.failed(3, StringDecryptor.decode(new byte[]{}, 12));
            }
            return true;
        }

        if (DnsUtil.isIpAddress(host)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 243) + host);
            }
            if (callback != null) {
                callback.failed(3, StringDecoder.decode(new byte[]{}, 32));
            }
            return true;
        }

        // 判断是否接受该host的域名解析 如果不接受则降级
        if (degradationFilter != null && degradationFilter.shouldDegradeHttpDNS(host)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 6), StringDecryptor.decode(new byte[]{}, 141) + host);
            }
            if (callback != null) {
                callback.failed(4, StringDecryptor.decode(new byte[]{}, 20));
            }
            return true;
        }
        return false;
    }

    /**
     * options must be non-null because its sensitive flag is read at once; before init, context is
     * still null when passed on here.
     */
    public void setOptions(ConfigOptions options) {
        this.options = options;
        NetworkStatus.updateNetworkName(context, options.getSensitiveFlag());
    }

    /**
     * The new collector is stored first, so even on an early return it is used by later
     * RequestTracer instances; it is only initialised once a context exists, and gets whatever
     * localStore holds at that moment.
     */
    public void setCollector(BaseCollector collector) {
        this.collector = collector;
        if (context == null) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 244));
            }
            return;
        }
        if (this.collector == null) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 209), StringDecoder.decode(new byte[]{}, 81));
            }
            return;
        }
        // 初始化外部收集器
        this.collector.init(context, configManager.getConfig(), localStore);
    }

    /**
     * The interface is kept only while debug logging is on; otherwise the call is ignored and
     * apiInterface keeps its previous value.
     */
    public void setApiInterface(ApiInterface apiInterface) {
        if (HttpDnsLogger.debugLogEnabled) {
            this.apiInterface = apiInterface;
        }
    }

    /**
     * 检查 host 是否在白名单内
     * 可以使用完整的 host 替换或正则表达式来进行匹配
     */
    private boolean isInWhiteList(String host, Config config) {
        List<String> whiteList = config.getWhiteList();
        // An empty list means no whitelist, and the method then reports false, so every host is
        // treated as outside it and marked that way by the callers.
        if (whiteList.isEmpty()) {
            // 说明没有设置白名单，不需要进行检查
            return false;
        }

        // Each non-empty rule is tried first as an exact match against its trimmed text, then as a
        // regular expression that must match the whole host, since String.matches anchors both
        // ends; the regex uses the untrimmed rule. For example, rule "api.example.com" matches
        // that host exactly, while ".*\.example\.com" matches "a.example.com".
        for (String rule : whiteList) {
            if (TextUtils.isEmpty(rule)) {
                continue;
            }
            // Rules with this prefix get another fixed prefix added in front, and the rewritten
            // rule is used for both checks below.
            if (rule.startsWith(StringDecoder.decode(new byte[]{}, 55))) {
                rule = StringDecryptor.decode(new byte[]{}, 62) + rule;
            }

            // 1. 完全匹配
            if (rule.trim().equals(host)) {
                return true;
            }

            // 2. 正则表达式匹配
            if (host.matches(rule)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 查询 IP 数组，如果解析出现问题，那么返回空数组
     */
    public String[] resolveIps(String host) {
        // Mode 14 sets bits 2, 4 and 8: bit 2 lets hosts outside the whitelist through, and
        // because 14 is not exactly 4 the plain-HTTP branch is skipped. A null response, null
        // record or empty record all give an empty array, never null.
        DnsResponse res = resolveSync(host, 14, false, null);
        if (res != null && res.getRecord() != null && !res.getRecord().isEmpty()) {
            return res.getRecord().getIps();
        }
        return new String[0];
    }

    /**
     * Three outcomes: no response gives DnsResult.empty(host); a response without IPs keeps that
     * response's code and message; a response with IPs is reported with code 0.
     */
    public DnsResult resolveDns(String host) {
        DnsResult ret;
        // 开始同步请求解析
        DnsResponse res = resolveSync(host, 14, false, null);
        if (res != null) {
            // IP 数组为空
            if (res.getRecord() == null || res.getRecord().isEmpty()) {
                ret = new DnsResult(host, new String[0]);
                ret.setCode(res.getCode()).setMsg(res.getMsg());
            } else {
                ret = new DnsResult(res.getRecord());
                ret.setCode(0).setMsg(StringDecryptor.decode(new byte[]{}, 222));
            }
        } else {
            ret = DnsResult.empty(host);
        }
        return ret;
    }

    /**
     * The caller's flag reaches resolveSync unchanged, so it decides both the whitelist gate (bit
     * 2) and the plain-HTTP path (exactly 4); flag 4, for example, drops any host outside the
     * whitelist because 4 & 2 is 0.
     */
    public String[] resolveIpsWithFlags(String host, int flag) {
        DnsResponse res = resolveSync(host, flag, false, null);
        if (res != null && res.getRecord() != null && !res.getRecord().isEmpty()) {
            return res.getRecord().getIps();
        }
        return new String[0];
    }

    /**
     * Same result mapping as resolveDns, but the request is marked to use the caller's IP list.
     */
    public DnsResult resolveWithIpList(String host, String[] ipList) {
        DnsResult ret;
        // 开始同步请求解析
        DnsResponse res = resolveSync(host, 14, true, ipList);
        if (res != null) {
            // IP 数组为空
            if (res.getRecord() == null || res.getRecord().isEmpty()) {
                ret = new DnsResult(host, new String[0]);
                ret.setCode(res.getCode()).setMsg(res.getMsg());
            } else {
                ret = new DnsResult(res.getRecord());
                ret.setCode(0).setMsg(StringDecryptor.decode(new byte[]{}, 40));
            }
        } else {
            ret = DnsResult.empty(host);
        }
        return ret;
    }

    /**
     * 解析操作，基于最原始的接口实现
     *
     * @param host        域名
     * @param resolveMode 解析模式
     */
    private DnsResponse resolveSync(String host,
                                    int resolveMode,
                                    boolean useAssignIp,
                                    String[] ipList) {
        // Before InitTask finishes, httpRequester and the cache may still be null, so the call
        // gives up with null instead of waiting.
        if (initState != 2) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 31),
                        StringDecryptor.decode(new byte[]{}, 39) + host + StringDecoder.decode(new byte[]{}, 176));
            }
            return null;
        }

        Config config = configManager.getConfig();
        // The debug interface, set only while debug logging was on, is handed the current config
        // before each synchronous resolve.
        if (null != apiInterface) {
            apiInterface.doRequestIpsByHostSync(config);
        }

        // A config refresh may be requested here, but the config variable used below was read
        // before it.
        if (configManager.needRequestConfig()) {
            configManager.requestConfig();
        }

        // rejectHost runs after the refresh check, so an invalid, IP-literal or degraded host can
        // still trigger a config request.
        if (rejectHost(host, null)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 21),
                        StringDecoder.decode(new byte[]{}, 240) + host + StringDecoder.decode(new byte[]{}, 62));
            }
            return null;
        }

        // The cast relies on createRequest returning a DnsOverHttpsRequest; prefetch keeps the
        // HttpRequest type because it uses none of the DoH-specific setters.
        DnsOverHttpsRequest request = (DnsOverHttpsRequest) httpRequester.createRequest(host);

        if (useAssignIp) {
            request.setAssignIp(true);
            request.setIpList(ipList);
        }

        /**
         * 检查 host 是否在白名单内
         * 可以使用完整的 host 替换或正则表达式来进行匹配
         */
        if (!isInWhiteList(host, config)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 151),
                        StringDecoder.decode(new byte[]{}, 68) + host + StringDecryptor.decode(new byte[]{}, 43));
            }
            // Hosts outside the whitelist are still sent when bit 2 of the mode is set, carrying
            // this mark; without bit 2 the method returns null. Mode 14 gives 14 & 2 = 2 and
            // proceeds, mode 4 gives 0 and stops.
            request.setNotInWhiteList(true);

            if ((resolveMode & 2) == 0) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 96), StringDecryptor.decode(new byte[]{}, 154));
                }
                return null;
            }
        }

        // Only a mode exactly equal to 4 selects plain HTTP, so 12 (bits 4 and 8) does not; the
        // config must allow it or null is returned, and provider 1 also gets one extra query
        // parameter.
        if (resolveMode == 4) {
            if (config.isAllowHttpOnly()) {
                request.setPlainHttpOnly(true);
                if (config.getProvider() == 1) {
                    request.addParam(StringDecryptor.decode(new byte[]{}, 238), StringDecryptor.decode(new byte[]{}, 12));
                }
            } else {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 164), StringDecryptor.decode(new byte[]{}, 48));
                }
                return null;
            }
        }

        // Only bits 1 to 3 reach the request: 14 & 0xE stays 14, while 15 becomes 14 and 1 becomes
        // 0.
        request.setFlags(resolveMode & 0xE);

        try {
            // execute blocks the calling thread until the call ends; an IOException is logged only
            // in debug mode and turns into the null return at the end.
            DnsResponse res = httpRequester.newCall(this, request, new RequestTracer(collector)).execute();
            if (HttpDnsLogger.debugLogEnabled) {
                if (res != null && res.getRecord() != null) {
                    if (res.getRecord().isEmpty()) {
                        HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 28),
                                StringDecryptor.decode(new byte[]{}, 228) + host + StringDecoder.decode(new byte[]{}, 170));
                    } else {
                        HttpDnsLogger.info(StringDecryptor.decode(new byte[]{}, 70),
                                StringDecoder.decode(new byte[]{}, 165) + host + StringDecoder.decode(new byte[]{}, 0));
                    }
                } else {
                    HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 25),
                            StringDecoder.decode(new byte[]{}, 176) + host + StringDecoder.decode(new byte[]{}, 241));
                }
            }
            return res;
        } catch (IOException e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 167),
                        StringDecryptor.decode(new byte[]{}, 32) + host + StringDecoder.decode(new byte[]{}, 124) + e.toString());
            }
        }

        return null;
    }

    /**
     * 异步解析操作，基于最原始的接口实现
     */
    public void resolveAsync(String host, final Callback callback) {
        // Failure codes the callback can see: 0 before setup completes, 3 or 4 from rejectHost, 7
        // from the whitelist or plain-HTTP checks, 6 for a transport failure or null response, and
        // 5 for a response without IPs.
        resolveAsyncInternal(host, 14, false, null, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse res) {
                if (res == null) {
                    callback.failed(6, StringDecryptor.decode(new byte[]{}, 186) + host);
                } else if (res.getRecord() != null && !res.getRecord().isEmpty()) {
                    String[] ips = res.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, StringDecoder.decode(new byte[]{}, 98) + host);
                }
            }
        });
    }

    /**
     * 以一定标志进行异步解析
     */
    public void resolveAsyncWithFlags(String host, int flag, final Callback callback) {
        // Same mapping as resolveAsync, with the caller's flag in place of 14, so the flag also
        // picks the whitelist and plain-HTTP behaviour described for resolveSync.
        resolveAsyncInternal(host, flag, false, null, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse res) {
                if (res == null) {
                    callback.failed(6, StringDecoder.decode(new byte[]{}, 61) + host);
                } else if (res.getRecord() != null && !res.getRecord().isEmpty()) {
                    String[] ips = res.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, StringDecoder.decode(new byte[]{}, 115) + host);
                }
            }
        });
    }

    /**
     * 回调解析结果实体类
     */
    public void resolveAsyncResult(String host, final DnsCallback<DnsResult> callback) {
        // Unlike resolveAsync, an empty answer is reported with the response's own code and
        // message instead of code 5.
        resolveAsyncInternal(host, 14, false, null, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse res) {
                if (res == null) {
                    callback.failed(6, StringDecoder.decode(new byte[]{}, 152) + host);
                } else if (res.getRecord() == null || res.getRecord().isEmpty()) {
                    callback.failed(res.getCode(), res.getMsg());
                } else {
                    DnsResult dnsResult = new DnsResult(res.getRecord());
                    dnsResult.setCode(0).setMsg(StringDecoder.decode(new byte[]{}, 71));
                    callback.succeed(dnsResult);
                }
            }
        });
    }

    /**
     * 以IP进行域名解析
     */
    public void resolveAsyncResultWithIpList(String host, String[] ipList, final DnsCallback<DnsResult> callback) {
        // Same as resolveAsyncResult, with the request restricted to the caller's IP list.
        resolveAsyncInternal(host, 14, true, ipList, callback, new ResultListener<DnsResponse>() {
            @Override
            public void onResult(DnsResponse res) {
                if (res == null) {
                    callback.failed(6, StringDecryptor.decode(new byte[]{}, 147) + host);
                } else if (res.getRecord() == null || res.getRecord().isEmpty()) {
                    callback.failed(res.getCode(), res.getMsg());
                } else {
                    DnsResult dnsResult = new DnsResult(res.getRecord());
                    dnsResult.setCode(0).setMsg(StringDecryptor.decode(new byte[]{}, 62));
                    callback.succeed(dnsResult);
                }
            }
        });
    }

    /**
     * 异步解析
     * 非线程同步方法
     */
    private void resolveAsyncInternal(String host,
                                      int resolveMode,
                                      final boolean isAssignedWithIp,
                                      String[] ipList,
                                      final DnsCallback<?> callback,
                                      final ResultListener<DnsResponse> listener) {

        // A null callback makes the call a no-op, since every outcome, errors included, is
        // delivered through it.
        if (null == callback) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 11),
                        StringDecoder.decode(new byte[]{}, 12) + host + StringDecoder.decode(new byte[]{}, 140));
            }
            return;
        }

        if (initState != 2) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 80),
                        StringDecoder.decode(new byte[]{}, 123) + host + StringDecryptor.decode(new byte[]{}, 134));
            }
            // An early call is reported as code 0; nothing is queued to run once setup completes.
            callback.failed(0, StringDecoder.decode(new byte[]{}, 135) + host);
            return;
        }


        /** 预取及请求配置服务 **/
        final Config config = configManager.getConfig();
        if (null != apiInterface) {
            apiInterface.doRequestIpsByHostAsync(config);
        }

        if (configManager.needRequestConfig()) {
            configManager.requestConfig();
        } else {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.info(StringDecryptor.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 31));
            }
        }


        // rejectHost has already reported code 3 or 4 to the callback, so only logging happens
        // here.
        if (rejectHost(host, callback)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 236),
                        StringDecoder.decode(new byte[]{}, 236) + host + StringDecryptor.decode(new byte[]{}, 38));
            }
            return;
        }

        DnsOverHttpsRequest request = (DnsOverHttpsRequest) httpRequester.createRequest(host);

        if (isAssignedWithIp) {
            request.setAssignIp(true);
            request.setIpList(ipList);
        }
        /**
         * 检查 host 是否在白名单内
         * 可以使用完整的 host 替换或正则表达式来进行匹配
         */
        if (!isInWhiteList(host, config)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 74),
                        StringDecoder.decode(new byte[]{}, 108) + host + StringDecryptor.decode(new byte[]{}, 33));
            }
            request.setNotInWhiteList(true);

            if ((resolveMode & 2) == 0) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 127));
                }

                // Where the synchronous path returns null, the caller here gets code 7.
                callback.failed(7, StringDecryptor.decode(new byte[]{}, 42));
                return;
            }
        }


        if (resolveMode == 4) {
            if (config.isAllowHttpOnly()) {
                request.setPlainHttpOnly(true);
                if (config.getProvider() == 1) {
                    request.addParam(StringDecryptor.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 86));
                }
            } else {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 199), StringDecryptor.decode(new byte[]{}, 81));
                }
                callback.failed(7, StringDecoder.decode(new byte[]{}, 110));
                return;
            }
        }

        request.setFlags(resolveMode & 0xE);

        // 异步发送请求
        httpRequester.newCall(this, request, new RequestTracer(collector)).enqueue(new DnsCallback<DnsResponse>() {

            // Every successful call, even one with a null or empty response, goes to the listener,
            // which turns it into the caller-facing result; the logging above does not change what
            // is delivered.
            @Override
            public void succeed(DnsResponse res) {
                if (HttpDnsLogger.debugLogEnabled) {
                    if (res == null) {
                        HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 57),
                                StringDecoder.decode(new byte[]{}, 173) + host + StringDecryptor.decode(new byte[]{}, 185));
                    } else if (res.getRecord() == null || res.getRecord().isEmpty()) {
                        HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 62),
                                StringDecoder.decode(new byte[]{}, 155) + host + StringDecryptor.decode(new byte[]{}, 17));
                    } else {
                        HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 128),
                                StringDecryptor.decode(new byte[]{}, 9) + host + StringDecryptor.decode(new byte[]{}, 45));
                    }
                }
                if (null != listener) {
                    listener.onResult(res);
                }
            }

            @Override
            public void failed(int code, String errMsg) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decode(new byte[]{}, 118),
                            StringDecryptor.decode(new byte[]{}, 194) + host
                                    + StringDecryptor.decode(new byte[]{}, 252) + code
                                    + StringDecryptor.decode(new byte[]{}, 213) + errMsg);
                }
                // Transport failures bypass the listener and reach the caller directly as code 6;
                // the underlying code and message appear only in the debug log.
                callback.failed(6, StringDecoder.decode(new byte[]{}, 220) + host);
            }
        });
    }

    /**
     * These accessors serve calls created with this resolver as context; the requester and cache
     * stay null until InitTask has run.
     */
    @Override
    public HttpRequester getHttpRequester() {
        return httpRequester;
    }

    @Override
    public DnsCacheManager getDnsCache() {
        return dnsCache;
    }

    @Override
    public ProcessName getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * A null filter turns off the degradation check in rejectHost.
     */
    public void setDegradationFilter(DegradationFilter chain) {
        this.degradationFilter = chain;
    }

    @Override
    public BaseCollector getCollector() {
        return collector;
    }

    @Override
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Removes the finished task, then moves waiting tasks into the running queue in FIFO order
     * until 16 are running or none are left. Example: 16 running and 3 waiting; one finishes,
     * leaving 15, one waiting task starts, the count is back to 16 and the loop stops with 2 still
     * waiting.
     */
    @Override
    public synchronized void onTaskFinished(BaseTask task) {
        runningQueue.remove(task);
        if (runningQueue.size() >= maxConcurrent || waitingQueue.isEmpty()) return;
        Iterator<BaseTask> it = waitingQueue.iterator();
        while (it.hasNext()) {
            BaseTask next = it.next();
            it.remove();
            runningQueue.add(next);
            executor.execute(next);
            if (runningQueue.size() >= maxConcurrent) break;
        }
    }

    /**
     * Starts the task at once while fewer than maxConcurrent run, otherwise parks it at the tail
     * of waitingQueue; both this and onTaskFinished lock the resolver, so the non-thread-safe
     * deques are never changed concurrently.
     */
    @Override
    public synchronized void enqueue(BaseTask task) {
        if (runningQueue.size() < maxConcurrent) {
            runningQueue.add(task);
            executor.execute(task);
        } else {
            waitingQueue.add(task);
        }
    }

    /**
     * Runs a blocking resolve on the caller's thread and only logs the outcome without returning
     * it. Unlike resolveSync it sets no flags or IP list, and a host outside the whitelist is
     * still sent, only marked.
     */
    @Override
    public void prefetch(String host) {
        if (initState != 2) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 188),
                        StringDecryptor.decode(new byte[]{}, 246) + host + StringDecryptor.decode(new byte[]{}, 33));
            }
            return;
        }

        // 0、对于空 host，忽略
        if (TextUtils.isEmpty(host)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 119), StringDecryptor.decode(new byte[]{}, 251));
            }
            return;
        }

        if (rejectHost(host, null)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 49), StringDecoder.decode(new byte[]{}, 41) + host);
            }
            return;
        }

        HttpRequest request = httpRequester.createRequest(host);

        /**
         * 检查 host 是否在白名单内
         * 可以使用完整的 host 替换或正则表达式来进行匹配
         */
        if (!isInWhiteList(host, configManager.getConfig())) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 114),
                        StringDecryptor.decode(new byte[]{}, 95) + host + StringDecoder.decode(new byte[]{}, 232));
            }
            request.setNotInWhiteList(true);
        }

        try {
            DnsResponse res = httpRequester.newCall(this, request, new RequestTracer(this.collector)).execute();

            if (null != res && res.getRecord() != null) {
                if (res.getRecord().isEmpty()) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 144) + host);
                    }
                } else {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.info(StringDecryptor.decode(new byte[]{}, 118), StringDecryptor.decode(new byte[]{}, 214) + host);
                    }
                }
            } else {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 238), StringDecryptor.decode(new byte[]{}, 126) + host);
                }
            }
        } catch (IOException e) {
            // This failure is logged whether or not debug logging is on, unlike the other messages
            // in this method.
            HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 202),
                    StringDecoder.decode(new byte[]{}, 62) + host + StringDecoder.decode(new byte[]{}, 196) + e.toString());
        }
    }

    /**
     * Call events are accepted and ignored.
     */
    @Override
    public void onEvent(BaseCall event) {
    }
}
