// Stand-in for the repackaged ExoPlayer's constants: the player types.
package com.vivo.google.android.exoplayer3.extend;

public final class VideoConstant {

    private VideoConstant() {
    }

    public enum PlayerType {
        EXO
    }
}
