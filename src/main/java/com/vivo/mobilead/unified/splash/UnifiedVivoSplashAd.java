/*
 * Fetches one splash ad and builds its view, with every result handled on the main thread through
 * one handler. A single finished flag lets only the first of failure, fetch timeout, skip or time
 * over end the ad; once it is set, no later list, failure, tick or skip reaches the listener. The
 * fetch timeout is posted by loadAd and removed when an ad is ready or a failure is reported. The
 * countdown starts each time the view is attached to a window and pauses when it is detached.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.zpfkjl.vivo.R;
import com.vivo.ad.model.AdImageInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache2.ImageCache;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdParams2;
import com.vivo.mobilead.net.AdListCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.DensityUtils;

import java.util.List;

/**
 * The SDK's splash ad: {@link #loadAd} asks the ad server for one ad of the position, within the fetch timeout;
 * the ad list it gets back ({@link #onSuccess}) makes the splash view (the ad's picture and a skip button with the
 * seconds left) that the listener gets as ready. Shown, the view counts down five seconds to its time over; a tap
 * on the picture opens the ad.
 */
public class UnifiedVivoSplashAd implements AdListCallback {

    /**
     * Countdown length: with 5 the skip text shows 5, 4, 3, 2, 1 a second apart, and the sixth
     * tick, at 0, reports time over.
     */
    private static final int SHOW_SECONDS = 5;
    private static final int ERROR_TIMEOUT = 402114;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams adParams;
    /**
     * Main-looper handler: results from the request are reposted here, so finished and secondsLeft
     * are only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;
    private int secondsLeft = SHOW_SECONDS;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail(new VivoAdError(ERROR_TIMEOUT, "splash ad fetch timed out"));
        }
    };

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        this.activity = activity;
        this.listener = listener;
        this.adParams = adParams;
    }

    public void loadAd() {
        // A zero or negative timeout sets no time limit.
        if (adParams.getFetchTimeout() > 0) {
            handler.postDelayed(timeout, adParams.getFetchTimeout());
        }
        AdManager.requestAds(adParams.getPositionId(), AdManager.AD_TYPE_SPLASH, 1, this);
    }

    @Override
    public void onSuccess(final List<AdModel> ads) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A timeout or failure already reported drops the late list.
                if (finished) {
                    return;
                }
                if (ads == null || ads.isEmpty()) {
                    // A null or empty list is reported as a failure.
                    fail(new VivoAdError(402116, "no ad"));
                    return;
                }
                // The timeout is cancelled before the view is handed out, so it cannot report a
                // failure after the ad is ready.
                handler.removeCallbacks(timeout);
                // Only the first ad of the list is used.
                listener.onAdReady(createView(ads.get(0)));
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fail(new VivoAdError(code, message));
            }
        });
    }

    private void fail(VivoAdError error) {
        // The guard reports at most one failure, whichever of the timeout or a request failure
        // comes first.
        if (!finished) {
            finished = true;
            handler.removeCallbacks(timeout);
            listener.onAdFailed(error);
        }
    }

    private View createView(final AdModel adModel) {
        final FrameLayout layout = new FrameLayout(activity);
        ImageView pictureView = new ImageView(activity);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AdImageInfo image = adModel.getAdImageInfo();
        Bitmap picture = ImageCache.getInstance().getBitmap(image != null ? image.getUrl()
                : AdInfoUtils.getIconUrl(adModel));
        pictureView.setImageBitmap(picture);
        layout.addView(pictureView, new FrameLayout.LayoutParams(-1, -1));
        final TextView skipView = new TextView(activity);
        int margin = DensityUtils.dp2px(activity, 16);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        skipParams.setMargins(margin, margin, margin, margin);
        layout.addView(skipView, skipParams);
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                // Reaching 0 ends the ad as time over; no further tick is posted.
                if (secondsLeft <= 0) {
                    finished = true;
                    listener.onAdTimeOver();
                    return;
                }
                skipView.setText(activity.getString(R.string.mobilead_screen_skip) + " " + secondsLeft);
                secondsLeft--;
                handler.postDelayed(this, 1000L);
            }
        };
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The show is reported on every attach, and each attach posts the tick again, so a
                // view detached and attached again continues from the seconds left.
                AdErrorReporter.reportAdShow(adModel, "", adModel.getAdId(), "", AdManager.AD_TYPE_SPLASH,
                        adModel.getRequestId(), 0);
                listener.onAdShow();
                handler.post(tick);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Pending ticks are dropped; secondsLeft keeps its value.
                handler.removeCallbacks(tick);
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A skip after the ad is finished does nothing.
                if (!finished) {
                    finished = true;
                    handler.removeCallbacks(tick);
                    listener.onAdSkip();
                }
            }
        });
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the picture leaves finished unset, so the countdown goes on.
                ClickUtils.handleClick(activity, adModel, new AdParams2().setView(v));
                listener.onAdClick();
            }
        });
        return layout;
    }
}
