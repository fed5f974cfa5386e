/*
 * Fills in package, version and channel only where the caller left them out, but always overwrites
 * time with the current epoch millis; the caller's map is changed and returned.
 */
package app.settings;

import java.util.HashMap;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

/** Completes an ad's report data with the app's facts and the time of the show. */
public final class ReportBuilder {

    public static HashMap<String, String> buildReport(HashMap<String, String> data) {
        if (data == null) {
            return null;
        }
        putIfAbsent(data, "package", Utils.getPackageName());
        putIfAbsent(data, "version", Utils.getVersionName());
        putIfAbsent(data, "channel", Utils.getChannel());
        data.put("time", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    private static void putIfAbsent(HashMap<String, String> data, String key, String value) {
        if (!data.containsKey(key)) {
            // A null value is stored as empty text, so the key still counts as present.
            data.put(key, value == null ? "" : value);
        }
    }
}
