package com.vivo.mobilead.util;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.data.AdRecord;
import com.vivo.mobilead.data.DbManager;
import com.vivo.mobilead.data.JsonRecord;

/**
 * The ad SDK's event and error reports. Each report is written as a record ({@link JsonRecord}: the ad's request
 * id, the event's name, its values and the client) into the report-record store {@link DbManager}.
 */
public final class AdErrorReporter {

    private static final String TAG = "AdErrorReporter";

    private AdErrorReporter() {
    }

    private static void save(AdModel adModel, String event, String values, String client) {
        String requestId = adModel == null ? "" : adModel.getRequestId();
        JsonRecord json = new JsonRecord();
        json.setId(requestId);
        json.setName(event);
        json.setContent(values);
        json.setRemark(client == null ? "" : client);
        Object content = json.toJson();
        LogUtil.d(TAG, event + " " + values);
        DbManager.getInstance().saveRecord(new AdRecord(content == null ? "" : content.toString(), requestId));
    }

    public static void reportResume(AdModel adModel, int progress, String clientInfo) {
        save(adModel, "download_resume", "progress=" + progress, clientInfo);
    }

    public static void reportInstall(AdModel adModel) {
        save(adModel, "install_start", "", null);
    }

    public static void reportOpenEvent(AdModel adModel, int progress, int retryTimes, String clientInfo) {
        save(adModel, "download_open", "progress=" + progress + "&retry=" + retryTimes, clientInfo);
    }

    public static void reportDownloadEvent(AdModel adModel, int stage, int triggerSource, String clientInfo) {
        save(adModel, "download", "stage=" + stage + "&trigger=" + triggerSource, clientInfo);
    }

    public static void reportStatus(AdModel adModel, String clientInfo) {
        save(adModel, "download_status", "", clientInfo);
    }

    public static void reportInstallState(AdModel adModel, int installed) {
        save(adModel, "install_state", "installed=" + installed, null);
    }

    /** The HTTP-DNS lookup for a request found no address, so the request went to the host's own address. */
    public static void reportHttpDnsFailure(String tag, String action, String position, String extra) {
        save(null, "httpdns_failure", "tag=" + tag + "&action=" + action + "&position=" + position + "&extra=" + extra, null);
    }

    public static void report(AdModel adModel, String scene, String token, String positionId, int playResult,
                              int errorCode, String errorMessage, String extra, String clientInfo) {
        save(adModel, "video_play", "scene=" + scene + "&token=" + token + "&position=" + positionId + "&result=" + playResult
                + "&code=" + errorCode + "&message=" + errorMessage + "&extra=" + extra, clientInfo);
    }
}
