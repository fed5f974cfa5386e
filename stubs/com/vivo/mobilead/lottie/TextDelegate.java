// Stand-in for the animation library the ad SDK carries (a relocated Lottie): replaces an animation's texts.
package com.vivo.mobilead.lottie;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class TextDelegate {

    private final View animationView;
    private final Map<String, String> texts = new HashMap<>();
    private boolean cacheText = true;

    public TextDelegate(View animationView) {
        this.animationView = animationView;
    }

    public void setText(String input, String output) {
        texts.put(input, output);
        animationView.invalidate();
    }

    /** The text shown for an animation's text: its replacement, when one is set. */
    public String getTextInternal(String input) {
        String output = texts.get(input);
        if (!cacheText) {
            texts.remove(input);
        }
        return output == null ? input : output;
    }

    public void setCacheText(boolean cacheText) {
        this.cacheText = cacheText;
    }
}
