/*
 * Turns each ad event into a stored record. Every public method builds its values as key=value
 * pairs joined by &, then passes them with an event name and an optional client or version string
 * to save. save wraps them in a JsonRecord, logs them and stores them through DbManager under the
 * ad's request id. Methods that take no ad, or are given a null one, store an empty request id.
 * The many report overloads share one name and differ only by parameter types, which decide which
 * event is written.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.data.AdRecord;
import com.vivo.mobilead.data.DbManager;
import com.vivo.mobilead.data.JsonRecord;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ClickInfo;

import java.util.Map;

/**
 * The ad SDK's event and error reports. Each report is written as a record ({@link JsonRecord}: the ad's request
 * id, the event's name, its values and the client) into the report-record store {@link DbManager}.
 */
public final class AdErrorReporter {

    private static final String TAG = "AdErrorReporter";

    /**
     * Private so the class is used only through its static methods.
     */
    private AdErrorReporter() {
    }

    private static void save(AdModel adModel, String event, String values, String client) {
        // A null ad gives an empty request id, which goes both into the record and beside it in
        // the AdRecord.
        String requestId = adModel == null ? "" : adModel.getRequestId();
        JsonRecord json = new JsonRecord();
        json.setId(requestId);
        json.setName(event);
        json.setContent(values);
        // A null client is stored as an empty remark.
        json.setRemark(client == null ? "" : client);
        Object content = json.toJson();
        LogUtil.d(TAG, event + " " + values);
        // A null result from toJson is stored as an empty string.
        DbManager.getInstance().saveRecord(new AdRecord(content == null ? "" : content.toString(), requestId));
    }

    public static void reportResume(AdModel adModel, int progress, String clientInfo) {
        // Example: progress 40 gives the values progress=40.
        save(adModel, "download_resume", "progress=" + progress, clientInfo);
    }

    public static void reportInstall(AdModel adModel) {
        save(adModel, "install_start", "", null);
    }

    public static void reportOpenEvent(AdModel adModel, int progress, int retryTimes, String clientInfo) {
        // Example: progress 100 and 2 retries give progress=100&retry=2.
        save(adModel, "download_open", "progress=" + progress + "&retry=" + retryTimes, clientInfo);
    }

    public static void reportDownloadEvent(AdModel adModel, int stage, int triggerSource, String clientInfo) {
        // Stage and trigger source are written as plain numbers, for example stage=1&trigger=2.
        save(adModel, "download", "stage=" + stage + "&trigger=" + triggerSource, clientInfo);
    }

    public static void reportStatus(AdModel adModel, String clientInfo) {
        // Only the event name and client are stored; the values stay empty.
        save(adModel, "download_status", "", clientInfo);
    }

    public static void reportInstallState(AdModel adModel, int installed) {
        // No client is passed, so the remark is left empty.
        save(adModel, "install_state", "installed=" + installed, null);
    }

    /** The HTTP-DNS lookup for a request found no address, so the request went to the host's own address. */
    public static void reportHttpDnsFailure(String tag, String action, String position, String extra) {
        // No ad is passed, so the record's request id is empty; a null argument appears as the
        // text null.
        save(null, "httpdns_failure", "tag=" + tag + "&action=" + action + "&position=" + position + "&extra=" + extra, null);
    }

    public static void report(AdModel adModel, String scene, String token, String positionId, int playResult,
                              int errorCode, String errorMessage, String extra, String clientInfo) {
        // All nine fields go into one values string under video_play; an empty scene, for example,
        // still writes scene= with nothing after it.
        save(adModel, "video_play", "scene=" + scene + "&token=" + token + "&position=" + positionId + "&result=" + playResult
                + "&code=" + errorCode + "&message=" + errorMessage + "&extra=" + extra, clientInfo);
    }

    /** A record for the SDK's other reports (monitor events, view checks) in this store. */
    static void record(AdModel adModel, String event, String values) {
        // Package-private, so only code in this package writes these records.
        save(adModel, event, values, null);
    }

    public static void reportVideoError(AdModel adModel, int type, String sourceAppend, String adId) {
        save(adModel, "video_error", "type=" + type + "&source=" + sourceAppend + "&ad=" + adId, null);
    }

    public static void reportVideoStart(AdModel adModel, String sourceAppend, String adId, String channel) {
        save(adModel, "video_start", "source=" + sourceAppend + "&ad=" + adId, channel);
    }

    public static void reportVideoRender(AdModel adModel, String sourceAppend, String adId, String channel,
                                         long renderTime, String videoUrl) {
        // renderTime is written as a plain long, and the video URL is appended as given.
        save(adModel, "video_render", "source=" + sourceAppend + "&ad=" + adId + "&time=" + renderTime
                + "&video=" + videoUrl, channel);
    }

    public static void reportVideoComplete(AdModel adModel, int position, int duration, int type, String sourceAppend,
                                           String adId) {
        // Position and duration are written as given, for example position=3000&duration=15000.
        save(adModel, "video_complete", "position=" + position + "&duration=" + duration + "&type=" + type
                + "&source=" + sourceAppend + "&ad=" + adId, null);
    }

    public static void reportAdShow(AdModel adModel, String sourceAppend, String adId, String channel, int type,
                                    String requestId, int stage) {
        // The splash and interstitial ads in this SDK call this on show with an empty source and
        // channel and stage 0.
        save(adModel, "ad_show", "source=" + sourceAppend + "&ad=" + adId + "&type=" + type + "&request=" + requestId
                + "&stage=" + stage, channel);
    }

    public static void reportExposureStart(AdModel adModel, String sourceAppend, String adId, String channel, int type,
                                           String requestId) {
        // Writes the same values as ad_show, without the stage.
        save(adModel, "exposure_start", "source=" + sourceAppend + "&ad=" + adId + "&type=" + type
                + "&request=" + requestId, channel);
    }

    public static void reportValidExposure(AdModel adModel, String sourceAppend, String adId, String channel, int type,
                                           String requestId, int position) {
        // Adds the position to the exposure_start values.
        save(adModel, "valid_exposure", "source=" + sourceAppend + "&ad=" + adId + "&type=" + type
                + "&request=" + requestId + "&position=" + position, channel);
    }

    public static void reportClickEvent(AdModel adModel, ClickInfo clickInfo, String from, String channel,
                                        String extra, int x, String requestId) {
        // clickInfo is dereferenced for its own report text, so it must not be null.
        save(adModel, "click", clickInfo.toReport() + "&from=" + from + "&extra=" + extra + "&x=" + x
                + "&request=" + requestId, channel);
    }

    public static void reportClickResult(AdModel adModel, int type, ClickInfo clickInfo, String channel,
                                         boolean videoArea, String from, int x) {
        // Starts with the same click text as reportClickEvent, followed by type, video area, from
        // and x.
        save(adModel, "click_result", clickInfo.toReport() + "&type=" + type + "&videoArea=" + videoArea
                + "&from=" + from + "&x=" + x, channel);
    }

    public static void reportDialogClick(AdModel adModel, String sourceAppend) {
        save(adModel, "dialog_click", "source=" + sourceAppend, null);
    }

    public static void reportDialogShow(AdModel adModel, String sourceAppend, int page) {
        save(adModel, "dialog_show", "source=" + sourceAppend + "&page=" + page, null);
    }

    public static void reportSkip(AdModel adModel, String sourceAppend) {
        save(adModel, "skip", "source=" + sourceAppend, null);
    }

    public static void reportSensorData(AdModel adModel, String sourceAppend, double x, double y, double z) {
        // Doubles are written in Java's default form, for example x=0.5.
        save(adModel, "sensor", "source=" + sourceAppend + "&x=" + x + "&y=" + y + "&z=" + z, null);
    }

    public static void reportClose(AdModel adModel, String sourceAppend, String adId, int type, int position,
                                   int reason) {
        // Writes under the same close event name as reportCloseDetail and the close overload of
        // report.
        save(adModel, "close", "source=" + sourceAppend + "&ad=" + adId + "&type=" + type + "&position=" + position
                + "&reason=" + reason, null);
    }

    public static void reportCloseDetail(AdModel adModel, String sourceAppend, String adId, int type, int position,
                                         int reason, String creativeId, int x, Map<String, String> extras) {
        // The extras map is appended through its toString, for example extras={k=v}; a null map
        // gives extras=null.
        save(adModel, "close", "source=" + sourceAppend + "&ad=" + adId + "&type=" + type + "&position=" + position
                + "&reason=" + reason + "&creative=" + creativeId + "&x=" + x + "&extras=" + extras, null);
    }

    public static void reportEndCardEvent(AdModel adModel, String event, String sourceAppend, String extra) {
        // The caller's event goes into the values; the record's name stays end_card.
        save(adModel, "end_card", "event=" + event + "&source=" + sourceAppend + "&extra=" + extra, null);
    }

    public static void reportLinkClick(AdModel adModel, String sourceAppend) {
        save(adModel, "link_click", "source=" + sourceAppend, null);
    }

    public static void reportFeedback(AdModel adModel, String positionId) {
        save(adModel, "feedback", "position=" + positionId, null);
    }

    public static void reportError(AdModel adModel, String url, int type) {
        save(adModel, "page_error", "url=" + url + "&type=" + type, null);
    }

    public static void reportEvent(String event, String from, String adId, String positionId, String requestId,
                                   int type, boolean bidding) {
        // The caller names the event; the request id appears only inside the values, since no ad
        // is passed and the record id stays empty.
        save(null, event, "from=" + from + "&ad=" + adId + "&position=" + positionId + "&request=" + requestId
                + "&type=" + type + "&bidding=" + bidding, null);
    }

    /** The full-screen reward video's show (icon state, request, ad, SDK version, ad type). */
    public static void report(AdModel adModel, int iconStatus, String requestId, String adId, String version,
                              int adType, int x) {
        // Shares the ad_show name with reportAdShow but writes different keys; the version fills
        // the client field.
        save(adModel, "ad_show", "icon=" + iconStatus + "&request=" + requestId + "&ad=" + adId + "&type=" + adType
                + "&x=" + x, version);
    }

    /** The full-screen reward video's valid exposure. */
    public static void report(AdModel adModel, int iconStatus, String requestId, String adId, String version,
                              int adType, int x, int limit, int position) {
        // Writes valid_exposure with the limit and position added.
        save(adModel, "valid_exposure", "icon=" + iconStatus + "&request=" + requestId + "&ad=" + adId
                + "&type=" + adType + "&x=" + x + "&limit=" + limit + "&position=" + position, version);
    }

    /** A click on the full-screen reward video. */
    public static void report(AdModel adModel, int iconStatus, AdParams2 params, String version) {
        // params is dereferenced for its report text, so it must not be null.
        save(adModel, "click", "icon=" + iconStatus + "&" + params.toReport(), version);
    }

    /** A click from the prompt to stay, with what it opened (1 download, 2 app, 3 page, 4 deep link). */
    public static void report(AdModel adModel, int type, AdParams2 params, String version, boolean videoArea,
                              String from, int x, Map<String, String> extras) {
        // Written as click_result, like reportClickResult, with the extras map appended through
        // its toString.
        save(adModel, "click_result", "type=" + type + "&" + params.toReport() + "&videoArea=" + videoArea
                + "&from=" + from + "&x=" + x + "&extras=" + extras, version);
    }

    /** The prompt to stay showed. */
    public static void report(int type, int retainMode, AdModel adModel, String requestId, String adId,
                              String version, int scene) {
        // Written under retain_show, with retainMode stored as mode.
        save(adModel, "retain_show", "type=" + type + "&mode=" + retainMode + "&request=" + requestId + "&ad=" + adId
                + "&scene=" + scene, version);
    }

    /** A full-screen video loaded (result 1) or failed to (0, with its error code). */
    public static void report(AdModel adModel, String scene, String token, String positionId, int result,
                              int errorCode) {
        // Example: result 0 with error code 5 gives result=0&code=5 after the scene, token and
        // position.
        save(adModel, "video_load", "scene=" + scene + "&token=" + token + "&position=" + positionId
                + "&result=" + result + "&code=" + errorCode, null);
    }

    /** The full-screen reward video closed. */
    public static void report(AdModel adModel, String requestId, String adId, int type, int position, int reason) {
        // Written under close, as are reportClose and reportCloseDetail, but with the request id
        // in place of the source.
        save(adModel, "close", "request=" + requestId + "&ad=" + adId + "&type=" + type + "&position=" + position
                + "&reason=" + reason, null);
    }
}
