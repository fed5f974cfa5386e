/*
 * The ad's video plays on a media player that draws onto a surface, with a cover image layered
 * above it. Flags track the player's state: prepared, playing, a start asked for too early, a
 * stall, and a seek waiting for the player to be ready. prepare opens the video asynchronously,
 * and onPrepared applies the mute setting and any pending seek, then starts playback if auto-play
 * is on or a start was requested. While the video plays, a main-thread task reports its position
 * every second. Pausing, completion, an error or a release each stop that task.
 */
package com.vivo.mobilead.unified.base.vaf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.player.VideoPlaybackCallback;
import com.vivo.mobilead.util.AdErrorReporter;

/**
 * A template's video: it plays the ad's video (the file cached under its video id, else the id as the video's
 * address) over its cover picture, and tells its playback callback of each step, with the position every second.
 * With controls on, a tap pauses or resumes it.
 */
public class ControlView extends NativeViewBase implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    private static final long PROGRESS_INTERVAL_MS = 1000L;

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new ControlView(context, cache);
        }
    }

    private final FrameLayout layout;
    private final SurfaceView surfaceView;
    private final ImageView coverView;
    /**
     * The main-thread handler runs the progress task and keeps every callback on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private VideoPlaybackCallback callback;
    private String videoId = "";
    private String positionId = "";
    private String materialId = "";
    private boolean muted;
    private boolean autoPlay;
    private boolean controlsEnabled = true;
    private boolean prepared;
    private boolean startRequested;
    private boolean playing;
    private boolean stuck;
    private long prepareTime;
    private long renderTime;
    private int lastPosition;
    /**
     * -1 means no seek is waiting for the player to become ready.
     */
    private int pendingSeek = -1;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing, so clearing playing stops it even if a
            // post is still queued.
            if (playing && player != null) {
                lastPosition = player.getCurrentPosition();
                if (callback != null) {
                    callback.onProgress(lastPosition, player.getDuration());
                }
                // For example, after start it reports at 0 ms, then about every 1000 ms until a
                // pause, the end or an error.
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public ControlView(VafContext context, ViewCache cache) {
        super(context, cache);
        Context viewContext = context.forViewConstruction();
        layout = new FrameLayout(viewContext);
        surfaceView = new SurfaceView(viewContext);
        // Surface callbacks attach and detach the display, because the surface may appear before
        // or after the player does.
        surfaceView.getHolder().addCallback(this);
        coverView = new ImageView(viewContext);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        // The cover is added after the surface, so it sits on top until onPlayStart hides it.
        layout.addView(coverView, new FrameLayout.LayoutParams(-1, -1));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With controls off, taps do nothing; with controls on, a tap toggles pause and
                // resume.
                if (!controlsEnabled) {
                    return;
                }
                if (playing) {
                    pause();
                } else {
                    resume();
                }
            }
        });
        __mNative = layout;
    }

    public void setVideoId(String videoId) {
        // A null id becomes an empty string, so the cache lookup and the error text always get a
        // string.
        this.videoId = videoId == null ? "" : videoId;
    }

    public void setCoverUrl(String coverUrl) {
        // Only a cover already in the image cache is shown; otherwise the cover view keeps
        // whatever image it had.
        Bitmap cover = ImageCache.getInstance().getBitmap(coverUrl);
        if (cover != null) {
            coverView.setImageBitmap(cover);
        }
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setVideoCallback(VideoPlaybackCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled = controlsEnabled;
    }

    /** The video fills the template's whole area, or keeps the size the template gives it. */
    public void setFullScreen(boolean fullScreen) {
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) is applied to both width and height of the
        // surface.
        int size = fullScreen ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT;
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        if (player != null) {
            // Mute sets both channels to 0 and unmute sets them to 1, applied at once when a
            // player exists and again in onPrepared.
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    /** Opens the video; it starts once ready when it plays by itself or was asked to start. */
    public void prepare() {
        // Any earlier player is released first, which also clears prepared and playing, and the
        // stall mark is cleared so the reopened video can play.
        releasePlayer();
        stuck = false;
        String path = ImageCache.getInstance().getFilePath(videoId);
        // When the cache has no file for the id, the id itself is used as the data source.
        String source = TextUtils.isEmpty(path) ? videoId : path;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Without a surface yet, the display is attached later in surfaceCreated.
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        // renderTime is measured from this moment.
        prepareTime = SystemClock.elapsedRealtime();
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            // A failure to set the source follows the same path as a player error: release, report
            // and callback.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        // A start before the video is ready only records the request, and onPrepared acts on it.
        if (!prepared || player == null) {
            startRequested = true;
            return;
        }
        // A stalled video will not start until prepare clears the stall.
        if (!playing && !stuck) {
            player.start();
            playing = true;
            if (callback != null) {
                callback.onVideoStart();
            }
            // Posting now sends the first progress report at once, before the one-second repeats.
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (playing && player != null) {
            player.pause();
            playing = false;
            // Position is saved so getLastPosition holds where the pause happened.
            lastPosition = player.getCurrentPosition();
            handler.removeCallbacks(progressTask);
            if (callback != null) {
                callback.onVideoPause();
            }
        }
    }

    public void resume() {
        // Unlike start, resume is dropped rather than queued when the video is not ready, and it
        // reports onVideoResume instead of onVideoStart.
        if (prepared && player != null && !playing && !stuck) {
            player.start();
            playing = true;
            if (callback != null) {
                callback.onVideoResume();
            }
            handler.post(progressTask);
        }
    }

    public void stop() {
        // Position is read before release, while the player can still answer.
        if (player != null && prepared) {
            lastPosition = player.getCurrentPosition();
        }
        releasePlayer();
    }

    /** Plays from the position (ms); before the video is ready it starts there. */
    public void seekTo(long position) {
        // When the video is not ready, it is opened again (even one already opening), and the
        // start is requested. For example, seekTo(5000) early leads onPrepared to seek to 5000 ms
        // and then play.
        if (prepared && player != null) {
            player.seekTo((int) position);
        } else {
            pendingSeek = (int) position;
            prepare();
            startRequested = true;
        }
    }

    private void releasePlayer() {
        // The progress task is cancelled before the player is released, so it never runs against a
        // released player.
        handler.removeCallbacks(progressTask);
        playing = false;
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public int getCurrentPosition() {
        // Once released or not yet ready, the position falls back to the last saved one and the
        // duration is 0.
        return player != null && prepared ? player.getCurrentPosition() : lastPosition;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /** Milliseconds from opening the video to its first frame. */
    public long getRenderTime() {
        // The value is set in onPrepared as the milliseconds since prepare was called.
        return renderTime;
    }

    /** Playback began: the cover gives way to the video. */
    public void onPlayStart() {
        coverView.setVisibility(View.GONE);
    }

    /** The video stalled: it stops moving until it is opened again. */
    public void markStuck() {
        // The stall mark is set before pause, so start and resume stay blocked afterwards.
        stuck = true;
        pause();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // prepared is set first, because start, called at the end of this method, requires it.
        prepared = true;
        renderTime = SystemClock.elapsedRealtime() - prepareTime;
        setMute(muted);
        // The seek runs before the callbacks and the start, so playback begins at the pending
        // position.
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (callback != null) {
            callback.onPrepared();
            callback.onRenderStart();
        }
        if (autoPlay || startRequested) {
            // The request is cleared so a later prepare does not start playback by itself.
            startRequested = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playing = false;
        // The last position becomes the full duration, so getLastPosition reads the video's length
        // after it ends.
        lastPosition = mediaPlayer.getDuration();
        handler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onVideoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The player is released first, so every later call does nothing until prepare is called
        // again.
        releasePlayer();
        AdErrorReporter.report(null, "control", videoId, positionId, 0, what, "extra " + extra, materialId, null);
        if (callback != null) {
            callback.onVideoError(what, extra, "video " + videoId);
        }
        // Returning true marks the error as handled, so the media player does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept for players created later in prepare.
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached when the surface goes away.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
