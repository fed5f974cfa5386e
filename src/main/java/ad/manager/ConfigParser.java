/*
 * Parses a config string with RemoteConfig2.parseJsonMap and keeps the map only if it contains one
 * required key. Lookups, including the banner and interstitial ids, fall back to an empty string.
 */
package ad.manager;

import app.ads.bitmap.RemoteConfig2;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;

public class ConfigParser {
    public HashMap<String, String> values = null;

    public boolean parse(String config) {
        HashMap<String, String> map = RemoteConfig2.parseJsonMap(config);
        if (map.containsKey(StringDecoder.decode(new byte[]{}, 126))) {
            // On a failed parse, any earlier values are left in place.
            this.values = map;
            return true;
        } else {
            return false;
        }
    }

    public String getBannerId() {
        return getValue(StringDecryptor.decryptString(new byte[]{}, 231));
    }

    public String getInterstitialId() {
        return getValue(StringDecryptor.decryptString(new byte[]{}, 197));
    }

    public String getValue(String key) {
        String ret = null;
        if (values != null) {
            ret = values.get(key);
        }
        // A missing key, or no accepted config, gives "" and never null.
        return ret == null ? "" : ret;
    }
}
