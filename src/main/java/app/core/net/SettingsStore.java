package app.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import app.util3.MmkvStore;

/**
 * The analytics upload settings. The upload server's address is the system property {@code analytics.server};
 * it is also the address a failed batch is posted to again.
 */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public byte[] gzipCompress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    public String getStoredKey() {
        return System.getProperty("analytics.server", "");
    }

    public String getCachedValue() {
        return getStoredKey();
    }

    /** How many events one upload takes. */
    public int getIntSetting() {
        return MmkvStore.getInt("upload_batch", 50);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True once an attribution has been reported to the SDK. */
    public boolean isFlagSet() {
        return MmkvStore.getInt("attribution_status", -1) >= 0;
    }
}
