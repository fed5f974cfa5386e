package app.events2;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.ads.limit.OnDataListener;
import app.ads.limit.ConfigParser;
import app.ads.limit.ConfigLoader;
import app.ads.limit.ActionLimiter;
import app.ads.limit.OnSuccessListener;
import app.ads.limit.DeviceReporter;
import app.version.listener.callback.ResultCallback;
import app.dispatch.core.AdRegistry;
import app.cache.CacheRegistry;
import app.cache.ConfigCache;
import app.cache.ReportUploader;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.version.listener.ServiceListener;
import app.version.listener.FinishListener;
import app.version.listener.FinishCallback;
import app.version.listener.VersionListener;

public class EventHub {

    public static EventHub instance;
    public ArrayList<ResultCallback> listeners = new ArrayList<>();

    public static EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public void register(String name, OnDataListener callback) {
        registerHandler(name, callback);
    }

    public void dispatchPending() {
        if (ActionLimiter.instances != null && ActionLimiter.instances.size() > 0) {
            for (String eventType : ActionLimiter.instances.keySet()) {
                ActionLimiter.getInstance(eventType).loadState(eventType);
            }
        }
        if (ReportUploader.instances != null && ReportUploader.instances.size() > 0) {
            for (String eventType : ReportUploader.instances.keySet()) {
                ReportUploader.lookup(eventType).fetchAndReport(eventType);
            }
        }
        initServices();
        // 预加载
        if (CacheRegistry.caches != null && CacheRegistry.caches.size() > 0) {
            for (String name1 : CacheRegistry.caches.keySet()) {
                if (name1.equals(StringDecryptor.decryptString(new byte[]{}, 45))
                        || name1.equals(StringDecryptor.decryptString(new byte[]{}, 122))
                        || name1.equals(StringDecryptor.decryptString(new byte[]{}, 21))) {
                    CacheRegistry lookup1 = CacheRegistry.get(name1);
                    lookup1.preload(name1);
                }
            }
        }
        if (hasServices()) {
            DeviceReporter.setSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(String message) {
                    if (listeners != null && listeners.size() > 0) {
                        for (ResultCallback listener : listeners) {
                            listener.onResult(message);
                        }
                    }
                }
            });
        } else {
            if (listeners != null && listeners.size() > 0) {
                for (ResultCallback listener : listeners) {
                    listener.onResult("");
                }
            }
        }
    }

    public void addListener(ResultCallback listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    // 事件分发通知
    public void dispatchEvent(String event, HashMap<String, String> params) {
        if (ActionLimiter.instances != null && ActionLimiter.instances.size() > 0) {
            for (String eventType : ActionLimiter.instances.keySet()) {
                ActionLimiter.getInstance(eventType).handleEvent(eventType,event,params);
            }
        }
    }

    public final boolean isAvailable() {
        return Utils.getChannel().contains(StringDecryptor.decryptString(new byte[]{}, 177)) && AdRegistry.adSdk != null;
    }

    public void safeDispatch() {
        try {
            dispatchPending();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void initServices() {
        if (AdRegistry.serviceHandle != null) {
            AdRegistry.serviceHandle.setListener(new ServiceListener() {
            });
        }
        if (isAvailable()) {
            ConfigCache.getInstance().setListener(new FinishListener() {
                @Override
                public void onFinish() {
                    CacheRegistry lookup = CacheRegistry.get(StringDecryptor.decryptString(new byte[]{}, 176));
                    if (lookup != null) {
                        lookup.preload(StringDecoder.decode(new byte[]{}, 175));
                    }
                }
            });
            ConfigCache.getInstance().start();
        }
        if (AdRegistry.providerHandle != null) {
            AdRegistry.providerHandle.setListener(new VersionListener() {
            });
        }
        if (AdRegistry.finishHandle != null) {
            AdRegistry.finishHandle.setCallback(new FinishCallback() {
                @Override
                public void onFinish() {
                    CacheRegistry lookup = CacheRegistry.get(StringDecryptor.decryptString(new byte[]{}, 175));
                    if (lookup != null) {
                        lookup.preload(StringDecoder.decode(new byte[]{}, 217));
                    }
                }
            });
        }
    }

    public void registerHandler(String name, OnDataListener callback) {
        if (StringDecryptor.decryptString(new byte[]{}, 71).equals(name)) {
            ActionLimiter result2 = new ActionLimiter();
            ActionLimiter.register(StringDecryptor.decryptString(new byte[]{}, 224), result2);
            ReportUploader configParser2 = new ReportUploader();
            ReportUploader.register(StringDecoder.decode(new byte[]{}, 45), configParser2);
            ConfigParser con3 = new ConfigParser();
            ConfigParser.register(StringDecryptor.decryptString(new byte[]{}, 125), con3);
            ConfigLoader load4 = new ConfigLoader();
            ConfigLoader.register(StringDecryptor.decryptString(new byte[]{}, 189), load4);
            CacheRegistry config5 = new CacheRegistry();
            CacheRegistry.register(StringDecoder.decode(new byte[]{}, 78), config5);
            ActionLimiter lookup6 = ActionLimiter.getInstance(name);
            lookup6.addCallback(callback);
        }
        if (StringDecryptor.decryptString(new byte[]{}, 114).equals(name)) {
            ActionLimiter result2 = new ActionLimiter();
            ActionLimiter.register(StringDecryptor.decryptString(new byte[]{}, 103), result2);
            ReportUploader configParser2 = new ReportUploader();
            ReportUploader.register(StringDecoder.decode(new byte[]{}, 120), configParser2);
            ConfigParser con3 = new ConfigParser();
            ConfigParser.register(StringDecryptor.decryptString(new byte[]{}, 28), con3);
            ConfigLoader load4 = new ConfigLoader();
            ConfigLoader.register(StringDecryptor.decryptString(new byte[]{}, 72), load4);
            CacheRegistry config5 = new CacheRegistry();
            CacheRegistry.register(StringDecryptor.decryptString(new byte[]{}, 51), config5);
            ActionLimiter lookup6 = ActionLimiter.getInstance(name);
            lookup6.addCallback(callback);
        }
        if (StringDecoder.decode(new byte[]{}, 194).equals(name)) {
            ActionLimiter result2 = new ActionLimiter();
            ActionLimiter.register(StringDecryptor.decryptString(new byte[]{}, 175), result2);
            ReportUploader configParser2 = new ReportUploader();
            ReportUploader.register(StringDecryptor.decryptString(new byte[]{}, 148), configParser2);
            ConfigParser con3 = new ConfigParser();
            ConfigParser.register(StringDecryptor.decryptString(new byte[]{}, 132), con3);
            ConfigLoader load4 = new ConfigLoader();
            ConfigLoader.register(StringDecoder.decode(new byte[]{}, 137), load4);
            CacheRegistry config5 = new CacheRegistry();
            CacheRegistry.register(StringDecoder.decode(new byte[]{}, 199), config5);
            ActionLimiter lookup6 = ActionLimiter.getInstance(name);
            lookup6.addCallback(callback);
        }
        if (StringDecryptor.decryptString(new byte[]{}, 223).equals(name)) {
            ActionLimiter result2 = new ActionLimiter();
            ActionLimiter.register(StringDecryptor.decryptString(new byte[]{}, 152), result2);
            ReportUploader configParser2 = new ReportUploader();
            ReportUploader.register(StringDecoder.decode(new byte[]{}, 253), configParser2);
            ConfigParser con3 = new ConfigParser();
            ConfigParser.register(StringDecoder.decode(new byte[]{}, 159), con3);
            ConfigLoader load4 = new ConfigLoader();
            ConfigLoader.register(StringDecryptor.decryptString(new byte[]{}, 69), load4);
            CacheRegistry config5 = new CacheRegistry();
            CacheRegistry.register(StringDecoder.decode(new byte[]{}, 168), config5);
            ActionLimiter lookup6 = ActionLimiter.getInstance(name);
            lookup6.addCallback(callback);
        }
        if (StringDecryptor.decryptString(new byte[]{}, 35).equals(name)) {
            ActionLimiter result2 = new ActionLimiter();
            ActionLimiter.register(StringDecryptor.decryptString(new byte[]{}, 63), result2);
            ReportUploader configParser2 = new ReportUploader();
            ReportUploader.register(StringDecoder.decode(new byte[]{}, 61), configParser2);
            ConfigParser con3 = new ConfigParser();
            ConfigParser.register(StringDecoder.decode(new byte[]{}, 25), con3);
            ConfigLoader load4 = new ConfigLoader();
            ConfigLoader.register(StringDecoder.decode(new byte[]{}, 145), load4);
            CacheRegistry config5 = new CacheRegistry();
            CacheRegistry.register(StringDecryptor.decryptString(new byte[]{}, 160), config5);
            ActionLimiter lookup6 = ActionLimiter.getInstance(name);
            lookup6.addCallback(callback);
        }
    }

    public final boolean hasServices() {
        return AdRegistry.finishHandle != null && AdRegistry.callbackHandle != null;
    }
}
