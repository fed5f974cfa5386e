package app.hook.instrumentation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.util3.HexDigests;

/** Signs pay parameters with the app's secret: MD5 of the sorted non-empty "key=value" pairs and the secret's MD5. */
public final class SignUtils {

    public static String sign(HashMap<String, String> params, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            text.append(key).append('=').append(value).append('&');
        }
        text.append(HexDigests.md5Hex(secret == null ? "" : secret));
        return HexDigests.md5Hex(text.toString());
    }
}
