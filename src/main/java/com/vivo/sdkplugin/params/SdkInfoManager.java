/*
 * Keeps a process-wide registry of CallParams. Entries are looked up either by their own key or by
 * package name through a package-to-key map. register reads the stored application Context
 * directly, so init has to run first. updateExtUid quietly does nothing until then.
 */
package com.vivo.sdkplugin.params;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;

public class SdkInfoManager {
    /**
     * Maps a package name to the key of the first CallParams registered for it.
     */
    private HashMap<String, String> packageToKey;
    /**
     * Maps a key to its CallParams; one register call can add two entries here.
     */
    private HashMap<String, CallParams> keyToParams;
    private String packageName;
    private Context context;
    private static SdkInfoManager instance;

    private SdkInfoManager() {
        packageToKey = new HashMap<String, String>();
        keyToParams = new HashMap<String, CallParams>();
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized SdkInfoManager getInstance() {
        if (instance == null) {
            instance = new SdkInfoManager();
        }
        return instance;
    }

    public CallParams getInfoByKey(String key) {
        CallParams result = keyToParams.get(key);
        return result;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void init(Context ctx) {
        // Only the first call takes effect; Contexts passed later are ignored.
        if (context != null) {
            return;
        }

        // Keeps the application Context rather than the passed one, so this singleton does not
        // hold on to an Activity.
        context = ctx.getApplicationContext();
    }

    // Only entries for this app's own package are kept.
    public void register(String pkg, CallParams p1, CallParams p2) {
        String msg = StringDecoder.decode(new byte[]{}, 219) + pkg + StringDecoder.decode(new byte[]{}, 63) + context.getPackageName();
        LOG.i(StringDecoder.decode(new byte[]{}, 160), msg);
        // Registrations for any package other than this app's own are logged and then dropped.
        if (!context.getPackageName().equals(pkg)) {
            return;
        }

        synchronized (keyToParams) {
            // A later entry with the same key replaces the earlier one.
            keyToParams.put(p1.getKey(), p1);
            if (p2 != null) {
                keyToParams.put(p2.getKey(), p2);
            }
        }

        // Only p1's key is mapped, so package lookups return p1; p2 can be found only through
        // getInfoByKey.
        packageToKey.put(pkg, p1.getKey());
    }

    public void unregister(String pkg, int pid) {
        // Removes only the package mapping; the CallParams stay in keyToParams and can still be
        // found by key.
        packageToKey.remove(pkg);
    }

    public CallParams getInfoByPackage(String pkg) {
        // Returns null for an empty name, an empty map, or a package with no mapped key.
        if (TextUtils.isEmpty(pkg) || packageToKey.size() <= 0) {
            return null;
        }

        String key = packageToKey.get(pkg);
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return keyToParams.get(key);
    }

    /** The game's own user id for the logged-in account of this app. */
    public void updateExtUid(String extUid) {
        // Does nothing before init, or when this app's own package has no registered entry.
        if (context == null) {
            return;
        }
        CallParams params = getInfoByPackage(context.getPackageName());
        if (params != null) {
            params.setLoginUid(extUid);
        }
    }
}
