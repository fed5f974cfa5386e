/*
 * Plays a full-screen rewarded video ad and an end card on top of it, and counts watch time toward
 * a reward. bindAd stores the ad data, loads the cached video into a ZkViewSDK view, adds a
 * RewardEndCardView and wires its callbacks. After the video loads, progressTimer ticks once per
 * second on a main-looper Handler: it grants the reward at rewardThreshold and shows the close
 * button at playDuration. Exposure is reported once from a pre-draw listener. Video, widget and
 * retain-dialog clicks all go through ClickUtils and then click reporting, and closing finishes
 * the hosting Activity. The callbacks share rewardVerified, paused, muted, the handler and
 * startTime, and most of them use adModel and endCardView, which only bindAd assigns.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.AdSettings;
import com.vivo.ad.model.AppInfo;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.model.ApiConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.nnative.NativeHelper;
import com.vivo.mobilead.parser.JsonResponseParser;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.RetainClickListener;
import com.vivo.mobilead.unified.base.callback.ViewCallback;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.DelayedTaskManager;
import com.vivo.mobilead.util.DownloadUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.ReportUtils;
import com.vivo.mobilead.util.broadcast.BroadcastEvent;
import com.vivo.mobilead.util.broadcast.BroadcastListener;
import com.vivo.mobilead.util.broadcast.BroadcastUtils;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RewardVideoFullView extends BaseRewardView {

    private View videoView;
    private BackUrlInfo backUrlInfo;
    private MediaListener mediaListener;
    private AdModel adModel;
    /**
     * Incremented once per progressTimer tick. No code here resets it, so a second load success
     * continues from the earlier count.
     */
    private int playedSeconds;
    /**
     * Taken from the ad settings. A value of 0, including when settings are absent, makes bindAd
     * show the end card at once. The timer shows the close button when playedSeconds reaches it.
     */
    private int playDuration;
    /**
     * Seconds of play needed before onRewardVerify fires. If it stays 0, the first tick already
     * grants the reward.
     */
    private int rewardThreshold;
    private String requestId;
    private int adType;
    private int sourceType;
    /**
     * Makes sure the exposure callback and reports fire only once, even though onPreDraw runs
     * every frame.
     */
    private boolean showReported;
    private boolean muted;
    /**
     * Set only by the end card's pause. While it is true, resumePlayback does nothing until
     * onReplay clears it.
     */
    private boolean paused;
    /**
     * Set once the reward is granted, either by the timer or by a retain-dialog click. After that,
     * skip closes directly and the timer keeps showing the end card.
     */
    private boolean rewardVerified;
    private UnifiedVivoRewardVideoAdListener rewardListener;
    /**
     * Set when the video fails to load, so that a later skip closes the ad instead of showing the
     * end card.
     */
    private boolean retainClicked;

    /**
     * releaseHandler clears this field for good. Every later post or removal is then skipped by
     * the null checks, so the timer cannot be restarted.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private RewardEndCardView endCardView;

    public RewardVideoFullView(Context context) {
        this(context, null);
    }

    public RewardVideoFullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardVideoFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化控件
        init();
    }

    @Override
    public void init() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach so the first visible frame can trigger exposure. Detach
        // and release2 both remove it.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        rewardListener = listener;
    }

    /**
     * 绑定广告数据
     */
    @Override
    public void bindAd(AdModel adModel, BackUrlInfo backUrlInfo, String requestId, int sourceType, int adType) {
        this.adModel = adModel;
        this.requestId = requestId;
        this.adType = adType;
        this.backUrlInfo = backUrlInfo;
        this.sourceType = sourceType;

        if (adModel != null) {
            // The video view is built only when a video URL is present. Ads without one get only
            // the end card.
            if (adModel.getVideoInfo() != null && !TextUtils.isEmpty(adModel.getVideoInfo().getVideoUrl())) {
                // 加载视频
                long adMaterialLoadStartTime = System.currentTimeMillis();
                // loadFullView needs an Activity. With any other context, videoView stays null and
                // the error branch below runs.
                if (context instanceof Activity) {
                    // Plays from the local file path that ImageCache maps for the video URL.
                    videoView = ZkViewSDK.getInstance().loadFullView((Activity) context, context.getApplicationContext(), ImageCache.getInstance().getFilePath(adModel.getVideoInfo().getVideoUrl()), true, null, 0, null, actionCallback);
                }
                if (videoView != null) {
                    addView(videoView);
                } else if (mediaListener != null) {
                    // The error reaches the media listener only if setMediaListener was called
                    // before bindAd.
                    mediaListener.onVideoError(new VivoAdError(402129, StringDecoder.decode(new byte[]{}, 94)));
                }
            }

            if (adModel.getSettings() != null) {
                AdSettings settings = adModel.getSettings();
                // 激励视频广告播放时长（s）
                playDuration = settings.getVideoDuration();
                rewardThreshold = settings.getRewardSeconds();

                int isCanDownload = settings.getSwitchFlags();
                if (1 == DownloadUtils.getFlag(isCanDownload, 2)) {
                    bindClickListener(adModel, true, clickListener);
                } else {
                    bindClickListener(adModel, false, clickListener);
                }
                // When settings are absent, muted keeps its default of false.
                muted = settings.isMute();
            }

            endCardView = new RewardEndCardView(context);
            endCardView.initView(context);
            endCardView.initView(context, 0);
            endCardView.setMuteUi(muted);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added after the video view, so the full-size end card is drawn above the video in
            // the RelativeLayout.
            addView(endCardView, params);
            // bindModel receives viewCallback, which is how end-card buttons reach the skip,
            // pause, mute and close logic in this class.
            endCardView.bindModel(adModel, viewCallback);
            endCardView.setRequestId(requestId);

            endCardView.setText(StringDecoder.decode(new byte[]{}, 2));
            if (AdTypeUtil.isRetainAd(adModel)) {
                endCardView.setReportRequestId(requestId);
            }

            // With no play duration there is nothing to count, so the end card appears right away
            // instead of waiting for the timer.
            if (playDuration == 0) {
                endCardView.show();
            }
            if (videoView != null) {
                // Applies the mute state from the settings to the freshly loaded video.
                ZkViewSDK.getInstance().setVideoMute(videoView, muted);
            }
            // Both binders do nothing while endCardView is null, so they must run after the end
            // card exists.
            bindInteractiveListener();
            bindRetainReportListener();
        }
    }

    /**
     * Example with threshold 15 and duration 30: ticks 1 to 14 update the progress to n of 15.
     * Tick 15 sets rewardVerified, calls onRewardVerify and shows the end card. Ticks 16 to 29
     * show it again. Tick 30 shows the close button and releases the handler, which stops the
     * loop. If the duration is reached before the threshold, ticking continues until the reward is
     * granted.
     */
    private SafeRunnable progressTimer = new SafeRunnable() {
        @Override
        public void safelyRun() {
            playedSeconds++;

            // 已到达有效观看时长
            if ((playedSeconds >= rewardThreshold) && !rewardVerified) {
                rewardVerified = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                endCardView.show();
            } else if (rewardVerified) {
                endCardView.show();
            } else {
                endCardView.updateProgress(rewardThreshold, playedSeconds);
            }

            if (playedSeconds >= playDuration) {
                endCardView.showCloseButton();
                if (rewardVerified) {
                    // After this, handler is null, so the repost below is skipped and ticking
                    // ends.
                    releaseHandler();
                }
            }

            // Each tick schedules the next one, one second later.
            if (handler != null) {
                handler.postDelayed(progressTimer, 1000);
            }
        }
    };

    /**
     * Only doAdClick, onLoadFailed and onLoadSuccess act. The other video events are ignored.
     */
    private final ZkViewSDK.ActionCallBack actionCallback = new ZkViewSDK.ActionCallBack() {
        @Override
        public void doAction(Map map, String sceneId, ZkViewSDK.Event event, String actionId, int type, Map extras) {

        }

        @Override
        public void doOtherAction(Map map, String sceneId, ZkViewSDK.Event event, int type, Map extras) {

        }

        @Override
        public void doAdClick(Map dymap, String sceneId, ZkViewSDK.Event event, final int type, final String actionId, final int operatorType, final Map extras) {
            try {
                BroadcastUtils.register(adModel, actionListener);
                AdParams2 params = new AdParams2();
                params.setRequestId(requestId).setAdId(adModel.getAdId()).setBackUrlInfo(backUrlInfo).setAdType(adType).setSourceType(sourceType).setInteractive(false);

                int clickResult = ClickUtils.handleClick(getContext(), adModel, params);
                params.setResult(clickResult);
                params.setReportType(6);
                params.setActionType(1);
                params.setUpX(-999);
                params.setUpY(-999);
                params.setWidth(-999);
                params.setHeight(-999);
                params.setClickSource(ApiConfig.AdConstants.CLICK_SOURCE_VIDEO);

                reportClickTrack(params);
                if (rewardListener != null) {
                    rewardListener.onAdClick();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onSceneExpose(Map map, String sceneId, String actionId, int type, Map extras) {
        }

        @Override
        public void preLoadInfo(Map map, Map extras) {

        }

        @Override
        public void onVideoStart(Map map, String sceneId, int playStage, int playState, Map extras) {

        }


        @Override
        public void onVideoProgress(Map map, String sceneId, int playProgress, int totalDuration, int duration, Map extras) {

        }

        @Override
        public void onVideoPause(Map map, String sceneId, int progress, int totalDuration, int duration, Map extras) {

        }

        @Override
        public void onVideoPlayEnd(Map map, String sceneId, int progress, int totalDuration, int duration, Map extras) {


        }

        @Override
        public void onLoadFailed(Map map, String sceneId, Map extras) {
            // Marks the load as failed so skip closes directly. Shows the close button at once,
            // because the timer never starts.
            retainClicked = true;
            endCardView.showCloseButton();
            int errorCode = 402135;
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(errorCode, StringDecryptor.decryptString(new byte[]{}, 231)));
            }

            AdErrorReporter.report(adModel, StringDecryptor.decryptString(new byte[]{}, 62), adModel.getToken(), StringDecryptor.decryptString(new byte[]{}, 158), 0, errorCode);
        }

        @Override
        public void onLoadSuccess(Map map, String sceneId, int playStage, Map extras) {

            // Resets the progress display to 0 of the threshold. Clearing pending posts before
            // scheduling keeps a single timer chain running.
            endCardView.updateProgress(rewardThreshold, 0);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressTimer, 1000);
            }
            AdErrorReporter.report(adModel, StringDecryptor.decryptString(new byte[]{}, 23), adModel.getToken(), StringDecryptor.decryptString(new byte[]{}, 80), 1, 0);

        }
    };


    /**
     * Receives end-card button events, and maps close, skip, pause, replay and mute onto playback
     * and closing.
     */
    private ViewCallback viewCallback = new ViewCallback() {
        @Override
        public void onClose() {
            closeWithCode(0);
        }

        @Override
        public void onResume() {
            resumePlayback();
        }

        @Override
        public void onMuteToggle() {
            // Flips the user's mute state and applies it to the video.
            muted = !muted;
            ZkViewSDK.getInstance().setVideoMute(videoView, muted);
        }

        @Override
        public void onReplay() {
            // Clears paused first, because resumePlayback does nothing while it is set.
            paused = false;
            resumePlayback();
        }

        @Override
        public void onPause() {
            paused = true;
            pausePlayback();
        }

        // Closes when the load failed or the reward is already granted. Otherwise it asks the end
        // card to show its end card instead of closing.
        @Override
        public void onSkip() {
            if (retainClicked) {
                closeWithCode(0);
            } else if (rewardVerified) {
                closeWithCode(0);
            } else {
                endCardView.showEndCard();
            }
        }

        @Override
        public void onAdClick(AdParams2 params) {

        }

        @Override
        public void onAdClose(AdParams2 params) {

        }

        @Override
        public void onVideoStart() {

        }
    };

    @Override
    public void pausePlayback() {
        // Always mutes while paused, whatever the user chose. Stops the timer but keeps
        // playedSeconds, so resuming continues the count.
        ZkViewSDK.getInstance().pause(videoView);
        ZkViewSDK.getInstance().setVideoMute(videoView, true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resumePlayback() {
        // Restores the user's mute choice. Removes pending posts before posting, so repeated
        // resumes never stack timers. Once the handler is released, nothing restarts.
        if (!paused) {
            ZkViewSDK.getInstance().resume(videoView);
            ZkViewSDK.getInstance().setVideoMute(videoView, muted);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressTimer, 1000);
            }
        }
    }


    //region 上报相关
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Fires on the first frame in which the view and its ancestors are visible. Returning
            // true lets drawing proceed.
            if (!showReported && isShown()) {
                showReported = true;
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
                reportAdShow();
            }
            return true;
        }
    };

    /**
     * 曝光上报
     */
    private void reportAdShow() {
        // With no settings or DSP type 0, the show is reported right away with the view's
        // on-screen location. Otherwise the show time is stored in a view tag, in the model and in
        // the end card, and DelayedTaskManager runs the same reports later.
        AdSettings adSettings = adModel.getSettings();
        AdErrorReporter.report(adModel, endCardView.getIconStatus(), requestId, adModel.getAdId(), String.valueOf(JsonResponseParser.sdkInfo.version), adType, -999);
        if (adSettings == null || adSettings.getDspType() == 0) {

            AdErrorReporter.report(adModel, endCardView.getIconStatus(), requestId, adModel.getAdId(),
                    String.valueOf(JsonResponseParser.sdkInfo.version), adType, -999, Integer.MAX_VALUE,
                    -1);
            // The first four entries of the returned array are passed as the location values of
            // the SHOW report.
            int[] bxys = IdUtils.getLocation(RewardVideoFullView.this);
            ReportUtils.report(adModel, ApiConfig.AdModel.SHOW, bxys[0], bxys[1], bxys[2], bxys[3], requestId);
        } else {
            // startTime becomes the key for the delayed task. release2 and closeWithCode cancel it
            // with this key, and reportClickTrack uses it for trackClick.
            startTime = System.currentTimeMillis();
            setTag(538120228, startTime);
            adModel.setShowTime(startTime);
            endCardView.setDSPLongKey(startTime);
            DelayedTaskManager.getInstance().schedule(RewardVideoFullView.this, adSettings, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    AdErrorReporter.report(adModel, endCardView.getIconStatus(), requestId, adModel.getAdId(),
                            String.valueOf(JsonResponseParser.sdkInfo.version), adType, -999, Integer.MAX_VALUE,
                            -1);

                    int[] bxys = IdUtils.getLocation(RewardVideoFullView.this);
                    ReportUtils.report(adModel, ApiConfig.AdModel.SHOW, bxys[0], bxys[1], bxys[2], bxys[3],
                            requestId);
                }
            }, adModel);
        }
        NativeHelper.init();
    }


    /**
     * 点击上报
     */
    private void reportClickTrack(AdParams2 params) {
        // Stamps the request, ad id and ad type on every click report, whatever path built the
        // params.
        params.setRequestId(requestId).setAdId(adModel.getAdId()).setAdType(adType);

        AdErrorReporter.report(adModel, endCardView.getIconStatus(), params,
                String.valueOf(JsonResponseParser.sdkInfo.version));
        ReportUtils.report(adModel, ApiConfig.AdModel.CLICK, params.downX, params.downY, params.upX, params.upY,
                -999, -999, -999, -999, requestId, params.clickArea);

        // Uses startTime as the key, which is still 0 when the show was reported immediately.
        DelayedTaskManager.getInstance().trackClick(startTime);
    }

    /**
     * Stays 0 unless the delayed-show path in reportAdShow sets it.
     */
    private long startTime = 0;

    //endregion

    private final AdWidgetClickListener clickListener = new AdWidgetClickListener() {
        @Override
        public void onClick(View v, AdParams2 params) {
            BroadcastUtils.register(adModel, actionListener);
            params.setRetained(false).setInteractive(true).setRequestId(requestId).setAdId(adModel.getAdId()).setBackUrlInfo(backUrlInfo).setAdType(adType).setActionType(2).setReportType(5).setSourceType(sourceType);

            int clickResult = ClickUtils.handleClick(getContext(), adModel, params);
            params.setResult(clickResult);
            reportClickTrack(params);
            if (rewardListener != null) {
                rewardListener.onAdClick();
            }
        }
    };

    /**
     * Report types 503 and 505 are handled as clicks from the retain dialog, and 504 closes with
     * code 504. Other types are ignored.
     */
    private void bindInteractiveListener() {
        if (endCardView != null) {
            endCardView.setInteractiveRetainClickListener(new RetainClickListener() {
                @Override
                public void onRetainClick(AdParams2 params, int reportType) {
                    switch (reportType) {
                        case 503:
                        case 505: {
                            BroadcastUtils.register(adModel, actionListener);
                            Map<String, String> extras = new HashMap<>();
                            String adPositionIdValue = String.valueOf(10);
                            extras.put(StringDecryptor.decryptString(new byte[]{}, 95), adPositionIdValue);
                            // Type 505 puts one extras key set to 0 and marks the click
                            // non-interactive. Type 503 puts another key set to 1 and marks it
                            // interactive.
                            if (reportType == 505) {
                                String leftBtnValue = String.valueOf(0);
                                extras.put(StringDecoder.decode(new byte[]{}, 181), leftBtnValue);

                                params.setInteractive(false);
                            } else {
                                String rightBtnValue = String.valueOf(1);
                                extras.put(StringDecoder.decode(new byte[]{}, 122), rightBtnValue);

                                params.setInteractive(true);
                            }

                            params.setRequestId(requestId).setAdId(adModel.getAdId()).setBackUrlInfo(backUrlInfo).setAdType(adType).setSourceType(sourceType);
                            int clickResult = ClickUtils.handleClick(getContext(), adModel, params, null);

                            // A retain-dialog click grants the reward if the timer has not done so
                            // yet, which also makes skip close directly afterwards.
                            if (!rewardVerified) {
                                rewardVerified = true;
                                if (rewardListener != null) {
                                    rewardListener.onRewardVerify();
                                }
                                endCardView.show();
                            }

                            ReportUtils.report(adModel, ApiConfig.AdModel.CLICK, 0, 0, params.upX, params.upY, -999, -999, -999, -999, requestId, params.clickArea);

                            // Example: a native or web ad gives 3. A deep-link ad gives 2 when its
                            // deep link is installed and 4 when it is not. Other ads give 1 when
                            // the package is missing, and 2 when it is installed, or 3 if the
                            // action info type is 1. Without app info the value stays -1.
                            int type = -1;
                            if (adModel.isNative() || adModel.isWeb()) {
                                type = 3;
                            } else {
                                AppInfo appInfo = adModel.getAppInfo();
                                if (appInfo != null) {
                                    if (adModel.isDeepLink()) {
                                        if (DownloadUtils.isInstalled(getContext(), appInfo.getDeepLink())) {
                                            type = 2;
                                        } else {
                                            type = 4;
                                        }
                                    } else {
                                        if (DownloadUtils.isInstalled(getContext(), appInfo.getPackageName())) {
                                            ActionInfo actionInfo = adModel.getActionInfo();

                                            if (actionInfo != null && 1 == actionInfo.getType()) {
                                                type = 3;
                                            } else {
                                                type = 2;
                                            }
                                        } else {
                                            type = 1;
                                        }
                                    }
                                }
                            }

                            // Down coordinates are reported as 0, with action type 1, report type
                            // 4 and the click result.
                            params.setDownX(0).setDownY(0).setActionType(1).setResult(clickResult).setReportType(4);
                            AdErrorReporter.report(adModel, type, params, String.valueOf(JsonResponseParser.sdkInfo.version), false, "", -999, extras);
                            break;
                        }
                        case 504:
                            closeWithCode(504);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void updateRetainText() {
        // Picks one of two texts, depending on whether the end card is interactive.
        if (getContext() == null) {
            return;
        }
        if (endCardView != null) {
            String content;
            if (endCardView.isInteractive()) {
                content = StringDecryptor.decryptString(new byte[]{}, 121);
            } else {
                content = StringDecoder.decode(new byte[]{}, 197);

            }
            endCardView.setText(content);
        }
    }

    /**
     * Forwards broadcast events registered at click time, but only when the view's context is an
     * Activity.
     */
    private BroadcastListener actionListener = new BroadcastListener() {
        @Override
        public void onEvent(BroadcastEvent event) {
            Context context = getContext();
            if (context instanceof Activity) {
                BroadcastUtils.dispatch(event, adModel, (Activity) context);
            }
        }
    };

    @Override
    public void release2() {
        // Cancels the delayed show task, stops pre-draw checks, releases the video view,
        // unregisters broadcasts and stops the timer for good.
        DelayedTaskManager.getInstance().cancel(startTime);
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        ZkViewSDK.getInstance().release(videoView);
        BroadcastUtils.unregister(adModel);
        releaseHandler();
    }

    /**
     * Each time the retain dialog is shown, reports the ad's retain mode, provided the ad model
     * and its settings are present.
     */
    private void bindRetainReportListener() {
        if (endCardView != null) {
            endCardView.setRetainReportShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (adModel != null && adModel.getSettings() != null) {
                        AdErrorReporter.report(1, adModel.getSettings().getRetainMode(), adModel, requestId, adModel.getAdId(),
                                String.valueOf(JsonResponseParser.sdkInfo.version), 1);
                    }
                }
            });
        }
    }

    /**
     * Removes every pending tick and drops the handler, so this view cannot tick again.
     */
    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Example: skip after the reward calls this with 0. That notifies onAdClose, finishes the
     * Activity, reports with 5, 0 and 6, and cancels the delayed show task. Code 504 from the
     * retain dialog reports with 1, 0 and 7 instead.
     */
    private void closeWithCode(int code) {
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        if (code == 504) {
            AdErrorReporter.report(adModel, requestId, adModel.getAdId(), 1, 0, 7);
        } else {
            AdErrorReporter.report(adModel, requestId, adModel.getAdId(), 5, 0, 6);
        }
        DelayedTaskManager.getInstance().cancel(startTime);
    }
}
