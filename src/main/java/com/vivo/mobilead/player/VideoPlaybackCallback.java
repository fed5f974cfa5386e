package com.vivo.mobilead.player;

/** Told of a video player's playback: prepared, started, progress, pause, resume, completion, error, network. */
public interface VideoPlaybackCallback {

    void onPrepared();

    void onVideoStart();

    void onProgress(long position, long total);

    void onVideoPause();

    void onVideoResume();

    void onVideoCompletion();

    void onVideoError(int what, int extra, String message);

    void onNetworkChange(int state);

    /** The video's first frame showed. */
    default void onRenderStart() {
    }
}
