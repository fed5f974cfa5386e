/*
 * Central singleton that starts the SDK: initSdk sets up caches, crash and activity tracking,
 * records config, creates a proxy client and starts ClientLoader, whose ClientConnectCallback
 * later stores the real and pending clients here. Callers use the proxy from getProxyClient, and
 * each non-duplicate call on it becomes a ReflectiveInvoker queued on the SdkInitQueue. connect
 * starts that queue with the pending client and the collected configParams. Static accessors let
 * the callback classes read and write the private fields, and two name sets filled in the static
 * block steer how proxy calls are handled.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.auth.SdkBootstrap;
import com.vivo.unionsdk.app.cache.ActivityLifecycleTracker;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.check.DynamicEnvChecker;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.sdk.task.ReflectiveInvoker;
import com.vivo.unionsdk.sdk.task.SdkInitQueue;
import com.vivo.unionsdk.ssl.StrictHostnameVerifier;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdkClientManager {
   /**
    * Method names whose repeat calls the proxy checks with DoubleCallInterceptor; each is also
    * copied into deviceIdMethods.
    */
   private static final Set<String> interceptedMethods = new HashSet();
   private static final Set<String> deviceIdMethods = new HashSet();
   /**
    * Set by onClientReady and null until then, which makes the proxy log a warning and
    * getClientClassLoader return this class's loader.
    */
   private ISdkClient sdkClient;
   /**
    * Taken from the loader in onClientReady and handed to SdkInitQueue.start by connect.
    */
   private ISdkClient pendingClient;
   private ISdkClient proxyClient;
   private SdkInitCallback initCallback;
   private Context appContext;
   /**
    * Stays 1 until initSdk copies the value from VivoConfigInfo; the proxy passes it to
    * SdkBootstrap.configure.
    */
   private int appType;
   /**
    * The installed default verifier delegates to this for hosts that are not on the blocked list.
    */
   private final HostnameVerifier hostnameVerifier;
   private final Map<String, String> configParams;
   private final SdkInitQueue connector;
   /**
    * collectActivities sets this to null; after that, initSdk skips registration and
    * collectActivities returns an empty array.
    */
   private ActivityLifecycleTracker activityCollector;

   private SdkClientManager() {
      this.appType = 1;
      this.hostnameVerifier = new StrictHostnameVerifier(false);
      this.configParams = new HashMap();
      this.connector = new SdkInitQueue();
      this.activityCollector = new ActivityLifecycleTracker();
   }

   // Every call made on the proxy is recorded and handed to the init queue.
   private ISdkClient createProxyClient() {
      Class[] interfaces = new Class[]{ISdkClient.class};
      InvocationHandler handler = new InvocationHandler() {
         public Object invoke(Object proxy, Method method, Object[] args) {
            // A call is skipped as a duplicate only when its name is intercepted and
            // DoubleCallInterceptor.intercept returns true for its full signature.
            if (!SdkClientManager.getInterceptedMethods().contains(method.getName()) || !DoubleCallInterceptor.intercept(method.toGenericString())) {
               String message = StringDecryptor.decryptString(new byte[]{}, 120) + method.toGenericString() + StringDecoder.decode(new byte[]{}, 133) + Helpers.isDynamicEnv();
               LOG.d(StringDecryptor.decryptString(new byte[]{}, 89), message);
               String name = method.getName();
               // One specific method name re-runs SdkBootstrap.configure with the privacy flag set
               // to true and the stored app type.
               if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 168), name)) {
                  SdkBootstrap.getInstance().configure(true, SdkClientManager.getAppType(SdkClientManager.this));
               }

               // Names in this set also trigger a fetch of device ids from the app context before
               // the call is queued.
               if (SdkClientManager.getDeviceIdMethods().contains(method.getName())) {
                  MiitIds.getDeviceAvalidIds(SdkClientManager.getAppContext(SdkClientManager.this));
               }

               // The call is queued whether or not the real client exists yet. The proxy returns
               // null for every method, so callers get no result from it.
               ReflectiveInvoker invoker = new ReflectiveInvoker(method, args);
               SdkClientManager.getConnector(SdkClientManager.this).enqueue(invoker);
               if (SdkClientManager.getSdkClient(SdkClientManager.this) == null) {
                  String warning = StringDecoder.decode(new byte[]{}, 98) + method.toGenericString();
                  LOG.w(StringDecoder.decode(new byte[]{}, 53), warning);
               }

               return null;
            } else {
               String duplicate = StringDecoder.decode(new byte[]{}, 88);
               LOG.e(StringDecryptor.decryptString(new byte[]{}, 37), duplicate + method.toGenericString());
               return null;
            }
         }
      };
      Class<ISdkClient> clientType = ISdkClient.class;
      ClassLoader classLoader = SdkClientManager.class.getClassLoader();
      // The proxy class is defined in this class's loader and exposes only ISdkClient.
      return clientType.cast(Proxy.newProxyInstance(classLoader, interfaces, handler));
   }

   public static SdkClientManager getInstance() {
      return SingletonHolder.getInstance();
   }

   public ISdkClient getProxyClient() {
      if (this.proxyClient == null) {
         this.proxyClient = this.createProxyClient();
      }

      return this.proxyClient;
   }

   public ClassLoader getClientClassLoader() {
      ISdkClient client = this.sdkClient;
      if (client == null) {
         // Before onClientReady this returns the SDK's own loader; afterwards it returns the
         // loader that defined the loaded client.
         return SdkClientManager.class.getClassLoader();
      }
      return client.getClass().getClassLoader();
   }

   private void installHostnameVerifier(Context context) {
      try {
         // Returns early when the cached value matches, or when this package is not in the cached list
         if (TextUtils.equals(CacheManager.getInstance().getValue(StringDecoder.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 73)), StringDecryptor.decryptString(new byte[]{}, 88))) {
            return;
         }
         // A missing list defaults to empty, so the verifier is installed only for packages whose
         // name appears in it.
         if (!CacheManager.getInstance().getValue(StringDecoder.decode(new byte[]{}, 61), "").contains(context.getPackageName())) {
            return;
         }
         CacheManager cacheManager = CacheManager.getInstance();
         // Read once here; the verifier below keeps this snapshot, so later cache changes do not
         // affect it.
         final String blockedHosts = cacheManager.getValue(StringDecryptor.decryptString(new byte[]{84, 67, 78, 81, 74, 71, 89, 75, 97, 119, 104, 106, 76, 48, 89, 49, 81, 81, 61, 61, 10}, 36), "");
         // Hosts in the cached list are rejected, all others go to the strict verifier
         HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String host, SSLSession session) {
               // Matching is a substring test on the whole cached string, so any host that appears
               // anywhere inside it is rejected.
               if (!TextUtils.isEmpty(blockedHosts) && blockedHosts.contains(host)) {
                  LOG.e(StringDecoder.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 235));
                  return false;
               } else {
                  try {
                     return SdkClientManager.getHostnameVerifier(SdkClientManager.this).verify(host, session);
                  } catch (Exception e) {
                     // Errors thrown by the strict verifier count as a failed check.
                     return false;
                  }
               }
            }
         });
      } catch (Exception e) {
         // A failure while reading the cache leaves the existing default verifier in place.
         LOG.e(StringDecryptor.decryptString(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 236), e);
      }

   }

   /**
    * totalDuration is measured when load returns, while loadDuration and initDuration are filled
    * in later by the callbacks.
    */
   public void initSdk(Context context, String packageName, VivoConfigInfo vivoConfigInfo) {
      DynamicEnvChecker.verifyClientInterfaces();
      // The cache must be initialised before installHostnameVerifier reads from it.
      CacheManager.getInstance().init(context);
      StabilityReporter.StabilityRecord stabilityRecord = new StabilityReporter.StabilityRecord();
      long startTime = System.currentTimeMillis();
      // The application context is kept instead of the passed one, since it outlives any single
      // activity.
      this.appContext = context.getApplicationContext();
      CrashReporter.getInstance().init(context);
      if (null != this.activityCollector) {
         this.activityCollector.register(context);
      }

      // These entries end up in configParams, which connect later hands to the queue together with
      // its own additions.
      vivoConfigInfo.appendToMap(this.configParams);
      this.appType = vivoConfigInfo.getAppType();
      SdkBootstrap.getInstance().configure(vivoConfigInfo.isPassPrivacy(), vivoConfigInfo.getAppType());
      // The proxy is created before loading starts, so callers can already queue calls while the
      // client loads.
      this.getProxyClient();
      this.installHostnameVerifier(context);
      ClientLoader loader = new ClientLoader();
      loader.load(context, new ClientConnectCallback(this, loader, stabilityRecord, startTime, context, packageName, vivoConfigInfo), vivoConfigInfo.getAppType());
      stabilityRecord.totalDuration = System.currentTimeMillis() - startTime;
   }

   public void setInitCallback(SdkInitCallback initCallback) {
      this.initCallback = initCallback;
   }

   public void putConfig(String key, String value) {
      this.configParams.put(key, value);
   }

   /**
    * Uses pendingClient as it stands, which is still null if onClientReady has not run. The first
    * callback only logs; the caller's own callback comes from VivoConfigInfo.
    */
   public void connect(Context context, String packageName, VivoConfigInfo info) {
      info.appendToMap(this.configParams);
      this.connector.start(this.pendingClient, context, packageName, this.configParams, new SdkInitCallback() {
         public void onInitFinished() {
            LOG.i(StringDecryptor.decryptString(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 60));
         }
      }, info.getInitCallback());
   }

   public void reportUsage(Context context, String key, String value) {
      HashMap<String, String> customMap = new HashMap();
      customMap.put(StringDecoder.decode(new byte[]{}, 239), StringDecryptor.decryptString(new byte[]{}, 61));
      customMap.put(StringDecryptor.decryptString(new byte[]{}, 249), key);
      customMap.put(StringDecryptor.decryptString(new byte[]{}, 62), value);
      // The tag depends only on whether key equals one particular name; any other key gets the
      // second tag.
      String tag = TextUtils.equals(StringDecoder.decode(new byte[]{}, 52), key) ? StringDecryptor.decryptString(new byte[]{}, 100) : StringDecoder.decode(new byte[]{}, 254);
      customMap.put(StringDecryptor.decryptString(new byte[]{}, 109), tag);
      ReportHelper.reportWithDefaults(customMap, context);
   }

   /**
    * Unregisters the tracker, returns what it gathered and drops it, so this yields the data only
    * once.
    */
   public SparseArray<ActivityInfo> collectActivities(Context context) {
      if (null == this.activityCollector) {
         return new SparseArray<>();
      } else {
         this.activityCollector.unregister(context);
         SparseArray<ActivityInfo> activities = this.activityCollector.getActivities();
         this.activityCollector = null;
         return activities;
      }
   }

   /**
    * These static accessors give ClientConnectCallback, InitCallbackWrapper and the anonymous
    * classes here access to the private state.
    */
   public static HostnameVerifier getHostnameVerifier(SdkClientManager manager) {
      return manager.hostnameVerifier;
   }

   public static Context getAppContext(SdkClientManager manager) {
      return manager.appContext;
   }

   public static ISdkClient getSdkClient(SdkClientManager manager) {
      return manager.sdkClient;
   }

   public static ISdkClient setPendingClient(SdkClientManager manager, ISdkClient client) {
      return manager.pendingClient = client;
   }

   public static ISdkClient setSdkClient(SdkClientManager manager, ISdkClient client) {
      return manager.sdkClient = client;
   }

   public static SdkInitCallback getInitCallback(SdkClientManager manager) {
      return manager.initCallback;
   }

   public static SdkInitQueue getConnector(SdkClientManager manager) {
      return manager.connector;
   }

   public static Map getConfigParams(SdkClientManager manager) {
      return manager.configParams;
   }

   public static int getAppType(SdkClientManager manager) {
      return manager.appType;
   }

   static {
      getInterceptedMethods().add(StringDecoder.decode(new byte[]{}, 150));
      getInterceptedMethods().add(StringDecoder.decode(new byte[]{}, 191));
      getInterceptedMethods().add(StringDecoder.decode(new byte[]{}, 80));
      // deviceIdMethods is built as the intercepted names plus the three added below, so every
      // intercepted call also fetches device ids.
      getDeviceIdMethods().addAll(getInterceptedMethods());
      getDeviceIdMethods().add(StringDecryptor.decryptString(new byte[]{}, 161));
      getDeviceIdMethods().add(StringDecoder.decode(new byte[]{}, 59));
      getDeviceIdMethods().add(StringDecryptor.decryptString(new byte[]{}, 155));
   }

   /**
    * Holder idiom: instance is created when SingletonHolder is first initialised, which the JVM
    * does once and thread-safely.
    */
   public static class SingletonHolder {
      private static final SdkClientManager instance;

      public static SdkClientManager getInstance() {
         return instance;
      }

      static {
         instance = new SdkClientManager();
      }
   }

   public static Set getDeviceIdMethods() {
      return deviceIdMethods;
   }

   public static Set getInterceptedMethods() {
      return interceptedMethods;
   }
}
