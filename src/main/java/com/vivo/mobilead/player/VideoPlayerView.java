/*
 * Presents an ad as its cover image, while a one-second timer advances a position counter and
 * drives the playback callbacks. setAdData stores the ad, reads the duration settings and loads
 * the first image URL; a successful load fires the prepared and start callbacks and starts the
 * timer, while a failed load reports error 40214. Start sets the playing state, pause acts only
 * from playing or resumed, resume only from paused, and completion or stop end in the stopped
 * state. The timer thread only checks the position and posts work to the main-thread handler,
 * where state, views and callbacks are changed. Losing window focus pauses playback, and regaining
 * it resumes only if it was playing before.
 */
package com.vivo.mobilead.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdSettings;
import com.vivo.ad.view.AdImageView;
import com.vivo.google.android.exoplayer3.extend.VideoConstant;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class VideoPlayerView extends com.vivo.mobilead.player.AbstractVideoPlayer {
    /**
     * Used as the tag when resetView logs an error.
     */
    private static final String TAG = PlayerLogTag.class.getSimpleName();

    /**
     * Created in initView; onPlayCompleted sends its fields to AdErrorReporter.
     */
    private PlaybackReport playbackReport;

    /**
     * Null-checked before every use; while it is null the progress tick also leaves
     * currentPosition unchanged.
     */
    private VideoPlaybackCallback mediaCallback;

    private AdModel adModel;
    private AdImageView coverImage;

    /**
     * setAdData keeps this no smaller than durationMs.
     */
    private int playableDuration;
    private int durationMs;//以毫秒为单位

    // duration in seconds, 15 until the ad settings provide one
    private int defaultDuration = 15;

    // state codes: 1 initial, 4 playing, 5 paused, 6 resumed, 10 completed, 11 stopped
    private int playerState = 1;

    /**
     * Non-null means a timer is running: startProgressTimer then returns early, and
     * stopProgressTimer shuts it down and clears the field so a later start builds a fresh
     * executor.
     */
    private ScheduledExecutorService progressTimer;
    /**
     * All view, state and callback work goes through this handler, because the timer ticks on its
     * own thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only stop writes this, setting it to 0.
     */
    private long lastPosition;
    private float touchDownY;//触摸点y
    /**
     * Starts true, so the first focus gain calls resume, which does nothing unless the state is
     * paused.
     */
    private boolean resumeOnFocus = true;

    /**
     * Milliseconds, raised by 1000 per tick on the main thread; stop does not reset it.
     */
    private int currentPosition;

    public VideoPlayerView(Context context) {
        super(context);
        VideoConstant.PlayerType playerType = VideoConstant.PlayerType.EXO;
    }

    @Override
    public void setOnTouchListenerIntercept(final boolean isIntercept){
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float ty = event.getY();
                        if (!isIntercept) {
                            // Without interception, a release more than 5 dp vertically from the
                            // press is consumed, so the view's own touch handling never sees that
                            // up event and a drag does not count as a click.
                            if (Math.abs(ty - touchDownY) > DensityUtils.dp2px(getContext(), 5.0F)) {
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's normal touch and click handling go on.
                return false;
            }
        });
    }


    @Override
    public void initView() {
        coverImage = new AdImageView(getContext());
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Clicks on the cover are forwarded to performClick, so the player view's own click
        // listener handles them.
        coverImage.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View adWidgetView, AdParams2 adParams2) {
                performClick();
            }
        });
        addView(coverImage);

        setBackgroundColor(Color.BLACK);

        playbackReport = new PlaybackReport();

        onViewInitialized();
    }

    @Override
    public void setAdData(AdModel adModel) {
        this.adModel = adModel;

        AdMaterial adMaterial = adModel.getMaterial();
        String coverUrl = "";
        // Only the first image URL is used; missing material or an empty list leaves coverUrl
        // empty, so no load runs and no start callbacks fire from here.
        if (adMaterial != null && adMaterial.getImageUrls() != null && adMaterial.getImageUrls().size() > 0) {
            coverUrl = adMaterial.getImageUrls().get(0);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.getInstance().loadWithCallback(coverUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    coverImage.setImageBitmap(bitmap);
                    if (mediaCallback != null){
                        mediaCallback.onPrepared();
                    }
                    onPlayStarted();
                    // Both this call and the one posted by onPlayStarted go through the guard, so
                    // whichever runs second returns without making a second timer.
                    startProgressTimer();
                }

                @Override
                public void onError(VivoAdError error) {

                    String message = StringDecryptor.decryptString(new byte[]{}, 54) + error.getErrorMsg();
                    LogUtil.logError(StringDecryptor.decryptString(new byte[]{}, 116), message);
                    if (mediaCallback != null) {
                        // Reports the load failure as error 40214 with extra value 0; no timer is
                        // started, so no progress follows.
                        mediaCallback.onVideoError(40214, 0, error.getErrorMsg());
                    }
                }
            });
        }

        AdSettings adSettings = adModel.getSettings();
        if (adSettings != null) {
            // Seconds become milliseconds, e.g. a duration of 15 gives 15000.
            durationMs = adSettings.getVideoDuration() * 1000;
            this.playableDuration = adSettings.getPlayableDuration();
            // Example: durationMs 15000 and a playable duration of 10000 leave playableDuration at
            // 15000.
            if (this.playableDuration < durationMs) {
                this.playableDuration = durationMs;
            }
        }
    }

    @Override
    public void setNeedLooper(boolean isNeedLooper) {

    }

    /**
     * 加载完就开始播放
     */
    public void onPlayStarted() {

        // Posted to the main thread because it touches views; the playing state is set whatever
        // the state was before.
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    if (mediaCallback != null) {
                        mediaCallback.onVideoStart();
                    }
                    playerState = 4;
                    loadingView.setVisibility(GONE);
                    setKeepScreenOn(true);
                    startProgressTimer();
                } catch (Exception e) {
                    LogUtil.logError(StringDecryptor.decryptString(new byte[]{}, 90), e.getMessage() + "");
                }
            }
        });
    }

    public void onPlayCompleted() {
        playerState = 10;
        if (mediaCallback != null) {
            mediaCallback.onVideoCompletion();
        }
        // Marks the report with result 1 before sending it, along with the report's other fields
        // as they stand; stop then ends the timer and leaves the state at stopped.
        playbackReport.playResult = 1;
        AdErrorReporter.report(playbackReport.ad, playbackReport.scene,
                playbackReport.token, playbackReport.positionId, playbackReport.playResult,
                playbackReport.errorCode, playbackReport.errorMessage, playbackReport.extra, null);
        stop();
    }

    /**
     * 开始timer计时
     */
    public void startProgressTimer() {
        if (progressTimer != null) {
            return;
        }
        progressTimer = Executors.newSingleThreadScheduledExecutor();
        // First tick runs at once, then every 1000 ms; each tick only posts to mainHandler.
        progressTimer.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {

                // A tick that finds the timer cleared or shut down calls stop.
                if (progressTimer == null || progressTimer.isShutdown()) {
                    stop();
                }

                // Completion needs an exact match. Example: with durationMs 15000, ticks report 0,
                // 1000 … 14000, and after the 15th step the next tick finds 15000 and posts
                // onPlayCompleted.
                if (currentPosition == durationMs) {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            onPlayCompleted();
                            mainHandler.removeCallbacks(this);
                        }
                    });
                } else {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {

                            if (mediaCallback != null) {
                                // Reports the position before advancing it, so the first report is
                                // 0.
                                mediaCallback.onProgress(currentPosition, getDuration());
                                currentPosition += 1000;
                            }
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 取消timer计时
     */
    public void stopProgressTimer() {
        try {
            if (progressTimer != null) {
                // shutdownNow halts further ticks; clearing the field lets startProgressTimer
                // create a new one.
                progressTimer.shutdownNow();
                progressTimer = null;

            }
        } catch (Exception ignore) {
        }

    }

    /**
     * 播放时, 焦点改变处理
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // 获得焦点, 恢复
            if (resumeOnFocus) {
                // resume only acts if the state is paused, so this is harmless when nothing was
                // playing.
                resume();
            }
        } else {
            // 失去焦点, 停止（暂停）
            resumeOnFocus = isPlaying();
            // isPlaying is read before this posted pause runs, so resumeOnFocus records the state
            // from before the focus loss.
            pause();
        }
    }


    @Override
    public void setMediaCallback(VideoPlaybackCallback videoPlaybackCallback) {
        this.mediaCallback = videoPlaybackCallback;
    }

    @Override
    public int getDuration() {
        if (adModel != null && adModel.getSettings() != null) {
            // With settings, this overwrites defaultDuration with the configured seconds and
            // returns milliseconds, e.g. 15 gives 15000; without settings, defaultDuration is
            // returned as stored.
            defaultDuration = adModel.getSettings().getVideoDuration();
            return defaultDuration * 1000;
        }
        return defaultDuration;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getLastCurrentPosition() {
        return (int) lastPosition;
    }

    @Override
    public void pause() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {

                    // Pausing only from playing or resumed means repeated calls fire onVideoPause
                    // once.
                    if (playerState == 4 || playerState == 6) {
                        if (mediaCallback != null) {
                            mediaCallback.onVideoPause();
                        }

                        loadingView.setVisibility(GONE);
                        playerState = 5;
                        setKeepScreenOn(false);
                        // Stopping the timer freezes currentPosition; resume starts a new timer
                        // that continues from the same position.
                        stopProgressTimer();
                    }

                } catch (Exception e) {
                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 26), e.getMessage() + "");
                }
            }
        });
    }

    @Override
    public void stop() {
        // Clears lastPosition but leaves currentPosition as it is.
        lastPosition = 0;
        stopProgressTimer();
        resetView();
    }

    private void resetView() {

        try {
            // The state is set right away on the caller's thread, while the view reset is posted.
            playerState = 11;
            mainHandler.post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    loadingView.setVisibility(GONE);
                    setKeepScreenOn(false);
                }
            });
        } catch (Exception e) {
            LogUtil.logError(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void resume() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // Only a paused player resumes; after stop or before start, the call does
                    // nothing.
                    if (playerState == 5) {
                        if (mediaCallback != null) {
                            mediaCallback.onVideoResume();
                        }
                        loadingView.setVisibility(GONE);
                        playerState = 6;
                        setKeepScreenOn(true);
                        startProgressTimer();
                    }
                } catch (Exception e) {
                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 83), e.getMessage() + "");
                }
            }
        });
    }

    public boolean isPlaying() {
        // Both started and resumed count as playing.
        return playerState == 4 || playerState == 6;
    }

}
