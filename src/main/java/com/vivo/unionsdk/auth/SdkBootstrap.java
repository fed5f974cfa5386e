/*
 * Holds process-wide SDK start-up state and runs the launch sequence. reportLaunch marks the SDK
 * enabled and sends one of two launch reports, depending on whether plugin support is found for
 * the current channel. If that support is absent it resumes payment, then calls initialize.
 * initialize refreshes the cached device-product flag and may request module configuration, based
 * on values read from CacheManager. configure and setRetryLimit change the shared channel and
 * retry values that reportLaunch puts into its reports, subject to the guards inside them.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.AccountPrefs;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.module.update.request.ModuleUpdater;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdkBootstrap {

    /**
     * Starts true; reportLaunch sets it back to true, and only configure can clear it.
     */
    private boolean enabled = true;
    private int retryLimit = 1;
    /**
     * Once set to -1 by configure, the guard there keeps it at -1 for the rest of the process.
     */
    private int channel = 1;

    public static SdkBootstrap getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Once the cache is refreshed, stores whether the cached product list matches this device.
    private void checkVivoProduct(Context context) {
        // Vivo and non-vivo devices read and write separate cache keys.
        final String cacheKey = Helpers.isVivoMobile()
                ? StringDecoder.decode(new byte[]{}, 172)
                : StringDecryptor.decryptString(new byte[]{}, 102);
        CacheManager.getInstance().refresh(context.getPackageName(), new CacheManager.RefreshListener() {
            @Override
            public void onRefreshed() {
                String vp = CacheManager.getInstance().getValue(cacheKey, "");
                // True when the cached value is non-empty and contains either a fixed marker or
                // this device's product name. The result is saved in AccountPrefs under the same
                // key that was read.
                boolean isVivo = !TextUtils.isEmpty(vp) && (vp.contains(StringDecoder.decode(new byte[]{}, 243))
                        || vp.contains(Device.getProductName()));
                AccountPrefs.getInstance(context).saveBoolean(cacheKey, isVivo);
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The enable flag is always applied, but channelId is ignored once the channel is -1.
     */
    public void configure(boolean enableFlag, int channelId) {
        this.enabled = enableFlag;
        if (this.channel != -1) {
            this.channel = channelId;
        }
    }

    public void initialize(Context context) {
        if (context == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 212));
            return;
        }
        checkVivoProduct(context);
        // The values read here come from CacheManager as it stands at this point, not from inside
        // the refresh listener above.
        String disable = CacheManager.getInstance().getValue(
                StringDecoder.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 11));
        boolean devOn = TextUtils.equals(disable, StringDecryptor.decryptString(new byte[]{}, 119));
        // The API-level threshold comes from cache, with M (23) passed as the default. For
        // example, a cached "26" on an API 29 device passes the SDK check below.
        int cloudSdkInt = Helpers.stringToInt(
                CacheManager.getInstance().getValue(StringDecoder.decode(new byte[]{}, 247), String.valueOf(Build.VERSION_CODES.M)),
                Build.VERSION_CODES.M);
        // All four conditions must hold: a third-party app, the cached switch matching the
        // expected value, a high enough API level, and a non-vivo device.
        if (Helpers.isThirdApp() && devOn && Build.VERSION.SDK_INT >= cloudSdkInt && !Helpers.isVivoMobile()) {
            ModuleUpdater.requestConfig(context);
        }
        LOG.d(StringDecryptor.decryptString(new byte[]{}, 229),
                StringDecoder.decode(new byte[]{}, 15) + Helpers.isVivoMobile());
    }

    public void reportLaunch(Context context) {
        // context must be non-null here, because getApplicationContext runs before initialize's
        // null check.
        this.enabled = true;
        Context appContext = context.getApplicationContext();
        // The supported branch reports with channel 1 and the application context. The other
        // branch reports the retry limit with the current channel and the caller's context.
        if (PluginSupportChecker.getInstance().checkSupport(context, channel)) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put(StringDecryptor.decryptString(new byte[]{}, 231), String.valueOf(System.currentTimeMillis()));
            fields.put(StringDecoder.decode(new byte[]{}, 9), StringDecryptor.decryptString(new byte[]{}, 35));
            fields.put(StringDecoder.decode(new byte[]{}, 28), StringDecryptor.decryptString(new byte[]{}, 252));
            ReportHelper.reportWithPackage(fields, appContext, 1, appContext.getPackageName(), null);
        } else {
            HashMap<String, String> fields = new HashMap<>();
            fields.put(StringDecryptor.decryptString(new byte[]{}, 47), StringDecoder.decode(new byte[]{}, 107));
            fields.put(StringDecryptor.decryptString(new byte[]{}, 211), String.valueOf(this.retryLimit));
            ReportHelper.reportWithPackage(fields, context, this.channel, context.getPackageName(), null);
        }
        // Support is checked a second time rather than reusing the first result, and payment
        // resumes only when this check fails.
        if (!PluginSupportChecker.getInstance().checkSupport(context, this.channel)) {
            UnionSdkManager.getInstance().resumePayment();
        }
        LOG.d(StringDecoder.decode(new byte[]{}, 121), StringDecryptor.decryptString(new byte[]{}, 122));
        initialize(context);
    }

    /**
     * Takes effect only while enabled is false; after reportLaunch the limit cannot change until
     * configure disables the SDK.
     */
    public void setRetryLimit(int limit) {
        if (this.enabled) {
            return;
        }
        this.retryLimit = limit;
    }

    public static class InstanceHolder {
        public static final SdkBootstrap INSTANCE = new SdkBootstrap();
    }
}
