package app.common;

/** Receives the results of a launched mini program ({@code onEvent}) or of an app launched from it ({@code onLog}). */
public interface LogListener {

    void onEvent(int errorCode, String token, String userId);

    void onLog(String extraData, int appPlatform, String instanceId, String appId);
}
