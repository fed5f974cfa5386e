package app.analytics2;

import com.rentatec.agh.xxy.wqe.xxx.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The head of an upload batch: the app's and device's ids and an empty list of events. */
public final class ReportBuilder {
    private static final ReportBuilder INSTANCE = new ReportBuilder();

    public static ReportBuilder getInstance() {
        return INSTANCE;
    }

    public JSONObject buildReport() throws JSONException {
        JSONObject report = new JSONObject();
        report.put("package", Utils.getPackageName());
        report.put("version", Utils.getVersionName());
        report.put("device_id", Utils.getDeviceId());
        report.put("app_key", Utils.getAppKey());
        report.put("events", new JSONArray());
        return report;
    }
}
