/*
 * Builds the string-keyed parameter maps that go with HTTP DNS requests. A DeviceInfo snapshot is
 * taken once in the constructor from the Context, the given app id and platform helpers, and it
 * includes an identifier kept in SharedPreferences. getBaseParams copies those entries into a
 * fresh map, and getExtendedParams adds config and identifier fields on top. getRequestParams
 * picks one of four builders by Config.getProvider(); three of them add an expiry timestamp and,
 * when a secret is configured, a lowercase hex digest over hosts, secret and that timestamp. Every
 * map write goes through ParamWriter, which drops entries with an empty key or value, so a missing
 * field is left out rather than sent blank.
 */
package com.vivo.httpdns.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AppInfo;
import com.vivo.httpdns.util.DnsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Within this class the DeviceInfo entries are written only by the DeviceInfo constructor, so
 * every map built later carries the values captured at construction, while Config is read again on
 * each call.
 */
public class DnsParamsProvider implements ParamsProvider {

    /**
     * Starting value for entries that may never be filled; because it is null, ParamWriter skips
     * such entries when it copies them.
     */
    private static final String unsetValue = null;

    private final DeviceInfo deviceInfo;
    private final Config config;

    /**
     * Construction is not cheap: DeviceInfo queries platform helpers, reads SharedPreferences and
     * may write a new identifier, so it is best done once per provider.
     */
    public DnsParamsProvider(Context context, String appId, Config config) {
        deviceInfo = new DeviceInfo(context, appId);
        this.config = config;
    }

    @Override
    public String getDeviceId() {
        // The value returned here is the one the DeviceInfo constructor took from
        // AppInfo.getVersionCode(context).
        return DeviceInfo.getDeviceIdEntry(deviceInfo).getValue();
    }

    @Override
    public Map<String, String> getExtendedParams() {
        // Starts from a fresh getBaseParams map and adds four more keys: a constant, the config
        // data version, the stored identifier and another constant. A null or empty data version
        // is silently left out.
        Map<String, String> baseParams = getBaseParams();
        ParamWriter writer = new ParamWriter();
        writer.putString(baseParams, StringDecoder.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 171));
        String dataVersion = this.config.getDataVersion();
        writer.putString(baseParams, StringDecryptor.decryptString(new byte[]{}, 158), dataVersion);
        String uuid = getUuid();
        writer.putString(baseParams, StringDecryptor.decryptString(new byte[]{}, 205), uuid);
        writer.putString(baseParams, StringDecoder.decode(new byte[]{}, 16), StringDecryptor.decryptString(new byte[]{}, 103));
        return baseParams;
    }

    @Override
    public String getUuid() {
        return DeviceInfo.getUuidEntry(deviceInfo).getValue();
    }

    @Override
    public String getAppId() {
        return this.deviceInfo.appId.getValue();
    }

    @Override
    public Map<String, String> getBaseParams() {
        // A new HashMap is built on every call, so callers may change the result freely. Of the
        // eight DeviceInfo entries, only those with a non-empty value end up in it; for example,
        // oaid and vaid stay null, and are therefore absent, when their helpers returned empty
        // strings.
        Map<String, String> params  = new HashMap();
        ParamWriter writer = new ParamWriter();
        Map.Entry<String, String> systemVersion = DeviceInfo.getOsVersionEntry(this.deviceInfo);
        writer.putEntry(params, systemVersion);
        Map.Entry<String, String> deviceId = DeviceInfo.getDeviceIdEntry(this.deviceInfo);
        writer.putEntry(params, deviceId);

        Map.Entry<String, String> clientType = DeviceInfo.getClientTypeEntry(this.deviceInfo);
        writer.putEntry(params, clientType);
        Map.Entry<String, String> oaid = DeviceInfo.getOaidEntry(this.deviceInfo);
        writer.putEntry(params, oaid);
        Map.Entry<String, String> networkType = DeviceInfo.getNetworkTypeEntry(this.deviceInfo);
        writer.putEntry(params, networkType);

        writer.putEntry(params, this.deviceInfo.appId);
        Map.Entry<String, String> sdkVersion = DeviceInfo.getSdkVersionEntry(this.deviceInfo);
        writer.putEntry(params, sdkVersion);
        Map.Entry<String, String> vaid = DeviceInfo.getVaidEntry(this.deviceInfo);
        writer.putEntry(params, vaid);
        return params;
    }

    @Override
    public String getSdkVersion() {
        return DeviceInfo.getSdkVersionEntry(this.deviceInfo).getValue();
    }

    /**
     * Builder for provider 4. It writes the account id, the hosts, an expiry in epoch seconds and,
     * if a secret exists, a signature over those hosts and that expiry.
     */
    private Map<String, String> buildTimestampedParams(HttpRequest request) {
        Map<String, String> params  = new HashMap();
        ParamWriter writer = new ParamWriter();

        String accountId = this.config.getAccountId();
        writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 28), accountId));
        String hosts = request.getHosts();
        writer.putEntry(params, new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 6), hosts));
        // expiry: two hours from now, in seconds
        String currentTimes = String.valueOf((System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2));
        // Example: System.currentTimeMillis() of 1,000,500 gives 1000 seconds, plus 7200, so the
        // string "8200" is sent and is also the value signed below.
        writer.putEntry(params, new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 121), currentTimes));
        String secret = this.config.getSecret();
        // With no secret the map still holds the account id, hosts and expiry, but no signature
        // entry; the problem only shows up in the log when debug logging is on.
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 164));
            }
        } else {
            // The sandbox flag is read once so the three log calls below agree even if the flag
            // changes meanwhile.
            boolean sandbox = HttpDnsLogger.isSandbox;
            if (sandbox) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 61),  StringDecryptor.decryptString(new byte[]{}, 3) + request.getHosts());
            }
            if (sandbox) {
                // Only a fixed mask is logged here, never the secret itself.
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 47),  StringDecryptor.decryptString(new byte[]{}, 218) + "******");
            }
            // The digest input concatenates hosts, a separator, the secret, a second separator and
            // the same currentTimes string written above, so the expiry and the signature always
            // match. The hex result is lowercased before it is sent.
            String signature = DnsUtil.digestHex(request.getHosts() + StringDecoder.decode(new byte[]{}, 123) + this.config.getSecret() + StringDecoder.decode(new byte[]{}, 37) + currentTimes)
                    .toLowerCase();
            ParamEntry signatureEntry = new ParamEntry(StringDecoder.decode(new byte[]{}, 219), signature);
            if (sandbox) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 30) + signature);
            }
            writer.putEntry(params, signatureEntry);
        }
        return params;
    }

    /**
     * Builder for provider 3. Hosts and token are added only when Config.isHttps() is true; two
     * constant entries are added in every case. A null or empty token is dropped by ParamWriter.
     */
    private Map<String, String> buildHttpsParams(HttpRequest request) throws Exception {
        Map<String, String> params = new HashMap();
        ParamWriter writer = new ParamWriter();
        if (this.config.isHttps()) {
            writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 5), request.getHosts()));
            writer.putEntry(params, new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 32), this.config.getToken()));
        }
        writer.putEntry(params, new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 30), StringDecryptor.decryptString(new byte[]{}, 98)));
        writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 208)));
        return params;
    }

    @Override
    public Map<String, String> getRequestParams(HttpRequest request) {
        Map<String, String> params = new HashMap();
        // Dispatch on the provider code: 3, 4, 2 and 1 each choose a builder, and any other value
        // returns the empty HashMap created above.
        if (this.config.getProvider() == 3) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 81), StringDecryptor.decryptString(new byte[]{}, 54));
            }
            try {
                // If buildHttpsParams throws, the assignment never happens and the caller gets the
                // empty map, not a partial one.
                params = buildHttpsParams(request);
            } catch (Exception e) {
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 136), StringDecryptor.decryptString(new byte[]{}, 55), e);
                }
            }
        } else if (this.config.getProvider() == 4) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 170), StringDecryptor.decryptString(new byte[]{}, 246));
            }
            params = buildTimestampedParams(request);
        } else if (this.config.getProvider() == 2) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 65));
            }
            params = buildSignedParams(request);
        } else if (this.config.getProvider() == 1) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 18), StringDecryptor.decryptString(new byte[]{}, 184));
            }
            params = buildDefaultParams(request);
        }
        return params;
    }

    /**
     * Builder for provider 2. It differs from buildTimestampedParams in sending no account id and
     * in its decoded keys and separators; the expiry and signing steps follow the same pattern.
     */
    private Map<String, String> buildSignedParams(HttpRequest request) {
        Map<String, String> params  = new HashMap();
        ParamWriter writer = new ParamWriter();
        writer.putEntry(params, new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 22), request.getHosts()));
        // expiry: two hours from now, in seconds
        String currentTimes = String.valueOf((System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2));
        writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 193), currentTimes));
        String secret = this.config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 244));
            }
        } else {
            boolean sandbox = HttpDnsLogger.isSandbox;
            if (sandbox) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 94) + request.getHosts());
            }
            if (sandbox) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 204), StringDecryptor.decryptString(new byte[]{}, 2) + "******");
            }
            // Signed input is hosts, separator, secret, separator and expiry, hashed with
            // DnsUtil.digestHex and lowercased; the expiry string is the one already stored in the
            // map.
            String md5Signature = DnsUtil.digestHex(request.getHosts() + StringDecryptor.decryptString(new byte[]{}, 65) + this.config.getSecret() + StringDecoder.decode(new byte[]{}, 77) + currentTimes)
                    .toLowerCase();
            ParamEntry signatureEntry = new ParamEntry(StringDecoder.decode(new byte[]{}, 9), md5Signature);
            if (sandbox) {
                HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 225) + md5Signature);
            }
            writer.putEntry(params, signatureEntry);
        }
        return params;
    }

    /**
     * Builder for provider 1. The request mode chooses between adding the account id (mode 0) and
     * a constant entry (mode 1); other modes add neither. Hosts, expiry and, when a secret exists,
     * a signature follow, and the app id is always added last.
     */
    private Map<String, String> buildDefaultParams(HttpRequest request) {
        Map<String, String> params  = new HashMap();
        ParamWriter writer = new ParamWriter();
        if (request.getMode() == 0) {
            String accountId = this.config.getAccountId();
            writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 74), accountId));
        }
        if (request.getMode() == 1) {
            writer.putEntry(params, new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 184)));
        }
        String hosts = request.getHosts();

        writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 132), hosts));
        // expiry: two hours from now, in seconds
        String currentTimes = String.valueOf((System.currentTimeMillis() / 1000) + TimeUnit.HOURS.toSeconds(2));
        writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 176), currentTimes));
        String secret = this.config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.error(StringDecryptor.decryptString(new byte[]{}, 51), StringDecryptor.decryptString(new byte[]{}, 27));
            }
        } else {
            boolean sandbox = HttpDnsLogger.isSandbox;
            if (sandbox) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 145), StringDecryptor.decryptString(new byte[]{}, 4) + request.getHosts());
            }
            if (sandbox) {
                HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 3) + "******");
            }
            // This builder signs with DnsUtil.secondaryDigestHex instead of digestHex, over hosts,
            // secret and expiry joined by its own separators.
            String shaSignature = DnsUtil.secondaryDigestHex(request.getHosts() + StringDecoder.decode(new byte[]{}, 199) + this.config.getSecret() + StringDecoder.decode(new byte[]{}, 7) + currentTimes)
                    .toLowerCase();
            ParamEntry signatureEntry = new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 176), shaSignature);
            if (sandbox) {
                HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 94) + shaSignature);
            }
            writer.putEntry(params, signatureEntry);
        }
        // Runs after signing, so any entry written here does not take part in the signature
        // computed above.
        if (request.isHostOverridden()) {
            // This uses the same decode call as the hosts entry written earlier; if that call
            // yields the same key, the HashMap replaces the hosts value with this constant.
            writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 132), StringDecryptor.decryptString(new byte[]{}, 147)));
        }
        // The app id comes from the DeviceInfo constructor, taken from
        // AppInfo.getPackageOrDefault.
        writer.putEntry(params, new ParamEntry(StringDecoder.decode(new byte[]{}, 195), this.deviceInfo.appId.value));
        return params;
    }

    @Override
    public void putParam(Map<String, String> params, String key, String value) {
        // A null map is ignored; an empty key or value is dropped inside ParamWriter.
        if (params != null) {
            new ParamWriter().putEntry(params, new ParamEntry(key, value));
        }
    }

    /**
     * Snapshot of nine named entries built once from the Context. Except for appId, the entries
     * are private and reached through the static accessors below, which take the instance as an
     * argument.
     */
    public static final class DeviceInfo {
        public final ParamEntry appId;
        private final ParamEntry clientType;
        private final ParamEntry deviceId;
        private final ParamEntry networkType;
        private final ParamEntry oaid;
        private final ParamEntry osVersion;
        private final ParamEntry sdkVersion;
        private final ParamEntry uuid;
        private final ParamEntry vaid;

        public static ParamEntry getDeviceIdEntry(DeviceInfo info) {
            return info.deviceId;
        }

        public static ParamEntry getSdkVersionEntry(DeviceInfo info) {
            return info.sdkVersion;
        }

        public static ParamEntry getUuidEntry(DeviceInfo info) {
            return info.uuid;
        }

        public static ParamEntry getOsVersionEntry(DeviceInfo info) {
            return info.osVersion;
        }

        public static ParamEntry getClientTypeEntry(DeviceInfo info) {
            return info.clientType;
        }

        public static ParamEntry getOaidEntry(DeviceInfo info) {
            return info.oaid;
        }

        public static ParamEntry getNetworkTypeEntry(DeviceInfo info) {
            return info.networkType;
        }

        public static ParamEntry getVaidEntry(DeviceInfo info) {
            return info.vaid;
        }

        private DeviceInfo(Context context, String appId) {
            // Every entry starts with its key and a null value and is filled in later, so a value
            // whose source returned nothing stays null and is skipped when written.
            this.appId = new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 17), null);
            this.deviceId = new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 148), null);
            this.sdkVersion = new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 139), null);
            this.clientType = new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 36), null);
            this.osVersion = new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 20), null);
            this.networkType = new ParamEntry(StringDecoder.decode(new byte[]{}, 86), unsetValue);
            this.oaid = new ParamEntry(StringDecoder.decode(new byte[]{}, 54), unsetValue);
            this.vaid = new ParamEntry(StringDecryptor.decryptString(new byte[]{}, 164), unsetValue);
            this.uuid = new ParamEntry(StringDecoder.decode(new byte[]{}, 56), unsetValue);
            // The app id value comes from AppInfo.getPackageOrDefault with the caller's appId; the
            // entry behind getDeviceIdEntry gets the version code from AppInfo.
            String appId2 = AppInfo.getPackageOrDefault(context, appId);
            this.appId.setValue(appId2);
            this.deviceId.setValue(AppInfo.getVersionCode(context));
            // The sdk version is the fixed string "1800", not read from the device.
            this.sdkVersion.setValue(String.valueOf(1800));
            // The entry behind getClientTypeEntry holds the ROM version from the util DeviceInfo
            // helper.
            this.clientType.setValue(com.vivo.httpdns.util.DeviceInfo.getRomVersion());

            // Concatenating with "" always gives a non-null String; a null source would become the
            // text "null", which ParamWriter would not skip.
            this.osVersion.setValue("" + Build.VERSION.RELEASE);

            // The entry behind getNetworkTypeEntry holds the device model, forced to a non-null
            // String the same way.
            this.networkType.setValue("" + com.vivo.httpdns.util.DeviceInfo.getDeviceModel());

            String oaid2 = com.vivo.httpdns.util.DeviceInfo.getDeviceBrand();
            // The brand and device-name values are stored only when non-empty; otherwise oaid and
            // vaid keep the null start value and never reach any map.
            if (!TextUtils.isEmpty(oaid2)) {
                this.oaid.setValue(oaid2);
            }
            String vaid2 = com.vivo.httpdns.util.DeviceInfo.getDeviceName();
            if (!TextUtils.isEmpty(vaid2)) {
                this.vaid.setValue(vaid2);
            }
            String preferenceName = StringDecoder.decode(new byte[]{}, 180);
            // Mode 0 is Context.MODE_PRIVATE. An empty string as the default lets one isEmpty
            // check cover both a missing key and a blank stored value.
            SharedPreferences pref = context.getSharedPreferences(preferenceName, 0);
            String uuid2 = pref.getString(StringDecoder.decode(new byte[]{}, 68), "");
            if (TextUtils.isEmpty(uuid2)) {
                // derive a new id from random and device data, then persist it
                StringBuilder sb = new StringBuilder();
                // The random UUID and System.nanoTime() make the input differ on every run, so a
                // value built here cannot be rebuilt later from the same device data.
                sb.append(UUID.randomUUID());
                sb.append(StringDecoder.decode(new byte[]{}, 127));
                sb.append(System.nanoTime());
                String secondPart = StringDecoder.decode(new byte[]{}, 137);
                sb.append(secondPart);
                sb.append(this.appId.value);
                String thirdPart = StringDecryptor.decryptString(new byte[]{}, 148);
                sb.append(thirdPart);
                // StringBuilder.append on a null String appends the text "null", so an unset vaid
                // still adds four characters to the input.
                sb.append(this.vaid.value);
                String fourthPart = StringDecryptor.decryptString(new byte[]{}, 195);
                sb.append(fourthPart);
                sb.append(this.networkType.value);
                String fifthPart = StringDecoder.decode(new byte[]{}, 238);
                sb.append(fifthPart);
                sb.append(this.deviceId.value);
                // UUID.nameUUIDFromBytes hashes the assembled text into a name-based UUID;
                // getBytes uses the platform default charset.
                uuid2 = UUID.nameUUIDFromBytes(sb.toString().getBytes()).toString();
                if (HttpDnsLogger.debugLogEnabled) {
                    HttpDnsLogger.info(StringDecryptor.decryptString(new byte[]{}, 12), StringDecryptor.decryptString(new byte[]{}, 108) + uuid2);
                }
                // apply() writes asynchronously, so the constructor does not wait for the disk
                // write.
                pref.edit().putString(StringDecryptor.decryptString(new byte[]{}, 160), uuid2).apply();
            }
            // Set on both paths, so the uuid entry is never null when the constructor returns,
            // because nameUUIDFromBytes never returns null.
            this.uuid.setValue(uuid2);
        }
    }

   /**
    * Stateless helper: every method returns this for chaining, and the private constructor means
    * only code inside the enclosing class can create one. DnsParamsProvider makes a new one for
    * each map it builds.
    */
   public static class ParamWriter {
        private ParamWriter() {
        }

        /**
         * A null map adds nothing; each entry goes through putEntryToJson, so entries with empty
         * values are skipped.
         */
        public ParamWriter putAllToJson(JSONObject params, Map<String, String> map) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    putEntryToJson(params, entry);
                }
            }
            return this;
        }

        /**
         * A null entry is ignored; otherwise its key and value go to putStringToJson.
         */
        public ParamWriter putEntryToJson(JSONObject obj, Map.Entry<String, String> entry) {
            if (entry != null) {
                return putStringToJson(obj, entry.getKey(), entry.getValue());
            }
            return this;
        }

      public ParamWriter putStringToJson(JSONObject obj, String key, String value) {
            // Empty or null strings are not written, so the JSON never carries blank string fields
            // from this path.
            if (!TextUtils.isEmpty(value)) {
                putValueToJson(obj, key, (Object) value);
            }
            return this;
        }

        /**
         * Boxing means the value is never null, so only an empty key stops the write; zero is
         * written like any other number.
         */
        public ParamWriter putIntToJson(JSONObject obj, String key, int value) {
            return putValueToJson(obj, key, (Object) Integer.valueOf(value));
        }

        public ParamWriter putLongToJson(JSONObject obj, String key, long value) {
            return putValueToJson(obj, key, (Object) Long.valueOf(value));
        }

        public ParamWriter putObjectToJson(JSONObject obj, String key, JSONObject value) {
            return putValueToJson(obj, key, (Object) value);
        }

/**
 * Shared sink for every JSON put. An empty key or a null value skips the write, and a
 * JSONException is swallowed and logged only in debug mode, so callers never see a failure.
 */
private ParamWriter putValueToJson(JSONObject obj, String key, Object value) {
    if (!(TextUtils.isEmpty(key) || value == null)) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            if (HttpDnsLogger.debugLogEnabled) {
                HttpDnsLogger.debug(StringDecryptor.decryptString(new byte[]{}, 225), StringDecryptor.decryptString(new byte[]{}, 245), e);
            }
        }
    }
    return this;
}

        /**
         * An empty prefix makes this a plain put under the given key.
         */
        public ParamWriter putString(Map<String, String> params, String key, String value) {
            return putStringWithPrefix(params, key, value, "");
        }

        public ParamWriter putEntry(Map<String, String> params, Map.Entry<String, String> entry) {
            return putEntryWithPrefix(params, entry, "");
        }

        /**
         * Entries with an empty key or value are skipped one by one; a null source map adds
         * nothing.
         */
        public ParamWriter putAll(Map<String, String> params, Map<String, String> map) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    putString(params, entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

       /**
        * A null target map or a null entry is ignored here before delegating.
        */
       public ParamWriter putEntryWithPrefix(Map<String, String> params, Map.Entry<String, String> entry, String prefix) {
            if (!(params == null || entry == null)) {
                putStringWithPrefix(params, entry.getKey(), entry.getValue(), prefix);
            }
            return this;
        }

        public ParamWriter putStringWithPrefix(Map<String, String> params, String key, String value, String prefix) {
            // Both key and value must be non-empty, so a null or "" value never reaches the map.
            // The prefix is prepended to the key; with "" the key is unchanged.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(prefix + key, value);
            }
            return this;
        }

        /**
         * Unlike the putXxxToJson methods, this keeps entries with null values and replaces the
         * value with a decoded constant, so every key in the map appears in the JSON. A null map
         * returns null rather than an empty object.
         */
        public JSONObject toJson(Map<String, String> map) {
            if (map == null) {
                return null;
            }
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value == null) {
                    value = StringDecryptor.decryptString(new byte[]{}, 32);
                }
                try {
                    // A failing put loses only that key: the error is logged at warn level with
                    // the key, and the loop goes on.
                    obj.put(key, value);
                } catch (JSONException e) {
                    if (HttpDnsLogger.debugLogEnabled) {
                        HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 106), StringDecoder.decode(new byte[]{}, 227) + key, e);
                    }
                }
            }
            return obj;
        }
    }

    /**
     * Mutable Map.Entry used for both the DeviceInfo fields and one-off request entries; the key
     * is fixed, while the value can change through setValue or the public field.
     */
    public static class ParamEntry implements Map.Entry<String, String> {
        private final String key;
        public String value;

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public ParamEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Equality compares key and value with any Map.Entry, not just ParamEntry, and treats two
         * nulls as equal.
         */
        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) obj;
            if (!objectsEqual(this.key, entry.getKey()) || !objectsEqual(this.value, entry.getValue())) {
                return false;
            }
            return true;
        }

        /**
         * Returns the value held before the change, as the Map.Entry contract requires.
         */
        @Override
        public String setValue(String value) {
            String old = this.value;
            this.value = value;
            return old;
        }

         /**
          * Null-tolerant comparison: two nulls are equal, and a null against a non-null value is
          * not.
          */
         private static boolean objectsEqual(Object obj, Object obj2) {
            if (obj == obj2 || (obj != null && obj.equals(obj2))) {
                return true;
            }
            return false;
        }

    }

}
