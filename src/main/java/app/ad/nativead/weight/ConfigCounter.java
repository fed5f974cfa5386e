/*
 * Reads one integer setting from the JSON string that the shared SdkManager's remote config
 * exposes as its extra value, and falls back to 0 at each step that can fail.
 */
package app.ad.nativead.weight;

import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.splash.overlay.ConfigManager;
import app.stats.report.SdkManager;
import app.util3.LogUtil;

import org.json.JSONObject;

public class ConfigCounter {
    /**
     * Reads a count from the remote config's extra JSON; 0 when it is missing.
     */
    public static int loadCount() {
        int count = 0;
        SdkManager sdkManager = SdkManager.getSharedInstance();
        ConfigManager remoteConfig = sdkManager.getRemoteConfig();
        // Without a remote config the method returns the initial 0.
        if (remoteConfig != null) {
            String extraValue = remoteConfig.getExtraValue();
            LogUtil.debugTraced(StringDecryptor.decryptString(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 36) + extraValue);
            // Skips parsing for a null or empty string, which JSONObject would reject.
            if (!TextUtils.isEmpty(extraValue)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(extraValue);
                    // optInt yields 0 when the key is absent or its value can't be read as a
                    // number, so an input of {} gives 0.
                    count = jsonObject.optInt(StringDecryptor.decryptString(new byte[]{}, 235));
                    LogUtil.debugTraced(StringDecoder.decode(new byte[]{}, 67), StringDecryptor.decryptString(new byte[]{}, 196) + count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }
}
