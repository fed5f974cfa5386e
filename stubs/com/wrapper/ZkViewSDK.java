// Stand-in for the vendor's full-screen video SDK: its player view plays a local video file. Loading answers
// success when the file can be read and failure otherwise; a click on the view is the ad click; pause, resume,
// mute and release act on the view's player state and tell the callback.
package com.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ZkViewSDK {

    /** A user's action on the player, where it was made. */
    public static final class Event {
        public final int x;
        public final int y;

        public Event(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /** The player's events. */
    public interface ActionCallBack {
        void doAction(Map map, String sceneId, Event event, String actionId, int type, Map extras);

        void doOtherAction(Map map, String sceneId, Event event, int type, Map extras);

        void doAdClick(Map map, String sceneId, Event event, int type, String actionId, int operatorType, Map extras);

        void onSceneExpose(Map map, String sceneId, String actionId, int type, Map extras);

        void preLoadInfo(Map map, Map extras);

        void onVideoStart(Map map, String sceneId, int playStage, int playState, Map extras);

        void onVideoProgress(Map map, String sceneId, int progress, int totalDuration, int duration, Map extras);

        void onVideoPause(Map map, String sceneId, int progress, int totalDuration, int duration, Map extras);

        void onVideoPlayEnd(Map map, String sceneId, int progress, int totalDuration, int duration, Map extras);

        void onLoadFailed(Map map, String sceneId, Map extras);

        void onLoadSuccess(Map map, String sceneId, int playStage, Map extras);
    }

    private static final ZkViewSDK INSTANCE = new ZkViewSDK();
    private static final String SCENE = "full";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ZkViewSDK() {
    }

    public static ZkViewSDK getInstance() {
        return INSTANCE;
    }

    /** The player of one video file. */
    static final class PlayerView extends FrameLayout {
        final ActionCallBack callback;
        final Map<String, Object> data = new HashMap<>();
        boolean playing;
        boolean muted;
        boolean released;

        PlayerView(Context context, String path, ActionCallBack callback) {
            super(context);
            this.callback = callback;
            data.put("path", path);
        }
    }

    /**
     * Nothing is decoded or shown here: loading only checks that the file can be read, then on the
     * main thread reports success or failure and, with autoPlay, a start; params, extras and
     * context are ignored.
     */
    public View loadFullView(Activity activity, Context context, String path, boolean autoPlay, Map params,
                             int playStage, Map extras, final ActionCallBack callback) {
        final PlayerView view = new PlayerView(activity, path, callback);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doAdClick(view.data, SCENE, new Event(0, 0), 0, "", 0, new HashMap<>());
            }
        });
        final boolean readable = path != null && new File(path).canRead();
        final boolean start = autoPlay;
        final int stage = playStage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!readable) {
                    callback.onLoadFailed(view.data, SCENE, new HashMap<>());
                    return;
                }
                callback.onLoadSuccess(view.data, SCENE, stage, new HashMap<>());
                if (start) {
                    view.playing = true;
                    callback.onVideoStart(view.data, SCENE, stage, 1, new HashMap<>());
                }
            }
        });
        return view;
    }

    /**
     * Only records the flag; no sound changes and no callback is made.
     */
    public void setVideoMute(View view, boolean muted) {
        if (view instanceof PlayerView) {
            ((PlayerView) view).muted = muted;
        }
    }

    public void pause(View view) {
        if (view instanceof PlayerView && ((PlayerView) view).playing) {
            PlayerView player = (PlayerView) view;
            player.playing = false;
            player.callback.onVideoPause(player.data, SCENE, 0, 0, 0, new HashMap<>());
        }
    }

    public void resume(View view) {
        if (view instanceof PlayerView && !((PlayerView) view).released) {
            ((PlayerView) view).playing = true;
        }
    }

    public void release(View view) {
        if (view instanceof PlayerView) {
            ((PlayerView) view).playing = false;
            ((PlayerView) view).released = true;
        }
    }
}
