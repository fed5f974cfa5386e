package app.common;

/** Receives a social agent's answer; null when no agent of the asked type is loaded. */
public interface ResultCallback {

    void onResult(ApiResponse response);
}
