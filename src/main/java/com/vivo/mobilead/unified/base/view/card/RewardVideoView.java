/*
 * Runs a full-screen reward video ad whose layout comes from a template container, and decides
 * when the viewer earns the reward and when the ad ends. setAdData reads the ad's settings,
 * including reward seconds, skip percentage, stall-check interval, end-card delay, exposure stage
 * and mute. It then binds the named template elements, registers this view as the container's
 * event processor and starts the player. Callbacks in videoCallback track position, grant the
 * reward once, drive the countdown and skip views, and detect stalled playback. When the video
 * ends or stalls, handleDownloadClick moves on to the end card, the landing page or a direct open,
 * and finishAd closes the activity. Template events reach process, which routes them by action
 * name and drops them while eventEnabled is false.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.ad.list.dialog.ListDialogBuilder;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdSettings;
import com.vivo.ad.model.AppInfo;
import com.vivo.ad.model.VideoInfo;
import com.vivo.ad.view.AdDialog;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.manager.SdkConfig;
import com.vivo.mobilead.model.AdContainer;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.nnative.NativeInit;
import com.vivo.mobilead.player.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.errors.ErrorMessages;
import com.vivo.mobilead.unified.base.vaf.AnimListener;
import com.vivo.mobilead.unified.base.vaf.VafUtils;
import com.vivo.mobilead.unified.base.vaf.widget.ControlView;
import com.vivo.mobilead.unified.base.animation.LottieAnimView;
import com.vivo.mobilead.unified.base.animation.NativeFrameImage;
import com.vivo.mobilead.unified.base.animation.NativeTextView;
import com.vivo.mobilead.unified.base.animation.RatingView;
import com.vivo.mobilead.unified.base.view.ImageAdView;
import com.vivo.mobilead.unified.base.view.TipsView;
import com.vivo.mobilead.unified.base.view.VideoAdView;
import com.vivo.mobilead.unified.base.view.h5.LightAdViewBinder;
import com.vivo.mobilead.unified.base.view.h5.WebCallback;
import com.vivo.mobilead.unified.base.view.dialog.AdPresenter;
import com.vivo.mobilead.unified.base.view.dialog.callback.ActionListener;
import com.vivo.mobilead.unified.base.view.dialog.model.ActionTarget;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.AdFlagUtil;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.AdSourceUtil;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.BitmapUtils;
import com.vivo.mobilead.util.ClickUtil;
import com.vivo.mobilead.util.DownloadUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TimeUtil;
import com.vivo.mobilead.util.TimerManager;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.threads.SafeRunnable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * VAF-based reward video ad view.
 * Orchestrates video playback, progress tracking, reward verification,
 * and VAF template binding for the reward video ad container.
 */
public class RewardVideoView extends BaseRewardView implements IEventProcessor, AnimListener {
    // Dependencies
    private AdContainer adContainer;
    private Context context;

    /**
     * Dialog built anew by showDialog on each call; its listener pauses playback while it shows.
     */
    private AdDialog dialog;
    private TipsView tipsView;
    /**
     * Confirm dialog used by showExitConfirm. The constructor installs an ImageAdView. setAdData
     * swaps in a VideoAdView when the dialog type is 1 and the style is not 1, and an ImageAdView
     * otherwise.
     */
    private AdPresenter<AdModel> templateView;
    public AdModel adModel;
    /**
     * True only when the constructor received adType 45. It changes how end-card load errors and
     * clicks are handled, and is passed to the end card as its component visibility.
     */
    private boolean fullscreenAd;
    public BackUrlInfo backUrlInfo;
    private int adType;
    public String sourceAppend;
    public String adId;
    public int adIndex;
    /**
     * Read from bit 3 of the settings' switch flags. When true, back closes the ad once the reward
     * is granted and asks for confirmation before that.
     */
    public boolean hasVideoPolicy;
    /**
     * Result of the last ClickUtil.handleClickWithListener call in reportAction. Later click
     * reports attach it as the click result.
     */
    public int resultCode;

    // VAF views
    public ControlView controlView;
    public LightAdViewBinder endCard;
    public ViewBase skipView;
    public NativeFrameImage frameImage;
    public LottieAnimView cardView;
    public NativeTextView bottomView;

    // State
    private boolean interactive = false;
    public boolean muted = false;
    /**
     * Last focus state from onWindowFocusChanged. onNetworkChange uses it to prepare the player at
     * once or defer until focus returns.
     */
    private boolean windowFocused;
    /**
     * Set when a video error happens offline, or when the network returns without window focus.
     * Focus gain consumes it by re-preparing the player; resume consumes it by stopping and
     * seeking to resumePosition.
     */
    private boolean pendingResume;
    /**
     * Set once handleDownloadClick runs. After that, showCloseTip shows nothing.
     */
    private boolean adEnded = false;
    /**
     * Set when the end-card page reports an error for a non-full-screen ad. During a delayed end
     * card, switchPlayState then shows only the background.
     */
    private boolean interrupted = false;
    /**
     * Set when the end-card page has loaded. It lets switchPlayState show the component right away
     * during the delay.
     */
    private boolean preRender = false;
    private boolean rewardPending;
    /**
     * Guards the reward so onRewardVerify fires at most once across onVideoStart, onProgress,
     * onVideoFinished and grantReward. It is volatile so that a write is seen by every thread that
     * reads the field.
     */
    public volatile boolean rewardVerified = false;
    /**
     * Set once playback crosses the skip point or the video fails. Before the reward is granted,
     * handleBack then asks for confirmation instead of ending the ad.
     */
    private boolean skipPointReached = false;
    public boolean inPauseOverlay = false;
    /**
     * Set by onVideoError. resume does nothing afterwards, and startDownload may open the page
     * directly.
     */
    private boolean videoFailed;
    /**
     * Makes sure the VIDEO_COMPLETE event is sent only once. It also selects the creative id in
     * startDownload and finishAd when the video did not fail.
     */
    public boolean completeSent;
    /**
     * Mirrors the last showEndCards argument of switchPlayState. When it is true, onSkipClicked
     * finishes the ad instead of dismissing the interactive card.
     */
    private boolean pausedForDialog = false;
    /**
     * True between the show and dismiss callbacks of any dialog. While it is set, resume returns
     * at once.
     */
    public boolean dialogShowing;
    /**
     * Gate for template events. setAdData clears it, the last 500 ms of playback clear it, and
     * prepare, error or the delayed task set it again. While it is false, process swallows events.
     */
    private boolean eventEnabled = false;
    /**
     * The mute action in process is honoured only while this is true. stopProgress sets it to
     * true.
     */
    private boolean actionsEnabled = true;
    /**
     * From settings. It must be read before bindTemplate, which switches off the player's controls
     * when it is false; setAdData keeps that order.
     */
    private boolean controlsEnabled = true;

    // Progress & reward config
    private int skipPercent = 80;
    /**
     * Number of onProgress calls between stall checks. It is used as a modulo divisor against
     * progressTick.
     */
    private int progressInterval = 5;
    /**
     * Whole seconds of playback needed for the reward. A value of 0 grants the reward as soon as
     * the video starts.
     */
    private int rewardSeconds = 30;
    private int progressTick = 0;
    private long lastProgress = 0;
    /**
     * Seconds shown by the countdown, set on prepare to the smaller of the video length in seconds
     * and rewardSeconds. For example, a 15000 ms video with a 30-second reward counts down from
     * 15.
     */
    private int countdownSeconds = 0;

    // Video state
    public long duration;
    public long currentPosition;
    /**
     * Player position captured on a video error. resume seeks here when pendingResume is set.
     */
    private long resumePosition;
    /**
     * Show time in milliseconds. It is also stored as a view tag and used as the TimerManager key
     * for the scheduled exposure, click marking and cancel, so all of these must use the same
     * value.
     */
    public long startTime = 0;
    /**
     * Seconds before the end-card component is shown again after a click or the end of the video.
     * A value of 0 shows it at once.
     */
    private long delaySeconds = 0;
    private boolean reportedStart = false;
    private boolean renderReported;

    // Reporting state
    private String requestId;
    /**
     * Video URL, set by bindVideo. It goes out with the render report and decides whether the
     * exposure stage is forced to 0.
     */
    private String videoUrl;
    /**
     * Raw screen coordinates of the last touch, recorded in dispatchTouchEvent. openAppLink and
     * handleEndCardAction use them for their reports.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Exposure stage from settings. At 0, onAdShow fires at video start and the first polled
     * position triggers startPreload. At 1, the first polled position triggers reportAdShow; at 2,
     * video start triggers it; at 3, the first pre-draw triggers it. bindVideo forces 0 for ads
     * without a playable style-9 video.
     */
    private int stage;

    // Timers and tasks
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Single-thread poller created in startProgressTimer. It shuts itself down once playback has a
     * position, and stopProgress shuts it down as well.
     */
    private ScheduledExecutorService scheduler;

    // Listeners
    public UnifiedVivoRewardVideoAdListener rewardListener;
    public MediaListener mediaListener;

    // VAF virtual views
    private NativeText titleText;
    private NativeImage iconView;
    private NativeText skipText;
    private NativeLine dividerLine;
    private NativeText countdownText;
    private NativeImage hintImage;

    /**
     * Click interaction listener for the video area.
     * Handles clicks on the video surface, countdown area, and buttons.
     */
    private ClickUtil.Listener clickListener = new ClickUtil.Listener() {
        @Override
        public void onClicked(AdModel adModel) {
            if (interactive) {
                // Pauses the video and shows the interactive end card in component state 1.
                // closePreRendered false is passed from the click paths in this class.
                switchPlayState(false, 1);
            } else {
                startDownload(false, 1);
            }
        }

        @Override
        public boolean interceptClick(AdModel adModel) {
            if (interactive) {
                switchPlayState(false, 1);
                return true;
            }

            // For direct-open ads, the ad page is opened from here so the caller does not handle
            // the click again.
            if (adModel.isDirectOpen()) {
                rewardPending = true;
                startDownload(false, 1);
                return true;
            } else {
                AppInfo appInfo = adModel.getAppInfo();
                if (interactive && appInfo != null && appInfo.getDownloadType() == 1) {
                    switchPlayState(false, 1);
                    return true;
                }
                if (appInfo != null && appInfo.getDownloadType() == 1 && adModel.isDirectOpen() &&
                        !DownloadUtils.isAppInstalled(context, appInfo.getPackageName())) {
                    rewardPending = true;
                    startDownload(false, 1);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Calls onDialogShow, which pauses playback while a list or confirm dialog is on screen.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            onDialogShow();
        }
    };

    /**
     * Calls onDialogDismiss, which resumes playback once the dialog closes, unless another dialog
     * is still showing or the video failed.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismiss();
        }
    };

    /**
     * Player callbacks that drive the reward, the countdown, the skip views, stall detection and
     * the video reports. They are handed to the player in bindVideo.
     */
    public VideoPlaybackCallback videoCallback = new VideoPlaybackCallback() {
        // Makes the delayed re-enable of template events post only once, even though onProgress
        // keeps firing during the last 500 ms of the video.
        public boolean enableScheduled = false;
        public Runnable enableEventsTask = new Runnable() {
            @Override
            public void run() {
                enableProgress();
            }
        };

        // Marks the skip point as reached and the video as failed, so back now asks for
        // confirmation and resume stops working. It re-enables events and shows the skip text.
        // When the device is offline, it keeps the position for a later re-prepare.
        @Override
        public void onVideoError(int what, int extra, String message) {
            skipPointReached = true;
            videoFailed = true;
            enableProgress();
            showEndCardViews();
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(ErrorMessages.parseCodeA(what), message));
            }
            if (controlView != null) {
                resumePosition = controlView.getLastPosition();
            }
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                pendingResume = true;
            }
            AdErrorReporter.reportVideoError(adModel, 1, sourceAppend, adId);
        }

        // Sets the countdown to its full length before playback moves. With countdownSeconds 15
        // and elapsed 0, it shows 15 between the two decoded strings.
        @Override
        public void onPrepared() {
            updateSecondsRemaining();
            updateCountdown(countdownSeconds, 0L);
            enableProgress();
        }

        @Override
        public void onVideoCompletion() {
            onVideoFinished();
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }

        // Runs on every start callback. It fires onAdShow for stage 0, grants the reward at once
        // when rewardSeconds is 0, reports video start (the VIDEO_START event only once), reports
        // the show for stage 2, shows the tip and creates a fresh position poller.
        @Override
        public void onVideoStart() {
            if (controlView != null) {
                controlView.onPlayStart();
            }
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlay();
            }
            if (stage == 0) {
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
            }
            if (!rewardVerified && rewardSeconds == 0) {
                rewardVerified = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                showEndCardViews();
            }
            AdErrorReporter.reportVideoStart(adModel, sourceAppend, adId, String.valueOf(SdkConfig.channel));
            if (!reportedStart) {
                reportedStart = true;
                ReportUtil.reportEvent(adModel, ApiConfig.EventType.VIDEO_START, sourceAppend);
            }
            if (stage == 2) {
                reportAdShow();
            }
            showTipsMessage();
            startProgressTimer();
        }

        // A non-zero state with a bound player re-prepares it. Without window focus, the
        // re-prepare waits until onWindowFocusChanged.
        @Override
        public void onNetworkChange(int state) {
            if (controlView != null && state != 0) {
                if (windowFocused) {
                    controlView.prepare();
                } else {
                    pendingResume = true;
                }
            }
        }

        @Override
        public void onProgress(long position, long total) {
            currentPosition = position;
            duration = total;
            // Template events are blocked close to the end and let through again shortly after
            if (total - position <= 500L) {
                resetProgress();
                if (!enableScheduled) {
                    enableScheduled = true;
                    RewardVideoView.this.postDelayed(enableEventsTask, 500L);
                }
            }
            progressTick = progressTick + 1;
            // Every few ticks, a position that barely moved counts as stalled playback
            if (progressTick % progressInterval == 0) {
                if (Math.abs(lastProgress - position) < 1000L) {
                    stopProgress();
                    if (mediaListener != null) {
                        mediaListener.onVideoError(new VivoAdError(40221,
                                StringDecoder.decode(new byte[]{},180)));
                    }
                    if (controlView != null) {
                        controlView.markStuck();
                    }
                    handleDownloadClick(adModel);
                    return;
                }
                lastProgress = position;
            }
            // Compares whole seconds. A position of 29999 gives 29, which is less than 30, so no
            // reward yet; 30000 gives 30 and grants it.
            if (!rewardVerified && position / 1000L >= rewardSeconds) {
                rewardVerified = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                showEndCardViews();
            }
            if (!rewardVerified) {
                // For example, countdownSeconds 15 at position 4200 shows 15 minus 4, which is 11.
                updateCountdown(countdownSeconds, position / 1000L);
            }
            // The skip point shows only the skip text once the reward is granted. Before that, it
            // shows the countdown together with the skip text.
            if (!skipPointReached && (float) (position + 1000L) / total > skipPercent / 100.0F) {
                skipPointReached = true;
                if (rewardVerified) {
                    showEndCardViews();
                } else {
                    showCountdownViews();
                }
            }
        }

        // The render time comes from the player, or is 0 when none is bound. It is reported only
        // for the first rendered frame.
        @Override
        public void onRenderStart() {
            if (!renderReported) {
                renderReported = true;
                long renderTime = controlView == null ? 0L : controlView.getRenderTime();
                AdErrorReporter.reportVideoRender(adModel, sourceAppend, adId, String.valueOf(SdkConfig.channel), renderTime, videoUrl);
            }
        }
    };

    /**
     * Listener for the AdDialog from showDialog. It pauses and resumes playback through the same
     * methods as the dialog listeners above.
     */
    private AdDialog.DialogStateListener dialogListener = new AdDialog.DialogStateListener() {
        @Override
        public void dismiss() {
            onDialogDismiss();
        }

        @Override
        public void onShow() {
            onDialogShow();
        }
    };

    /**
     * Removes itself at the first pre-draw, so the stage-3 show is reported once per attach.
     * onAttachedToWindow adds it again.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            RewardVideoView.this.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            if (stage == 3) {
                reportAdShow();
            }
            return true;
        }
    };

    /**
     * Builds the tips bar, a default confirm dialog and the end-card binder. setAdData must run
     * before playback, because the ad, the settings and the template binding all come from there.
     */
    public RewardVideoView(Context context, AdContainer adContainer, int adType) {
        super(context);
        this.context = context;
        this.adContainer = adContainer;
        this.adType = adType;
        this.fullscreenAd = (adType == 45);
        tipsView = new TipsView(context);
        templateView = new ImageAdView(context);
        endCard = new LightAdViewBinder(context);
    }

    /**
     * Does nothing once the ad has ended. The message depends on whether the skip text or the
     * end-card mask is visible at that moment.
     */
    public void showCloseTip() {
        if (adEnded || getContext() == null) return;
        String skipText = isSkipVisible()
                ? StringDecoder.decode(new byte[]{},164)
                : StringDecryptor.decryptString(new byte[]{},31);
        showTipsBar(skipText);
    }

    /**
     * Stops template events from being handled.
     */
    private void resetProgress() {
        eventEnabled = false;
    }

    /**
     * Reports the ad as shown, records the show time and reports the view position.
     */
    private void reportAdShow() {
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
        this.startTime = System.currentTimeMillis();
        this.setTag(538120228, this.startTime);
        adModel.setShowTime(this.startTime);
        adModel.setExposureTime(this.startTime);
        AdErrorReporter.reportAdShow(adModel, sourceAppend, adId, String.valueOf(SdkConfig.channel), 1, requestId, stage);
        int[] centerPos = IdUtils.getViewBounds(this);
        ReportUtil.reportExposure(adModel, ApiConfig.EventType.EXPOSURE, centerPos[0], centerPos[1], centerPos[2], centerPos[3], sourceAppend);
        NativeInit.notifyAdShow();
    }

    /**
     * Hides the countdown and divider and shows the skip text.
     */
    public void showEndCardViews() {
        if (this.countdownText != null && this.countdownText.getVisibility() != 2) {
            this.countdownText.setVisibility(2);
        }

        if (this.dividerLine != null && this.dividerLine.getVisibility() != 2) {
            this.dividerLine.setVisibility(2);
        }

        if (this.skipText != null && this.skipText.getVisibility() != 1) {
            this.skipText.setVisibility(1);
        }
    }

    /**
     * Shows the skip/close button (VAF path).
     */
    public void showCloseView() {
        if (skipView != null) skipView.setVisibility(1);
    }

    /**
     * Shows the confirm dialog offered when the user tries to leave.
     */
    public void showExitConfirm() {
        templateView.setActionListener(new ActionListener() {
            @Override
            public void onAction(int resId, ActionTarget target, ApiConfig.AdConstants clickType) {
                AdModel adModel1 = adModel;
                switch (resId) {
                    case 501:
                        closeVideo();
                        break;
                    case 502:
                        resume();
                        break;
                    case 503:
                        if (adModel1 != null && target != null) {
                            reportEndCardClick(target.getX(), target.getY(), resId, adModel, clickType);
                        }
                        break;
                    case 504:
                        if (adModel1 != null) {
                            onCloseRequested();
                        }
                        break;
                    case 505:
                        if (adModel1 != null) {
                            reportDownloadClick(target.getX(), target.getY(), resId, adModel1, clickType);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        templateView.setOnDismissListener(dismissListener);
        templateView.setOnShowListener(showListener);

        templateView.show();
    }

    /**
     * Shows the countdown, divider and skip text.
     */
    public void showCountdownViews() {
        if (countdownText != null && countdownText.getVisibility() != 1) {
            countdownText.setVisibility(1);
        }

        if (dividerLine != null && dividerLine.getVisibility() != 1) {
            dividerLine.setVisibility(1);
        }

        if (skipText != null && skipText.getVisibility() != 1) {
            skipText.setVisibility(1);
        }
    }

    public void showTipsMessage() {
        if (tipsView == null) {
            return;
        }
        String content = StringDecoder.decode(new byte[]{},121);

        tipsView.show(content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets the children handle the event first, then records the raw coordinates for later
        // click reports.
        boolean result = super.dispatchTouchEvent(ev);
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // On focus gain, a pending re-prepare runs once and the flag is cleared.
        windowFocused = hasWindowFocus;
        if (hasWindowFocus) {
            ControlView cv = controlView;
            if (pendingResume && cv != null) {
                cv.prepare();
                pendingResume = false;
            }
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Returns false only for incomplete event data. Every other event is consumed, including those
     * swallowed while eventEnabled is false. The action name is compared against fixed names. The
     * first block reports the click; later blocks run the list dialog, play/pause, mute, the
     * dialogs, back or skip.
     */
    @Override
    public boolean process(EventData eventData) {
        if (eventData == null || eventData.mVB == null || eventData.mContainer == null) {
            return false;
        }

        if (!eventEnabled) {
            return true;
        }

        ViewBase viewBase = eventData.mVB;
        String action = viewBase.getAction();
        int xRaw = eventData.rawX;
        int yRaw = eventData.rawY;
        int x = eventData.x;
        int y = eventData.y;
        String message = StringDecryptor.decryptString(new byte[]{},96) + action + StringDecoder.decode(new byte[]{},224) + eventData.mView.getVisibility() + StringDecryptor.decryptString(new byte[]{},75) + eventData.mVB.decideFinalVisibility();
        VOpenLog.d(StringDecoder.decode(new byte[]{},255), message);

        // One action counts as an ad click. It fires onAdClick and is handled through
        // reportAction, with the auto-download flag and an event name read from the action's JSON
        // parameter. A parse failure leaves the event name empty.
        if (StringDecryptor.decryptString(new byte[]{},35).equals(action)) {
            boolean complianceFlag = eventData.mVB.isAutoDL();
            String eventName = "";
            if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                String params = eventData.mVB.getActionParam();
                if (!com.vivo.advv.TextUtils.isEmpty(params)) {
                    try {
                        JSONObject paramObj = new JSONObject(params);
                        eventName = JsonParserUtil.getString(StringDecoder.decode(new byte[]{},59), paramObj);
                    } catch (Exception e) {
                        String msg3 = "" + e.getMessage();
                        LogUtil.e(StringDecoder.decode(new byte[]{},229), msg3);
                        eventName = "";
                    }
                }
            }
            if (rewardListener != null) {
                rewardListener.onAdClick();
            }

            ClickInfo clickInfo = new ClickInfo().setAutoDownload(complianceFlag).setRawX(xRaw).setRawY(yRaw).setX(x).setY(y).setClickType(ApiConfig.AdConstants.TAP);
            reportAction(null, clickInfo, eventName, requestId, clickListener);
        } else if (!com.vivo.advv.TextUtils.isEmpty(action)) {
            eventData.mVB.isAutoDL();
            String eventName = "";
            if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                try {
                    JSONObject paramObj = new JSONObject(eventData.mVB.getActionParam());
                    eventName = JsonParserUtil.getString(StringDecryptor.decryptString(new byte[]{},208), paramObj);
                } catch (Exception e) {
                    String msg1 = StringDecoder.decode(new byte[]{},233) + e.getMessage();
                    LogUtil.e(StringDecryptor.decryptString(new byte[]{},6), msg1);
                }
            }

            ClickInfo clickInfo = new ClickInfo().setRawX(xRaw).setRawY(yRaw).setX(x).setY(y).setClickResult(resultCode).setSourceAppend(sourceAppend).setAdId(adId).setAdType(1).setClickType(ApiConfig.AdConstants.TAP);
            AdErrorReporter.reportClickEvent(adModel, clickInfo, eventName, String.valueOf(SdkConfig.channel), "", -1, requestId);
        }

        // This action opens the list dialog only while the hint image is visible, and returns
        // without running the later blocks. A gravity parameter of 2 means bottom, 3 means top and
        // anything else means centre. A parse failure keeps centre and a ratio of 0.
        if (StringDecoder.decode(new byte[]{},46).equals(action)) {
            if (hintImage != null && hintImage.getVisibility() == 1) {
                int gravity = Gravity.CENTER;
                float dimensionRatio = 0f;
                if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                    try {
                        JSONObject paramObj = new JSONObject(eventData.mVB.getActionParam());
                        int gravityParam = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{},63), paramObj);
                        switch (gravityParam) {
                            case 1:
                                gravity = Gravity.CENTER;
                                break;
                            case 2:
                                gravity = Gravity.BOTTOM;
                                break;
                            case 3:
                                gravity = Gravity.TOP;
                                break;
                            default:
                                gravity = Gravity.CENTER;
                                break;
                        }
                        dimensionRatio = JsonParserUtil.getFloat(StringDecryptor.decryptString(new byte[]{},32), paramObj);
                    } catch (Exception e) {
                        String msg4 = StringDecryptor.decryptString(new byte[]{},117) + e.getMessage();
                        LogUtil.e(StringDecryptor.decryptString(new byte[]{},222), msg4);
                    }
                }
                (new ListDialogBuilder(context)).setAd(adModel).setSourceAppend(sourceAppend).setOnShowListener(showListener).setOnDismissListener(dismissListener).show(gravity, dimensionRatio);
            }
            return true;
        }

        // Looks up the player by name in the container's root view and starts or pauses it.
        // Nothing happens when the found element is not a ControlView.
        if (StringDecryptor.decryptString(new byte[]{},195).equals(action)) {
            ViewBase virtualView = eventData.mContainer.getVirtualView();
            if (virtualView != null) {
                ViewBase viewBase1 = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{},229));
                if (viewBase1 instanceof ControlView) {
                    ((ControlView) viewBase1).start();
                }
            }
        } else if (StringDecoder.decode(new byte[]{},226).equals(action)) {
            ViewBase virtualView = eventData.mContainer.getVirtualView();
            if (virtualView != null) {
                ViewBase viewBase1 = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{},214));
                if (viewBase1 instanceof ControlView) {
                    ((ControlView) viewBase1).pause();
                }
            }
        }

        // Flips the shared mute flag, applies it to the named player and shows the first frame of
        // the frame image when muted and the second when not. Both lookups go by name, and a
        // missing player skips the frame update too.
        if (StringDecoder.decode(new byte[]{},44).equals(action)) {
            if (!actionsEnabled) {
                return true;
            }
            ViewBase virtualView = eventData.mContainer.getVirtualView();
            if (virtualView != null) {
                ViewBase viewBase1 = virtualView.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},192));
                if (viewBase1 instanceof ControlView) {
                    ControlView cv = (ControlView) viewBase1;
                    muted = !muted;
                    cv.setMute(muted);
                    viewBase1 = virtualView.findViewBaseByName(StringDecoder.decode(new byte[]{},74));
                    if (viewBase1 instanceof NativeFrameImage) {
                        NativeFrameImage fi = (NativeFrameImage) viewBase1;
                        if (muted) {
                            fi.showFirstFrame();
                        } else {
                            fi.showSecondFrame();
                        }
                    }
                }
            }
        } else if (StringDecryptor.decryptString(new byte[]{},12).equals(action)) {
            AdErrorReporter.reportDialogClick(adModel, sourceAppend);
            showDialog(1);
        } else if (StringDecryptor.decryptString(new byte[]{},163).equals(action)) {
            AdErrorReporter.reportDialogClick(adModel, sourceAppend);
            showDialog(0);
        } else if (StringDecoder.decode(new byte[]{},50).equals(action)) {
            VOpenLog.w(StringDecoder.decode(new byte[]{},248), StringDecryptor.decryptString(new byte[]{},56));
            onBack();
        } else if (StringDecryptor.decryptString(new byte[]{},97).equals(action)) {
            VOpenLog.w(StringDecoder.decode(new byte[]{},104), StringDecryptor.decryptString(new byte[]{},97));
            onSkipClicked();
        }
        return true;
    }

    @Override
    public void setMediaListener(MediaListener callback) {
        this.mediaListener = callback;
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        this.rewardListener = listener;
    }

    /**
     * Polls the video position until playback has begun,
     * then reports the exposure for the configured stage.
     */
    private void startProgressTimer() {
        scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                int pos = controlView == null ? (int) currentPosition : controlView.getCurrentPosition();
                if (pos > 0) {
                    if (stage == 0) {
                        startPreload();
                    }

                    if (stage == 1) {
                        reportAdShow();
                    }
                    scheduler.shutdown();
                }
            }
        }, 0L, 100L, TimeUnit.MILLISECONDS);
    }

    private void closeVideo() {
        // A close with closePreRendered false is reported as close type 7 rather than as a
        // detailed close.
        finishAd(false);
    }

    private void enableProgress() {
        eventEnabled = true;
    }

    /**
     * Triggers the reward verification callback if not already granted.
     */
    private boolean grantReward() {
        boolean rewarded = false;
        if (!rewardVerified) {
            rewardVerified = true;
            if (rewardListener != null) {
                rewardListener.onRewardVerify();
                rewarded = true;
            }
            showEndCardViews();
        }
        return rewarded;
    }

    /**
     * The skip counts as visible when either the skip text or the end-card mask is showing.
     */
    private boolean isSkipVisible() {
        if (skipText != null && skipText.getVisibility() == 1) {
            return true;
        }
        if (endCard.isMaskVisible()) {
            return true;
        }
        return false;
    }

    /**
     * With the video policy on: close after the reward, otherwise pause and ask. With it off: end
     * the ad once the reward is granted; ask when the skip point was reached or the video failed;
     * otherwise stop and end the ad.
     */
    private void handleBack() {
        if (hasVideoPolicy) {
            if (rewardVerified) {
                closeVideo();
            } else {
                ControlView cv = controlView;
                if (cv != null) {
                    cv.pause();
                }
                showExitConfirm();
            }
        } else if (rewardVerified) {
            stopProgress();
            handleDownloadClick(adModel);
        } else if (skipPointReached || videoFailed) {
            ControlView cv = controlView;
            if (cv != null) {
                cv.pause();
            }
            showExitConfirm();
        } else {
            stopProgress();
            handleDownloadClick(adModel);
        }
    }

    /**
     * Reports the exposure, delayed by the configured valid-exposure time when one is set.
     */
    private void startPreload() {
        AdSettings adSettings = adModel.getSettings();
        AdErrorReporter.reportExposureStart(adModel, sourceAppend, adId, String.valueOf(SdkConfig.channel), 1, requestId);

        if (adSettings != null && adSettings.getValidExposureTime() != 0) {
            long safeOnScreenTime = adSettings.getValidExposureTime();
            // This local startTime holds the delay and shadows the field. The field keeps the show
            // time used as the timer key.
            long startTime = safeOnScreenTime == 0L ? 0L : (safeOnScreenTime - 100L <= 0L ? 0L : safeOnScreenTime - 100L);
            this.startTime = System.currentTimeMillis();
            this.setTag(538120228, this.startTime);
            adModel.setShowTime(this.startTime);
            adModel.setExposureTime(this.startTime);
            if (templateView instanceof VideoAdView) {
                ((VideoAdView) templateView).setStartTime(this.startTime);
            }
            TimerManager.getInstance().schedule(this.startTime, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    AdErrorReporter.reportValidExposure(adModel, sourceAppend, adId, String.valueOf(SdkConfig.channel), 1, requestId, -1);
                    int[] centerPos = IdUtils.getViewBounds(RewardVideoView.this);
                    ReportUtil.reportExposure(adModel, ApiConfig.EventType.EXPOSURE, centerPos[0], centerPos[1], centerPos[2], centerPos[3], sourceAppend);
                }
            }, startTime, adModel);
        } else {
            AdErrorReporter.reportValidExposure(adModel, sourceAppend, adId, String.valueOf(SdkConfig.channel), 1, requestId, -1);
            int[] centerPos = IdUtils.getViewBounds(this);
            ReportUtil.reportExposure(adModel, ApiConfig.EventType.EXPOSURE, centerPos[0], centerPos[1], centerPos[2], centerPos[3], sourceAppend);
        }
    }

    /**
     * Handles video completion.
     * Grants the reward if needed, reports completion and moves on to the end of the ad.
     */
    public void onVideoFinished() {
        if (!rewardVerified) {
            rewardVerified = true;
            if (rewardListener != null) rewardListener.onRewardVerify();
            showEndCardViews();
        }
        if (mediaListener != null) {
            mediaListener.onVideoCompletion();
        }
        int position = controlView == null ? ((int) currentPosition) : controlView.getCurrentPosition();
        int totalDuration = controlView == null ? ((int) duration) : controlView.getDuration();
        AdErrorReporter.reportVideoComplete(adModel, position, totalDuration, 1, sourceAppend, adId);
        if (!completeSent) {
            completeSent = true;
            ReportUtil.reportEvent(adModel, ApiConfig.EventType.VIDEO_COMPLETE, sourceAppend);
        }
        stopProgress();
        handleDownloadClick(adModel);
    }

    public void hideTips() {
        if (tipsView != null) {
            tipsView.hide();
        }
    }

    public void onBack() {
        handleBack();
    }

    public void onCloseRequested() {
        closeVideo();
    }

    /**
     * Clears the flag before resume, because resume returns early while dialogShowing is true.
     */
    public void onDialogDismiss() {
        dialogShowing = false;
        resume();
    }

    public void onDialogShow() {
        dialogShowing = true;
        pause();
    }

    /**
     * Handles the skip button: shows the end card for interactive ads, otherwise closes the ad.
     */
    public void onSkipClicked() {
        try {
            if (!pausedForDialog && interactive) {
                LottieAnimView animView = cardView;
                if (animView != null) {
                    animView.setVisibility(2);
                }
                ControlView cv = controlView;
                if (cv != null) {
                    cv.resume();
                }
                showCloseView();
                endCard.hideMask();
            } else {
                LottieAnimView animView = cardView;
                if (animView != null) {
                    animView.stopShake();
                }
                finishAd(true);
                AdErrorReporter.reportSkip(adModel, sourceAppend);
            }
        } catch (Exception e) {
            String msg = StringDecoder.decode(new byte[]{},234) + e.getMessage();
            LogUtil.e(StringDecryptor.decryptString(new byte[]{},99), msg);
        }
    }

    public void hideCloseView() {
        if (skipView != null) skipView.setVisibility(2);
    }

    /**
     * Stops progress tracking and hides tips.
     */
    public void stopProgress() {
        actionsEnabled = true;
        hideTips();
        ControlView cv = controlView;
        if (cv != null) {
            cv.stop();
        }
        try {
            if (scheduler != null) {
                scheduler.shutdown();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears controlView after stopping and hiding it. Later position reads fall back to the
     * fields, and pause and resume skip the player.
     */
    public void releaseControlView() {
        ControlView cv = controlView;
        if (cv != null) {
            cv.stop();
            cv.setVisibility(2);
            controlView = null;
        }
    }

    /**
     * Leaves countdownSeconds unchanged when no player is bound.
     */
    private void updateSecondsRemaining() {
        ControlView cv = controlView;
        if (cv != null) {
            countdownSeconds = Math.min(cv.getDuration() / 1000, rewardSeconds);
        }
    }

    /**
     * Reports the interaction widget's three values, all 0 without a widget. It then stops
     * playback, cancels the scheduled exposure under startTime and destroys the end card and the
     * container.
     */
    @Override
    public void destroy() {
        double px = 0;
        double py = 0;
        double size = 0;
        if (cardView != null) {
            px = cardView.getValueX();
            py = cardView.getValueY();
            size = cardView.getValueZ();
        }
        AdErrorReporter.reportSensorData(adModel, sourceAppend, px, py, size);
        stopProgress();
        TimerManager.getInstance().cancel(startTime);
        endCard.destroyComponent();
        if (adContainer != null) {
            adContainer.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only shows a tip here; closing or skipping goes through onBack and the template
        // actions.
        showCloseTip();
    }

    @Override
    public void pause() {
        ControlView cv = controlView;
        if (cv != null) {
            cv.pause();
        }
        endCard.pauseComponent();
        endCard.setComponentMuted(true);
    }

    @Override
    public void resume() {
        // Nothing resumes while a dialog shows or after a video error. A pending offline
        // re-prepare restarts the player from resumePosition. While the end-card click area is
        // hidden the video resumes; otherwise the end card resumes with the current mute state.
        if (dialogShowing || videoFailed) return;
        ControlView cv = controlView;
        if (pendingResume && cv != null) {
            pendingResume = false;
            cv.stop();
            cv.seekTo(resumePosition);
        }
        if (!endCard.isClickVisible()) {
            if (cv != null) {
                cv.resume();
            }
            return;
        }
        endCard.resumeComponent();
        endCard.setComponentMuted(muted);
    }

    /**
     * Shows the end card, either right away or after the configured delay.
     */
    private void switchPlayState(boolean showEndCards, int resId) {
        try {
            pausedForDialog = showEndCards;

            if (!showEndCards) {
                ControlView cv = controlView;
                if (cv != null) {
                    cv.pause();
                }
            }

            if (cardView != null) {
                cardView.pause();
            }

            LightAdViewBinder ec = endCard;
            if (ec != null) {
                if (delaySeconds > 0) {
                    if (interrupted || !preRender) {
                        ec.showBackground();
                    } else {
                        ec.showComponent();
                    }
                    hideCloseView();
                    endCard.showClickArea();

                    endCard.setComponentState(resId);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endCard.showComponent();
                        }
                    }, delaySeconds * 1000L);
                } else {
                    hideCloseView();
                    endCard.showClickArea();

                    endCard.setComponentState(resId);
                    endCard.showComponent();
                }
            }
        } catch (Exception e) {
            String msg = StringDecoder.decode(new byte[]{},0) + e.getMessage();
            LogUtil.e(StringDecryptor.decryptString(new byte[]{},177), msg);
        }
    }

    /**
     * Hands the video to the player and starts it; without a video only stage 0 is used.
     */
    private void bindVideo(AdModel adModel) {
        VideoInfo videoInfo = adModel.getVideoInfo();
        videoUrl = "";
        if (videoInfo != null) {
            String url = videoUrl = videoInfo.getVideoUrl();
            ControlView cv = controlView;
            if (!TextUtils.isEmpty(url) && cv != null) {
                cv.setVideoId(videoInfo.getVideoId());
                cv.setCoverUrl(videoInfo.getCoverUrl());
                cv.setPositionId(adModel.getPositionId());
                cv.setMaterialId(adModel.getMaterialId());
                cv.setMute(muted);
                cv.setVideoCallback(videoCallback);
                cv.prepare();
                cv.start();
            }
        }
        if (adModel.getAdStyle() != 9 || TextUtils.isEmpty(videoUrl)) {
            stage = 0;
        }
    }

    /**
     * Opens the ad's download or landing page.
     */
    private void startDownload(boolean closePreRendered, int clickType) {
        String creativeId = StringDecoder.decode(new byte[]{},175);
        boolean openDirect = !closePreRendered && (videoFailed || completeSent);
        if (completeSent && !videoFailed) {
            creativeId = StringDecoder.decode(new byte[]{},53);
        }
        int positionMs = controlView == null ? (int) currentPosition : controlView.getCurrentPosition();
        DownloadUtils.openAdPage(context, adModel, false, false, backUrlInfo, sourceAppend, -1, 1, adIndex, openDirect, creativeId, positionMs, closePreRendered, clickType);
    }

    /**
     * Finishes the ad activity and cleans up all resources.
     */
    public void finishAd(boolean closePreRendered) {

        if (rewardListener != null) {
            rewardListener.onAdClose();
        }

        int pos = controlView == null ? 0 : controlView.getCurrentPosition();
        if (!closePreRendered) {
            AdErrorReporter.reportClose(adModel, sourceAppend, adId, 1, pos, 7);
        } else {
            String creativeId = StringDecryptor.decryptString(new byte[]{},250);
            if (completeSent && !videoFailed) {
                creativeId = StringDecoder.decode(new byte[]{},199);
            }
            AdErrorReporter.reportCloseDetail(adModel, sourceAppend, adId, -1, pos, 16, creativeId, -1, null);
        }
        TimerManager.getInstance().cancel(startTime);
        stopProgress();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Finds the title, icon and hint elements and binds their data.
     */
    private void bindViews(ViewBase root, AdModel adModel, Context context) {
        ViewBase tplVideo = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},70));
        if (tplVideo != null) {
            ViewBase title = tplVideo.findViewBaseByName(StringDecoder.decode(new byte[]{},115));
            if (title instanceof NativeText) titleText = (NativeText) title;

            ViewBase icon = tplVideo.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},82));
            if (icon instanceof NativeImage) iconView = (NativeImage) icon;
        }

        String source = adModel.getSourceName();
        String body = adModel.getDescription();
        if (body == null) body = "";
        Bitmap iconBitmap = ImageCache.getInstance().getBitmap(adModel.getIconUrl());
        if (iconBitmap == null && !TextUtils.isEmpty(source)) {
            if (TimeUtil.hasWideChars(source)) {
                if (source.length() > 4) source = source.substring(0, 4);
            } else if (source.length() > 8) {
                source = source.substring(0, 8);
            }
            body = source + body;
        }
        setTitleAndIcon(body, iconBitmap);

        ViewBase hint = tplVideo != null ? tplVideo.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},254)) : null;
        if (hint instanceof NativeImage) {
            hintImage = (NativeImage) hint;
            if (com.vivo.advv.TextUtils.isEmpty(hintImage.getSrc())) {
                hintImage.setImageDrawable(BitmapUtils.getDrawable(context, StringDecoder.decode(new byte[]{},128)), true);
            }
        }

        this.endCard.setSummary(body, iconBitmap);
    }

    /**
     * The order matters. Settings are read before bindTemplate, so mute, controlsEnabled and stage
     * are in place when the player is bound and started. Events stay disabled until the player
     * prepares or fails. The web callback tracks end-card load state and reports end-card clicks
     * for full-screen ads.
     */
    @Override
    public void setAdData(AdModel adModel, BackUrlInfo backUrlInfo, String sourceAppend, int adIndex, int adType) {
        this.adModel = adModel;
        this.backUrlInfo = backUrlInfo;
        this.sourceAppend = sourceAppend;
        this.adId = adModel.getAdId();
        this.adIndex = adIndex;
        interactive = AdInfoUtils.hasInteractiveEndCard(adModel);
        AdSettings model1 = null;
        if (adModel != null) {
            if (adModel.getSettings() != null && context != null) {
                if (adModel.getSettings().getDialogType() == 1 && adModel.getSettings().getDialogStyle() != 1) {
                    templateView = new VideoAdView(context, adModel.getSettings().getDialogConfig());
                } else {
                    templateView = new ImageAdView(context);
                }
                this.muted = adModel.getSettings().isMute();
            }
            if (templateView != null) {
                templateView.setAd(adModel);
            }
        }

        resetProgress();
        model1 = adModel.getSettings();
        AdSettings model2 = model1;
        if (model1 != null) {
            // The settings value overrides the mute flag from the earlier block, and its stage
            // decides which of the four exposure paths runs.
            hasVideoPolicy = DownloadUtils.getFlag(model1.getSwitchFlags(), 3) == 1;
            skipPercent = model2.getRewardPercent();
            progressInterval = model2.getCheckInterval();
            model2.getCloseDelay();
            rewardSeconds = model2.getRewardSeconds();
            delaySeconds = model2.getEndCardDelay();
            controlsEnabled = model2.isControlEnabled();
            stage = model2.getExposureStage();
            muted = model2.isMute();
        }


        endCard.bindData(adModel, sourceAppend, backUrlInfo, adIndex, adType);
        bindTemplate(adModel, null, context);

        endCard.setComponentFlag(interactive);
        endCard.setComponentVisible(fullscreenAd);
        endCard.setComponentMuted(muted);
        if (controlView != null) {
            controlView.setMute(muted);
        }
        endCard.setWebCallback(new WebCallback() {
            private boolean urlReported = false;

            @Override
            public void onError(String url) {
                // For a full-screen ad a load error only clears inPauseOverlay. Otherwise it marks
                // the end card as interrupted and reports the error event once per callback
                // instance.
                if (fullscreenAd) {
                    inPauseOverlay = false;
                } else {
                    interrupted = true;
                    if (!urlReported) {
                        AdErrorReporter.reportEndCardEvent(RewardVideoView.this.adModel, StringDecryptor.decryptString(new byte[]{},78), sourceAppend, "");
                        urlReported = true;
                    }
                }
            }

            @Override
            public void onLoaded() {
                inPauseOverlay = true;
                preRender = true;
            }

            @Override
            public void onClick(int x, boolean needPage, ApiConfig.AdConstants clickType) {
                // End-card clicks are reported only for full-screen ads, with fixed -999
                // coordinates and trigger type 6.
                if (fullscreenAd) {
                    ClickInfo params = new ClickInfo().setRawX(-999)
                            .setRawY(-999)
                            .setX(-999)
                            .setY(-999)
                            .setSensorX(0.0)
                            .setSensorY(0.0)
                            .setTriggerType(6)
                            .setButtonType(1)
                            .setClickType(clickType);
                    reportShowResult(params, false, "", -1);
                    if (rewardListener != null) {
                        rewardListener.onAdClick();
                    }
                }
            }

            @Override
            public void onClose() {
            }
        });
        endCard.startComponent();
    }

    /**
     * Opens an app link for click events.
     */
    private void openAppLink(ClickInfo params) {
        Context context2 = getContext();
        if (!(context2 instanceof Activity) || ((Activity) context2).isFinishing()) {
            return;
        }
        boolean compliant = params.openType == 2;
        params.setSourceAppend(sourceAppend).setAdId(adId).setBackUrlInfo(backUrlInfo).setAdType(1).setAdIndex(adIndex).setRawX(lastRawX).setRawY(lastRawY).setSensorY(0.0).setSensorX(0.0).setOpenDirect(compliant);
        ClickUtil.handleClick(context2, adModel, params);
        reportShowResult(params, false, StringDecoder.decode(new byte[]{},127), -2);
    }

    /**
     * Binds the VAF template views for the reward video card.
     */
    private void bindTemplate(AdModel adModel, AdParams adParams, Context context) {
        if (adParams != null)
            sourceAppend = adParams.getSourceAppend();
        if (adParams != null)
            adParams.getVideoPolicy();
        View container = adContainer.getView();
        if (!(container instanceof IContainer)) {
            return;
        }
        ViewBase rootView = ((IContainer) container).getVirtualView();
        if (rootView != null) {
            // Skip button
            skipView = rootView.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},174));
            if (skipView != null) skipView.setVisibility(1);
            endCard.bindViews(this, rootView);

            // Video player
            ViewBase controlBase = rootView.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},54));
            if (controlBase instanceof ControlView) {
                controlView = (ControlView) controlBase;
                controlView.setAutoPlay(true);

                VideoInfo playImage = adModel.getVideoInfo();
                if (playImage != null) {
                    controlView.setVideoId(playImage.getVideoId());
                    controlView.setCoverUrl(playImage.getCoverUrl());
                }

                controlView.setPositionId(adModel.getPositionId());
                controlView.setMaterialId(adModel.getMaterialId());
                if (!controlsEnabled) {
                    controlView.setControlsEnabled(false);
                }
                controlView.setFullScreen(true);
                controlView.setMute(muted);
            }

            // Determine if using frame images for mute toggle
            int adSource = AdSourceUtil.getAdSource(adModel);
            // Mute frame images are used only for ad source 4; for others the frame element is
            // hidden. When either frame URL is empty, both fall back to the built-in sources. The
            // frames are set only when both bitmaps load.
            boolean useFrames = adSource == 4;

            // Mute toggle
            ViewBase frameViewBase = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{},249));
            if (frameViewBase instanceof NativeFrameImage) {
                frameImage = (NativeFrameImage) frameViewBase;
                if (useFrames) {
                    String src1 = frameImage.getFirstUrl();
                    String src2 = frameImage.getSecondUrl();
                    Bitmap bmp1 = null, bmp2 = null;

                    if (com.vivo.advv.TextUtils.isEmpty(src1) || com.vivo.advv.TextUtils.isEmpty(src2)) {
                        src1 = StringDecryptor.decryptString(new byte[]{},70);
                        src2 = StringDecryptor.decryptString(new byte[]{},8);
                    }
                    bmp1 = BitmapUtils.getBitmap(context, src1);
                    bmp2 = BitmapUtils.getBitmap(context, src2);

                    if (bmp1 != null && bmp2 != null) {
                        frameImage.setFrames(new Bitmap[]{bmp1, bmp2});
                    }
                    if (muted) {
                        frameImage.showFirstFrame();
                    } else {
                        frameImage.showSecondFrame();
                    }
                } else {
                    frameViewBase.setVisibility(2);
                }
            }

            // Bind text/image elements
            bindViews(rootView, adModel, context);
            bindSkipViews(rootView);
            bindInfoTexts(rootView, adModel);
            bindVideoParams(rootView, adModel, context);

            endCard.bindContent(context);

            ViewBase bvBase = rootView.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},248));
            if (bvBase instanceof NativeTextView) {
                bottomView = (NativeTextView) bvBase;
                bottomView.bindAd(adModel);
            }
            endCard.bindAction();

            // Interaction widget; its type goes along with the click and exposure reports
            ViewBase cardViewBase = rootView.findViewBaseByName(StringDecoder.decode(new byte[]{},14));
            if (cardViewBase instanceof LottieAnimView) {
                cardView = (LottieAnimView) cardViewBase;
                requestId = this.adModel.getRequestId();
                cardView.setAnimListener(this);
                ViewBase effectView = rootView.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},20));
                cardView.bind(this.adModel, effectView);
            }
        }

        // Register this as EventProcessor and add the VAF view to the ad container
        if (adContainer != null) {
            VafContext vafContext = adContainer.getVafContext();
            if (vafContext != null) {
                vafContext.getEventManager().register(0, this);
                addView(container);
                bindVideo(adModel);
            }
        }
    }

    /**
     * Action 505 handles the click through clickListener and grants the reward. Any other id opens
     * an app link without a reward. Both paths fire onAdClick.
     */
    public void reportDownloadClick(int xRaw, int yRaw, int resId, AdModel adModel, ApiConfig.AdConstants clickType) {
        boolean complianceFlag = AdFlagUtil.isButtonAutoDownload(adModel);
        if (resId == 505) {
            ClickInfo clickInfo = new ClickInfo().setAutoDownload(complianceFlag).setTriggerType(4).setArea(1).setButtonType(1).setX(xRaw).setY(yRaw).setClickType(clickType);
            openClickDialog(clickInfo, false, resId, clickListener);
            grantReward();
        } else {
            ClickInfo clickInfo = new ClickInfo().setAutoDownload(complianceFlag).setTriggerType(4).setArea(1).setButtonType(1).setX(xRaw).setY(yRaw).setClickType(clickType);
            openAppLink(clickInfo);
        }
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    /**
     * Moves to the end of the ad once the video is over or cannot go on.
     */
    private void handleDownloadClick(AdModel adModel) {
        LottieAnimView animView = cardView;
        if (animView != null) {
            animView.stopShake();
        }

        adEnded = true;

        if (TextUtils.isEmpty(adModel.getLandingUrl())) {
            releaseControlView();
            if (interactive) {
                switchPlayState(true, 2);
            } else if (adModel.isDirectOpen()) {
                startDownload(true, 2);
                finishAd(true);
            } else {
                if (skipView != null) {
                    skipView.setVisibility(2);
                }

                endCard.showBackground();
                String msg = sourceAppend;
                String creativeId = StringDecryptor.decryptString(new byte[]{},196);
                AdErrorReporter.reportEndCardEvent(adModel, creativeId, msg, "");
            }
        } else {
            releaseControlView();
            DownloadUtils.openLandingPage(getContext(), adModel, false, false, backUrlInfo, sourceAppend, -1, 1, adIndex, false, "", -1, false);
            closeVideo();
        }
    }

    /**
     * Finds the skip text, divider and countdown text and hides them.
     */
    private void bindSkipViews(ViewBase root) {
        ViewBase skipBase = root.findViewBaseByName(StringDecoder.decode(new byte[]{},243));
        if (skipBase instanceof NativeText) {
            skipBase.setVisibility(2);
            skipText = (NativeText) skipBase;
            if (com.vivo.advv.TextUtils.isEmpty(skipText.getText())) {
                skipText.setText(StringDecoder.decode(new byte[]{},217));
            }
        }

        ViewBase divBase = root.findViewBaseByName(StringDecoder.decode(new byte[]{},224));
        if (divBase instanceof NativeLine) {
            divBase.setVisibility(2);
            dividerLine = (NativeLine) divBase;
        }

        ViewBase countdownBase = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},51));
        if (countdownBase instanceof NativeText) {
            countdownBase.setVisibility(2);
            countdownText = (NativeText) countdownBase;
        }
    }

    /**
     * Sets the title text and the icon, hiding the icon when there is no bitmap.
     */
    public void setTitleAndIcon(String desc, Bitmap bitmap) {
        if (bitmap != null) {
            if (this.iconView != null) {
                this.iconView.setBitmap(bitmap);
            }
        } else if (this.iconView != null) {

            this.iconView.setVisibility(2);

        }
        if (this.titleText != null && !TextUtils.isEmpty(desc)) {
            this.titleText.setText(desc);
        }
    }

    /**
     * Without app info, the rating, score, permission, download-count and icon elements are
     * hidden. With it, the score is clamped to 4.0..5.0 (3.2 becomes 4.0, 5.6 becomes 5.0, 4.5
     * stays), and texts and the icon are filled only where the template left them empty.
     */
    private void bindVideoParams(ViewBase root, AdModel adModel, Context context) {
        AppInfo appInfo = adModel.getAppInfo();
        ViewBase starView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},26));
        ViewBase scoreView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},13));
        ViewBase permissionView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},137));
        ViewBase downloadCountView = root.findViewBaseByName(StringDecoder.decode(new byte[]{},219));
        ViewBase iconImageView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},102));

        if (appInfo != null) {
            float rating = 4.0F;
            if (appInfo != null) {
                float rawRating = appInfo.getScore();
                if (rawRating < 4.0F) {
                    rawRating = 4.0F;
                }
                if (rawRating > 5.0F) {
                    rawRating = 5.0F;
                }

                rating = rawRating;
            }

            if (starView instanceof RatingView) {
                ((RatingView) starView).setRating(rating);
            }

            if (scoreView instanceof NativeText) {
                NativeText scoreText = (NativeText) scoreView;
                if (com.vivo.advv.TextUtils.isEmpty(scoreText.getText())) {
                    scoreText.setText(String.valueOf(rating));
                }
            }

            if (downloadCountView instanceof NativeText) {
                NativeText countText = (NativeText) downloadCountView;
                if (com.vivo.advv.TextUtils.isEmpty(countText.getText())) {
                    String count = appInfo.getDownloadCount();
                    if (!com.vivo.advv.TextUtils.isEmpty(count)) {
                        countText.setText(count + StringDecoder.decode(new byte[]{},119));
                    }
                }
            }

            if (iconImageView instanceof NativeImage) {
                NativeImage iconImage = (NativeImage) iconImageView;
                if (com.vivo.advv.TextUtils.isEmpty(iconImage.getSrc())) {
                    iconImage.setImageDrawable(BitmapUtils.getDrawable(context, StringDecoder.decode(new byte[]{},224)), true);
                }
            }
        } else {
            if (starView != null) starView.setVisibility(2);
            if (scoreView != null) scoreView.setVisibility(2);
            if (permissionView != null) permissionView.setVisibility(2);
            if (downloadCountView != null) downloadCountView.setVisibility(2);
            if (iconImageView != null) iconImageView.setVisibility(2);
        }
    }

    /**
     * Fills the app info texts, or hides them when the ad has no app to download.
     */
    private void bindInfoTexts(ViewBase root, AdModel adModel) {
        ViewBase developerView = root.findViewBaseByName(StringDecoder.decode(new byte[]{},154));
        ViewBase versionView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},212));
        ViewBase sizeView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},178));
        ViewBase staticTextView = root.findViewBaseByName(StringDecoder.decode(new byte[]{},89));
        ViewBase extraTextView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},66));
        ViewBase permissionView = root.findViewBaseByName(StringDecryptor.decryptString(new byte[]{},137));

        if (!AdTypeUtil.isDownloadAd(adModel)) {
            if (developerView != null) {
                developerView.setVisibility(2);
            }
            if (versionView != null) {
                versionView.setVisibility(2);
            }
            if (sizeView != null) {
                sizeView.setVisibility(2);
            }
            if (staticTextView != null) {
                staticTextView.setVisibility(2);
            }
            if (extraTextView != null) {
                extraTextView.setVisibility(2);
            }
            if (permissionView != null) {
                permissionView.setVisibility(2);
            }
            return;
        }

        AppInfo appInfo = adModel.getAppInfo();
        if (developerView instanceof NativeText) {
            NativeText developerText = (NativeText) developerView;
            if (com.vivo.advv.TextUtils.isEmpty(developerText.getText())) {
                developerText.setText(appInfo.getDeveloper());
            }
        }

        if (versionView instanceof NativeText) {
            NativeText versionText = (NativeText) versionView;
            if (com.vivo.advv.TextUtils.isEmpty(versionText.getText())) {
                versionText.setText(StringDecoder.decode(new byte[]{},218) + appInfo.getVersionName());
            }
        }

        if (sizeView instanceof NativeText) {
            NativeText sizeText = (NativeText) sizeView;
            if (com.vivo.advv.TextUtils.isEmpty(sizeText.getText())) {
                sizeText.setText(appInfo.getSize() / 1024L + StringDecoder.decode(new byte[]{},5));
            }
        }

        if (staticTextView instanceof NativeText) {
            NativeText staticText = (NativeText) staticTextView;
            if (com.vivo.advv.TextUtils.isEmpty(staticText.getText())) {
                staticText.setText(StringDecoder.decode(new byte[]{},97));
            }
        }

        if (extraTextView instanceof NativeText) {
            NativeText extraText = (NativeText) extraTextView;
            if (com.vivo.advv.TextUtils.isEmpty(extraText.getText())) {
                extraText.setText(StringDecryptor.decryptString(new byte[]{},196));
            }
        }

        if (permissionView instanceof NativeText) {
            NativeText permissionText = (NativeText) permissionView;
            if (com.vivo.advv.TextUtils.isEmpty(permissionText.getText())) {
                permissionText.setText(appInfo.getPermissionUrl());
            }
        }
    }

    /**
     * Shows the ad dialog with the given type.
     */
    private void showDialog(int adSourceValue) {
        if (adModel == null) return;
        Context appContext = getContext();
        AdDialog newDialog = dialog = new AdDialog(appContext, adModel, sourceAppend);
        if (dialogListener != null) {
            newDialog.setListener(dialogListener);
        }
        if (this.dialog == null || this.dialog.isShowing()) {
            return;
        }

        this.dialog.showPage(adSourceValue);
    }

    /**
     * Handles a click with the given listener and reports it.
     */
    private void openClickDialog(ClickInfo params, boolean isVideoAreaClick, int resId, ClickUtil.Listener listener) {
        Context context2 = getContext();
        if (!(context2 instanceof Activity) || ((Activity) context2).isFinishing()) {
            return;
        }
        boolean compliant = params.openType == 2;
        params.setSourceAppend(sourceAppend).setAdId(adId).setBackUrlInfo(backUrlInfo).setAdType(1).setAdIndex(adIndex).setOpenDirect(compliant);
        ClickUtil.handleClickWithListener(context2, adModel, params, listener);
        reportShowResult(params, isVideoAreaClick, "", resId);
    }

    /**
     * Action 503 handles the click through clickListener and grants the reward. Any other id,
     * including 0 from handleEndCardAction, opens an app link as area 2 with button type 2. Both
     * paths fire onAdClick.
     */
    public void reportEndCardClick(int xRaw, int yRaw, int resId, AdModel adModel, ApiConfig.AdConstants clickType) {
        boolean complianceFlag = AdFlagUtil.isCardAutoDownload(adModel);
        if (resId == 503) {
            ClickInfo clickInfo = new ClickInfo().setX(xRaw).setY(yRaw).setTriggerType(4).setArea(1).setButtonType(1).setClickType(clickType).setAutoDownload(complianceFlag);
            openClickDialog(clickInfo, false, resId, clickListener);
            grantReward();
        } else {
            ClickInfo clickInfo = new ClickInfo().setX(xRaw).setY(yRaw).setTriggerType(4).setArea(2).setButtonType(2).setClickType(clickType).setAutoDownload(complianceFlag);
            openAppLink(clickInfo);
        }
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    public void showTipsBar(String message) {
        if (tipsView != null) {
            tipsView.show(message);
        }
    }

    /**
     * Shows the seconds left until the reward.
     */
    public void updateCountdown(long total, long elapsed) {
        if (total >= 0L && elapsed >= 0L) {
            if (countdownText != null) {
                if (countdownText.getVisibility() != 1) {
                    countdownText.setVisibility(1);
                }
                countdownText.setText(StringDecoder.decode(new byte[]{},50) + (total - elapsed) + StringDecryptor.decryptString(new byte[]{},227));
            }
        }
    }

    /**
     * End-card click tracking callback.
     */
    @Override
    public void reportClickTrack(ViewBase element, boolean isDeclare, String from, int x, int y, int rawX, int rawY) {
        ClickInfo params = new ClickInfo();
        params.setRawX(x).setRawY(y).setX(rawX).setY(rawY).setClickType(ApiConfig.AdConstants.TAP);
        reportAction(null, params, from, requestId, clickListener);
    }

    /**
     * Video-area click tracking callback.
     */
    @Override
    public void reportSlideTrack(ViewBase element, boolean isDeclare, String from, int timeSeconds, double scalefPos, int x, int y, int rawX, int rawY) {
        ClickInfo params = new ClickInfo();
        params.setRawX(x).setRawY(y).setX(rawX).setY(rawY).setClickType(ApiConfig.AdConstants.GESTURE);
        reportAction(null, params, from, requestId, clickListener);
    }

    /**
     * Area clicks carry fixed -999 coordinates, the gesture click type and the action parameter of
     * the element as the source.
     */
    @Override
    public void reportAreaClick(ViewBase element, AdParams2 adShowParams, boolean isDeclare) {
        String from = VafUtils.getActionParamValue(element);
        ClickInfo params = new ClickInfo();
        params.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setClickType(ApiConfig.AdConstants.GESTURE);
        reportAction(adShowParams, params, from, requestId, clickListener);
    }

    /**
     * Handles a template click and reports it.
     */
    private void reportAction(AdParams2 adShowParams, ClickInfo params, String from, String requestId, ClickUtil.Listener listener) {
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
        Context context2 = getContext();
        if (!(context2 instanceof Activity) || ((Activity) context2).isFinishing()) {
            return;
        }
        params.setTriggerType(-1).setArea(-1).setSourceAppend(sourceAppend).setAdId(adId).setBackUrlInfo(backUrlInfo).setAdType(1).setAdIndex(adIndex).setOpenDirect(false);
        resultCode = ClickUtil.handleClickWithListener(context2, adModel, params, listener);
        reportClickResult(adShowParams, params, from, "", -1, requestId);
    }

    /**
     * Reports the click result of a template click.
     */
    public void reportClickResult(AdParams2 adShowParams, ClickInfo params, String from, String click2, int x, String requestId) {
        ReportUtil.reportClick(adModel, ApiConfig.EventType.CLICK, params.rawX, params.rawY, params.x, params.y, -999, -999, -999, -999, adShowParams, sourceAppend, params.reportScene);
        params.setSourceAppend(sourceAppend).setClickResult(resultCode).setAdId(adId).setAdType(1);
        AdErrorReporter.reportClickEvent(adModel, params, from, String.valueOf(SdkConfig.channel), click2, x, requestId);
        TimerManager.getInstance().markClicked(startTime);
    }

    /**
     * Reports the click of a dialog, end card or app link.
     */
    public void reportShowResult(ClickInfo params, boolean isVideoAreaClick, String from, int resId) {
        AdParams2 adParams = new AdParams2(adModel.getReportInfo());
        adParams.setOffsetX(params.offsetX);
        adParams.setOffsetY(params.offsetY);
        ReportUtil.reportClick(adModel, ApiConfig.EventType.CLICK, params.rawX, params.rawY, params.x, params.y, -999, -999, -999, -999, adParams, sourceAppend, params.reportScene);
        AdModel adModel2 = adModel;
        Map<String, String> exParam = new HashMap<String, String>();

        if ((resId == 3 || resId == 4 || resId == 505 || resId == 503)) {
            if (adModel2 != null && adModel2.getSettings() != null) {
                if (adModel2.getSettings().getDialogType() == 1) {
                    List<AdMaterial> videoList = adModel2.getSettings().getMaterials();
                    if (videoList != null && videoList.size() > 0) {
                        AdMaterial material = videoList.get(0);
                        if (material != null) {
                            int ti = material.getDuration();
                            if(resId == 505 || resId == 503 ){
                                if (ti >= 10){
                                    String reportLength = String.valueOf(10);
                                    exParam.put(StringDecoder.decode(new byte[]{},144), reportLength);
                                }
                            }else if (ti > 0) {
                                String tiStr = String.valueOf(ti);
                                exParam.put(StringDecoder.decode(new byte[]{},165), tiStr);
                            }
                        }
                    }
                }
            }
        }
        if (resId == 505) {
            String buttonClick = String.valueOf(0);
            exParam.put(StringDecryptor.decryptString(new byte[]{},105), buttonClick);
        } else if (resId == 503) {
            String buttonClick = String.valueOf(1);
            exParam.put(StringDecoder.decode(new byte[]{},9), buttonClick);
        }
        params.setClickResult(resultCode).setSourceAppend(sourceAppend).setAdId(adId).setAdType(1);
        AdErrorReporter.reportClickResult(adModel, -1, params, String.valueOf(SdkConfig.channel), isVideoAreaClick, from, -999);
        TimerManager.getInstance().markClicked(startTime);
    }

    /** The end card's button was pressed: a click on the end card, which opens the ad. */
    public void handleEndCardAction() {
        reportEndCardClick(lastRawX, lastRawY, 0, adModel, ApiConfig.AdConstants.CLICK);
    }
}
