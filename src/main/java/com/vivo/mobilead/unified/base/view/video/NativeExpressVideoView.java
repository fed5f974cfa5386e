/*
 * Wraps a video player view in a native express ad container. The constructor adds the player as a
 * child, registers a callback object on it, and may start playback at once. Player events then go
 * through that callback to the inherited media listener when one is set. Video start is also
 * reported along with the ad, slot and request identifiers. Destroy passes through to the player
 * only.
 */
package com.vivo.mobilead.unified.base.view.video;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.vivo.mobilead.report.constant.ReportSource;
import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.AdErrorReporter;
import com.vivo.mobilead.util.NetworkUtil;

import app.crypto.StringDecryptor;
import lib.player.core.media.error.StringCipher;
import lib.player.core.video.view.EventCoreManager;
import lib.player.core.video.view.ReportCallback;

public class NativeExpressVideoView extends VivoNativeExpressView {
    private String slotId;
    private String adId;
    private String requestId;
	private EventCoreManager videoView;
    private boolean bidding;

    /**
     * Only whether a bidding object was supplied is kept here; the object itself is handed to the
     * superclass.
     */
    public NativeExpressVideoView(Context context, EventCoreManager videoView, String adId, String slotId, String requestId, IBidding bidding) {
        super(context, null, bidding);
        this.videoView = videoView;
        this.adId = adId;
        this.slotId = slotId;
        this.requestId = requestId;
        this.bidding = bidding != null;
        // With a null player the view stays empty, and no listener or autoplay is set up.
        if (videoView != null) {
            setBackgroundColor(Color.WHITE);
            addView(videoView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // videoListener is a field initializer, so it is already assigned by the time this
            // runs after the super call.
            videoView.setVideoListener(videoListener);
            // Autoplay starts only when the reported network type equals 100; any other type
            // leaves the player idle.
            if (NetworkUtil.getNetworkType(context) == 100) {
                videoView.startAutoPlay();
            }
        }
    }


    @Override
	public void destroy() {
        if (videoView != null) {
            videoView.destroy();
        }
    }

    /**
     * Bridges player events to the media listener; the init, loading, ready, cached and page
     * open/close events are ignored.
     */
    private ReportCallback videoListener = new ReportCallback() {

        @Override
        public void onVideoInit(EventCoreManager baseGeneralAdView) {

        }

        @Override
        public void onVideoLoading(EventCoreManager baseGeneralAdView) {

        }

        @Override
        public void onVideoReady(EventCoreManager baseGeneralAdView, long l) {

        }

        @Override
        public void onVideoStart(EventCoreManager baseGeneralAdView) {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            // The start event is reported with count 1 and the bidding flag on every onVideoStart
            // call, whether or not a media listener is set.
            String from = String.valueOf(ReportSource.NATIVE_EXPRESS);
			AdErrorReporter.reportEvent(StringDecryptor.decrypt(new byte[]{}, 61), from, adId, slotId, requestId, 1, bidding);
			
        }

        @Override
        public void onVideoPause(EventCoreManager baseGeneralAdView) {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoCached(EventCoreManager baseGeneralAdView) {

        }

        @Override
        public void onVideoError(EventCoreManager baseGeneralAdView, StringCipher errorCode) {
            if (mediaListener != null) {
                // Without an error code from the player, the listener gets code -1 and an empty
                // message; otherwise the code and message are taken from it.
                VivoAdError error = new VivoAdError(-1, "");
                if (errorCode != null) {
                    error = new VivoAdError(errorCode.getCode(), errorCode.getMessage());
                }
                mediaListener.onVideoError(error);
            }
        }

        @Override
        public void onVideoComplete(EventCoreManager baseGeneralAdView) {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoPageOpen(EventCoreManager baseGeneralAdView) {

        }

        @Override
        public void onVideoPageClose(EventCoreManager baseGeneralAdView) {

        }
    };
}
