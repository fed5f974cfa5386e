/*
 * An abstract FrameLayout that shows one native ad as an overlay and implements the
 * OverlayListener show, click and close contract. The constructor keeps the NativeAd and, only
 * when that ad carries an AdInfo2 parameter, stores it and calls the subclass's setupLayout.
 * show() turns away an overlay that already has a parent and otherwise hands the host to the
 * subclass's loadAd. close() runs reset(1), which clears the animation and views, calls the close
 * listener and releases the ad, so later show or click calls find adParam null and stop.
 */
package ad.nativeview.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdHost;
import ad.manager.AdInfo2;
import app.ad.nativead2.NativeAdManager;
import app.ad.nativead.NativeAd;
import app.ad.nativead.NativeAdView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.dispatch.toast.AdViewUtils;
import app.util3.LogUtil;
import app.util3.UiThread;

public abstract class AdOverlayView extends FrameLayout implements OverlayListener {

    public NativeAd adRequest;
    public NativeAdView.Builder adConfig;
    public List<AdInfo2> adItems;
    public AdInfo2 adParam;
    public Bitmap bitmap;
    public boolean isLoaded;
    public List<View> childViews = new ArrayList<>();
    public OnCloseListener onCloseListener;

    public List<NativeAd> adViews;

    public Animator animator;

    public AdOverlayView(@NonNull Context context, NativeAd nativeAd) {
        this(context, null, nativeAd);
    }

    public AdOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAd nativeAd) {
        this(context, attrs, 0, nativeAd);
    }

    /**
     * setupLayout runs inside this superclass constructor, so subclass field initializers have not
     * yet run when it executes. Without an ADParam, adParam stays null and show() only logs.
     */
    public AdOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAd adRequest) {
        super(context, attrs, defStyleAttr);
        this.adRequest = adRequest;
        if (adRequest != null) {
            if (adRequest.getADParam() != null) {
                this.adRequest = adRequest;
                this.adParam = adRequest.getADParam();
                setupLayout();
            }
        }
    }

    @Override
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onClick() {
        // adParam is read when the Runnable runs, not when the click happens, so a close() in
        // between (which nulls adParam) skips the click report.
        UiThread.postDelayed3(new Runnable() {
            @Override
            public void run() {
                // Any Throwable is logged and swallowed so the posted task never throws on the UI
                // thread.
                try {
                    if (AdOverlayView.this.adParam != null) {
                        NativeAdManager.getInstance().onAdClick(AdOverlayView.this.adParam.getSlotId());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.warn(StringDecryptor.decryptString(new byte[]{}, 249),
                            StringDecoder.decode(new byte[]{}, 11) + e);
                }
            }
        }, 500L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show(AdHost adHost) {
        // adParam is null when the ad had no ADParam or after close(), so nothing is loaded.
        if (adParam == null) {
            LogUtil.info(StringDecryptor.decryptString(new byte[]{}, 198),
                    StringDecoder.decode(new byte[]{}, 36));
            return;
        }
        // Already attached to a parent: report it and do not bind again
        if (getParent() != null) {
            LogUtil.info(StringDecoder.decode(new byte[]{}, 236),
                    StringDecryptor.decryptString(new byte[]{}, 141) + this);
            adParam.reportError(StringDecryptor.decryptString(new byte[]{}, 219),
                    StringDecryptor.decryptString(new byte[]{}, 145), "", "");
            return;
        }
        // the constructor bound the ad's resources; a loaded ad goes to the host now, a loading one when it loads
        loadAd(adHost);
    }

    @Override
    public void close() {
        reset(1);
    }

    /**
     * Called only from the constructor, and only when adParam is non-null.
     */
    public abstract void setupLayout();

    public abstract void bindAd(AdHost adHost);

    public abstract void attachView(View views);

    public abstract boolean isAdReady();

    /**
     * The only subclass hook show() calls.
     */
    public abstract void loadAd(AdHost adHost);

    public abstract void drawBitmap(Bitmap bitmap);

    public abstract void setListener(NativeAdView nativeAdView);

    public abstract void reportEvent(AdHost adHost, String eventType);

    public abstract String getAdId();

    /**
     * Type 1 is a full close; any other value only clears the animation, views and bitmap field,
     * leaving the ad, listener and adParam in place. Each stage has its own try, so a failure in
     * one still lets the later ones run.
     */
    public void reset(int type) {
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 92), e);

        }

        try {
            removeAllViews();
            AdViewUtils.removeFromParent(this);
            childViews.clear();
        } catch (Exception e) {

            LogUtil.error(StringDecoder.decode(new byte[]{}, 67), StringDecryptor.decryptString(new byte[]{}, 127), e);

        }

        // The bitmap is not recycled here; the field is cleared only when the bitmap is not
        // already recycled.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap = null;
            }
        }

        // Type 1 also notifies the close listener and releases the ad
        if (type == 1) {
            try {
                // The listener is told before the ad is released and before the listener field is
                // nulled, so a second close() does not call it again.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
                if (adParam != null) {
                    // A slot id of -1 takes the other branch, which reports three adParam values
                    // through AdInfo2.report instead of closing a slot. release() runs on both
                    // paths.
                    if (adParam.getSlotId() != -1) {
                        adParam.closeSlot();
                    } else {
                        String uniqueId = adParam.getValue(StringDecryptor.decryptString(new byte[]{}, 128));
                        AdInfo2.report(uniqueId, AdInfo2.AdConstants.bitmap, adParam.getReportInfo());
                        AdInfo2.report(adParam.getValue(StringDecoder.decode(new byte[]{}, 138)), AdInfo2.AdConstants.adConfig, adParam.getReportInfo());
                        AdInfo2.report(adParam.getValue(StringDecryptor.decryptString(new byte[]{}, 120)), AdInfo2.AdConstants.isLoaded, adParam.getReportInfo());
                    }
                    adParam.release();
                }
            } catch (Exception e) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, 115), StringDecoder.decode(new byte[]{}, 42), e);
            }
            // This runs even if the listener or release step threw, so the request is still
            // destroyed and the fields cleared.
            try {
                if (adRequest != null) {
                    adRequest.destory();
                    adRequest = null;
                }
                onCloseListener = null;
                adConfig = null;
                adParam = null;
            } catch (Exception e) {
                LogUtil.error(StringDecryptor.decryptString(new byte[]{}, 83), StringDecryptor.decryptString(new byte[]{}, 234), e);
            }
        }
    }
}
