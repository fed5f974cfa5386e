package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.lottie.TextDelegate;

import java.io.File;

/**
 * The view of an interaction animation (the SDK's animation library draws it; it is not here, so the view shows
 * no frames): it loads the animation file, plays it once or in a loop, pauses and resumes it, and takes the shake
 * manager of a shake animation.
 */
public class LottieView extends View {

    private int type = -1;
    private ShakeManager shakeManager;
    private TextDelegate textDelegate;
    private String animationPath;
    private String animationName;
    private boolean looping;
    private boolean playing;

    public LottieView(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setShakeManager(ShakeManager shakeManager) {
        this.shakeManager = shakeManager;
    }

    /** Loads the animation from its file and starts it; a missing file is an error. */
    public void loadAnimation(String path, String name) {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("no animation file for " + name);
        }
        this.animationPath = path;
        this.animationName = name;
        playing = true;
        if (shakeManager != null) {
            shakeManager.startShake();
        }
    }

    public void loop(boolean looping) {
        this.looping = looping;
    }

    public void setTextDelegate(TextDelegate textDelegate) {
        this.textDelegate = textDelegate;
    }

    public void pauseAnimation() {
        playing = false;
    }

    public void resumeAnimation() {
        playing = animationPath != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        animationPath = null;
        if (shakeManager != null) {
            shakeManager.stopShake();
        }
    }
}
