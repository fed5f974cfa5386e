// Stand-in for the vendor video player's view: it plays nothing; starting and destroying it tell its callback.
package lib.player.core.video.view;

import android.content.Context;
import android.widget.FrameLayout;

public class EventCoreManager extends FrameLayout {

    private ReportCallback listener;
    private boolean playing;

    public EventCoreManager(Context context) {
        super(context);
    }

    public void setVideoListener(ReportCallback listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onVideoInit(this);
        }
    }

    /**
     * Only sets a flag and calls onVideoStart; no video is loaded or played.
     */
    public void startAutoPlay() {
        if (!playing) {
            playing = true;
            if (listener != null) {
                listener.onVideoStart(this);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void destroy() {
        if (playing && listener != null) {
            listener.onVideoPause(this);
        }
        playing = false;
        removeAllViews();
    }
}
