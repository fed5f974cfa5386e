package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.AdParams2;

/** Told of the controls of a reward video's end card: close, skip, sound, pause and replay, and its clicks. */
public interface ViewCallback {

    void onClose();

    void onResume();

    void onMuteToggle();

    void onReplay();

    void onPause();

    void onSkip();

    void onAdClick(AdParams2 params);

    void onAdClose(AdParams2 params);

    void onVideoStart();
}
