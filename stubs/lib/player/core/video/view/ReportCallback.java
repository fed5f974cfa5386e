// Stand-in for the vendor video player's event callback.
package lib.player.core.video.view;

import lib.player.core.media.error.StringCipher;

public interface ReportCallback {

    void onVideoInit(EventCoreManager view);

    void onVideoLoading(EventCoreManager view);

    void onVideoReady(EventCoreManager view, long duration);

    void onVideoStart(EventCoreManager view);

    void onVideoPause(EventCoreManager view);

    void onVideoCached(EventCoreManager view);

    void onVideoError(EventCoreManager view, StringCipher error);

    void onVideoComplete(EventCoreManager view);

    void onVideoPageOpen(EventCoreManager view);

    void onVideoPageClose(EventCoreManager view);
}
