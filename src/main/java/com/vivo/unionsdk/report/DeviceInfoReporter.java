/*
 * Gathers device, app and account details into a string map and sends it as a report through
 * DataRequest. report hands the caller's map to fillParams, which picks an account id from the
 * given name or from SdkInfoManager, adds the product name, a persistent device UUID, timestamps,
 * version data and the message code, then calls fillDeviceIds. fillDeviceIds reads a value already
 * in the map and returns early when it is in BLOCKED_VALUES, or when it equals either of two
 * values and no IMEI entry is present. Otherwise, on Android P and above, it adds VAID and OAID,
 * and below Q it may add an IMEI when a default preference flag is set. The singleton holds the
 * application context, a cached UUID and a Handler on its own background thread.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vivo.sdkplugin.params.CallParams;
import com.vivo.sdkplugin.params.SdkInfoManager;
import com.vivo.unionsdk.AccountPrefs;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.auth.SdkBootstrap;
import com.vivo.unionsdk.network.DataRequest;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.cache.IdPreferenceStore;
import com.vivo.unionsdk.cache.OaidIdInfo;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceInfoReporter {

    /**
     * Created lazily and only inside the synchronized getInstance, so concurrent first calls still
     * build a single instance.
     */
    private static DeviceInfoReporter instance;

    private Context context;

    /**
     * Bound to the looper of the thread started in the constructor and handed out by getHandler,
     * so callers can post work off the main thread.
     */
    private Handler handler;

    /**
     * In-memory copy of the device UUID, filled on the first getUuid call.
     */
    private String uuid;

    /**
     * When the value read from the map in fillDeviceIds is one of these entries, no device
     * identifiers are added.
     */
    private static final List<String> BLOCKED_VALUES = new ArrayList<String>() {
        {
            add(StringDecoder.decrypt(new byte[]{}, 160));
            add(StringDecoder.decrypt(new byte[]{}, 16));
            add(StringDecryptor.decrypt(new byte[]{}, 81));
            add(StringDecryptor.decrypt(new byte[]{}, 107));
            add(StringDecoder.decrypt(new byte[]{}, 62));
            add(StringDecoder.decrypt(new byte[]{}, 155));
            add(StringDecryptor.decrypt(new byte[]{}, 73));
            add(StringDecryptor.decrypt(new byte[]{}, 129));
            add(StringDecryptor.decrypt(new byte[]{}, 208));
            add(StringDecryptor.decrypt(new byte[]{}, 253));
            add(StringDecryptor.decrypt(new byte[]{}, 64));
            add(StringDecoder.decrypt(new byte[]{}, 51));
        }
    };

    private DeviceInfoReporter(Context context) {
        this.context = context;
        // start must come before getLooper, because getLooper returns null for a thread that was
        // never started and the Handler could not be built.
        HandlerThread handlerThread = new HandlerThread(
                StringDecryptor.decrypt(new byte[]{}, 178));
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }


    public static synchronized DeviceInfoReporter getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the long-lived singleton
            // does not pin an Activity; later callers' contexts are ignored.
            instance = new DeviceInfoReporter(context.getApplicationContext());
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The caller's map is filled in place and then sent; msg 0 selects the first request target
     * and any other value, such as 1 or -1, selects the second.
     */
    public static void report(HashMap<String, String> params, Context context, int msg, String id, String accountName, String openId, boolean stat) {
        fillParams(params, context, msg, id, accountName, openId, stat);
        DataRequest.request((msg == 0 ? StringDecryptor.decrypt(new byte[]{}, 151)
                : StringDecoder.decrypt(new byte[]{}, 249)), params, null, null);
    }

    /**
     * Resolves in three steps (memory, then AccountPrefs, then a new random UUID), and stores the
     * new UUID so later runs report the same value.
     */
    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = AccountPrefs.getInstance(context).getDeviceUuid();
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                AccountPrefs.getInstance(context).setDeviceUuid(uuid);
            }
        }
        return uuid;
    }

    /**
     * Account identity: a non-empty accountName is used as-is and the passed openId is kept;
     * otherwise the CallParams for package id supply both values, and if none exist the SDK
     * package name is used while openId stays as passed.
     */
    private static void fillParams(HashMap<String, String> params, Context context, int msg, String id, String accountName, String openId, boolean stat) {
        if (params == null) {
            params = new HashMap<>();
        }

        String uuid;
        if (!TextUtils.isEmpty(accountName)) {
            uuid = accountName;
        } else {
            CallParams callParams = SdkInfoManager.getInstance().getInfoByPackage(id);
            if (callParams != null) {
                uuid = callParams.getId();
                openId = callParams.getOpenId();
            } else {
                uuid = SdkInfoManager.getInstance().getPackageName();
            }
        }
        String deviceProduct = Device.getProductName();
        params.put(StringDecryptor.decrypt(new byte[]{}, 10), deviceProduct);
        // This is the device-wide UUID from getUuid, separate from the local account uuid chosen
        // above.
        String deviceUuid = DeviceInfoReporter.getInstance(context).getUuid();
        params.put(StringDecryptor.decrypt(new byte[]{}, 28), deviceUuid);
        String time = String.valueOf(System.currentTimeMillis());
        params.put(StringDecoder.decrypt(new byte[]{}, 98), time);
        String dateKey = StringDecryptor.decrypt(new byte[]{}, 157);
        // Date.toString is wrapped in a catch of Throwable, so a failure only logs and the
        // remaining fields are still filled.
        try {
            String date = String.valueOf(new Date(System.currentTimeMillis()));
            params.put(dateKey, date);
        } catch (Throwable e) {
            String throwable = e.toString();
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 92), throwable);
        }
        String location = Helpers.formatPackageVersion(context);
        params.put(StringDecoder.decrypt(new byte[]{}, 86), location);
        String msgStr = String.valueOf(msg);
        params.put(StringDecryptor.decrypt(new byte[]{}, 214), msgStr);
        params.put(StringDecryptor.decrypt(new byte[]{}, 145), id);
        params.put(StringDecoder.decrypt(new byte[]{}, 250), StringDecryptor.decrypt(new byte[]{}, 85));
        params.put(StringDecoder.decrypt(new byte[]{}, 155), uuid);
        params.put(StringDecoder.decrypt(new byte[]{}, 20), openId);
        // The version code of one package is added only when SdkBootstrap reports itself enabled;
        // prefixing "" turns the number into a string.
        if (SdkBootstrap.getInstance().isEnabled()) {
            String skVersionCode = "" + Helpers.getAppVersionCode(context, StringDecoder.decrypt(new byte[]{}, 138));
            params.put(StringDecryptor.decrypt(new byte[]{}, 197), skVersionCode);
        }
        String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        params.put(StringDecoder.decrypt(new byte[]{}, 194), androidVersion);
        String modulePackage = StringDecoder.decrypt(new byte[]{}, 166) + DynamicClient.getInstance().getModulePackage();
        params.put(StringDecryptor.decrypt(new byte[]{}, 157), modulePackage);
        // The channel id is included only for calls with stat set.
        if (stat) {
            String channelId = ChannelInfoLoader.getInstance().getChannelId();
            params.put(StringDecryptor.decrypt(new byte[]{}, 76), channelId);
        }
        // report device ID
        fillDeviceIds(params, context);
    }

    /**
     * Public, so it can be run on any map; it reads two entries from params, so those must already
     * be set before the call.
     */
    public static void fillDeviceIds(HashMap<String, String> params, Context context) {
        String carrier = params.get(StringDecryptor.decrypt(new byte[]{}, 227));
        // An empty or missing value is never treated as blocked and falls through to the next
        // check.
        if (!TextUtils.isEmpty(carrier) && BLOCKED_VALUES.contains(carrier)) {
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 137),
                    StringDecoder.decrypt(new byte[]{}, 123));
            return;
        }

        String imei = params.get(StringDecryptor.decrypt(new byte[]{}, 111));
        // Also returns early when the value equals either of two entries and the IMEI entry is
        // missing or empty.
        if ((TextUtils.equals(carrier, StringDecoder.decrypt(new byte[]{}, 130)) || TextUtils.equals(carrier, StringDecryptor.decrypt(new byte[]{}, 134))) && TextUtils.isEmpty(imei)){
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 169),
                    StringDecryptor.decrypt(new byte[]{}, 95));
            return;
        }


        // API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IdInfo deviceIdsBridge = Device.getDeviceAvalidIds(context);
            if (deviceIdsBridge != null) {
                String vaid = deviceIdsBridge.getVaid();
                params.put(StringDecryptor.decrypt(new byte[]{}, 127), vaid);
                String oaid = "";
                // An OAID is read only from the OaidIdInfo subtype; when it is empty, the value
                // saved in IdPreferenceStore is used instead, with "" as the default.
                if (deviceIdsBridge instanceof OaidIdInfo) {
                    oaid = ((OaidIdInfo) deviceIdsBridge).getOaid();
                }
                if (TextUtils.isEmpty(oaid)) {
                    oaid = new IdPreferenceStore(context).getValue(StringDecryptor.decrypt(new byte[]{}, 88), "");
                }
                params.put(StringDecoder.decrypt(new byte[]{}, 176), oaid);
            } else {
                // With no IdInfo, both keys are still written as empty strings, so the report
                // always carries them on P and above.
                params.put(StringDecryptor.decrypt(new byte[]{}, 120), "");
                params.put(StringDecoder.decrypt(new byte[]{}, 101), "");
            }
        }

        // Without a context the preference cannot be read, so no IMEI is added.
        if (context != null) {
            boolean isGetImei = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringDecoder.decrypt(new byte[]{}, 29), false);
            // An IMEI is added only when the preference flag is true (it defaults to false) and
            // the API level is below Q (29).
            if (isGetImei && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String imei2 = Device.getImei(context);
                params.put(StringDecryptor.decrypt(new byte[]{}, 69), imei2);
            }
        }
    }
}
