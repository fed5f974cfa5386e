/*
 * Caches DNS records in memory, backed by a DnsCacheDbHelper store named from the process suffix
 * and the sanitized account id. The constructor starts a one-thread executor whose first task
 * deletes expired rows, loads the rest into the map and then drops records that fail the error IP
 * filter. putEntry updates the map at once and queues the save on the same executor, so saves run
 * after the initial load, one at a time. Until that load finishes, getEntry can miss records that
 * are already stored.
 */
package com.vivo.httpdns.db;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.manager.BaseTask;
import com.vivo.httpdns.manager.ResolverContext;
import com.vivo.httpdns.util.AppInfo;
import com.vivo.httpdns.util.DnsUtil;
import com.vivo.httpdns.util.ProcessName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DnsCacheManager {
    private static final String logTag = null;

    /**
     * Keyed by record signature when loaded and by the caller's key in putEntry.
     */
    private final ConcurrentHashMap<String, DnsRecord> entries = new ConcurrentHashMap<>();

    private final DnsCacheDbHelper store;
    private final boolean initialized = true;

    private ThreadPoolExecutor executor;

    public DnsCacheManager(Context context, String accountId, ResolverContext resolverContext) {
        ProcessName processName = resolverContext.getDeviceInfo();
        String safeAccountId = AppInfo.sanitizeName(context, accountId);

        this.store = new DnsCacheDbHelper(context, processName.getProcessSuffix(), safeAccountId);

        Config config = resolverContext.getConfigManager().getConfig();

        scheduleRefresh(config);
    }

    private void loadConfig(Config config) {
        int removed = store.deleteExpired(config);
        if (HttpDnsLogger.debugLogEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor.decryptString(new byte[]{}, 238)).append(removed);
            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 204), sb.toString());
        }

        List<DnsRecord> dnsRecords = store.loadAll();
        for (DnsRecord record : dnsRecords) {
            // Records without a signature stay out of the map but still go through the filter
            // below and can be deleted from storage.
            if (record.getSignature() != null) {
                entries.put(record.getSignature(), record);
            }
        }

        // Records that fail the configured error IP filter are dropped from memory and storage
        List<DnsRecord> recordList = new ArrayList<>();
        for (DnsRecord record : dnsRecords) {
            if (!DnsUtil.filterRecord(record, config.getErrorIpsOrRegexs())) {
                recordList.add(record);
            }
        }

        if (recordList.size() > 0) {
            for (DnsRecord record : recordList) {
                if (record.getSignature() != null) {
                    entries.remove(record.getSignature());
                }
            }
            // Removes all rejected records from storage in a single call after they leave the map.
            store.deleteAll(recordList);
        }

        if (HttpDnsLogger.debugLogEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, 99)).append(entries.size());
            HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 89), sb.toString());
        }
    }

    /**
     * One core and one max thread with an unbounded queue run tasks strictly in submission order;
     * the idle thread exits after 60 seconds and a new one is made for the next task.
     */
    private void scheduleRefresh(final Config config) {
        executor = new ThreadPoolExecutor(
                1,
                1,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, StringDecryptor.decryptString(new byte[]{}, 233));
                        // Daemon threads do not keep the process alive.
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);

        executor.execute(new BaseTask(StringDecoder.decode(new byte[]{}, 23), new Object[0]) {
            @Override
            public void runTask() {
                loadConfig(config);
            }
        });
    }

    /**
     * Reads only the in-memory map; a null or empty key returns null.
     */
    public DnsRecord getEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return entries.get(key);
    }

    /**
     * Null keys or records are ignored.
     */
    public void putEntry(String key, final DnsRecord record) {
        if (key == null || record == null) {
            return;
        }

        DnsRecord oldRecord = entries.put(key, record);
        if (oldRecord != null) {
            // The replacement takes over the id of the record it replaces before being saved.
            record.setRecordId(oldRecord.getRecordId());
        }

        // Persisting runs on the executor, so this method returns before the record is stored.
        executor.execute(new BaseTask(StringDecoder.decode(new byte[]{}, 141), new Object[0]) {
            @Override
            public void runTask() {
                store.save(record);
            }
        });
    }
}
