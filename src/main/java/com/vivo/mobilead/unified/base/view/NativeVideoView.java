/*
 * Wraps a VideoPlayerView that fills this frame and relays its playback events to an optional
 * MediaListener. The player callback is set once in the constructor and reads the listener field
 * on each event, so the listener can be set or replaced at any time, and events that arrive while
 * it is null are dropped. start, pause and release map onto the player's resume, pause and stop.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.player.VideoPlaybackCallback;
import com.vivo.mobilead.player.VideoPlayerView;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * The video of a native ad, played by the SDK's video player once the ad is registered with it; the media
 * listener hears its playback.
 */
public class NativeVideoView extends FrameLayout {

    /**
     * Created in the constructor and never replaced, so every control call reaches the same
     * player.
     */
    private final VideoPlayerView player;
    private MediaListener mediaListener;

    public NativeVideoView(Context context) {
        super(context);
        player = new VideoPlayerView(context);
        // -1 by -1 is MATCH_PARENT both ways, so the player fills the frame.
        addView(player, new LayoutParams(-1, -1));
        player.setMediaCallback(new VideoPlaybackCallback() {
            // A prepared player is reported to the listener as a cached video.
            @Override
            public void onPrepared() {
                if (mediaListener != null) {
                    mediaListener.onVideoCached();
                }
            }

            @Override
            public void onVideoStart() {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            // Progress ticks are not passed on.
            @Override
            public void onProgress(long position, long total) {
            }

            @Override
            public void onVideoPause() {
                if (mediaListener != null) {
                    mediaListener.onVideoPause();
                }
            }

            // A resume reaches the listener as onVideoPlay.
            @Override
            public void onVideoResume() {
                if (mediaListener != null) {
                    mediaListener.onVideoPlay();
                }
            }

            @Override
            public void onVideoCompletion() {
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }

            // The error keeps the player's what code and message; extra is dropped.
            @Override
            public void onVideoError(int what, int extra, String message) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(new VivoAdError(what, message));
                }
            }

            @Override
            public void onNetworkChange(int state) {
            }
        });
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** The ad whose video plays; it starts once its cover is loaded. */
    public void setAdModel(AdModel adModel) {
        player.setAdData(adModel);
    }

    /**
     * Starting resumes the player rather than calling a separate start.
     */
    public void start() {
        player.resume();
    }

    public void pause() {
        player.pause();
    }

    public void release() {
        player.stop();
    }
}
